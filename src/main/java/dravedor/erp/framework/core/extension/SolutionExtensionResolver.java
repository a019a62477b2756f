/*
 * Treats the sub dirs holding a model dir as extensions and resolves each through
 * SolutionResolver.
 */
package dravedor.erp.framework.core.extension;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.solution.SolutionResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extensions are the dirs ext/&lt;solution&gt;/model, Source or Package as solutions are.
 */
public class SolutionExtensionResolver {
	public boolean haveSolutionExtensions(File solutionExtensionsDir) {
		// listModelOwnerDirs yields an empty list when the dir is missing, so that case gives
		// false.
		return !SolutionResolver.listModelOwnerDirs(solutionExtensionsDir).isEmpty();
	}

	public List<SolutionExtensionDefinition> resolveSolutionExtensions(File solutionExtensionsDir) {
		List<SolutionExtensionDefinition> extensions = new ArrayList<SolutionExtensionDefinition>();
		for (File extensionDir : SolutionResolver.listModelOwnerDirs(solutionExtensionsDir)) {
			// A Package extension at ext/Sales is unpacked to <temp>/ext_Sales/model, taken from
			// the parent and own dir names.
			extensions.add(new SolutionExtensionDefinition(ObjectContainer.getInstance(SolutionResolver.class).resolveSolution(extensionDir)));
		}
		return extensions;
	}
}
