/*
 * Implements GOTService mostly by delegating to singletons fetched from ObjectContainer, chiefly
 * GOTManager. Each reinitialize method rebuilds its part of the model first and only then
 * publishes the matching Initialize event, so listeners see the rebuilt state.
 * getClientDevConfigure walks the layer chain from the root upward and reports, for each layer,
 * which per-form CSS files and which layer or solution JS files exist on disk. loadFormWhole
 * resolves a form name to an id when needed and records load counters before returning a
 * FormWholeObject built from its arguments.
 */
package dravedor.erp.gotmodel.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import dravedor.erp.framework.cache.CacheHelper;
import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.LayerDefination;
import dravedor.erp.framework.core.LayerDefinationManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinition;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManager;
import dravedor.erp.framework.core.extension.SolutionExtensionDeploymentMode;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionDeploymentMode;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.Relation1N;
import dravedor.erp.gotmodel.event.InitializeFormEvent;
import dravedor.erp.gotmodel.event.InitializeGlobalEvent;
import dravedor.erp.gotmodel.event.InitializeSolutionEvent;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupArg;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupResult;
import dravedor.erp.gotmodel.form.formlookup.DravedorFormLookupHelper;
import dravedor.erp.gotmodel.form.load.FormWholeObject;
import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.gotnode.GOTJSONTranslator;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.report.DravedorReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GOTServiceImpl implements GOTService {

	@Override
	public byte[] getGOT() {
		// Returns the byte form of the JSON model that GOTManager holds; nothing is computed here.
		return ObjectContainer.getInstance(GOTManager.class).getGOTJSONByte();
	}

	/**
	 * Static, so it is shared by every instance of this class; only reInitGOT locks on it, while
	 * reInitSolution and reInitForm run without a lock.
	 */
	private static Object syncObject = new Object();

	@Override
	public byte[] reInitGOT(boolean resetHibernate) {
		// The rebuild and the event publish sit in one critical section, so a second global
		// reinitialization cannot start rebuilding until the first call has published its event.
		synchronized (syncObject) {
			ObjectContainer.getInstance(GOTManager.class).reInitializeGlobal();
			ApplicationEventHelper.publishApplicationEvent(new InitializeGlobalEvent());
		}
		return null;
	}

	@Override
	public List<String> getInitSolutions() {
		List<String> solutions = new ArrayList<String>();
		SolutionDefinitionManager solutionDefinitionManager = ObjectContainer.getInstance(SolutionDefinitionManager.class);
		SolutionExtensionDefinitionManager extensionDefinitionManager = ObjectContainer.getInstance(SolutionExtensionDefinitionManager.class);
		List<SolutionDefinition> solutionDefinitions = solutionDefinitionManager.getSolutions();
		// A solution is judged by its extension's deployment mode when an extension with the same
		// name exists, and by its own mode otherwise; for example, a Source solution whose
		// extension is not Source is left out of the list.
		for (SolutionDefinition solutionDefinition : solutionDefinitions) {
			if (extensionDefinitionManager.solutionExtensionExists(solutionDefinition.getSolutionName())) {
				SolutionExtensionDefinition extensionDefinition = extensionDefinitionManager
						.getSolutionExtension(solutionDefinition.getSolutionName());
				if (extensionDefinition.getDeploymentMode() == SolutionExtensionDeploymentMode.Source) {
					solutions.add(solutionDefinition.getSolutionName());
				}
			} else {
				if (solutionDefinition.getDeploymentMode() == SolutionDeploymentMode.Source) {
					solutions.add(solutionDefinition.getSolutionName());
				}
			}
		}
		return solutions;
	}

	@Override
	public void reInitSolution(String solutionName) {
		// Rebuilding before publishing lets listeners of InitializeSolutionEvent see the
		// reinitialized solution.
		ObjectContainer.getInstance(GOTManager.class).reInitializeSolution(solutionName);
		ApplicationEventHelper.publishApplicationEvent(new InitializeSolutionEvent(solutionName));
	}

	@Override
	public boolean reInitForm(String formId) {
		// The method returns true whenever it completes; a failure can only surface as an
		// exception thrown by reInitializeForm or by the publish step.
		ObjectContainer.getInstance(GOTManager.class).reInitializeForm(formId);
		ApplicationEventHelper.publishApplicationEvent(new InitializeFormEvent(formId));
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Relation1N> getAllRelations() {
		// The relations are read from the global cache under the GOTManager and Relation1N key; a
		// missing entry is raised as an ERROR-level ERPException instead of being returned as an
		// empty list.
		List<Relation1N> relations = (List<Relation1N>) CacheHelper.getGlobalCache(GOTManager.class, Relation1N.class);
		if (relations == null) {
			throw new ERPException(ERPExceptionType.ERROR, "获取Relation1N错误");
		}
		return relations;
	}

	@Override
	public String getClientDevConfigure() {
		JSONArray clientDevConfigure = new JSONArray();
		// Client assets live under <dravedorDir>/Project/Client/DravedorERP/layers, with one subfolder
		// per layer name.
		File clientLayersDir = new File(ObjectContainer.getInstance(DravedorEnvironment.class).getDravedorDir(), "/Project/Client/DravedorERP/layers");
		LayerDefinationManager layerDefinationManager = ObjectContainer.getInstance(LayerDefinationManager.class);
		LayerDefination layerDefination = layerDefinationManager.getRootLayer();// 根Layer
		// Walks from the root layer along each getUpperLayer link and adds one JSON object per
		// layer in that order; the walk stops when the upper layer is null or the marker name
		// "Dravedor_ERP_No_More_Layer", or when getLayer returns null.
		while (layerDefination != null) {
			JSONObject layerConfigure = new JSONObject();
			layerConfigure.put("name", layerDefination.getLayerName());
			// The app layer nests one object per solution keyed by the solution name; for example,
			// layers/app/Sales/Order.css sets css.Order to true and layers/app/Sales/Sales.js sets
			// js to true under the key Sales.
			if ("app".equals(layerDefination.getLayerName())) {
				List<SolutionDefinition> solutionDefinitions = ObjectContainer.getInstance(SolutionDefinitionManager.class).getSolutions();
				for (SolutionDefinition solutionDefinition : solutionDefinitions) {
					// JSONObject(true) keeps insertion order, so the css keys follow the iteration
					// order of the entity file map.
					JSONObject solutionConfigure = new JSONObject(true);
					JSONObject cssConfigure = new JSONObject(true);
					Map<String, File> formEntityFiles = solutionDefinition.getEntityFiles(EntityType.Form);
					for (Iterator<String> iterator = formEntityFiles.keySet().iterator(); iterator.hasNext();) {
						String entityName = iterator.next();
						File entityCssFile = new File(clientLayersDir,
								String.format("%s/%s/%s.css", layerDefination.getLayerName(), solutionDefinition.getSolutionName(), entityName));
						// Only existing regular files are recorded, and only as true; a form
						// without a CSS file gets no key at all rather than a false value.
						if (entityCssFile.exists() && entityCssFile.isFile()) {
							cssConfigure.put(entityName, true);
						}
					}
					solutionConfigure.put("css", cssConfigure);
					File layerJsFile = new File(clientLayersDir, String.format("%s/%s/%s.js", layerDefination.getLayerName(),
							solutionDefinition.getSolutionName(), solutionDefinition.getSolutionName()));
					solutionConfigure.put("js", layerJsFile.exists() && layerJsFile.isFile());
					layerConfigure.put(solutionDefinition.getSolutionName(), solutionConfigure);
				}
			} else if ("plg".equals(layerDefination.getLayerName())) {
				List<SolutionPluginDefinition> solutionPluginDefinitions = ObjectContainer.getInstance(SolutionPluginDefinitionManager.class)
						.getSolutionPlugins();
				for (SolutionPluginDefinition solutionPluginDefinition : solutionPluginDefinitions) {
					JSONObject solutionPluginConfigure = new JSONObject(true);
					JSONObject cssConfigure = new JSONObject(true);
					Map<String, File> formEntityFiles = solutionPluginDefinition.getEntityFiles(EntityType.Form);
					for (Iterator<String> iterator = formEntityFiles.keySet().iterator(); iterator.hasNext();) {
						String entityName = iterator.next();
						File entityCssFile = new File(clientLayersDir, String.format("%s/%s/%s/%s.css", layerDefination.getLayerName(),
								solutionPluginDefinition.getSolutionName(), solutionPluginDefinition.getName(), entityName));
						if (entityCssFile.exists() && entityCssFile.isFile()) {
							cssConfigure.put(entityName, true);
						}
					}
					solutionPluginConfigure.put("css", cssConfigure);
					File layerJsFile = new File(clientLayersDir,
							String.format("%s/%s/%s/%s.js", layerDefination.getLayerName(), solutionPluginDefinition.getSolutionName(),
									solutionPluginDefinition.getName(), solutionPluginDefinition.getName()));
					solutionPluginConfigure.put("js", layerJsFile.exists() && layerJsFile.isFile());
					JSONObject solutionPlugins = layerConfigure.getJSONObject(solutionPluginDefinition.getSolutionName());
					// The grouping object is created for the first plugin of a solution and reused
					// by later plugins of that solution; unlike the other objects here, it is
					// created without ordering.
					if (solutionPlugins == null) {
						solutionPlugins = new JSONObject();
						layerConfigure.put(solutionPluginDefinition.getSolutionName(), solutionPlugins);
					}
					solutionPlugins.put(solutionPluginDefinition.getName(), solutionPluginConfigure);
				}
			} else if ("ext".equals(layerDefination.getLayerName())) {
				List<SolutionExtensionDefinition> solutionExtensionDefinitions = ObjectContainer.getInstance(SolutionExtensionDefinitionManager.class)
						.getSolutionExtensions();
				for (SolutionExtensionDefinition solutionExtensionDefinition : solutionExtensionDefinitions) {
					JSONObject solutionConfigure = new JSONObject(true);
					JSONObject cssConfigure = new JSONObject(true);
					Map<String, File> formEntityFiles = solutionExtensionDefinition.getEntityFiles(EntityType.Form);
					for (Iterator<String> iterator = formEntityFiles.keySet().iterator(); iterator.hasNext();) {
						String entityName = iterator.next();
						File entityCssFile = new File(clientLayersDir,
								String.format("%s/%s/%s.css", layerDefination.getLayerName(), solutionExtensionDefinition.getSolutionName(), entityName));
						if (entityCssFile.exists() && entityCssFile.isFile()) {
							cssConfigure.put(entityName, true);
						}
					}
					solutionConfigure.put("css", cssConfigure);
					File layerJsFile = new File(clientLayersDir, String.format("%s/%s/%s.js", layerDefination.getLayerName(),
							solutionExtensionDefinition.getSolutionName(), solutionExtensionDefinition.getSolutionName()));
					solutionConfigure.put("js", layerJsFile.exists() && layerJsFile.isFile());
					layerConfigure.put(solutionExtensionDefinition.getSolutionName(), solutionConfigure);
				}
			} else {
				// Any other layer has no solution level: CSS files sit at
				// layers/<layer>/<form>.css, the script is layers/<layer>/<layer>.js, and both
				// results go directly on the layer object.
				JSONObject cssConfigure = new JSONObject(true);
				Map<String, File> formEntityFiles = layerDefination.getEntityFiles(EntityType.Form);
				for (Iterator<String> iterator = formEntityFiles.keySet().iterator(); iterator.hasNext();) {
					String entityName = iterator.next();
					File entityCssFile = new File(clientLayersDir, String.format("%s/%s.css", layerDefination.getLayerName(), entityName));
					if (entityCssFile.exists() && entityCssFile.isFile()) {
						cssConfigure.put(entityName, true);
					}
				}
				layerConfigure.put("css", cssConfigure);
				File layerJsFile = new File(clientLayersDir, String.format("%s/%s.js", layerDefination.getLayerName(), layerDefination.getLayerName()));
				layerConfigure.put("js", layerJsFile.exists() && layerJsFile.isFile());
			}
			clientDevConfigure.add(layerConfigure);
			if ("Dravedor_ERP_No_More_Layer".equals(layerDefination.getUpperLayer()) || layerDefination.getUpperLayer() == null) {
				break;
			}
			layerDefination = layerDefinationManager.getLayer(layerDefination.getUpperLayer());
		}
		// The result is a JSON array of layer objects, root layer first.
		return clientDevConfigure.toJSONString();
	}

	@Override
	public String getFormByName(String formName) {
		// A null name is rejected with a WARN-level ERPException before the lookup; otherwise the
		// form's XML is returned exactly as the entity stores it.
		if (formName == null) {
			throw new ERPException(ERPExceptionType.WARN, "画面的名称为空");
		}
		GOT_Form form = ObjectContainer.getInstance(GOTManager.class).getEntityByName(GOT_Form.class, formName);
		return form.getEntityXml();
	}

	@Override
	public FormWholeObject loadFormWhole(String menuItemId, String formId, String userId, String md5Standard, String md5PrefetchCommandResult,
			String md5UserSet, Map<String, String> mapMd5Authority) {
		// When menuItemId is null and formId does not start with "4", formId is treated as a form
		// name and replaced by the id of the form with that name; in every other case it is passed
		// on unchanged.
		if (menuItemId == null && !formId.startsWith("4")) {
			formId = ObjectContainer.getInstance(GOTManager.class).getEntityByName(GOT_Form.class, formId).getId();
		}
		FormLoadService formLoadService = ObjectContainer.getInstance(FormLoadService.class);
		// Counting is skipped when the container yields no FormLoadService. Standard is counted
		// per form, UserSet per form, menu item and user, and Authority once per user group key in
		// mapMd5Authority for the menu item.
		if (formLoadService != null) {
			formLoadService.addCountByFormId("Standard", formId);
			formLoadService.addCountByFormIdMenuItemIdUserId("UserSet", formId, menuItemId, userId);
			if (mapMd5Authority != null) {
				for (String userGroupId : mapMd5Authority.keySet()) {
					formLoadService.addCountByMenuItemIdUserGroupId("Authority", menuItemId, userGroupId);
				}
			}
		}
		// The object is built from the arguments as received, except that formId may have been
		// resolved from a name above.
		return new FormWholeObject(menuItemId, formId, userId, md5Standard, md5PrefetchCommandResult, md5UserSet, mapMd5Authority);
	}

	@Override
	public dravedor.erp.gotmodel.form.load.dataset.FormWholeObject loadDataSetFormWhole(String dataSetName, String userId, String md5Standard,
			String md5PrefetchCommandResult) {
		// The data-set variant does no name resolution and no counting; it only wraps its
		// arguments.
		return new dravedor.erp.gotmodel.form.load.dataset.FormWholeObject(dataSetName, userId, md5Standard, md5PrefetchCommandResult);
	}

	@Override
	public FormDataSourceGroupResult doLookup(String fieldName, String filterFieldName, String baseFilter, Object queryObject, boolean dataPaging,
			int startIndex, int pageSize, boolean fromFirst) {
		// All filter and paging arguments are passed unchanged to DravedorFormLookupHelper.
		return DravedorFormLookupHelper.doLookup(fieldName, filterFieldName, baseFilter, queryObject, dataPaging, startIndex, pageSize, fromFirst);
	}

	@Override
	public String callReport(String strCondition, CommandArg arg) {
		return DravedorReport.callReport(strCondition, arg);
	}

	@Override
	public FormDataSourceGroupResult doLookupRecordRestore(FormDataSourceGroupArg arg) {
		return DravedorFormLookupHelper.doRecordRestore(arg);
	}

	@Override
	public String getMainMenu(String solutionName) {
		// The menu text for a solution is produced by GOTJSONTranslator.
		return ObjectContainer.getInstance(GOTJSONTranslator.class).translatorSolutionMainMenu(solutionName);
	}
}
