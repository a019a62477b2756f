/*
 * Finds the extensions under <layers>/ext. Each call rescans the dir and re-resolves every
 * extension, so Package ones are unpacked again on every call.
 */
package dravedor.erp.framework.core.extension;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.ObjectContainer;

import java.io.File;
import java.util.List;

/**
 * The solution extensions of the server layers.
 */
public class SolutionExtensionDefinitionManager {
	public List<SolutionExtensionDefinition> getSolutionExtensions() {
		// For example, ext/Sales/model yields one extension named Sales.
		File solutionExtensionsDir = new File(ObjectContainer.getInstance(DravedorEnvironment.class).getServerLayersDir(), "ext");
		return ObjectContainer.getInstance(SolutionExtensionResolver.class).resolveSolutionExtensions(solutionExtensionsDir);
	}

	public boolean solutionExtensionExists(String solutionName) {
		return getSolutionExtension(solutionName) != null;
	}

	/**
	 * A linear search by exact name; it returns null when no extension matches.
	 */
	public SolutionExtensionDefinition getSolutionExtension(String solutionName) {
		for (SolutionExtensionDefinition extension : getSolutionExtensions()) {
			if (extension.getSolutionName().equals(solutionName)) {
				return extension;
			}
		}
		return null;
	}
}
