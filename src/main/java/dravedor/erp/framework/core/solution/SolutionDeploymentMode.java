/*
 * Source marks a plain model dir, Package a model dir that holds a .got zip.
 */
package dravedor.erp.framework.core.solution;

public enum SolutionDeploymentMode {
	Source, Package
}
