package dravedor.erp.gotmodel.core;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * The got folders that hold entities, one &lt;Name&gt;.xml a file.
 */
public enum EntityType {
	Enum("datadictionary/enums"), Table("datadictionary/tables"), Form("forms"), MenuItem("menuitems"), Menu("menus"), Report("reports");

	private final String folder;

	EntityType(String folder) {
		this.folder = folder;
	}

	/**
	 * Entity name to file, from &lt;modelDir&gt;/got/&lt;folder&gt;, by name.
	 */
	public Map<String, File> getEntityFiles(File modelDir) {
		Map<String, File> entityFiles = new TreeMap<String, File>();
		File[] files = new File(modelDir, "got/" + folder).listFiles((dir, name) -> name.endsWith(".xml"));
		for (File file : files == null ? new File[0] : files) {
			entityFiles.put(file.getName().substring(0, file.getName().length() - ".xml".length()), file);
		}
		return entityFiles;
	}
}
