package syvovex.ndt.com.router.adapter;

import static ndt.router.server.standin.StandIns.device;
import static ndt.router.server.standin.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import ndt.router.server.standin.NdtRouterServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterAccessAgentTest {

	@Test
	public void postsFramesAndCrosspointsAndTheCommandChannelTakes() throws Exception {
		int[] ports = new int[2];
		List<String> frames = new ArrayList<String>();
		List<CrosspointInfoEntry> crosspoints = new ArrayList<CrosspointInfoEntry>();
		// The handler runs on the main looper, which waitFor idles, so both lists are filled on
		// the test thread.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					frames.add((String) msg.obj);
				} else if (msg.what == 1) {
					crosspoints.add((CrosspointInfoEntry) msg.obj);
				}
			}
		};
		try (NdtRouterServerStandIn server = new NdtRouterServerStandIn(device("router", "Studio A", 6, 3, ports))) {
			NdtRouterChannel channel = new NdtRouterChannel();
			channel.setIP("127.0.0.1");
			channel.setPort(ports[0]);
			assertTrue(channel.initiateSoket());
			RouterAccessAgent agent = new RouterAccessAgent();
			agent.SetRouterSize(3, 6);
			agent.SetChannel(channel);
			agent.SetHandler(handler);
			agent.Start();
			waitFor("three crosspoints", () -> crosspoints.size() == 3);
			assertEquals("<Command ID=CROSS_POINT Paras=2_2_0@@0>", frames.get(2));
			assertEquals(2, crosspoints.get(2).nOutputPortIndex);
			assertEquals(2, crosspoints.get(2).nInputPortIndex);

			NdtRouterCommandChannel commands = new NdtRouterCommandChannel();
			commands.setIP("127.0.0.1");
			commands.setPort(ports[1]);
			assertTrue(commands.initiateSoket());
			assertTrue(commands.Take(1, 5));
			waitFor("the change", () -> crosspoints.size() == 4);
			assertEquals("<Command ID=CROSS_POINT_NOTIFY Paras=1_5_0@@1>", frames.get(3));
			assertEquals(5, crosspoints.get(3).nInputPortIndex);
			agent.Stop();
		}
	}
}
