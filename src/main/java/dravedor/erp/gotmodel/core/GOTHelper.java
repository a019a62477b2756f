/*
 * Looks up an entity's id by matching its class attribute against a Java class name, across all
 * entity types.
 */
package dravedor.erp.gotmodel.core;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.gotnode.GOTManager;

import org.dom4j.Element;

public class GOTHelper {
	/**
	 * 返回class属性为此类的实体的id，不存在时返回null
	 */
	public static String getEntityId(Class<?> entityClass) {
		GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
		for (EntityType entityType : EntityType.values()) {
			// The scan goes through EntityType's constants in declaration order and returns the
			// first entity with a match.
			for (Element entity : gotManager.getEntities(entityType)) {
				if (entityClass.getName().equals(entity.attributeValue("class"))) {
					return entity.attributeValue("id");
				}
			}
		}
		return null;
	}
}
