/*
 * Builds a layer element with name, version, lowerLayer, lowerLayerVersion and enableSpec children
 * through dom4j, and writes it pretty-printed to Layer.xml in the given model dir.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.exception.ERPException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Writes model/Layer.xml in the form that LayerResolverImpl reads.
 */
public class LayerDefiner {
	public void defineLayer(String modelDir, String layerName, String layerVersion, String lowerLayer, String lowerLayerVersion,
			boolean enableSpec) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("layer");
		root.addElement("name").setText(layerName);
		root.addElement("version").setText(layerVersion);
		root.addElement("lowerLayer").setText(lowerLayer);
		root.addElement("lowerLayerVersion").setText(lowerLayerVersion);
		root.addElement("enableSpec").setText(String.valueOf(enableSpec));
		// FileOutputStream overwrites an existing Layer.xml and needs modelDir to exist; an
		// IOException is rethrown as an ERPException naming modelDir.
		try (OutputStream out = new FileOutputStream(new File(modelDir, "Layer.xml"))) {
			new XMLWriter(out, OutputFormat.createPrettyPrint()).write(doc);
		} catch (IOException e) {
			throw new ERPException(String.format("写入层定义错误：%s", modelDir), e);
		}
	}
}
