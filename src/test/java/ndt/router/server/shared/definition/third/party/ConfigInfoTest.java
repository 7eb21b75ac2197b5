/*
 * Plain unit tests of the router and switcher config infos, run without Robolectric. Changing a
 * port count grows or shrinks the port list, keeps the names of surviving ports and gives new
 * ports 1-based default names, SRCn for inputs and DSTn for outputs. Copying builds new port
 * objects with the same names. The router summary reads name(inputs*outputs,category) and is empty
 * for null. The port name manager uses the selected router's names and falls back to numbered
 * names when no router is selected or the index lies outside its lists.
 */
package ndt.router.server.shared.definition.third.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import ndt.router.ports.name.manager.NdtRouterPortNameManager;
import ndt.router.server.shared.definition.third.party.tool.ExResourcesDefinitionHelper;

import org.junit.Test;

public class ConfigInfoTest {

	/**
	 * Builds a router config by setting the name first and then the two counts, which fill in the
	 * port lists.
	 */
	static ExNdtRouterConfigInfo router(String name, int inputs, int outputs) {
		ExNdtRouterConfigInfo router = new ExNdtRouterConfigInfo();
		router.setRouterName(name);
		router.setM_nRouterInputCount(inputs);
		router.setM_nRouterOutputCount(outputs);
		return router;
	}

	@Test
	public void countSettersAddAndRemovePortsAndKeepNames() {
		ExNdtRouterConfigInfo router = router("Studio", 4, 3);
		router.getInputPortsList().get(1).setStrName("Cam 2");
		// Growing from 4 to 6 adds indexes 4 and 5; index 5 gets "SRC6" because default names
		// count from 1, while the name set at index 1 survives.
		router.setM_nRouterInputCount(6);
		assertEquals(6, router.getInputPortsList().size());
		assertEquals("Cam 2", router.getInputPortsList().get(1).getStrName());
		assertEquals("SRC6", router.getInputPortsList().get(5).getStrName());
		router.setM_nRouterInputCount(2);
		assertEquals(2, router.getInputPortsList().size());
		// Shrinking the outputs from 3 to 1 leaves index 0 with its default name "DST1".
		router.setM_nRouterOutputCount(1);
		assertEquals("DST1", router.getOutputPortsList().get(0).getStrName());
		assertEquals(1, router.getOutputPortsList().size());

		ExNdtSwitcherConfigInfo switcher = new ExNdtSwitcherConfigInfo();
		switcher.setM_nSwitcherInputCount(3);
		switcher.getInputPortsList().get(0).setStrName("Desk 1");
		// Shrinking the inputs from 3 to 1 keeps index 0, so its custom name "Desk 1" remains.
		switcher.setM_nSwitcherInputCount(1);
		switcher.setM_nSwitcherOutputCount(2);
		assertEquals("Desk 1", switcher.getInputPortsList().get(0).getStrName());
		assertEquals(1, switcher.getInputPortsList().size());
		assertEquals("DST2", switcher.getOutputPortsList().get(1).getStrName());
	}

	@Test
	public void copiesShareNoPortsAndSummariesNameTheSize() {
		ExNdtRouterConfigInfo source = router("Studio", 16, 8);
		source.getOutputPortsList().get(7).setStrName("PGM");
		ExNdtRouterConfigInfo copy = new ExNdtRouterConfigInfo();
		ExResourcesDefinitionHelper.copy(source, copy);
		assertEquals("PGM", copy.getOutputPortsList().get(7).getStrName());
		assertEquals(16, copy.getInputPortsList().size());
		// The copy holds a different port object with the same name, so renaming a port in one
		// config leaves the other unchanged.
		assertNotSame(source.getOutputPortsList().get(7), copy.getOutputPortsList().get(7));
		// The category is never set, so the summary shows ROUTER_CATG_DEFAULT.
		assertEquals("Studio(16*8,ROUTER_CATG_DEFAULT)", ExResourcesDefinitionHelper.getRouterSummarySinfo(copy));
		assertEquals("", ExResourcesDefinitionHelper.getRouterSummarySinfo(null));

		ExNdtSwitcherConfigInfo desk = new ExNdtSwitcherConfigInfo();
		desk.setM_nSwitcherInputCount(2);
		desk.getInputPortsList().get(1).setStrName("Cam");
		ExNdtSwitcherConfigInfo deskCopy = new ExNdtSwitcherConfigInfo();
		ExResourcesDefinitionHelper.copy(desk, deskCopy);
		assertEquals(2, deskCopy.getInputPortsList().size());
		assertEquals("Cam", deskCopy.getInputPortsList().get(1).getStrName());
		assertNotSame(desk.getInputPortsList().get(1), deskCopy.getInputPortsList().get(1));
	}

	@Test
	public void portNamesComeFromTheChosenRouterWithNumberedFallbacks() {
		NdtRouterPortNameManager names = new NdtRouterPortNameManager();
		// No router is selected yet, so the name is "Src" plus index + 1: 0 gives Src1.
		assertEquals("Src1", names.getRouterSrcName(0));
		ExNdtRouterConfigInfo router = router("Studio", 2, 2);
		router.getOutputPortsList().get(0).setStrName("PGM");
		names.setSelctedRouter(router);
		assertEquals("PGM", names.getRouterDestName(0));
		// Index 1 lies inside the router's two inputs and returns its default name SRC2. Index 2
		// lies outside and falls back to Src3, and output -1 falls back to Dst0 (-1 + 1).
		assertEquals("SRC2", names.getRouterSrcName(1));
		assertEquals("Src3", names.getRouterSrcName(2));
		assertEquals("Dst0", names.getRouterDestName(-1));
	}
}
