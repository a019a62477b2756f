/*
 * Wraps a resolved SolutionDefinition, so an extension dir gets the same name, model dir and
 * entity scan as a solution, only with its own deployment-mode enum.
 */
package dravedor.erp.framework.core.extension;

import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;
import java.util.Map;

/**
 * The extension of a solution: ext/&lt;solution&gt;/model, resolved as a solution is.
 */
public class SolutionExtensionDefinition {
	private SolutionDefinition definition;

	public SolutionExtensionDefinition(SolutionDefinition definition) {
		this.definition = definition;
	}

	public String getSolutionName() {
		return definition.getSolutionName();
	}

	public File getModelDir() {
		return definition.getModelDir();
	}

	public SolutionExtensionDeploymentMode getDeploymentMode() {
		// The mode is mapped by constant name; both enums hold exactly Source and Package, so
		// every value maps.
		return SolutionExtensionDeploymentMode.valueOf(definition.getDeploymentMode().name());
	}

	public Map<String, File> getEntityFiles(EntityType entityType) {
		return definition.getEntityFiles(entityType);
	}
}
