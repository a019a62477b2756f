/*
 * Stores definitions in lists under the id each definition reports through getFormId(), and reads
 * them back per form.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.gotnode.dynamic.FormItemDefinition;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Form item definitions by form id, in the order registered.
 */
public class FormItemDefinitionRegistry {
	/**
	 * Concurrent map and copy-on-write lists let registration and lookup run on different threads
	 * without locking; a reader iterating a list sees a snapshot.
	 */
	private Map<String, List<FormItemDefinition>> definitions = new ConcurrentHashMap<String, List<FormItemDefinition>>();

	public void registerFormItemDefinition(FormItemDefinition definition) {
		// computeIfAbsent creates a form's list atomically, so two first registrations for one
		// form land in the same list. Duplicates are not checked, so one definition registered
		// twice is listed twice.
		definitions.computeIfAbsent(definition.getFormId(), formId -> new CopyOnWriteArrayList<FormItemDefinition>()).add(definition);
	}

	public List<FormItemDefinition> getFormItemDefinitions(String formId) {
		// An unknown form id gives an empty immutable list rather than null.
		return definitions.getOrDefault(formId, Collections.<FormItemDefinition>emptyList());
	}
}
