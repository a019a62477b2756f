/*
 * Deployment modes of a solution extension, named to match SolutionDeploymentMode.
 */
package dravedor.erp.framework.core.extension;

public enum SolutionExtensionDeploymentMode {
	Source, Package
}
