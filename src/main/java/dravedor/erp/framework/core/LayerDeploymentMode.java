/*
 * The two ways a layer is deployed, as kept in LayerDefination.
 */
package dravedor.erp.framework.core;

public enum LayerDeploymentMode {
	Source, Package
}
