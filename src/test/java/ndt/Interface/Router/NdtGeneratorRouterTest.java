package ndt.Interface.Router;

import static ndt.router.server.standin.StandIns.device;
import static ndt.router.server.standin.StandIns.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ndt.router.server.standin.NdtRouterServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdtGeneratorRouterTest {

	/** Keeps the outputs it is told of. */
	static class Receiver implements I_RouterNotifyReceiver {
		/**
		 * A concurrent set, so waitFor's polling can read it while callbacks add to it from
		 * another thread; repeated reports of one output count once, so a size of 4 means each of
		 * outputs 0 to 3 was reported at least once.
		 */
		final Set<Integer> outputs = ConcurrentHashMap.newKeySet();

		public void OnSwitching(int input, int output, int level, I_Router router) {
			outputs.add(output);
		}

		public void OnProtectionStatusChanged(boolean protect, String name, int output, int level, I_Router router) {
		}

		public void OnError(I_Router router, int code, String text, boolean occurring) {
		}

		public void OnDeviceLostConnection(I_Router router) {
		}

		public void OnDeviceEndConnection(I_Router router) {
		}

		public void OnDeviceNotConnected(I_Router router) {
		}
	}

	@Test
	public void aReceiverMayLeaveWhenToldAndReleaseThenInitializeReadsAgain() throws Exception {
		int[] ports = new int[2];
		try (NdtRouterServerStandIn server = new NdtRouterServerStandIn(device("router", "Studio A", 6, 4, ports))) {
			I_Router router = new NdtGeneratorRouter("Studio A", 1L);
			router.SetInputPortsCount(6);
			router.SetOutputPortsCount(4);
			router.SetDeviceAddress("127.0.0.1", ports[0], ports[1]);
			Receiver receiver = new Receiver();
			router.AddRouterNotifyReceiver(receiver);
			// This receiver removes itself while it is being notified, so the wait below fails if
			// that removal stops reports from reaching the other receiver.
			router.AddRouterNotifyReceiver(new Receiver() {
				public void OnSwitching(int input, int output, int level, I_Router router) {
					router.RemoveRouterNotifyReceiver(this);
				}
			});
			assertTrue(router.Initialize(true));
			waitFor("every output", () -> receiver.outputs.size() == 4);
			router.Release();

			// Cleared so that the next wait counts only the reports made after the second
			// Initialize.
			receiver.outputs.clear();
			assertTrue(router.Initialize(true));
			waitFor("every output read again", () -> receiver.outputs.size() == 4);
			// The outputs are indexed 0 to 3, so index 4 is one past the last.
			assertNull(router.GetCrosspointInfo(4));
			router.Release();
		}
	}
}
