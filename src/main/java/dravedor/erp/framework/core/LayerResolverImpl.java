/*
 * Builds the ordered chain of layers from a root directory. resolveUnorderedLayers scans the layer
 * directories and adds temporary solution, plugin and extension layers under the temp directory
 * when the app, plg and ext folders report content. It parses each layer's Layer.xml from either a
 * model directory or a single unzipped .got package. resolveLayers then starts at the one layer
 * whose lower layer is the end-of-chain marker and repeatedly finds the single layer that names
 * the current one as its lower layer, linking upperLayer as it climbs. Several roots, several
 * upper layers for one layer, or two same-mode layers with one name raise ERPException.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.core.extension.SolutionExtensionResolver;
import dravedor.erp.framework.core.plugin.SolutionPluginResolver;
import dravedor.erp.framework.core.solution.SolutionResolver;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.tools.ZipUtil;
import dravedor.erp.framework.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The only state is the static logger, so one instance can resolve several roots in turn.
 */
public class LayerResolverImpl implements LayerResolver {
	private static Logger log = Logger.getLogger(LayerResolverImpl.class);

	@Override
	public List<LayerDefination> resolveLayers(String layersPath) throws IOException {
		// The start time is used only for the elapsed-time debug log at the end.
		long startTimeMills = System.currentTimeMillis();
		log.info(String.format("开始解析层链，层的根目录为：%s", layersPath));
		List<LayerDefination> orderedLayers = new ArrayList<LayerDefination>();
		List<LayerDefination> unorderedLayers = this.resolveUnorderedLayers(layersPath);
		// 查找基础层
		LayerDefination rootLayer = getRootLayer(unorderedLayers);
		log.info(String.format("层链中的最底层为：%s", rootLayer.getLayerName()));
		LayerDefination topLayer = rootLayer;
		do {
			// Each newly reached layer is inserted at index 0, so the returned list runs from top
			// to root; for the chain ent (root), app (lower ent), plg (lower app) the result is
			// [plg, app, ent].
			orderedLayers.add(0, topLayer);
			// Layers whose lower-layer links never lead back to the root are not reached by this
			// walk and are left out of the returned list.
			LayerDefination upperLayer = getUpperLayer(unorderedLayers, topLayer.getLayerName());
			if (upperLayer != null) {
				log.info(String.format("当前层为：%s，上一层为：%s", topLayer.getLayerName(), upperLayer.getLayerName()));
				topLayer.setUpperLayer(upperLayer.getLayerName());
			} else {
				log.info(String.format("当前层为：%s，当前已是层链的最上层", topLayer.getLayerName()));
				// "Dravedor_ERP_No_More_Layer" marks the end of the chain here, just as it does for
				// the root's lowerLayer.
				topLayer.setUpperLayer("Dravedor_ERP_No_More_Layer");
			}
			// When no upper layer exists this becomes null and ends the loop, after the top
			// layer's upperLayer was set to the marker.
			topLayer = upperLayer;
		} while (topLayer != null);
		log.debug(String.format("层链解析完成，解析耗时%sms", System.currentTimeMillis() - startTimeMills));
		return orderedLayers;
	}

	/**
	 * Returns the one layer whose lowerLayer equals the given name, or null when none does; a
	 * second match throws rather than picking one, so the chain stays linear.
	 */
	private LayerDefination getUpperLayer(List<LayerDefination> layers, String lowerLayer) {
		LayerDefination upperLayer = null;
		for (LayerDefination layer : layers) {
			if (lowerLayer.equals(layer.getLowerLayer())) {
				if (upperLayer == null) {
					upperLayer = layer;
				} else {
					throw new ERPException(ERPExceptionType.WARN,
							String.format("系统中为%s层定义了多个Upper层（即上层）！", lowerLayer));
				}
			}
		}
		return upperLayer;
	}

	/**
	 * Exactly one layer must carry the end-of-chain marker as its lower layer: zero or two or more
	 * both throw.
	 */
	private LayerDefination getRootLayer(List<LayerDefination> layers) {
		LayerDefination rootLayer = null;
		for (LayerDefination layer : layers) {
			String lowerLayer = layer.getLowerLayer();
			if ("Dravedor_ERP_No_More_Layer".equals(lowerLayer)) {
				if (rootLayer == null) {
					rootLayer = layer;
				} else {
					throw new ERPException(ERPExceptionType.WARN, "系统中定义了多个Root层（即最底层）！");
				}
			}
		}
		if (rootLayer == null) {
			throw new ERPException(ERPExceptionType.WARN, "系统中没有定义Root层（即最底层）！");
		}
		return rootLayer;
	}

	/**
	 * Gathers layer directories plus any temporary solution layers, parses each, and resolves
	 * same-name clashes by deployment mode. The returned order is not meaningful; resolveLayers
	 * orders the layers afterwards.
	 */
	protected List<LayerDefination> resolveUnorderedLayers(String layersPath) throws IOException {
		List<LayerDefination> layers = new ArrayList<LayerDefination>();
		File layersDir = new File(layersPath);
		if (!layersDir.exists() || !layersDir.isDirectory()) {
			throw new ERPException(ERPExceptionType.WARN, String.format("指定的路径并不是一个合法的层定义根目录：%s", layersPath));
		}
		List<File> layerDirs = new ArrayList<File>();
		// Because the root was checked to be a directory above, listFiles here has a directory to
		// list.
		layerDirs.addAll(Arrays.asList(layersDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					// app, plg and ext hold solution content, not layers; they are handled below
					// through temporary layer directories.
					if (file.getName().equals("app") || file.getName().equals("plg") || file.getName().equals("ext")) {
						return false;
					} else {
						// A directory counts as a layer only if its name is exactly three
						// lowercase letters and LayerLocator reports both its binary and model
						// directories as existing.
						if (file.getName().matches("^[a-z]{3}$")
								&& ObjectContainer.getInstance(LayerLocator.class)
										.getLayerBinaryDir(file.getName()).exists()
								&& ObjectContainer.getInstance(LayerLocator.class).getLayerModelDir(file.getName())
										.exists())
							return true;
						else
							return false;
					}
				}
				return false;
			}
		})));

		//////////////// 处理方案层 /////////////////////
		log.info("判断系统中是否存在方案、以及是否需要临时构建方案层");
		File solutionsRootDir = new File(layersDir, "app");
		// Plugin and extension layers are only considered when solutions exist, because their
		// chain hangs above the app layer.
		if (ObjectContainer.getInstance(SolutionResolver.class).haveSolutions(solutionsRootDir)) {
			log.info("系统中存在方案，构建临时的方案层，以确保可以解析出完整的层链");
			Path solutionLayerDir = this.makeSolutionLayerDir();
			layerDirs.add(solutionLayerDir.toFile());
			log.info("判断系统中是否存在方案插件、以及是否需要临时构建方案插件层");
			File solutionPluginsRootDir = new File(layersDir, "plg");
			if (ObjectContainer.getInstance(SolutionPluginResolver.class)
					.haveSolutionPlugins(solutionPluginsRootDir)) {
				log.info("系统中存在方案插件，构建临时的方案插件层，以确保可以解析出完整的层链");
				Path solutionPluginLayerDir = this.makeSolutionPluginLayerDir();
				layerDirs.add(solutionPluginLayerDir.toFile());
			}
			log.info("判断系统中是否存在方案扩展包、以及是否需要临时构建方案扩展层");
			File solutionExtensionsRootDir = new File(layersDir, "ext");
			if (ObjectContainer.getInstance(SolutionExtensionResolver.class)
					.haveSolutionExtensions(solutionExtensionsRootDir)) {
				// 如果存在方案扩展包，那么要保证存在方案插件层，以便解析出方案扩展包的层链
				if (!ObjectContainer.getInstance(SolutionPluginResolver.class)
						.haveSolutionPlugins(solutionPluginsRootDir)) {
					log.info("系统中存在方案扩展包（不存在方案插件），构建临时的方案插件层，以确保可以解析出完整的层链");
					Path solutionPluginLayerDir = this.makeSolutionPluginLayerDir();
					layerDirs.add(solutionPluginLayerDir.toFile());
				}
				log.info("系统中存在方案扩展包，构建临时的方案扩展层，以确保可以解析出完整的层链");
				Path solutionExtensionLayerDir = this.makeExntensionLayerDir();
				layerDirs.add(solutionExtensionLayerDir.toFile());
			} else {
				log.info("系统中并不存在方案扩展包，无需构建临时的方案扩展层");
			}
		} else {
			log.info("系统中并不存在方案，无需构建临时的方案层");
		}

		for (File layerDir : layerDirs) {
			LayerDefination layer = this.resolveLayer(layerDir);
			// Layers found earlier are searched by name so the clash rules below can decide which
			// copy survives.
			LayerDefination existedLayer = tryGetLayerInList(layers, layer.getLayerName());
			if (existedLayer == null) {
				layers.add(0, layer);
			} else {
				// 同名层：Package部署模式的层覆盖源代码部署模式的层
				log.warn(String.format("系统中存在两个%s层，将以Package部署模式的层优先！", layer.getLayerName()));
				// The four branches cover every pair of the two modes: a Package layer replaces a
				// Source layer, a later Source layer is dropped in favour of an existing Package
				// one, and two of the same mode throw.
				if (existedLayer.getDeploymentMode() == LayerDeploymentMode.Source
						&& layer.getDeploymentMode() == LayerDeploymentMode.Package) {
					removeLayerInList(layers, layer.getLayerName());
					layers.add(0, layer);
					continue;
				} else if (existedLayer.getDeploymentMode() == LayerDeploymentMode.Package
						&& layer.getDeploymentMode() == LayerDeploymentMode.Source) {
					continue;
				} else if (existedLayer.getDeploymentMode() == LayerDeploymentMode.Package
						&& layer.getDeploymentMode() == LayerDeploymentMode.Package) {
					throw new ERPException(ERPExceptionType.WARN,
							String.format("系统中存在两个Package部署模式的%s层！", layer.getLayerName()));
				} else if (existedLayer.getDeploymentMode() == LayerDeploymentMode.Source
						&& layer.getDeploymentMode() == LayerDeploymentMode.Source) {
					throw new ERPException(ERPExceptionType.WARN,
							String.format("系统中存在两个源代码部署模式的%s层！", layer.getLayerName()));
				}

			}
		}

		return layers;
	}

	@Override
	public Path makeSolutionLayerDir() {
		try {
			// The directory sits at a fixed name under the temp path, so each call rebuilds the
			// same location.
			Path solutionLayerDir = Paths.get(FileUtils.getTempDirectoryPath(), String.format("layer_%s", "app"));
			// The temporary solution layer app is declared to sit on ent.
			this.makeLayerDir("app", "ent", solutionLayerDir);
			return solutionLayerDir;
		} catch (IOException ex) {
			throw new ERPException(ERPExceptionType.ERROR,
					String.format("创建方案层目录错误：%s", String.format("layer_%s", "app")), ex);
		}
	}

	@Override
	public Path makeExntensionLayerDir() {
		try {
			Path solutionExtensionLayerDir = Paths.get(FileUtils.getTempDirectoryPath(),
					String.format("layer_%s", "ext"));
			// The extension layer is declared on plg, giving the chain ext, plg, app, ent.
			this.makeLayerDir("ext", "plg", solutionExtensionLayerDir);
			return solutionExtensionLayerDir;
		} catch (IOException ex) {
			throw new ERPException(ERPExceptionType.ERROR,
					String.format("创建方案扩展层目录错误：%s", String.format("layer_%s", "ext")), ex);
		}
	}

	@Override
	public Path makeSolutionPluginLayerDir() {
		try {
			Path solutionPluginLayerDir = Paths.get(FileUtils.getTempDirectoryPath(),
					String.format("layer_%s", "plg"));
			// The plugin layer is declared on app, filling the gap between ext and app.
			this.makeLayerDir("plg", "app", solutionPluginLayerDir);
			return solutionPluginLayerDir;
		} catch (IOException ex) {
			throw new ERPException(ERPExceptionType.ERROR,
					String.format("创建方案插件层目录错误：%s", String.format("layer_%s", "plg")), ex);
		}
	}

	/**
	 * Recreates targetDir as an empty layer skeleton and then hands its model directory to
	 * LayerDefiner.
	 */
	private void makeLayerDir(String layerName, String lowerLayer, Path targetDir) throws IOException {
		// Clearing failures are only logged, so a partly deleted directory is still reused by the
		// create calls below.
		try {
			if (Files.exists(targetDir)) {
				if (Files.isDirectory(targetDir)) {
					FileUtils.deleteDirectory(targetDir.toFile());
				} else {
					Files.delete(targetDir);
				}
			}
		} catch (Exception e) {
			log.warn(String.format("清空目录错误：%s", targetDir.toString()), e);
		}
		// createDirectories does not fail on directories that already exist, so the skeleton can
		// be rebuilt over leftovers.
		Files.createDirectories(targetDir);
		Path binaryDir = targetDir.resolve("binary");
		Files.createDirectories(binaryDir);
		Path modelDir = targetDir.resolve("model");
		Files.createDirectories(modelDir);
		// resolveLayer later requires a got directory inside model when no .got package is
		// present; this provides it.
		Path gotDir = modelDir.resolve("got");
		Files.createDirectories(gotDir);
		Files.createDirectories(gotDir.resolve("datadictionary/datatypes"));
		Files.createDirectories(gotDir.resolve("datadictionary/enums"));
		Files.createDirectories(gotDir.resolve("datadictionary/tables"));
		Files.createDirectories(gotDir.resolve("forms"));
		Files.createDirectories(gotDir.resolve("menuitems"));
		Files.createDirectories(gotDir.resolve("menus"));
		Files.createDirectories(gotDir.resolve("classes"));
		Files.createDirectories(gotDir.resolve("reports"));
		Files.createDirectories(modelDir.resolve("resource"));
		// Both the layer version and the lower-layer version are given as 1.0.0.
		ObjectContainer.getInstance(LayerDefiner.class).defineLayer(modelDir.toString(), layerName, "1.0.0", lowerLayer,
				"1.0.0", true);
	}

	@Override
	public LayerDefination resolveLayer(String layerPath) throws IOException {
		File modelDir = new File(layerPath, "model");
		if (!modelDir.isDirectory() || !modelDir.exists()) {
			throw new ERPException(ERPExceptionType.ERROR,
					String.format("无效的层目录，不存在GOT模型目录%s：%s", "model", layerPath));
		}
		return resolveLayer(new File(layerPath));
	}

	private LayerDefination resolveLayer(File layerPath) throws IOException {
		File layerModelPath = null;
		File layerModelDir = new File(layerPath, "model");
		if (!layerModelDir.isDirectory() || !layerModelDir.exists()) {
			throw new ERPException(ERPExceptionType.ERROR,
					String.format("层目录结构错误，不存在GOT模型目录%s：%s", "model", layerPath.getAbsolutePath()));
		}
		// 获取含有got文件的文件集合
		File[] gotPackageFiles = layerModelDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isFile() && file.getName().endsWith(".got")) {
					return true;
				}
				return false;
			}
		});
		// 如果没有含有got的文件
		if (gotPackageFiles == null || gotPackageFiles.length == 0) {
			File layerConfigFile = new File(layerModelDir, "Layer.xml");
			File gotDir = new File(layerModelDir, "got");
			// 如果不存在 Layer.xml文件或者不存在got目录，就返回错误，无效的层目录
			if (!layerConfigFile.isFile() || !layerConfigFile.exists() || !gotDir.isDirectory() || !gotDir.exists()) {
				throw new ERPException(ERPExceptionType.ERROR,
						String.format("无效的层目录，层模型无法识别：%s", layerPath.getAbsolutePath()));
			}
			layerModelPath = layerModelDir;
		} else {
			// Exactly one package is allowed; two or more make the choice ambiguous and throw.
			if (gotPackageFiles.length == 1) {
				layerModelPath = gotPackageFiles[0];
			} else {
				throw new ERPException(ERPExceptionType.ERROR, String.format("层目录结构错误，层模型目录下存在多个%s文件：%s",
						".got", layerPath.getAbsolutePath()));
			}
		}

		LayerDefination layer = null;
		// A file here means a package, which is unzipped and parsed; a directory is parsed in
		// place and every branch below marks it Source.
		if (layerModelPath.isFile()) {
			layer = this.resolveLayerPackage(layerModelPath.getAbsolutePath());
			layer.setLayerDeploymentMode(LayerDeploymentMode.Package);
		} else {
			layer = this.resolveLayerModelDir(layerModelPath.getAbsolutePath());
			if ("app".equals(layer.getLayerName())) {
				layer.setLayerDeploymentMode(LayerDeploymentMode.Source);
			} else if ("plg".equals(layer.getLayerName())) {
				layer.setLayerDeploymentMode(LayerDeploymentMode.Source);
			} else if ("ext".equals(layer.getLayerName())) {
				layer.setLayerDeploymentMode(LayerDeploymentMode.Source);
			} else {
				layer.setLayerDeploymentMode(LayerDeploymentMode.Source);
			}
		}

		// The directory paths are set after parsing, so they point at the original layer directory
		// even for packages unzipped to the temp area.
		layer.setLayerDir(layerPath.getAbsolutePath());
		layer.setLayerBinaryDir(new File(layerPath, "binary").getAbsolutePath());
		return layer;
	}

	private LayerDefination tryGetLayerInList(List<LayerDefination> layers, String layerName) {
		for (LayerDefination layer : layers) {
			if (layer.getLayerName().equals(layerName)) {
				return layer;
			}
		}
		return null;
	}

	private void removeLayerInList(List<LayerDefination> layers, String layerName) {
		int size = layers.size();
		// Iterating from the end keeps the remaining indices valid while entries are removed.
		for (int i = size - 1; i >= 0; i--) {
			if (layers.get(i).getLayerName().equals(layerName)) {
				layers.remove(i);
			}
		}
	}

	private LayerDefination resolveLayerPackage(String layerModelPath) throws IOException {
		File layerFile = new File(layerModelPath);
		// Each package extracts to a temp folder named after its file, for example base.got goes
		// to <temp>/base.got/model.
		File modelTempDir = new File(FileUtils.getTempDirectory(), layerFile.getName() + "/model");
		// The folder is emptied first so files from an earlier extraction cannot mix with the
		// current package.
		if (modelTempDir.isDirectory()) {
			try {
				FileUtils.deleteDirectory(modelTempDir);
			} catch (IOException e) {
				throw new ERPException("删除临时目录失败：", e);
			}
		} else {
			modelTempDir.delete();
		}
		modelTempDir.mkdirs();
		ZipUtil.unZipFiles(layerModelPath, modelTempDir.getAbsolutePath());
		return resolveLayerModelDir(modelTempDir.getAbsolutePath());
	}

	/**
	 * Parses Layer.xml in the given directory into a LayerDefination; any failure, including the
	 * root-name check below, is wrapped in a new ERPException.
	 */
	private LayerDefination resolveLayerModelDir(String layerModelDir) {
		try {
			String file = layerModelDir + "/Layer.xml";
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			// The first character is read to test for a byte-order mark; when it is not one, the
			// stream is reopened so that character is not lost to the parser.
			int bom = reader.read();
			if (bom != '\uFEFF' && bom != '\uFFFE') {
				reader.close();
				reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			}
			SAXReader builder = new SAXReader(false);
			// 不解析外部实体和外部DTD
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = builder.read(reader);
			Element root = doc.getRootElement();
			String rootName = root.getName();
			if (!"layer".equals(rootName)) {
				throw new ERPException(ERPExceptionType.WARN, "层的定义不合法");
			}
			String layerName = root.elementText("name");
			String layerVersion = root.elementText("version");
			String frameworkVersion = root.elementText("frameworkVersion");
			String lowerLayer = root.elementText("lowerLayer");
			String lowerLayerVersion = root.elementText("lowerLayerVersion");
			// Boolean.valueOf yields true only for the text true ignoring case, so a missing
			// element gives false.
			boolean enableSpec = Boolean.valueOf(root.elementText("enableSpec"));
			LayerDefination layer = new LayerDefination();
			layer.setLayerName(layerName);
			// A blank or missing version falls back to 1.0.
			layer.setLayerVersion(StringUtils.isBlank(layerVersion) ? "1.0" : layerVersion);
			layer.setFrameworkVersion(frameworkVersion);
			// A missing or empty lowerLayer marks this layer as a chain root; lowerLayerVersion is
			// only recorded when a lower layer is named.
			if (lowerLayer == null || "".equals(lowerLayer)) {
				layer.setLowerLayer("Dravedor_ERP_No_More_Layer");
			} else {
				layer.setLowerLayer(lowerLayer);
				layer.setLowerLayerVersion(lowerLayerVersion);
			}
			layer.setLayerModelDir(layerModelDir);
			layer.setEnableSpec(enableSpec);
			return layer;
		} catch (Exception e) {
			throw new ERPException("解析层时出现错误", e);
		}
	}
}
