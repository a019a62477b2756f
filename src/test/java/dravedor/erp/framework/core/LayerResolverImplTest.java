/*
 * Tests LayerResolver against layer trees built under a temporary dravedor.dir. Each test starts
 * from a Source layer sys at the root with ent over it, then adds, packages or breaks layers. The
 * tests check chain resolution, Package-over-Source preference, refusal messages, reading of
 * single layers and creation of a solution layer. The system property is swapped before each test
 * and restored afterwards, and the temporary home is deleted.
 */
package dravedor.erp.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dravedor.erp.framework.exception.ERPException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LayerResolverImplTest {
	private String dravedorDir;
	private File home;
	private File layers;
	private LayerResolver resolver = ObjectContainer.getInstance(LayerResolver.class);

	@Before
	public void pointAtTempHome() throws IOException {
		// Keeps the prior value so restoreHome can put it back after each test.
		dravedorDir = System.getProperty("dravedor.dir");
		home = Files.createTempDirectory("home").toFile();
		System.setProperty("dravedor.dir", home.getPath());
		layers = ObjectContainer.getInstance(DravedorEnvironment.class).getServerLayersDir();
		// The base fixture: sys, with an empty lowerLayer, is the root, and ent lies over it. The
		// refusal test rewrites these to break the set.
		layer("sys", "sys", "");
		layer("ent", "ent", "sys");
	}

	@After
	public void restoreHome() throws IOException {
		System.setProperty("dravedor.dir", dravedorDir);
		FileUtils.deleteDirectory(home);
	}

	/** A Source layer in layers/dir, named name, over lowerLayer. */
	private File layer(String dir, String name, String lowerLayer) throws IOException {
		// Each call creates binary and model/got/forms and writes model/Layer.xml. The version is
		// fixed at 2.1, the lower layer version at 1.0 and enableSpec at TRUE, which
		// resolveLayerReadsSourceAndPackageLayers checks. Calling it again on an existing dir
		// rewrites Layer.xml.
		File layerDir = new File(layers, dir);
		new File(layerDir, "binary").mkdirs();
		new File(layerDir, "model/got/forms").mkdirs();
		FileUtils.writeStringToFile(new File(layerDir, "model/Layer.xml"), String.format(
				"<layer><name>%s</name><version>2.1</version><lowerLayer>%s</lowerLayer><lowerLayerVersion>1.0</lowerLayerVersion><enableSpec>TRUE</enableSpec></layer>",
				name, lowerLayer), "UTF-8");
		return layerDir;
	}

	/** The same layer as a Package: its model dir zipped to model/&lt;name&gt;.got. */
	private File packageLayer(String dir, String name, String lowerLayer) throws IOException {
		File layerDir = layer(dir, name, lowerLayer);
		File modelDir = new File(layerDir, "model");
		File zipFile = new File(layerDir, name + ".got");
		// The archive is written outside model so it does not include itself. cleanDirectory then
		// empties model, leaving only the moved archive there.
		zip(modelDir, zipFile);
		FileUtils.cleanDirectory(modelDir);
		FileUtils.moveFileToDirectory(zipFile, modelDir, false);
		return layerDir;
	}

	/** Zips the files under dir, by their paths in it. */
	public static void zip(File dir, File zipFile) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			for (File file : FileUtils.listFiles(dir, null, true)) {
				// Entry names are relative to dir and use '/' on any platform. listFiles returns
				// only files, so empty directories such as got/forms are not in the archive.
				out.putNextEntry(new ZipEntry(dir.toPath().relativize(file.toPath()).toString().replace('\\', '/')));
				out.write(FileUtils.readFileToByteArray(file));
			}
		}
	}

	private List<String> chain() throws IOException {
		List<String> chain = new ArrayList<String>();
		for (LayerDefination layer : resolver.resolveLayers(layers.getPath())) {
			// Each layer becomes "name>upper", for example "ent>app", so a whole chain compares as
			// one list.
			chain.add(layer.getLayerName() + ">" + layer.getUpperLayer());
		}
		return chain;
	}

	@Test
	public void resolveLayersChainsTopFirstWithTemporaryLayers() throws IOException {
		new File(layers, "app/Sales/model").mkdirs();
		new File(layers, "plg/Sales/Discount/model").mkdirs();
		new File(layers, "ext/Sales/model").mkdirs();
		// With app, plg and ext dirs present, the chain runs sys, ent, app, plg, ext. The top
		// layer's upper is Dravedor_ERP_No_More_Layer, and the list comes back top first.
		assertEquals(List.of("ext>Dravedor_ERP_No_More_Layer", "plg>ext", "app>plg", "ent>app", "sys>ent"), chain());
		FileUtils.deleteDirectory(new File(layers, "ext"));
		assertEquals(List.of("plg>Dravedor_ERP_No_More_Layer", "app>plg", "ent>app", "sys>ent"), chain());
		// Removing app also drops plg from the expected chain, although layers/plg still exists;
		// per these expectations, plg follows only when app is present.
		FileUtils.deleteDirectory(new File(layers, "app"));
		assertEquals(List.of("ent>Dravedor_ERP_No_More_Layer", "sys>ent"), chain());
	}

	@Test
	public void packageLayerBeatsSourceLayerOfSameName() throws IOException {
		packageLayer("enp", "ent", "sys");
		// Index 0 is ent, because without app, plg or ext dirs ent is the top layer. The Package
		// layer in enp is chosen over the Source dir ent.
		LayerDefination ent = resolver.resolveLayers(layers.getPath()).get(0);
		assertEquals(LayerDeploymentMode.Package, ent.getDeploymentMode());
		assertEquals(new File(layers, "enp").getAbsolutePath(), ent.getLayerDir());
	}

	@Test
	public void resolveLayersRefusesBrokenLayerSets() throws IOException {
		// Each step breaks the set in one way and expects the message to contain the given text.
		// The broken sets are: a file path instead of a dir, two layers over ent, sys rewritten
		// over ent so no root exists, two roots, two Source layers named ent, and two Package
		// layers named ent. Each step first undoes the previous break.
		assertRefused(new File(layers, "sys/model/Layer.xml").getPath(), "合法的层定义根目录");
		layer("top", "top", "ent");
		layer("tip", "tip", "ent");
		assertRefused(layers.getPath(), "多个Upper层");
		FileUtils.deleteDirectory(new File(layers, "tip"));
		layer("sys", "sys", "ent");
		assertRefused(layers.getPath(), "没有定义Root层");
		layer("sys", "sys", "");
		layer("ent", "ent", "");
		assertRefused(layers.getPath(), "多个Root层");
		layer("ent", "ent", "sys");
		layer("ens", "ent", "sys");
		assertRefused(layers.getPath(), "两个源代码部署模式的ent层");
		packageLayer("ent", "ent", "sys");
		packageLayer("ens", "ent", "sys");
		assertRefused(layers.getPath(), "两个Package部署模式的ent层");
	}

	private void assertRefused(String layersPath, String reason) throws IOException {
		try {
			resolver.resolveLayers(layersPath);
			// fail throws AssertionError rather than ERPException, so a call that does not refuse
			// the set is not swallowed by the catch.
			fail(reason);
		} catch (ERPException e) {
			// The actual message is passed as assertion text so a mismatch shows it.
			assertTrue(e.getMessage(), e.getMessage().contains(reason));
		}
	}

	@Test
	public void resolveLayerReadsSourceAndPackageLayers() throws IOException {
		LayerDefination ent = resolver.resolveLayer(new File(layers, "ent").getPath());
		// Compares all eight properties as one list, with the model and binary dirs as absolute
		// paths under the layer dir.
		assertEquals(List.of("ent", "2.1", "sys", "1.0", true, LayerDeploymentMode.Source, new File(layers, "ent/model").getAbsolutePath(),
				new File(layers, "ent/binary").getAbsolutePath()), List.of(ent.getLayerName(), ent.getLayerVersion(), ent.getLowerLayer(),
						ent.getLowerLayerVersion(), ent.isEnableSpec(), ent.getDeploymentMode(), ent.getLayerModelDir(), ent.getLayerBinaryDir()));
		LayerDefination sys = resolver.resolveLayer(packageLayer("sys", "sys", "").getPath());
		// An empty lowerLayer is read back as Dravedor_ERP_No_More_Layer. For a Package layer, the
		// reported model dir holds Layer.xml as a file, even though the layer's own model dir
		// holds only the archive.
		assertEquals(List.of("sys", "Dravedor_ERP_No_More_Layer", LayerDeploymentMode.Package),
				List.of(sys.getLayerName(), sys.getLowerLayer(), sys.getDeploymentMode()));
		assertTrue(new File(sys.getLayerModelDir(), "Layer.xml").isFile());
	}

	@Test
	public void makeSolutionLayerDirMakesAnAppLayerOverEnt() throws IOException {
		// Takes no layers path. The layer it creates resolves as a Source app over ent, with
		// model/got/datadictionary/enums created.
		Path solutionLayerDir = resolver.makeSolutionLayerDir();
		LayerDefination app = resolver.resolveLayer(solutionLayerDir.toString());
		assertEquals(List.of("app", "ent", LayerDeploymentMode.Source), List.of(app.getLayerName(), app.getLowerLayer(), app.getDeploymentMode()));
		assertTrue(solutionLayerDir.resolve("model/got/datadictionary/enums").toFile().isDirectory());
	}
}
