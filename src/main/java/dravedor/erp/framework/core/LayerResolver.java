/*
 * Reads a layers dir or a single layer dir into LayerDefination objects, and makes the solution,
 * plugin and extension layer dirs.
 */
package dravedor.erp.framework.core;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public interface LayerResolver {
	List<LayerDefination> resolveLayers(String layersPath) throws IOException;

	LayerDefination resolveLayer(String layerPath) throws IOException;

	Path makeSolutionLayerDir();

	Path makeSolutionPluginLayerDir();

	Path makeExntensionLayerDir();
}
