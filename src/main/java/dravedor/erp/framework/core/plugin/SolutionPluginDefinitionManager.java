/*
 * Lists the plugins under <layers>/plg, rescanning and re-resolving them on each call.
 */
package dravedor.erp.framework.core.plugin;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.ObjectContainer;

import java.io.File;
import java.util.List;

/**
 * The solution plugins of the server layers.
 */
public class SolutionPluginDefinitionManager {
	public List<SolutionPluginDefinition> getSolutionPlugins() {
		// For example, plg/Sales/Print/model yields a plugin Print of solution Sales.
		File solutionPluginsDir = new File(ObjectContainer.getInstance(DravedorEnvironment.class).getServerLayersDir(), "plg");
		return ObjectContainer.getInstance(SolutionPluginResolver.class).resolveSolutionPlugins(solutionPluginsDir);
	}
}
