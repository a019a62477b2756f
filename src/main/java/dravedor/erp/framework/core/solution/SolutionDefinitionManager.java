/*
 * Lists the solutions under <layers>/app, rescanning the dir on each call.
 */
package dravedor.erp.framework.core.solution;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.ObjectContainer;

import java.io.File;
import java.util.List;

/**
 * The solutions of the server layers.
 */
public class SolutionDefinitionManager {
	public List<SolutionDefinition> getSolutions() {
		// For example, app/Sales/model becomes one solution named Sales.
		File solutionsDir = new File(ObjectContainer.getInstance(DravedorEnvironment.class).getServerLayersDir(), "app");
		return ObjectContainer.getInstance(SolutionResolver.class).resolveSolutions(solutionsDir);
	}
}
