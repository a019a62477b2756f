/*
 * Holds a solution's name, its model dir and how it is deployed, and scans that model dir for
 * entity files.
 */
package dravedor.erp.framework.core.solution;

import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;
import java.util.Map;

public class SolutionDefinition {
	private String solutionName;
	/**
	 * For a Package solution this is the temp dir its .got zip was unpacked to, not the dir under
	 * app.
	 */
	private File modelDir;
	private SolutionDeploymentMode deploymentMode;

	public SolutionDefinition(String solutionName, File modelDir, SolutionDeploymentMode deploymentMode) {
		this.solutionName = solutionName;
		this.modelDir = modelDir;
		this.deploymentMode = deploymentMode;
	}

	public String getSolutionName() {
		return solutionName;
	}

	public File getModelDir() {
		return modelDir;
	}

	public SolutionDeploymentMode getDeploymentMode() {
		return deploymentMode;
	}

	/**
	 * 实体名称到文件，在方案的模型目录中
	 */
	public Map<String, File> getEntityFiles(EntityType entityType) {
		return entityType.getEntityFiles(modelDir);
	}
}
