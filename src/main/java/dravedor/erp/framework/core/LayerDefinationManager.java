/*
 * Resolves the server layer chain once, through LayerResolver from DravedorEnvironment's layers
 * dir, and keeps it. Name lookups and the root layer both read that cached list.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.exception.ERPException;

import java.io.IOException;
import java.util.List;

/**
 * The chain of the server layers, resolved on first use.
 */
public class LayerDefinationManager {
	private List<LayerDefination> layers;

	/**
	 * Synchronized so that concurrent first calls resolve the chain only once; on an IOException,
	 * layers stays null, so the next call tries again.
	 */
	private synchronized List<LayerDefination> getLayers() {
		if (layers == null) {
			String layersDir = ObjectContainer.getInstance(DravedorEnvironment.class).getServerLayersDir().getPath();
			try {
				layers = ObjectContainer.getInstance(LayerResolver.class).resolveLayers(layersDir);
			} catch (IOException e) {
				throw new ERPException(String.format("解析层链错误：%s", layersDir), e);
			}
		}
		return layers;
	}

	public LayerDefination getRootLayer() {
		List<LayerDefination> layers = getLayers();
		// The root layer is the last entry; an empty chain makes get(-1) throw
		// IndexOutOfBoundsException.
		return layers.get(layers.size() - 1);
	}

	public LayerDefination getLayer(String layerName) {
		for (LayerDefination layer : getLayers()) {
			if (layer.getLayerName().equals(layerName)) {
				return layer;
			}
		}
		return null;
	}
}
