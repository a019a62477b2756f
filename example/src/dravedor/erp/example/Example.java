/*
 * Runs the library end to end against the configured layers dir and database, printing every
 * result as it goes. It first resolves the layer chain, the ent layer and the solution layer dir.
 * It then drives GOTService through model reloads, form loads, lookups, a menu and a report. Last,
 * it builds a toolbar and a sub-form button, registers the toolbar and reads an enum entity. Every
 * service comes from ObjectContainer, so each type is one shared instance across all these calls.
 */
package dravedor.erp.example;

import com.alibaba.fastjson.JSON;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.LayerDefination;
import dravedor.erp.framework.core.LayerResolver;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupArg;
import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.gotnode.FormItemDefinitionRegistry;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Enum;
import dravedor.erp.gotmodel.gotnode.dynamic.ButtonGroupDefinition;
import dravedor.erp.gotmodel.gotnode.dynamic.ButtonGroupDefinitionBuilder;
import dravedor.erp.gotmodel.gotnode.dynamic.FormItemDefinition;
import dravedor.erp.gotmodel.gotnode.dynamic.SubFormButtonDefinitionBuilder;
import dravedor.erp.gotmodel.services.GOTService;
import dravedor.erp.gotmodel.util.FormItemUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The caller's part: with dravedor.dir and dravedor.jdbc.url set, it calls each service of the
 * library and prints what it returns.
 */
public class Example {
	/** The form classes and the menu item class that the example's entities name. */
	public static class SalesOrderForm extends DravedorForm {
	}

	public static class CustomerPickerForm extends DravedorForm {
	}

	public static class CustomerMenuItem {
	}

	public static void main(String[] args) throws Exception {
		// The dir is <dravedor.dir, or user.dir when unset>/Project/Server/DravedorERP/layers,
		// read again from the system properties on each call.
		File layersDir = ObjectContainer.getInstance(DravedorEnvironment.class).getServerLayersDir();
		// LayerResolver is an interface, so ObjectContainer instantiates LayerResolverImpl from
		// the same package, or returns null when that class is absent.
		LayerResolver resolver = ObjectContainer.getInstance(LayerResolver.class);
		List<String> chain = new ArrayList<String>();
		for (LayerDefination layer : resolver.resolveLayers(layersDir.getPath())) {
			// Each entry reads name(mode); for example, a layer named ent in Source mode prints
			// ent(Source).
			chain.add(layer.getLayerName() + "(" + layer.getDeploymentMode() + ")");
		}
		print("resolveLayers", chain);
		LayerDefination ent = resolver.resolveLayer(new File(layersDir, "ent").getPath());
		print("resolveLayer", ent.getLayerName() + " " + ent.getLayerVersion() + " over " + ent.getLowerLayer());
		// makeSolutionLayerDir returns a Path, turned into the string path that resolveLayer
		// takes.
		LayerDefination app = resolver.resolveLayer(resolver.makeSolutionLayerDir().toString());
		print("makeSolutionLayerDir", app.getLayerName() + " over " + app.getLowerLayer());

		GOTService got = ObjectContainer.getInstance(GOTService.class);
		print("getGOT", new String(got.getGOT(), StandardCharsets.UTF_8));
		List<String> events = new ArrayList<String>();
		// Registered before the reInit calls so that anything they publish through
		// ApplicationEventHelper lands in events, each as the event's JSON followed by its simple
		// class name.
		ApplicationEventHelper.addApplicationListener(event -> events.add(JSON.toJSONString(event) + " " + event.getClass().getSimpleName()));
		got.reInitGOT(false);
		got.reInitSolution("Sales");
		got.reInitForm("4003");
		print("reInitGOT, reInitSolution, reInitForm", events);
		print("getInitSolutions", got.getInitSolutions());
		print("getAllRelations", JSON.toJSONString(got.getAllRelations()));
		print("getClientDevConfigure", got.getClientDevConfigure());
		print("getFormByName", got.getFormByName("SalesOrder"));
		print("loadFormWhole", JSON.toJSONString(got.loadFormWhole(null, "SalesOrder", "admin", null, null, null, null)));
		print("loadDataSetFormWhole", JSON.toJSONString(got.loadDataSetFormWhole("CustomerPicker", "admin", null, null)));
		// In DravedorFormLookupHelper.doLookup's parameter order these are the field, filter
		// field, base filter, query value, paging flag, start index, page size and prefix-match
		// flag.
		print("doLookup", JSON.toJSONString(got.doLookup("SalesOrder.CustomerCode", "Name", null, "A", true, 0, 10, true)));
		FormDataSourceGroupArg restoreArg = new FormDataSourceGroupArg();
		restoreArg.setFieldName("SalesOrder.CustomerCode");
		restoreArg.setKeyValue("C002");
		// The arg carries a "Table.Field" name and the key value stored in it, the shape
		// DravedorFormLookupHelper.doRecordRestore reads.
		print("doLookupRecordRestore", JSON.toJSONString(got.doLookupRecordRestore(restoreArg)));
		print("getMainMenu", got.getMainMenu("Sales"));
		CommandArg reportArg = new CommandArg();
		reportArg.setCommandName("SalesByCustomer");
		print("callReport", got.callReport("Total > 100", reportArg));

		// Three children go under Toolbar: a Save button with data source SalesOrder, a menu item
		// button for CustomerMenuItem, and a More button menu holding Print.
		ButtonGroupDefinitionBuilder group = new ButtonGroupDefinitionBuilder(SalesOrderForm.class, "Toolbar").horizontalLayout();
		group.obtainButtonDefinitionBuilder("Save").setDataSource("SalesOrder");
		group.obtainMenuItemButtonDefinitionBuilder("Customers", CustomerMenuItem.class);
		group.obtainButtonMenuDefinitionBuilder("More").obtainButtonDefinitionBuilder("Print");
		ButtonGroupDefinition toolbar = group.getDefinition();
		List<String> items = new ArrayList<String>();
		for (FormItemDefinition item : toolbar.getChildFormItemDefinitions()) {
			items.add(item.getFormItemType() + " " + item.getFormItemName() + " in " + toolbar.getFormItemName());
		}
		print("button group " + toolbar.getProperty("Layout").getValue(), items);
		print("setDataSource", JSON.toJSONString(toolbar.getChildFormItemDefinitions().get(0).getProperty("DataSource")));
		// The empty braces make an anonymous subclass of the builder, on which setSubForm is then
		// chained.
		SubFormButtonDefinitionBuilder pick = new SubFormButtonDefinitionBuilder(SalesOrderForm.class, "PickCustomer") {
		}.setSubForm(CustomerPickerForm.class);
		print("setSubForm", JSON.toJSONString(pick.getDefinition().getProperty("SubForm")));
		// The toolbar is registered only after it is complete, then the registry is read back by
		// the toolbar's form id to count its definitions.
		FormItemUtils.registerFormItemDefinition(toolbar);
		print("registerFormItemDefinition", ObjectContainer.getInstance(FormItemDefinitionRegistry.class)
				.getFormItemDefinitions(toolbar.getFormId()).size() + " definition(s) on form " + toolbar.getFormId());
		GOT_Enum status = ObjectContainer.getInstance(GOTManager.class).getEntityByName(GOT_Enum.class, "OrderStatus");
		print("buildRadioRefreshArg", JSON.toJSONString(FormItemUtils.buildRadioRefreshArg(status, true)));
		// With a null name, an ERPException is caught and its type (WARN or ERROR) and message
		// printed so main ends normally; other exceptions still propagate.
		try {
			got.getFormByName(null);
		} catch (ERPException e) {
			System.out.println("getFormByName(null): " + e.getType() + " " + e.getMessage());
		}
	}

	/**
	 * Concatenation goes through String.valueOf, so a null result prints as null and lists print
	 * via toString, like [a, b].
	 */
	private static void print(String name, Object result) {
		System.out.println(name + ": " + result);
	}
}
