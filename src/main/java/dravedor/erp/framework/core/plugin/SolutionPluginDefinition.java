/*
 * A SolutionDefinition that also carries the plugin's own name, while solutionName keeps the name
 * of the solution that owns it.
 */
package dravedor.erp.framework.core.plugin;

import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionDeploymentMode;

import java.io.File;

/**
 * A plugin of a solution: plg/&lt;solution&gt;/&lt;plugin&gt;/model.
 */
public class SolutionPluginDefinition extends SolutionDefinition {
	private String name;

	public SolutionPluginDefinition(String solutionName, String name, File modelDir, SolutionDeploymentMode deploymentMode) {
		super(solutionName, modelDir, deploymentMode);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
