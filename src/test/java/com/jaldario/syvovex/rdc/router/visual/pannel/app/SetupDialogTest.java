/*
 * Runs SetupDialog as an activity on its own: open() starts it with the IP, Port, OutputCount,
 * InputCount and PannelPort extras plus an optional selctedRouter, and confirm() clicks its start
 * button, asserts RESULT_OK and returns the result intent. The tests check that edited text comes
 * back to the caller, that a router downloaded from a server built in the test fills the fields
 * and travels back whole, that a failed download is reported, and that clearing drops the chosen
 * router.
 */
package com.jaldario.syvovex.rdc.router.visual.pannel.app;

import static ndt.router.server.standin.StandIns.device;
import static ndt.router.server.standin.StandIns.waitFor;
import static ndt.router.server.standin.StandIns.waitForListDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import ndt.router.server.shared.definition.third.party.ExNdtRouterConfigInfo;
import ndt.router.server.standin.NdtRouterServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SetupDialogTest {

	SetupDialog dialog;

	void open(ExNdtRouterConfigInfo router) {
		Intent intent = new Intent().putExtra("IP", "127.0.0.1").putExtra("Port", 18567)
				.putExtra("OutputCount", 24).putExtra("InputCount", 40).putExtra("PannelPort", 19801);
		if (router != null) {
			// Only added when a router is given, so open(null) gives the dialog no selctedRouter
			// extra.
			intent.putExtra("selctedRouter", router);
		}
		dialog = Robolectric.buildActivity(SetupDialog.class, intent).setup().get();
	}

	String field(int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	Intent confirm() {
		dialog.findViewById(R.id.v1_startButton).performClick();
		ShadowActivity shadow = shadowOf(dialog);
		// Every confirm in these tests is expected to finish with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return shadow.getResultIntent();
	}

	@Test
	public void editedValuesGoBackToTheCaller() {
		open(null);
		// Fields map in order to IP, Port, output count, input count and panel port; the output
		// and input counts sit in v1_editTextCrossPointsInfo and v1_editTextResponseFromServer.
		assertArrayEquals(new String[] {"127.0.0.1", "18567", "24", "40", "19801"}, new String[] {field(R.id.editText1),
				field(R.id.editText2), field(R.id.v1_editTextCrossPointsInfo), field(R.id.v1_editTextResponseFromServer),
				field(R.id.editText5)});
		((EditText) dialog.findViewById(R.id.editText1)).setText(" 10.0.0.7 ");
		((EditText) dialog.findViewById(R.id.v1_editTextCrossPointsInfo)).setText("8");
		// The IP typed with spaces comes back trimmed, values come back as CharSequence extras
		// rather than ints, and with no router chosen selctedRouter is null.
		Intent result = confirm();
		assertEquals("10.0.0.7", result.getCharSequenceExtra("IP").toString());
		assertEquals("8", result.getCharSequenceExtra("OutputCount").toString());
		assertEquals("19801", result.getCharSequenceExtra("PannelPort").toString());
		assertNull(result.getSerializableExtra("selctedRouter"));
	}

	@Test
	public void aDownloadedRouterFillsTheFieldsAndGoesBack() throws Exception {
		int[] studio = new int[2];
		int[] desk = new int[2];
		// Of the three devices, only the two routers are listed, in the order given; the switcher
		// "Desk" is left out.
		try (NdtRouterServerStandIn server = new NdtRouterServerStandIn(device("router", "Studio A", 16, 8, studio),
				device("switcher", "Desk", 8, 4, desk), device("router", "Studio B", 12, 6, new int[2]))) {
			open(null);
			dialog.findViewById(R.id.downloadResourcesFromServerbutton).performClick();
			CharSequence[] routers = shadowOf(waitForListDialog()).getItems();
			assertArrayEquals(new String[] {"Studio A", "Studio B"}, new String[] {routers[0].toString(), routers[1].toString()});
			// Item 0 picks "Studio A"; the server closes when the block ends, after the pick.
			shadowOf(waitForListDialog()).clickOnItem(0);
		}
		// The picked router fills Port and PannelPort with studio's two entries, 8 outputs and 16
		// inputs.
		assertEquals(String.valueOf(studio[0]), field(R.id.editText2));
		assertEquals(String.valueOf(studio[1]), field(R.id.editText5));
		assertEquals("8", field(R.id.v1_editTextCrossPointsInfo));
		assertEquals("16", field(R.id.v1_editTextResponseFromServer));
		ExNdtRouterConfigInfo router = (ExNdtRouterConfigInfo) confirm().getSerializableExtra("selctedRouter");
		assertEquals("Studio A", router.getRouterName());
		// The router comes back whole, port names included: input index 15 is "SRC16".
		assertEquals("SRC16", router.getInputPortsList().get(15).getStrName());
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		open(null);
		dialog.findViewById(R.id.downloadResourcesFromServerbutton).performClick();
		// No server is started in this test, so the download is expected to fail with this toast
		// and leave the button enabled.
		waitFor("the toast", () -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(true, dialog.findViewById(R.id.downloadResourcesFromServerbutton).isEnabled());
	}

	@Test
	public void clearingDropsTheChosenRouter() {
		ExNdtRouterConfigInfo router = new ExNdtRouterConfigInfo();
		open(router);
		// An unedited router given in the intent is returned as is; a new ExNdtRouterConfigInfo
		// reports the name "router1".
		assertEquals("router1", ((ExNdtRouterConfigInfo) confirm().getSerializableExtra("selctedRouter")).getRouterName());
		open(router);
		dialog.findViewById(R.id.ClearResourcesbutton).performClick();
		// After clearing, the result carries no selctedRouter extra at all.
		assertFalse(confirm().hasExtra("selctedRouter"));
	}
}
