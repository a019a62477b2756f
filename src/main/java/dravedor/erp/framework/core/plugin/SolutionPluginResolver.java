package dravedor.erp.framework.core.plugin;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SolutionPluginResolver {
	public boolean haveSolutionPlugins(File solutionPluginsDir) {
		return !resolveSolutionPlugins(solutionPluginsDir).isEmpty();
	}

	public List<SolutionPluginDefinition> resolveSolutionPlugins(File solutionPluginsDir) {
		List<SolutionPluginDefinition> plugins = new ArrayList<SolutionPluginDefinition>();
		File[] solutionDirs = solutionPluginsDir.listFiles(File::isDirectory);
		for (File solutionDir : solutionDirs == null ? new File[0] : solutionDirs) {
			for (File pluginDir : SolutionResolver.listModelOwnerDirs(solutionDir)) {
				SolutionDefinition plugin = ObjectContainer.getInstance(SolutionResolver.class).resolveSolution(pluginDir);
				plugins.add(new SolutionPluginDefinition(solutionDir.getName(), pluginDir.getName(), plugin.getModelDir(),
						plugin.getDeploymentMode()));
			}
		}
		return plugins;
	}
}
