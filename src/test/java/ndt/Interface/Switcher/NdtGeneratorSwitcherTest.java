package ndt.Interface.Switcher;

import static ndt.router.server.standin.StandIns.device;
import static ndt.router.server.standin.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ndt.router.server.standin.NdtRouterServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdtGeneratorSwitcherTest {

	/** Tells nothing but what a test overrides. */
	abstract static class Receiver implements I_SwitcherNotifyReceiver {
		public void OnDeviceLostConnection(I_Switcher switcher) {
		}

		public void OnDeviceEndConnection(I_Switcher switcher) {
		}

		public void OnDeviceNotConnected(I_Switcher switcher) {
		}

		public void OnError(I_Switcher switcher, int code, String text, boolean occurring) {
		}
	}

	@Test
	public void reportsEveryOutputAndATakeComesBack() throws Exception {
		int[] ports = new int[2];
		// Keyed by output; put replaces the old value, so each entry holds the last input list
		// reported for that output.
		Map<Integer, List<Integer>> reported = new ConcurrentHashMap<Integer, List<Integer>>();
		I_SwitcherNotifyReceiver receiver = new Receiver() {
			public void OnSwitching(List<Integer> inputs, int output, int level, I_Switcher switcher) {
				// The list is copied so that the recorded value does not depend on the caller
				// leaving the passed list unchanged.
				reported.put(output, new ArrayList<Integer>(inputs));
			}
		};
		I_SwitcherNotifyReceiver leavesWhenFirstTold = new Receiver() {
			public void OnSwitching(List<Integer> inputs, int output, int level, I_Switcher switcher) {
				switcher.RemoveSwitcherNotifyReceiver(this);
			}
		};
		try (NdtRouterServerStandIn server = new NdtRouterServerStandIn(device("switcher", "Desk", 3, 4, ports))) {
			I_Switcher switcher = new NdtGeneratorSwitcher("Desk", 1L);
			switcher.SetInputPortsCount(3);
			switcher.SetOutputPortsCount(4);
			switcher.SetDeviceAddress("127.0.0.1", ports[0], ports[1]);
			switcher.AddSwitcherNotifyReceiver(receiver);
			switcher.AddSwitcherNotifyReceiver(leavesWhenFirstTold);
			assertTrue(switcher.Initialize(true));
			waitFor("every output", () -> reported.size() == 4);
			assertEquals(Arrays.asList(0), reported.get(3));

			// Output 1 starts on input 1 (1 % 3). The wait below expects output 1 to report [2],
			// so this call puts input 2 on output 1.
			assertTrue(switcher.Take(2, 1));
			waitFor("the take", () -> reported.get(1).equals(Arrays.asList(2)));
			assertEquals(Arrays.asList(2), switcher.GetCrosspointInfo(1).InputPortIndexList);
			switcher.Release();

			// Cleared so that the next wait counts only the reports made after re-initializing.
			reported.clear();
			assertTrue(switcher.Initialize(true));
			waitFor("every output read again", () -> reported.size() == 4);
			assertNull(switcher.GetCrosspointInfo(4));
			switcher.Release();
		}
	}
}
