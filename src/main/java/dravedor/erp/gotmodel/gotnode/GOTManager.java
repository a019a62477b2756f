/*
 * Holds the model in memory as parsed XML root elements, one name-keyed map per EntityType.
 * reInitializeGlobal clears all maps and loads every layer's model dirs from the root upward.
 * reInitializeSolution and reInitializeForm reload parts over the existing maps. Each load reads
 * the files, then rebuilds the 1:N relations from all table fields and puts them in the global
 * cache. Lookups go through synchronized methods or through the copy getEntities returns, so they
 * never iterate a map during a reload.
 */
package dravedor.erp.gotmodel.gotnode;

import com.alibaba.fastjson.JSONObject;

import dravedor.erp.framework.cache.CacheHelper;
import dravedor.erp.framework.core.LayerDefination;
import dravedor.erp.framework.core.LayerDefinationManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinition;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.Relation1N;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The model: the entities of the server layers, read from the root layer up (at app every
 * solution, at plg every plugin, at ext every extension). An entity replaces the one of the same
 * type and name read before it.
 */
public class GOTManager {
	/**
	 * A LinkedHashMap per type keeps the order of first insertion. A later put under an existing
	 * name replaces the element but keeps its original position.
	 */
	private Map<EntityType, Map<String, Element>> entities = new EnumMap<EntityType, Map<String, Element>>(EntityType.class);

	public GOTManager() {
		// Loading in the constructor needs LayerDefinationManager and the solution, plugin and
		// extension managers to be obtainable from ObjectContainer at that point.
		reInitializeGlobal();
	}

	public synchronized void reInitializeGlobal() {
		// Fresh maps drop entities whose files have since been removed; without this step they
		// would survive a global reload.
		for (EntityType entityType : EntityType.values()) {
			entities.put(entityType, new LinkedHashMap<String, Element>());
		}
		List<File> modelDirs = new ArrayList<File>();
		LayerDefinationManager layerDefinationManager = ObjectContainer.getInstance(LayerDefinationManager.class);
		// Walks from the root through getUpperLayer until no layer is found. Lower layers are
		// therefore loaded first, and same-named entities of upper layers override them.
		for (LayerDefination layer = layerDefinationManager.getRootLayer(); layer != null; layer = layerDefinationManager
				.getLayer(layer.getUpperLayer())) {
			// The app, plg and ext layers each stand for a group of directories, added in the
			// order their managers list them. Any other layer contributes its single model dir.
			if ("app".equals(layer.getLayerName())) {
				for (SolutionDefinition solution : ObjectContainer.getInstance(SolutionDefinitionManager.class).getSolutions()) {
					modelDirs.add(solution.getModelDir());
				}
			} else if ("plg".equals(layer.getLayerName())) {
				for (SolutionPluginDefinition plugin : ObjectContainer.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugins()) {
					modelDirs.add(plugin.getModelDir());
				}
			} else if ("ext".equals(layer.getLayerName())) {
				for (SolutionExtensionDefinition extension : ObjectContainer.getInstance(SolutionExtensionDefinitionManager.class)
						.getSolutionExtensions()) {
					modelDirs.add(extension.getModelDir());
				}
			} else {
				modelDirs.add(new File(layer.getLayerModelDir()));
			}
		}
		load(modelDirs);
	}

	/**
	 * Re-reads the solution's entities, then its plugins', then its extension's.
	 */
	public synchronized void reInitializeSolution(String solutionName) {
		// The maps are not cleared here. Entities whose files were removed stay, and the reloaded
		// files overwrite same-named entities from any other solution or layer.
		List<File> modelDirs = new ArrayList<File>();
		for (SolutionDefinition solution : ObjectContainer.getInstance(SolutionDefinitionManager.class).getSolutions()) {
			if (solution.getSolutionName().equals(solutionName)) {
				modelDirs.add(solution.getModelDir());
			}
		}
		for (SolutionPluginDefinition plugin : ObjectContainer.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugins()) {
			if (plugin.getSolutionName().equals(solutionName)) {
				modelDirs.add(plugin.getModelDir());
			}
		}
		// Only one extension is looked up, by solution name. Plugins are instead filtered from the
		// full list by their solution name.
		SolutionExtensionDefinition extension = ObjectContainer.getInstance(SolutionExtensionDefinitionManager.class)
				.getSolutionExtension(solutionName);
		if (extension != null) {
			modelDirs.add(extension.getModelDir());
		}
		load(modelDirs);
	}

	public synchronized void reInitializeForm(String formId) {
		// getEntityById returns null for an unknown id, which makes the next line throw
		// NullPointerException.
		Element form = getEntityById(EntityType.Form, formId);
		// The file is found again through the path readEntity stored as the document name. The new
		// element is put under the old element's name attribute. Only the form map changes, and
		// relations are not rebuilt.
		entities.get(EntityType.Form).put(form.attributeValue("name"), readEntity(new File(form.getDocument().getName())));
	}

	private void load(List<File> modelDirs) {
		for (File modelDir : modelDirs) {
			for (EntityType entityType : EntityType.values()) {
				// Each dir's entities of all types are read before the next dir's. Later dirs
				// therefore win per type and name; a Form "Order" in both ent and app ends up as
				// app's element.
				for (Map.Entry<String, File> entityFile : entityType.getEntityFiles(modelDir).entrySet()) {
					entities.get(entityType).put(entityFile.getKey(), readEntity(entityFile.getValue()));
				}
			}
		}
		// 表的字段引用另一表的字段时，构成一个1:N关系
		List<Relation1N> relations = new ArrayList<Relation1N>();
		// Scans every table in the map, not only the tables just loaded, so a partial reload still
		// publishes the full list. A field customerId of table Order, with relationTable Customer
		// and relationField id, gives Relation1N("Customer", "id", "Order", "customerId").
		for (Element table : entities.get(EntityType.Table).values()) {
			for (Element field : table.elements("field")) {
				if (field.attributeValue("relationTable") != null) {
					relations.add(new Relation1N(field.attributeValue("relationTable"), field.attributeValue("relationField"),
							table.attributeValue("name"), field.attributeValue("name")));
				}
			}
		}
		CacheHelper.putGlobalCache(GOTManager.class, Relation1N.class, relations);
	}

	/**
	 * The root element of an entity file; its document is named after the file.
	 */
	static Element readEntity(File file) {
		try {
			Document doc = new SAXReader().read(file);
			// reInitializeForm reads this name back as the path of the file to reload.
			doc.setName(file.getPath());
			return doc.getRootElement();
		} catch (DocumentException e) {
			// A parse error aborts the load that called this. Entities put into the maps before
			// the failure stay there, including after the clearing in reInitializeGlobal.
			throw new ERPException(String.format("解析实体文件错误：%s", file.getPath()), e);
		}
	}

	public synchronized Collection<Element> getEntities(EntityType entityType) {
		// Returns a copy so callers can iterate outside the lock while a reload replaces the map
		// contents.
		return new ArrayList<Element>(entities.get(entityType).values());
	}

	public synchronized Element getEntity(EntityType entityType, String name) {
		return entities.get(entityType).get(name);
	}

	/**
	 * Not synchronized itself; it scans the copy from getEntities and returns the first match in
	 * map order. An entity without an id attribute makes equals throw NullPointerException.
	 */
	public Element getEntityById(EntityType entityType, String id) {
		for (Element entity : getEntities(entityType)) {
			if (entity.attributeValue("id").equals(id)) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * GOT_Form or GOT_Enum of that name, null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getEntityByName(Class<T> entityClass, String name) {
		// Any class other than GOT_Form is treated as GOT_Enum. Because the cast is unchecked,
		// another class fails with ClassCastException only where the caller assigns the result.
		if (entityClass == GOT_Form.class) {
			Element form = getEntity(EntityType.Form, name);
			// A new wrapper is created on each call around the element currently in the map.
			return form == null ? null : (T) new GOT_Form(form);
		}
		Element enumEntity = getEntity(EntityType.Enum, name);
		return enumEntity == null ? null : (T) new GOT_Enum(enumEntity);
	}

	/**
	 * Uses the same scan by id attribute as getEntityById and gives null when no form carries that
	 * id.
	 */
	public GOT_Form getForm(String formId) {
		Element form = getEntityById(EntityType.Form, formId);
		return form == null ? null : new GOT_Form(form);
	}

	/**
	 * The whole model as JSON: entity type, then entity name, then the entity.
	 */
	public byte[] getGOTJSONByte() {
		GOTJSONTranslator translator = ObjectContainer.getInstance(GOTJSONTranslator.class);
		// Ordered objects keep EntityType declaration order and each map's order. Entities sharing
		// a name attribute collapse into the last one.
		JSONObject got = new JSONObject(true);
		for (EntityType entityType : EntityType.values()) {
			JSONObject entitiesByName = new JSONObject(true);
			for (Element entity : getEntities(entityType)) {
				entitiesByName.put(entity.attributeValue("name"), translator.translate(entity));
			}
			got.put(entityType.name(), entitiesByName);
		}
		return got.toJSONString().getBytes(StandardCharsets.UTF_8);
	}
}
