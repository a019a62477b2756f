/*
 * Each add method passes a kind and its ids to addCount, which builds one string key and
 * increments it atomically. getCount rebuilds the key the same way to read it back.
 */
package dravedor.erp.gotmodel.services;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the form loads in memory, by kind ("Standard", "UserSet", "Authority") and ids.
 */
public class FormLoadService {
	private Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();

	public void addCountByFormId(String kind, String formId) {
		addCount(kind, formId);
	}

	public void addCountByFormIdMenuItemIdUserId(String kind, String formId, String menuItemId, String userId) {
		addCount(kind, formId, menuItemId, userId);
	}

	public void addCountByMenuItemIdUserGroupId(String kind, String menuItemId, String userGroupId) {
		addCount(kind, menuItemId, userGroupId);
	}

	private void addCount(String kind, String... ids) {
		// The key is the kind followed by the list's toString; kind "UserSet" with ids f1, m1, u1
		// gives "UserSet[f1, m1, u1]". merge starts an unseen key at 1.
		counts.merge(kind + Arrays.asList(ids), 1, Integer::sum);
	}

	public int getCount(String kind, String... ids) {
		// Ids must come in the order used when counting. An unseen key gives 0.
		return counts.getOrDefault(kind + Arrays.asList(ids), 0);
	}
}
