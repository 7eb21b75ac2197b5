/*
 * Feeds literal frames of the form <Command ID=... Paras=...@@n> to the router, switcher and
 * adapter parsers and checks the parsed fields, or null for rejected frames. The router and
 * switcher FromResponse methods take the expected sequence number and return null when the frame's
 * number differs, while the Notification methods take none and accept only the _NOTIFY command ID.
 * The status parsers can return null besides true and false, so a rejected frame is distinct from
 * a false status. The adapter parser takes no sequence number.
 */
package ndt.Interface.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import ndt.Interface.Switcher.SwitcherCrosspointInfoEntry;
import ndt.Interface.Switcher.SwitcherCrosspointParaser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The router, switcher and adapter frame parsers. */
@RunWith(RobolectricTestRunner.class)
public class CrosspointParaserTest {

	RouterCrosspointParaser parser = new RouterCrosspointParaser();

	@Test
	public void routerFramesGiveOutputInputAndProtection() {
		// "03_7_1" gives output 3, input 7 and protected; strRaw keeps the output field as
		// written, "03", and a notification comes back marked refreshed.
		CrosspointInfoEntry entry = parser.ParseCrosspointNotification("<Command ID=CROSS_POINT_NOTIFY Paras=03_7_1@@42>");
		assertEquals(3, entry.nOutputPortIndex);
		assertEquals(7, entry.nInputPortIndex);
		assertTrue(entry.bIsProtected);
		assertTrue(entry.bIsRefreshed);
		assertEquals("03", entry.strRaw);

		entry = parser.ParseCrosspointFromResponse("\u00ff<Command ID=CROSS_POINT Paras=12_0_0@@5>", 5);
		assertEquals(12, entry.nOutputPortIndex);
		assertFalse(entry.bIsProtected);
		// Number 6 against an expected 5 gives null, and the notification parser rejects the
		// CROSS_POINT ID.
		assertNull(parser.ParseCrosspointFromResponse("<Command ID=CROSS_POINT Paras=12_0_0@@6>", 5));
		assertNull(parser.ParseCrosspointNotification("<Command ID=CROSS_POINT Paras=12_0_0@@6>"));
	}

	@Test
	public void malformedRouterFramesGiveNull() {
		// Covers a missing "@@", an empty or non-numeric sequence number, missing fields,
		// non-numeric fields and an empty flag.
		for (String paras : new String[] {"3_7_1", "3_7_1@@", "3_7_1@@x", "@@1", "3@@1", "3_7@@1", "x_7_1@@1", "3_x_1@@1",
				"3_7_x@@1", "3_7_@@1"}) {
			assertNull(paras, parser.ParseCrosspointNotification("<Command ID=CROSS_POINT_NOTIFY Paras=" + paras + ">"));
			assertNull(paras, parser.ParseCrosspointFromResponse("<Command ID=CROSS_POINT Paras=" + paras + ">", 9));
		}
		// Without the "<Command ID=" opening the frame is rejected.
		assertNull(parser.ParseCrosspointNotification("CROSS_POINT_NOTIFY Paras=3_7_1@@1>"));
	}

	@Test
	public void linkStatusIsAckInAnyCaseAndOnAirIsOneOrZero() {
		// The link status compares "ACK" ignoring case; NAK gives false, while an empty value or a
		// wrong ID gives null.
		assertTrue(parser.ParseRouterLinkStatusNotification("<Command ID=ROUTER_LINK_STATUS Paras=ack@@1>"));
		assertFalse(parser.ParseRouterLinkStatusNotification("<Command ID=ROUTER_LINK_STATUS Paras=NAK@@2>"));
		assertTrue(parser.ParseRouterLinkStatusFromResponse("<Command ID=ROUTER_LINK_STATUS Paras=ACK@@3>", 3));
		assertNull(parser.ParseRouterLinkStatusFromResponse("<Command ID=ROUTER_LINK_STATUS Paras=ACK@@4>", 3));
		assertNull(parser.ParseRouterLinkStatusNotification("<Command ID=ROUTER_LINK_STATUS Paras=@@3>"));
		assertNull(parser.ParseRouterLinkStatusNotification("<Command ID=CROSS_POINT Paras=ACK@@3>"));

		// On-air status accepts only 1 (true) and 0 (false); 2 or a mismatched number gives null.
		assertTrue(parser.ParseOnAirStatusNotification("<Command ID=ON_AIR_STATUS Paras=1@@4>"));
		assertFalse(parser.ParseOnAirStatusFromResponse("<Command ID=ON_AIR_STATUS Paras=0@@4>", 4));
		assertNull(parser.ParseOnAirStatusNotification("<Command ID=ON_AIR_STATUS Paras=2@@5>"));
		assertNull(parser.ParseOnAirStatusFromResponse("<Command ID=ON_AIR_STATUS Paras=1@@5>", 4));
	}

	@Test
	public void switcherFramesGiveInputLists() {
		SwitcherCrosspointParaser switcher = new SwitcherCrosspointParaser();
		SwitcherCrosspointInfoEntry entry = switcher.ParseCrosspointNotification(
				"<Command ID=CROSS_POINT_NOTIFY Paras=2_(1,-3,,4)@@1>");
		assertEquals(2, entry.nOutputPortIndex);
		assertEquals(Arrays.asList(1, 4), entry.InputPortIndexList);
		assertTrue(entry.bIsRefreshed);

		// Without parentheses the response parser still returns the output but with an empty input
		// list and not refreshed.
		entry = switcher.ParseCrosspointFromResponse("<Command ID=CROSS_POINT Paras=2_5,6@@1>", 1);
		assertEquals(2, entry.nOutputPortIndex);
		assertTrue(entry.InputPortIndexList.isEmpty());
		assertFalse(entry.bIsRefreshed);
		assertNull(switcher.ParseCrosspointFromResponse("<Command ID=CROSS_POINT Paras=2_(5)@@2>", 1));
		// The notification parser rejects the same unparenthesised form, and the response parser
		// rejects a number 2 where 1 is expected.
		assertNull(switcher.ParseCrosspointNotification("<Command ID=CROSS_POINT_NOTIFY Paras=2_5@@2>"));
		assertTrue(switcher.ParseRouterLinkStatusFromResponse("<Command ID=ROUTER_LINK_STATUS Paras=Ack@@2>", 2));
	}

	@Test
	public void adapterFramesNeedOutputInputAndAFlag() {
		syvovex.ndt.com.router.adapter.RouterCrosspointParaser adapter = new syvovex.ndt.com.router.adapter.RouterCrosspointParaser();
		// The adapter parser accepts a CROSS_POINT_NOTIFY frame and takes no sequence number.
		syvovex.ndt.com.router.adapter.CrosspointInfoEntry entry = adapter.ParseCrosspointFromResponse(
				"<Command ID=CROSS_POINT_NOTIFY Paras=3_17_1@@0>");
		assertEquals(3, entry.nOutputPortIndex);
		assertEquals(17, entry.nInputPortIndex);
		// Rejected: two fields instead of three, a TAKE ID, a non-numeric output and a missing
		// "@@".
		for (String frame : new String[] {"<Command ID=CROSS_POINT Paras=3_71@@0>", "<Command ID=TAKE Paras=3_7_1@@0>",
				"<Command ID=CROSS_POINT Paras=x_7_1@@0>", "<Command ID=CROSS_POINT Paras=3_7_1>"}) {
			assertNull(frame, adapter.ParseCrosspointFromResponse(frame));
		}
	}
}
