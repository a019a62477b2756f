package dravedor.erp.framework.core.extension;

import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;
import java.util.Map;

/**
 * The extension of a solution: ext/&lt;solution&gt;/model.
 */
public class SolutionExtensionDefinition {
	private String solutionName;
	private File modelDir;
	private SolutionExtensionDeploymentMode deploymentMode;

	public SolutionExtensionDefinition(String solutionName, File modelDir, SolutionExtensionDeploymentMode deploymentMode) {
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

	public SolutionExtensionDeploymentMode getDeploymentMode() {
		return deploymentMode;
	}

	public Map<String, File> getEntityFiles(EntityType entityType) {
		return entityType.getEntityFiles(modelDir);
	}
}
