/*
 * Holds one layer's settings and dirs, filled through setters by whoever resolves the layer. Its
 * model dir path is also what getEntityFiles scans for entity XML files.
 */
package dravedor.erp.framework.core;

import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;
import java.util.Map;

public class LayerDefination {
	private String layerName;
	private String layerVersion;
	private String frameworkVersion;
	private String lowerLayer;
	private String lowerLayerVersion;
	private String upperLayer;
	private String layerDir;
	private String layerBinaryDir;
	/**
	 * A path string; getEntityFiles wraps it in a File, so it must be set before that call.
	 */
	private String layerModelDir;
	private boolean enableSpec;
	private LayerDeploymentMode deploymentMode;

	/**
	 * 实体名称到文件，在层的模型目录中
	 */
	public Map<String, File> getEntityFiles(EntityType entityType) {
		// EntityType scans <layerModelDir>/got/<folder> and returns a name-sorted map, empty when
		// that folder is missing; a null layerModelDir makes new File throw NullPointerException.
		return entityType.getEntityFiles(new File(layerModelDir));
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public String getLayerVersion() {
		return layerVersion;
	}

	public void setLayerVersion(String layerVersion) {
		this.layerVersion = layerVersion;
	}

	public String getFrameworkVersion() {
		return frameworkVersion;
	}

	public void setFrameworkVersion(String frameworkVersion) {
		this.frameworkVersion = frameworkVersion;
	}

	public String getLowerLayer() {
		return lowerLayer;
	}

	public void setLowerLayer(String lowerLayer) {
		this.lowerLayer = lowerLayer;
	}

	public String getLowerLayerVersion() {
		return lowerLayerVersion;
	}

	public void setLowerLayerVersion(String lowerLayerVersion) {
		this.lowerLayerVersion = lowerLayerVersion;
	}

	public String getUpperLayer() {
		return upperLayer;
	}

	public void setUpperLayer(String upperLayer) {
		this.upperLayer = upperLayer;
	}

	public String getLayerDir() {
		return layerDir;
	}

	public void setLayerDir(String layerDir) {
		this.layerDir = layerDir;
	}

	public String getLayerBinaryDir() {
		return layerBinaryDir;
	}

	public void setLayerBinaryDir(String layerBinaryDir) {
		this.layerBinaryDir = layerBinaryDir;
	}

	public String getLayerModelDir() {
		return layerModelDir;
	}

	public void setLayerModelDir(String layerModelDir) {
		this.layerModelDir = layerModelDir;
	}

	public boolean isEnableSpec() {
		return enableSpec;
	}

	public void setEnableSpec(boolean enableSpec) {
		this.enableSpec = enableSpec;
	}

	public LayerDeploymentMode getDeploymentMode() {
		return deploymentMode;
	}

	public void setLayerDeploymentMode(LayerDeploymentMode deploymentMode) {
		this.deploymentMode = deploymentMode;
	}
}
