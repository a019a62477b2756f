/*
 * Tests GOTService on the example's server layers directory, reading the forms, relations, menus,
 * lookups and reports that the layer files define. Several tests edit or add files under the
 * layers and restore them in a finally block, so the other tests see the same starting files. The
 * reload test also records published events in order, showing which event each reload call
 * publishes. Lookup and report tests check the rows that come back from the example's tables.
 */
package dravedor.erp.gotmodel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.LayerResolverImplTest;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.core.Relation1N;
import dravedor.erp.gotmodel.event.InitializeFormEvent;
import dravedor.erp.gotmodel.event.InitializeGlobalEvent;
import dravedor.erp.gotmodel.event.InitializeSolutionEvent;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupArg;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupResult;
import dravedor.erp.gotmodel.form.load.FormWholeObject;
import dravedor.erp.gotmodel.form.remote.CommandArg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Runs on the example's Dravedor home; a test that changes its files puts them back.
 */
public class GOTServiceImplTest {
	/**
	 * Both fields come from ObjectContainer, so every test works against the same shared service
	 * and layers directory.
	 */
	private GOTService got = ObjectContainer.getInstance(GOTService.class);
	private File layers = ObjectContainer.getInstance(DravedorEnvironment.class).getServerLayersDir();

	/**
	 * getGOT returns UTF-8 encoded JSON; its "Form" object is keyed by form name.
	 */
	private JSONObject forms() {
		return JSON.parseObject(new String(got.getGOT(), StandardCharsets.UTF_8)).getJSONObject("Form");
	}

	@Test
	public void getGOTHoldsEveryLayersFormsUpperOnesReplacingLower() {
		JSONObject forms = forms();
		// Forms from every layer appear, and each name appears once.
		assertEquals(Set.of("CustomerPicker", "SalesOrder", "DiscountRule", "SalesReturn"), forms.keySet());
		assertEquals("4003", forms.getJSONObject("SalesOrder").getString("id"));
		assertEquals("SubForm", forms.getJSONObject("CustomerPicker").getString("formType"));
	}

	@Test
	public void reInitializingReReadsTheFilesThenPublishesItsEvent() throws IOException {
		List<Object> events = new ArrayList<Object>();
		ApplicationEventHelper.addApplicationListener(events::add);
		File form = new File(layers, "app/Sales/model/got/forms/SalesOrder.xml");
		File newForm = new File(layers, "app/Sales/model/got/forms/SalesQuote.xml");
		String formXml = FileUtils.readFileToString(form, "UTF-8");
		try {
			// Adds a label attribute to the root element so the reload can be detected in the
			// form's XML.
			FileUtils.writeStringToFile(form, formXml.replace("<form ", "<form label=\"changed\" "), "UTF-8");
			// Reloading one form by id rereads its file and publishes an InitializeFormEvent
			// carrying that id.
			got.reInitForm("4003");
			assertTrue(got.getFormByName("SalesOrder").contains("label=\"changed\""));
			assertEquals("4003", ((InitializeFormEvent) events.get(0)).getFormId());
			FileUtils.writeStringToFile(newForm, "<form id=\"4009\" name=\"SalesQuote\"/>", "UTF-8");
			// Reloading the solution picks up the newly written form file and publishes an
			// InitializeSolutionEvent with the solution name.
			got.reInitSolution("Sales");
			assertTrue(forms().containsKey("SalesQuote"));
			assertEquals("Sales", ((InitializeSolutionEvent) events.get(1)).getSolutionName());
		} finally {
			// Puts the original XML back and removes the added form even when an assertion fails.
			FileUtils.writeStringToFile(form, formXml, "UTF-8");
			newForm.delete();
		}
		// The full reload runs after the files are restored, so the form set returns to the four
		// original forms and the label change is gone; it returns null here and publishes the
		// global event third.
		assertNull(got.reInitGOT(false));
		assertTrue(events.get(2) instanceof InitializeGlobalEvent);
		assertEquals(Set.of("CustomerPicker", "SalesOrder", "DiscountRule", "SalesReturn"), forms().keySet());
		assertTrue(!got.getFormByName("SalesOrder").contains("changed"));
	}

	@Test
	public void getInitSolutionsGivesSourceSolutionsWhereTheExtensionDecides() throws IOException {
		File packageSolution = new File(layers, "app/Pkg/model");
		File extensionPackage = new File(layers, "ext/Sales/model/Sales.got");
		try {
			packageSolution.mkdirs();
			// Zipping the Sales model into a .got package under a new Pkg solution still leaves
			// Sales as the only source solution reported.
			LayerResolverImplTest.zip(new File(layers, "app/Sales/model"), new File(packageSolution, "Pkg.got"));
			assertEquals(List.of("Sales"), got.getInitSolutions());
			// Once the ext layer also holds a Sales.got package, no source solutions are reported.
			LayerResolverImplTest.zip(new File(layers, "ext/Sales/model/got"), extensionPackage);
			assertEquals(List.of(), got.getInitSolutions());
		} finally {
			// Removes the whole Pkg solution folder along with the package inside it.
			FileUtils.deleteDirectory(packageSolution.getParentFile());
			extensionPackage.delete();
		}
	}

	@Test
	public void getAllRelationsGivesTheTablesRelations() {
		List<Relation1N> relations = got.getAllRelations();
		// The example defines one relation: Customer.Code on the one side and
		// SalesOrder.CustomerCode on the many side.
		assertEquals(1, relations.size());
		Relation1N relation = relations.get(0);
		assertEquals(List.of("Customer", "Code", "SalesOrder", "CustomerCode"),
				List.of(relation.getOneTable(), relation.getOneField(), relation.getNTable(), relation.getNField()));
	}

	@Test
	public void getClientDevConfigureMarksTheFilesThatExist() {
		// One entry per layer in the order sys, ent, app, plg, ext; a css map lists the form names
		// that have a stylesheet, and js tells whether a script exists, nested by solution and,
		// for plg, by plugin.
		assertEquals(JSON.parseArray("[{\"name\":\"sys\",\"css\":{},\"js\":false},{\"name\":\"ent\",\"css\":{\"SalesOrder\":true},\"js\":true},"
				+ "{\"name\":\"app\",\"Sales\":{\"css\":{\"SalesOrder\":true},\"js\":true}},"
				+ "{\"name\":\"plg\",\"Sales\":{\"Discount\":{\"css\":{\"DiscountRule\":true},\"js\":false}}},"
				+ "{\"name\":\"ext\",\"Sales\":{\"css\":{},\"js\":false}}]"), JSON.parseArray(got.getClientDevConfigure()));
	}

	@Test
	public void getFormByNameGivesTheFormsXmlAndRefusesNull() {
		assertTrue(got.getFormByName("CustomerPicker").startsWith("<form id=\"4002\" name=\"CustomerPicker\""));
		try {
			// A null name is refused with an ERPException carrying a fixed message.
			got.getFormByName(null);
			fail();
		} catch (ERPException e) {
			assertEquals("画面的名称为空", e.getMessage());
		}
	}

	@Test
	public void loadFormWholeByNameAndByIdCountsAndLeavesACurrentDefinitionOut() {
		FormLoadService counts = ObjectContainer.getInstance(FormLoadService.class);
		// Takes the current count first, so the check below relies only on the two loads made
		// here.
		int standard = counts.getCount("Standard", "4003");
		// With the form given by name, the whole object carries the resolved id 4003 and the
		// form's full XML as its standard part.
		FormWholeObject byName = got.loadFormWhole(null, "SalesOrder", "u1", null, "p", "s", Map.of("g1", "a"));
		assertEquals(List.of("4003", got.getFormByName("SalesOrder")), List.of(byName.getFormId(), byName.getStandard()));
		// Passing the md5 of the standard part the caller already has leaves the standard out of
		// the result while the md5 is still returned.
		FormWholeObject byId = got.loadFormWhole("3001", "4003", "u1", byName.getMd5Standard(), null, null, null);
		assertEquals(List.of("4003", byName.getMd5Standard()), List.of(byId.getFormId(), byId.getMd5Standard()));
		assertNull(byId.getStandard());
		// Each load adds one to the standard count whether or not the XML is sent; only the call
		// with 3001 and u1 counts a user setting, and only the g1 group counts an authority load.
		assertEquals(standard + 2, counts.getCount("Standard", "4003"));
		assertEquals(1, counts.getCount("UserSet", "4003", "3001", "u1"));
		assertEquals(1, counts.getCount("Authority", null, "g1"));
	}

	@Test
	public void loadDataSetFormWholeLeavesACurrentDefinitionOut() {
		// The dataset variant passes the prefetch md5 "p" through and includes the standard XML
		// when no md5 is given.
		dravedor.erp.gotmodel.form.load.dataset.FormWholeObject dataSet = got.loadDataSetFormWhole("CustomerPicker", "u1", null, "p");
		assertEquals(List.of("4002", got.getFormByName("CustomerPicker"), "p"),
				List.of(dataSet.getFormId(), dataSet.getStandard(), dataSet.getMd5PrefetchCommandResult()));
		assertNull(got.loadDataSetFormWhole("CustomerPicker", "u1", dataSet.getMd5Standard(), null).getStandard());
	}

	/**
	 * Collects the CODE of each row and then appends the total count, so an empty result reads as
	 * just the count, for example [0].
	 */
	private List<Object> codes(FormDataSourceGroupResult result) {
		List<Object> codes = new ArrayList<Object>();
		for (Map<String, Object> row : result.getRows()) {
			codes.add(row.get("CODE"));
		}
		codes.add(result.getTotalCount());
		return codes;
	}

	@Test
	public void doLookupFiltersAndPagesTheRelatedTable() {
		// Searching Name for "A" with the last flag true gives C001 and C002, total 2.
		assertEquals(List.of("C001", "C002", 2), codes(got.doLookup("SalesOrder.CustomerCode", "Name", null, "A", false, 0, 0, true)));
		// With the last flag true, "e" matches no rows.
		assertEquals(List.of(0), codes(got.doLookup("SalesOrder.CustomerCode", "Name", null, "e", false, 0, 0, true)));
		// With the last flag false, "e" matches C001, C002 and C004; the empty condition adds no
		// filter.
		assertEquals(List.of("C001", "C002", "C004", 3), codes(got.doLookup("SalesOrder.CustomerCode", "Name", "", "e", false, 0, 0, false)));
		// The condition is applied on top of the search, removing C001 from the two "A" matches.
		assertEquals(List.of("C002", 1), codes(got.doLookup("SalesOrder.CustomerCode", "Name", "Code <> 'C001'", "A", false, 0, 0, true)));
		// The page holds C002 and C003 while the total stays 4, so the count covers all matches,
		// not just the page.
		assertEquals(List.of("C002", "C003", 4), codes(got.doLookup("SalesOrder.CustomerCode", "Name", null, null, true, 1, 2, true)));
	}

	@Test
	public void doLookupRecordRestoreGivesTheKeysRow() {
		FormDataSourceGroupArg arg = new FormDataSourceGroupArg();
		arg.setFieldName("SalesOrder.CustomerCode");
		arg.setKeyValue("C003");
		// The key value restores the single related row, read from the Customer table.
		assertEquals(List.of(Map.of("CODE", "C003", "NAME", "Bolt")), got.doLookupRecordRestore(arg).getRows());
		// SalesOrder.Amount has no lookup relation, so the restore fails with an ERPException
		// whose message names the field.
		arg.setFieldName("SalesOrder.Amount");
		try {
			got.doLookupRecordRestore(arg);
			fail();
		} catch (ERPException e) {
			assertTrue(e.getMessage().contains("SalesOrder.Amount"));
		}
	}

	@Test
	public void getMainMenuGivesTheSolutionsMenus() {
		JSONArray menus = JSON.parseArray(got.getMainMenu("Sales"));
		assertEquals(1, menus.size());
		// The Sales solution has one menu, whose first item is the OpenCustomer menu item.
		assertEquals("OpenCustomer", menus.getJSONObject(0).getJSONArray("menuItem").getJSONObject(0).getString("name"));
	}

	@Test
	public void callReportRunsTheReportsSqlUnderTheCondition() {
		CommandArg arg = new CommandArg();
		arg.setCommandName("SalesByCustomer");
		// With no condition the report returns a row for each of C001, C002 and C003.
		assertEquals(List.of("C001", "C002", "C003"), JSON.parseArray(got.callReport(null, arg)).stream()
				.map(row -> ((JSONObject) row).getString("CUSTOMERCODE")).collect(java.util.stream.Collectors.toList()));
		// The condition filters on the report's TOTAL column, so C002, whose total is 100 or less,
		// drops out.
		assertEquals(JSON.parseArray("[{\"CUSTOMERCODE\":\"C001\",\"TOTAL\":150.00},{\"CUSTOMERCODE\":\"C003\",\"TOTAL\":300.00}]"),
				JSON.parseArray(got.callReport("Total > 100", arg)));
	}
}
