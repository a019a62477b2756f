package dravedor.erp.framework.core;

import java.io.File;

/**
 * The dirs of a layer under the server layers.
 */
public class LayerLocator {
	public File getLayerBinaryDir(String layerName) {
		return new File(ObjectContainer.getInstance(DravedorEnvironment.class).getServerLayersDir(), layerName + "/binary");
	}

	public File getLayerModelDir(String layerName) {
		return new File(ObjectContainer.getInstance(DravedorEnvironment.class).getServerLayersDir(), layerName + "/model");
	}
}
