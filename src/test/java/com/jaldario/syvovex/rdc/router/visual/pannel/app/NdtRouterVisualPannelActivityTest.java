/*
 * Drives NdtRouterVisualPannelActivity under Robolectric against a server offering one 40-input,
 * 24-output router, whose two ports setUp saves as Port and PannelPort before building the
 * activity. start() clicks the start button, polls until the crosspoint list text holds the last
 * output, then waits with waitForSecondSweep on the activity's router. Routes are chosen through
 * the input and output spinners, while list paging and page size go through the options menu and a
 * dialog. Assertions read the config text, the crosspoint list, the server-response text and the
 * latest toast.
 */
package com.jaldario.syvovex.rdc.router.visual.pannel.app;

import static android.os.Looper.getMainLooper;
import static ndt.router.server.standin.StandIns.device;
import static ndt.router.server.standin.StandIns.waitFor;
import static ndt.router.server.standin.StandIns.waitForSecondSweep;
import static ndt.router.server.standin.StandIns.waitForListDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ndt.router.server.standin.NdtRouterServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NdtRouterVisualPannelActivityTest {

	NdtRouterServerStandIn server;
	/**
	 * Passed to device(); its two entries are then saved as Port and PannelPort.
	 */
	int[] ports = new int[2];
	ActivityController<NdtRouterVisualPannelActivity> controller;
	NdtRouterVisualPannelActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new NdtRouterServerStandIn(device("router", "Studio A", 40, 24, ports));
		settings().edit().putString("IP", "127.0.0.1").putInt("Port", ports[0]).putInt("PannelPort", ports[1])
				.putInt("OutputCount", 24).putInt("InputCount", 40).commit();
		// Built after the settings are saved, so every test starts from a 24-output, 40-input
		// setup; tearDown destroys it before closing the server.
		controller = Robolectric.buildActivity(NdtRouterVisualPannelActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.close();
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(NdtRouterVisualPannelActivity.SETTING_FILE,
				Context.MODE_PRIVATE);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Entries read output->input with a protection flag, one-based and zero-padded, each followed
	 * by six spaces, e.g. "001->001(0)      ".
	 */
	String list() {
		return text(R.id.v1_editTextCrossPointsInfo);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void start() throws Exception {
		click(R.id.v1_startButton);
		// "024->024(0)" is the last output's entry, so its presence means the whole one-to-one
		// list has loaded.
		waitFor("the crosspoints", () -> list().contains("024->024(0)"));
		waitForSecondSweep(activity.router);
	}

	void select(int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Runs the queued main-looper work, so the spinner's selection listener has fired before
		// the next click.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void openShowsTheSavedSettings() {
		assertEquals("矩阵新的设置为:127.0.0.1:" + ports[0] + ";系统规模为：输出24，输入40;面板的端口号为：" + ports[1],
				text(R.id.v1_textViewConfigInfo));
		// Before start the list cannot take focus and take is disabled.
		assertFalse(activity.findViewById(R.id.v1_editTextCrossPointsInfo).isFocusable());
		assertFalse(activity.findViewById(R.id.v1_buttonTake).isEnabled());
	}

	@Test
	public void startFillsTheSpinnersAndTheCrosspointList() throws Exception {
		start();
		Spinner sources = activity.findViewById(R.id.v1_spinnerInputID);
		Spinner destinations = activity.findViewById(R.id.v1_spinnerOuteputID);
		assertEquals(40, sources.getCount());
		// Spinner items are one-based strings, so position 39 holds "40".
		assertEquals("40", sources.getItemAtPosition(39));
		assertEquals(24, destinations.getCount());
		assertTrue(list().startsWith("001->001(0)      002->002(0)      "));
		assertTrue(text(R.id.v1_textViewConfigInfo).startsWith("程序启动:127.0.0.1:" + ports[0]));
		assertTrue(activity.findViewById(R.id.v1_buttonTake).isEnabled());
		assertFalse(activity.findViewById(R.id.v1_startButton).isEnabled());
		assertFalse(activity.findViewById(R.id.v1_setupButton).isEnabled());
	}

	@Test
	public void takeRoutesTheSpinnerChoice() throws Exception {
		start();
		// Zero-based positions: input 6 and output 4.
		select(R.id.v1_spinnerInputID, 6);
		select(R.id.v1_spinnerOuteputID, 4);
		click(R.id.v1_buttonTake);
		assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
		// The list shows the route one-based as 005->007 once the notification arrives.
		waitFor("the notification", () -> list().contains("005->007(0)"));
		// The response text keeps the zero-based indices, 4-->6, followed by two spaces.
		assertEquals("切换:4-->6  ", text(R.id.v1_editTextResponseFromServer));
	}

	@Test
	public void protectButtonFollowsTheProtection() throws Exception {
		start();
		// Position 2 is output 003; the protect button's label toggles between "保护" and "解保护".
		select(R.id.v1_spinnerOuteputID, 2);
		Button protect = activity.findViewById(R.id.v1_protectButton);
		assertEquals("保护", protect.getText().toString());
		protect.performClick();
		assertEquals("保护成功", ShadowToast.getTextOfLatestToast());
		waitFor("protected", () -> protect.getText().toString().equals("解保护"));
		assertTrue(list().contains("003->003(1)"));

		select(R.id.v1_spinnerInputID, 0);
		click(R.id.v1_buttonTake);
		// A take on the protected output is refused with the failure toast.
		assertEquals("切换失败", ShadowToast.getTextOfLatestToast());

		protect.performClick();
		assertEquals("解保护成功", ShadowToast.getTextOfLatestToast());
		waitFor("unprotected", () -> protect.getText().toString().equals("保护"));
	}

	void pageSize(String value) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.page_size_setup);
		// Waits for the page-size dialog, enters the value, confirms, then idles the main looper
		// so the list is redrawn before the caller reads it.
		AlertDialog dialog = waitForListDialog();
		((EditText) dialog.findViewById(R.id.v1_page_size_edit)).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void menuPagesTheListAndSetsThePageSize() throws Exception {
		start();
		pageSize("10");
		// Splitting on the six-space separator drops the trailing empty piece, so the count is the
		// number of entries shown.
		assertEquals(10, list().split("      ").length);
		shadowOf(activity).clickMenuItem(R.id.page_down);
		// Page size 10: page down goes from 001 to 011.
		assertTrue(list().startsWith("011->"));
		shadowOf(activity).clickMenuItem(R.id.page_down);
		// The next page down stops at the last full page, 24 - 10 + 1 = 015, ending at output 024.
		assertTrue(list().startsWith("015->"));
		assertTrue(list().endsWith("024->024(0)      "));
		shadowOf(activity).clickMenuItem(R.id.page_up);
		// Page up subtracts 10 (15 to 5), then stops at 001.
		assertTrue(list().startsWith("005->"));
		shadowOf(activity).clickMenuItem(R.id.page_up);
		assertTrue(list().startsWith("001->"));

		pageSize("24");
		// A page size of 24 is not applied, and the page stays at 10 entries.
		assertEquals(10, list().split("      ").length);
		shadowOf(activity).clickMenuItem(R.id.page_down);
		shadowOf(activity).clickMenuItem(R.id.page_down);
		pageSize("20");
		// From the page starting at 015, a size of 20 moves the start back to the last full page,
		// 24 - 20 + 1 = 005.
		assertTrue(list().startsWith("005->"));
		assertEquals(20, list().split("      ").length);
	}

	@Test
	public void setupValuesAreSavedAndShown() {
		click(R.id.v1_setupButton);
		Intent request = shadowOf(activity).getNextStartedActivity();
		SetupDialog setup = Robolectric.buildActivity(SetupDialog.class, request).setup().get();
		// The setup screen opens with the saved Port in editText2.
		assertEquals(String.valueOf(ports[0]), ((EditText) setup.findViewById(R.id.editText2)).getText().toString());
		((EditText) setup.findViewById(R.id.editText2)).setText("2552");
		((EditText) setup.findViewById(R.id.v1_editTextCrossPointsInfo)).setText("16");
		setup.findViewById(R.id.v1_startButton).performClick();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(setup).getResultIntent());

		// On confirm the activity saves the edited Port and output count, and the config text
		// shows them next to the unchanged input count.
		assertEquals(2552, settings().getInt("Port", 0));
		assertEquals(16, settings().getInt("OutputCount", 0));
		assertEquals("矩阵新的设置为:127.0.0.1:2552;系统规模为：输出16，输入40;面板的端口号为：" + ports[1],
				text(R.id.v1_textViewConfigInfo));
	}
}
