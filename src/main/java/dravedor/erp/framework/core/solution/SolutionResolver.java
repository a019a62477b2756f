package dravedor.erp.framework.core.solution;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.tools.ZipUtil;
import dravedor.erp.framework.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Solutions are the dirs app/&lt;solution&gt;/model. One is Package when its model dir holds a .got
 * zip, else Source.
 */
public class SolutionResolver {
	public boolean haveSolutions(File solutionsDir) {
		return !listModelOwnerDirs(solutionsDir).isEmpty();
	}

	public List<SolutionDefinition> resolveSolutions(File solutionsDir) {
		List<SolutionDefinition> solutions = new ArrayList<SolutionDefinition>();
		for (File solutionDir : listModelOwnerDirs(solutionsDir)) {
			solutions.add(resolveSolution(solutionDir));
		}
		return solutions;
	}

	/**
	 * A Package one's .got zip is unpacked to &lt;temp&gt;/&lt;parent&gt;_&lt;name&gt;/model, as a Package layer's is,
	 * and that dir is its model dir.
	 */
	public SolutionDefinition resolveSolution(File solutionDir) {
		File modelDir = new File(solutionDir, "model");
		File[] gotFiles = modelDir.listFiles(file -> file.isFile() && file.getName().endsWith(".got"));
		if (gotFiles.length == 0) {
			return new SolutionDefinition(solutionDir.getName(), modelDir, SolutionDeploymentMode.Source);
		}
		File modelTempDir = new File(FileUtils.getTempDirectory(),
				String.format("%s_%s/model", solutionDir.getParentFile().getName(), solutionDir.getName()));
		try {
			FileUtils.deleteDirectory(modelTempDir);
			ZipUtil.unZipFiles(gotFiles[0].getPath(), modelTempDir.getPath());
		} catch (IOException e) {
			throw new ERPException(String.format("解压%s错误", gotFiles[0].getPath()), e);
		}
		return new SolutionDefinition(solutionDir.getName(), modelTempDir, SolutionDeploymentMode.Package);
	}

	/**
	 * The sub dirs of dir that hold a model dir, by name; none when dir does not exist.
	 */
	public static List<File> listModelOwnerDirs(File dir) {
		File[] ownerDirs = dir.listFiles(file -> new File(file, "model").isDirectory());
		if (ownerDirs == null) {
			return new ArrayList<File>();
		}
		Arrays.sort(ownerDirs);
		return Arrays.asList(ownerDirs);
	}
}
