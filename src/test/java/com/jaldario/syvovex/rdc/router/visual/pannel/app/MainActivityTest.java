/*
 * Drives MainActivity under Robolectric against a server built in setUp that offers two routers: a
 * 40-input, 24-output "Studio A", whose two ports are saved into the settings, and a 10-input,
 * 6-output "Small". Each test goes through open(), which rebuilds the activity from the saved
 * settings, then clicks views and asserts on button texts, visibility, background drawables, the
 * crosspoint label or the latest toast. Tests that need the link call start() or connect(), which
 * poll until the link button shows connected. Settings and the port-name factory's selected router
 * persist between activities, so setUp resets both.
 */
package com.jaldario.syvovex.rdc.router.visual.pannel.app;

import static ndt.router.server.standin.StandIns.device;
import static ndt.router.server.standin.StandIns.waitFor;
import static ndt.router.server.standin.StandIns.waitForSecondSweep;
import static ndt.router.server.standin.StandIns.waitForListDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import ndt.Interface.Router.CrosspointInfoEntry;
import ndt.router.ports.name.manager.NdtRouterPortNameManagerFactory;
import ndt.router.server.shared.definition.third.party.ExNdtRouterConfigInfo;
import ndt.router.server.standin.NdtRouterServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Toast text expected when take, protect or the crosspoint list is used before start;
	 * takeAndProtectAreRefusedBeforeStart compares each click against it.
	 */
	static final String NOT_STARTED = "尚未连接设备，请连接设备后再操作";

	NdtRouterServerStandIn server;
	/**
	 * Passed to device() for "Studio A"; setUp then saves ports[0] as Port and ports[1] as
	 * PannelPort, which is how the activity finds that router.
	 */
	int[] ports = new int[2];
	/**
	 * Stays null until open() runs, which tearDown checks before ending the lifecycle.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// These ports are never written to the settings, so the "Small" router is reached only by
		// picking it in the setup screen's download list.
		int[] smallPorts = new int[2];
		server = new NdtRouterServerStandIn(device("router", "Studio A", 40, 24, ports),
				device("router", "Small", 10, 6, smallPorts));
		// Clears the router selection held by the factory's instance, so port names chosen in an
		// earlier test or open() do not carry into this one.
		NdtRouterPortNameManagerFactory.instance("").setSelctedRouter(null);
		// Written before any activity is built, so the first open() applies a 24-output, 40-input
		// router at 127.0.0.1.
		settings().edit().putString("IP", "127.0.0.1").putInt("Port", ports[0]).putInt("PannelPort", ports[1])
				.putInt("OutputCount", 24).putInt("InputCount", 40).commit();
	}

	@After
	public void tearDown() {
		// Tests that never call open() leave controller null.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Closed after the activity is destroyed, so the server outlives any link the activity
		// still holds.
		server.close();
	}

	/**
	 * Uses MainActivity.SETTING_FILE, so values put here are what open() applies and what a
	 * confirmed setup writes back.
	 */
	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTING_FILE, Context.MODE_PRIVATE);
	}

	void open() {
		// Ends an earlier activity first, so a reopen within one test reads the settings afresh
		// instead of keeping two activities alive.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	Button button(int id) {
		return activity.findViewById(id);
	}

	Button src(int i) {
		// The index is the slot on the current page, not the input number: after one page down
		// src(0) shows Src19.
		return activity.sourcePortsButtonsListInPannel.get(i);
	}

	Button dest(int i) {
		return activity.destPortsButtonsListInPannel.get(i);
	}

	/**
	 * Compares backgrounds by the drawable resource they were created from, e.g.
	 * R.drawable.button1_a for a selected button, using Robolectric's shadow of the Drawable.
	 */
	static int look(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * The label reads the destination and its source separated by three spaces, as in "Dst2
	 * Src2".
	 */
	String label() {
		return ((TextView) activity.findViewById(R.id.current_crossPoint_textView)).getText().toString();
	}

	void start() throws Exception {
		open();
		connect();
	}

	void connect() throws Exception {
		// Clicking start alone does not wait for the link; setupIsRefusedOnceStarted relies on
		// that.
		button(R.id.start_button).performClick();
		// Polls until the link status button's background becomes connect_o.
		waitFor("link OK", () -> look(button(R.id.link_status_button)) == R.drawable.connect_o);
		// Waits on the activity's router through waitForSecondSweep before callers read crosspoint
		// state.
		waitForSecondSweep(activity.router);
	}

	void waitForToast(String text) throws Exception {
		// Polls instead of reading once, because a toast such as "切换成功" can appear after the click
		// returns.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Goes through the setup screen, giving it an output count and a panel port. */
	void setup(int outputs, int pannelPort) {
		button(R.id.setup_popup_button).performClick();
		Intent request = shadowOf(activity).getNextStartedActivity();
		SetupDialog setup = Robolectric.buildActivity(SetupDialog.class, request).setup().get();
		((EditText) setup.findViewById(R.id.v1_editTextCrossPointsInfo)).setText(String.valueOf(outputs));
		((EditText) setup.findViewById(R.id.editText5)).setText(String.valueOf(pannelPort));
		setup.findViewById(R.id.v1_startButton).performClick();
		// Feeds SetupDialog's result intent back as if the started activity had finished, so
		// MainActivity's result handling runs with the edited values.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(setup).getResultIntent());
	}

	@Test
	public void openAppliesSavedSettingsAndHidesButtonsPastTheRouterSize() {
		// Overrides setUp's sizes to 10 inputs and 6 outputs before the activity reads them.
		settings().edit().putInt("InputCount", 10).putInt("OutputCount", 6).commit();
		open();
		assertEquals("Src1", src(0).getText().toString());
		assertEquals(View.VISIBLE, src(9).getVisibility());
		// src(10) is the eleventh slot, one past the 10 inputs, so it is hidden rather than
		// removed.
		assertEquals(View.INVISIBLE, src(10).getVisibility());
		assertEquals("Dst6", dest(5).getText().toString());
		assertEquals(View.INVISIBLE, dest(6).getVisibility());

		button(R.id.setup_popup_button).performClick();
		// The setup intent carries the current settings, including the overridden OutputCount of
		// 6.
		Intent setup = shadowOf(activity).getNextStartedActivity();
		assertEquals("127.0.0.1", setup.getStringExtra("IP"));
		assertEquals(ports[0], setup.getIntExtra("Port", 0));
		assertEquals(ports[1], setup.getIntExtra("PannelPort", 0));
		assertEquals(6, setup.getIntExtra("OutputCount", 0));
	}

	@Test
	public void pagesStopAtTheFirstAndTheLastFullPage() {
		open();
		Button srcDown = button(R.id.source_port_pagedown_Button);
		// With 18 source slots per page, one page down moves from Src1 to Src19.
		srcDown.performClick();
		assertEquals("Src19", src(0).getText().toString());
		// The second page down stops at the last full page, 40 - 18 + 1 = Src23, rather than
		// Src37, so src(17) shows Src40.
		srcDown.performClick();
		assertEquals("Src23", src(0).getText().toString());
		assertEquals("Src40", src(17).getText().toString());
		// Page up subtracts 18 (23 to 5), and the next page up stops at Src1 instead of going
		// below it.
		button(R.id.source_port_pageup_Button).performClick();
		assertEquals("Src5", src(0).getText().toString());
		button(R.id.source_port_pageup_Button).performClick();
		assertEquals("Src1", src(0).getText().toString());

		// 24 outputs with 18 slots per page put the last full page at 24 - 18 + 1 = Dst7.
		button(R.id.dest_port_pagedown_Button).performClick();
		assertEquals("Dst7", dest(0).getText().toString());
		button(R.id.dest_port_pageup_Button).performClick();
		assertEquals("Dst1", dest(0).getText().toString());
	}

	@Test
	public void selectingMarksTheChosenSourceAndDestination() {
		open();
		// Checking src(2) as well shows only the clicked source takes button1_a.
		src(3).performClick();
		dest(2).performClick();
		assertEquals(R.drawable.button1_a, look(src(3)));
		assertEquals(R.drawable.button1, look(src(2)));
		assertEquals(R.drawable.button1_a, look(dest(2)));
		// A second destination click moves the mark, leaving dest(2) back at button1.
		dest(4).performClick();
		assertEquals(R.drawable.button1, look(dest(2)));
		assertEquals(R.drawable.button1_a, look(dest(4)));
	}

	@Test
	public void startConnectsAndADestinationShowsItsSource() throws Exception {
		start();
		assertTrue(button(R.id.take_button).isEnabled());
		assertTrue(button(R.id.lockToggleButton).isEnabled());
		assertTrue(button(R.id.crosspoints_popup_button).isEnabled());
		assertFalse(button(R.id.setup_popup_button).isEnabled());
		assertFalse(button(R.id.start_button).isEnabled());
		// After connecting, start shows button_c and both start and setup are disabled while take,
		// protect and the list are enabled.
		assertEquals(R.drawable.button_c, look(button(R.id.start_button)));

		button(R.id.dest_port_pagedown_Button).performClick();
		// After the page down dest(14) is Dst21 (7 + 14); the label shows its source Src21, and
		// the source page jumps to the page holding it, starting at Src19, with src(2) = Src21
		// marked button1_c.
		dest(14).performClick();
		assertEquals("Dst21   Src21", label());
		assertEquals("Src19", src(0).getText().toString());
		assertEquals(R.drawable.button1_c, look(src(2)));
	}

	@Test
	public void takeRoutesTheSelectedSourceAndNeedsOne() throws Exception {
		start();
		dest(1).performClick();
		// Routing starts one-to-one, so Dst2 shows Src2.
		assertEquals("Dst2   Src2", label());
		button(R.id.take_button).performClick();
		// No source was chosen, so take only shows the toast asking for a source and leaves the
		// take button enabled.
		assertEquals("请选择源", ShadowToast.getTextOfLatestToast());
		assertTrue("no take task ran", button(R.id.take_button).isEnabled());

		// src(5) is Src6.
		src(5).performClick();
		button(R.id.take_button).performClick();
		waitForToast("切换成功");
		// The label changes only once the crosspoint notification arrives, after the success
		// toast.
		waitFor("the notification", () -> label().equals("Dst2   Src6"));
		// After the take the routed source shows button1_b.
		assertEquals(R.drawable.button1_b, look(src(5)));
	}

	@Test
	public void protectBlocksATakeUntilUnprotected() throws Exception {
		start();
		ToggleButton protect = activity.findViewById(R.id.lockToggleButton);
		// dest(3) is Dst4.
		dest(3).performClick();
		protect.performClick();
		waitForToast("保护成功");
		// The toggle is checked at once on click, but selected only after protection succeeds, so
		// the test waits for isSelected.
		waitFor("protected", protect::isSelected);
		assertTrue(protect.isChecked());

		src(0).performClick();
		button(R.id.take_button).performClick();
		waitForToast("切换失败");
		// The failed take leaves Dst4 on Src4.
		assertEquals("Dst4   Src4", label());

		protect.performClick();
		waitForToast("解保护成功");
		waitFor("unprotected", () -> !protect.isSelected());
		// src(0) is still selected from before, so this take routes Src1 to Dst4.
		button(R.id.take_button).performClick();
		waitForToast("切换成功");
		waitFor("the notification", () -> label().equals("Dst4   Src1"));
	}

	@Test
	public void crosspointListHasOneRowPerOutput() throws Exception {
		start();
		button(R.id.crosspoints_popup_button).performClick();
		// The crosspoint popup is a list dialog with one row per output, each one-based with a
		// zero-padded index and the protection state.
		CharSequence[] rows = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals(24, rows.length);
		assertEquals("Dst1(001)->Src1(001),(未保护)", rows[0].toString());
		assertEquals("Dst24(024)->Src24(024),(未保护)", rows[23].toString());
	}

	@Test
	public void setupSavesTheValuesAndTheChosenRouterAcrossRestarts() throws Exception {
		open();
		button(R.id.setup_popup_button).performClick();
		Intent request = shadowOf(activity).getNextStartedActivity();
		SetupDialog setup = Robolectric.buildActivity(SetupDialog.class, request).setup().get();
		setup.findViewById(R.id.downloadResourcesFromServerbutton).performClick();
		// Item 1 is the second router listed, "Small", as the 6-output and 10-input asserts below
		// show.
		shadowOf(waitForListDialog()).clickOnItem(1);
		setup.findViewById(R.id.v1_startButton).performClick();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(setup).getResultIntent());

		assertEquals(6, settings().getInt("OutputCount", 0));
		assertEquals(10, settings().getInt("InputCount", 0));
		assertEquals(View.INVISIBLE, dest(6).getVisibility());
		// Port names now come from the chosen router, written in upper case, instead of the
		// default "Src" and "Dst" names.
		assertEquals("SRC1", src(0).getText().toString());
		assertEquals("DST6", dest(5).getText().toString());

		// With the factory's selection cleared, the names that reappear after reopening must come
		// from the saved settings.
		NdtRouterPortNameManagerFactory.instance("").setSelctedRouter(null);
		open();
		assertEquals("SRC10", src(9).getText().toString());
		assertEquals(View.INVISIBLE, src(10).getVisibility());
	}

	@Test
	public void setupIsRefusedOnceStarted() throws Exception {
		open();
		// The start click is not followed by a wait, so setup is refused as soon as start is
		// clicked.
		button(R.id.start_button).performClick();
		button(R.id.setup_popup_button).performClick();
		assertEquals("启动后不允许修改设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aFailedStartLeavesSetupAndStartOpen() throws Exception {
		// 70000 is above the highest TCP port, 65535, so the start cannot succeed.
		settings().edit().putInt("PannelPort", 70000).commit();
		open();
		button(R.id.start_button).performClick();
		waitForToast("矩阵连接失败");
		assertTrue(button(R.id.start_button).isEnabled());
		// A valid panel port through setup lets the same activity connect afterwards, which shows
		// a failed start leaves it usable.
		setup(24, ports[1]);
		connect();
		assertEquals(24, activity.crosspointArray.size());
	}

	@Test
	public void aSmallerRouterStartsOverThePagesAndTheSelection() throws Exception {
		open();
		button(R.id.dest_port_pagedown_Button).performClick();
		// After the page down dest(17) is Dst24, an output the 6-output router set below does not
		// have.
		dest(17).performClick();
		setup(6, ports[1]);
		connect();
		button(R.id.lockToggleButton).performClick();
		// The toast asking for a destination shows the earlier selection was dropped.
		assertEquals("请选择目的", ShadowToast.getTextOfLatestToast());
		dest(2).performClick();
		// dest(2) is Dst3, so the destination page is back at the first page.
		assertEquals("Dst3   Src3", label());
	}

	@Test
	public void takeAndProtectAreRefusedBeforeStart() {
		open();
		src(0).performClick();
		dest(0).performClick();
		for (int id : new int[] {R.id.take_button, R.id.lockToggleButton, R.id.crosspoints_popup_button}) {
			// Reset on each pass, so a toast left from the previous button cannot satisfy the
			// assert.
			ShadowToast.reset();
			// The buttons are disabled before start, and a disabled view ignores performClick, so
			// each is enabled to reach its click handler.
			button(id).setEnabled(true);
			button(id).performClick();
			assertEquals(NOT_STARTED, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void savedRouterKeepsItsNamesAndNullClearsIt() {
		open();
		ExNdtRouterConfigInfo router = new ExNdtRouterConfigInfo();
		// An input count of 2 is what lets the next line reach index 1 of the input port list.
		router.setM_nRouterInputCount(2);
		router.getInputPortsList().get(1).setStrName("Cam 2");
		// The name set on the router survives a save and a read, and saving null makes the next
		// read return null.
		activity.saveSelctedRouter(router);
		assertEquals("Cam 2", activity.readSelctedRouter().getInputPortsList().get(1).getStrName());
		activity.saveSelctedRouter(null);
		assertNull(activity.readSelctedRouter());
	}

	@Test
	public void sourcePageAlignsToTheTargetAndStopsAtTheLastFullPage() {
		open();
		// The argument is a zero-based input: 20 is Src21, which lands on the page starting at
		// Src19 (18 × 1 + 1), and src(2) is marked button1_c.
		activity.refreshSourcePortButtonsList(20);
		assertEquals("Src19", src(0).getText().toString());
		assertEquals(R.drawable.button1_c, look(src(2)));
		// 39 would align to Src37 but stops at the last full page, Src23.
		activity.refreshSourcePortButtonsList(39);
		assertEquals("Src23", src(0).getText().toString());
		activity.refreshSourcePortButtonsList(40);
		// 40 and -1 are past the ends, and neither moves the page or the mark set by 39, still on
		// src(17) = Src40.
		activity.refreshSourcePortButtonsList(-1);
		assertEquals("Src23", src(0).getText().toString());
		assertEquals(R.drawable.button1_c, look(src(17)));
	}

	@Test
	public void crosspointTextIsOneBasedWithProtection() {
		open();
		CrosspointInfoEntry entry = new CrosspointInfoEntry();
		entry.nOutputPortIndex = 0;
		entry.nInputPortIndex = 4;
		entry.bIsProtected = true;
		activity.crosspointArray.add(entry);
		// Output 0 and input 4 print one-based as 001->005, the protection flag prints as (1), and
		// six spaces follow each entry.
		assertEquals("001->005(1)      ", activity.getCrossPointsListInfo());
		assertEquals(1, activity.nPageSize);
	}
}
