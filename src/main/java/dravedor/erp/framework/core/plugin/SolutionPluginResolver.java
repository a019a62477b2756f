/*
 * Resolves the plugins, which sit two levels down under plg as <solution>/<plugin>/model. Each
 * plugin dir goes through SolutionResolver for its model dir and mode, then is wrapped with its
 * solution and plugin names.
 */
package dravedor.erp.framework.core.plugin;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SolutionPluginResolver {
	public boolean haveSolutionPlugins(File solutionPluginsDir) {
		return !listPluginDirs(solutionPluginsDir).isEmpty();
	}

	public List<SolutionPluginDefinition> resolveSolutionPlugins(File solutionPluginsDir) {
		List<SolutionPluginDefinition> plugins = new ArrayList<SolutionPluginDefinition>();
		for (File pluginDir : listPluginDirs(solutionPluginsDir)) {
			SolutionDefinition plugin = ObjectContainer.getInstance(SolutionResolver.class).resolveSolution(pluginDir);
			// For plg/Sales/Print, the solution is Sales and the plugin Print; a Package plugin's
			// model dir is the temp dir Sales_Print/model that resolveSolution unpacked.
			plugins.add(new SolutionPluginDefinition(pluginDir.getParentFile().getName(), pluginDir.getName(), plugin.getModelDir(),
					plugin.getDeploymentMode()));
		}
		return plugins;
	}

	/**
	 * The dirs plg/&lt;solution&gt;/&lt;plugin&gt; that hold a model dir.
	 */
	private List<File> listPluginDirs(File solutionPluginsDir) {
		List<File> pluginDirs = new ArrayList<File>();
		// listFiles returns null when plg is missing or is not a dir, and that case yields no
		// plugins.
		File[] solutionDirs = solutionPluginsDir.listFiles(File::isDirectory);
		for (File solutionDir : solutionDirs == null ? new File[0] : solutionDirs) {
			pluginDirs.addAll(SolutionResolver.listModelOwnerDirs(solutionDir));
		}
		return pluginDirs;
	}
}
