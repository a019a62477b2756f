/*
 * Turns dom4j entity elements into fastjson objects recursively. translatorSolutionMainMenu
 * applies this to every menu file of the solutions with the given name and returns the array as a
 * JSON string.
 */
package dravedor.erp.gotmodel.gotnode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class GOTJSONTranslator {
	/**
	 * An element as JSON: its attributes, its text (where it has any) under "text", and its child
	 * elements grouped by tag into arrays.
	 */
	public JSONObject translate(Element element) {
		// The ordered object keeps insertion order: attributes in document order, then "text",
		// then child groups by first appearance.
		JSONObject json = new JSONObject(true);
		for (Attribute attribute : element.attributes()) {
			json.put(attribute.getName(), attribute.getValue());
		}
		if (!element.getTextTrim().isEmpty()) {
			json.put("text", element.getTextTrim());
		}
		for (Element child : element.elements()) {
			// Children sharing a tag go into one array, and a single child still becomes a
			// one-element array; for example, two field children give "field" mapped to two
			// objects.
			JSONArray children = json.getJSONArray(child.getName());
			if (children == null) {
				children = new JSONArray();
				json.put(child.getName(), children);
			}
			children.add(translate(child));
		}
		return json;
	}

	/**
	 * 方案的菜单（其got/menus中的文件），按名称
	 */
	public String translatorSolutionMainMenu(String solutionName) {
		JSONArray menus = new JSONArray();
		for (SolutionDefinition solution : ObjectContainer.getInstance(SolutionDefinitionManager.class).getSolutions()) {
			// Every solution with a matching name contributes. When none matches, the result is
			// "[]".
			if (solution.getSolutionName().equals(solutionName)) {
				for (File menuFile : solution.getEntityFiles(EntityType.Menu).values()) {
					menus.add(translate(GOTManager.readEntity(menuFile)));
				}
			}
		}
		return menus.toJSONString();
	}
}
