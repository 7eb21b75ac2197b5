/*
 * Each test points a command channel at peer(), a daemon thread on a ServerSocket that reads
 * frames up to '>' and writes scripted replies, then checks the boolean each command returns.
 * Replies carry a sequence number after "@@": the tests expect a channel to skip replies whose
 * number or command ID differs from the one it awaits, to number its commands from 0, and to use
 * up a number even when the connection drops. A null reply makes the peer close and accept again,
 * which exercises reconnection; freePort() supplies a port where connecting is expected to fail.
 */
package ndt.Interface.Router.Channel;

import static ndt.router.server.standin.StandIns.freePort;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import ndt.Interface.Switcher.Channel.NdtSwitcherCommandChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The router, switcher and adapter command channels against a peer that answers from a script. */
@RunWith(RobolectricTestRunner.class)
public class CommandChannelTest {

	/**
	 * A NAK numbered 5 precedes the ACK numbered 0, so a channel awaiting 0 has to skip the NAK
	 * and still report success.
	 */
	static final String OTHER_SEQUENCE_FIRST = "<Command ID=TAKE Paras=NAK@@5><Command ID=TAKE Paras=ACK@@0>";

	/**
	 * Answers each frame it reads with the next reply; a null reply closes the connection instead,
	 * and the next connection takes the replies after it.
	 */
	static int peer(String... replies) throws IOException {
		// Port 0 lets the system pick a free port, which is returned to the caller.
		ServerSocket server = new ServerSocket(0);
		Thread thread = new Thread(() -> {
			// Closing the listening socket on the way out also ends any accept still waiting.
			try (ServerSocket listening = server) {
				Socket client = listening.accept();
				InputStream in = client.getInputStream();
				for (String reply : replies) {
					// A frame ends at '>'; end of stream ends the thread without sending more
					// replies.
					for (int ch = in.read(); ch != '>'; ch = in.read()) {
						if (ch < 0) {
							return;
						}
					}
					// For a null, the frame just read gets no reply, so that command fails on the
					// closed connection, and the next reply goes to the next connection.
					if (reply == null) {
						client.close();
						client = listening.accept();
						in = client.getInputStream();
						continue;
					}
					client.getOutputStream().write(reply.getBytes(StandardCharsets.US_ASCII));
				}
				// Keeps the connection open until the channel sends another byte or closes it.
				in.read();
				client.close();
			} catch (IOException e) {
				// the channel closed
			}
		});
		// Daemon, so a thread still blocked in accept or read cannot keep the test JVM alive.
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	@Test
	public void routerChannelWaitsForItsSequenceAndTakesNakAsFailure() throws Exception {
		NdtRouterCommandChannel channel = new NdtRouterCommandChannel();
		channel.setStrIP("127.0.0.1");
		// Take uses 0 and succeeds past the NAK numbered 5, Protect uses 1 and gets LOCK NAK, and
		// unProtect uses 2 and gets UNLOCK ACK.
		channel.setnPort(peer(OTHER_SEQUENCE_FIRST, "<Command ID=LOCK Paras=NAK@@1>", "<Command ID=UNLOCK Paras=ACK@@2>"));
		assertTrue(channel.Take(3, 4));
		assertFalse(channel.Protect(3));
		assertTrue(channel.unProtect(3));
		channel.Close();
		// After Close, a port where nothing listens makes Take return false.
		channel.setnPort(freePort());
		assertFalse(channel.Take(3, 4));
	}

	@Test
	public void routerAndSwitcherChannelsConnectAgainAfterThePeerClosed() throws Exception {
		NdtRouterCommandChannel channel = new NdtRouterCommandChannel();
		channel.setStrIP("127.0.0.1");
		channel.setnPort(peer(null, "<Command ID=TAKE Paras=ACK@@1>"));
		// The first Take loses its connection; the second reconnects and gets ACK@@1, so the
		// failed command still used number 0.
		assertFalse(channel.Take(3, 4));
		assertTrue(channel.Take(3, 4));
		channel.Close();

		NdtSwitcherCommandChannel switcher = new NdtSwitcherCommandChannel();
		switcher.setStrIP("127.0.0.1");
		switcher.setnPort(peer(null, "<Command ID=TAKE Paras=ACK@@1>"));
		assertFalse(switcher.Take(3, 4));
		assertTrue(switcher.Take(3, 4));
		switcher.Close();
	}

	@Test
	public void switcherChannelWaitsForItsSequenceAndTakesNakAsFailure() throws Exception {
		NdtSwitcherCommandChannel channel = new NdtSwitcherCommandChannel();
		channel.setStrIP("127.0.0.1");
		channel.setnPort(peer(OTHER_SEQUENCE_FIRST, "<Command ID=TAKE Paras=NAK@@1>"));
		assertTrue(channel.Take(3, 4));
		// The second take, numbered 1, gets a NAK and returns false.
		assertFalse(channel.Take(3, 5));
		channel.Close();
		channel.setnPort(freePort());
		assertFalse(channel.Protect(3));
	}

	@Test
	public void adapterChannelWaitsForItsSequenceAndTakesNakAsFailure() throws Exception {
		syvovex.ndt.com.router.adapter.NdtRouterCommandChannel channel = new syvovex.ndt.com.router.adapter.NdtRouterCommandChannel();
		channel.setIP("127.0.0.1");
		channel.setPort(peer(OTHER_SEQUENCE_FIRST, "<Command ID=TAKE Paras=NAK@@1>",
				"<Command ID=CROSS_POINT_NOTIFY Paras=2_5_0@@7><Command ID=TAKE Paras=ACK@@2>"));
		assertTrue(channel.initiateSoket());
		assertTrue(channel.Take(3, 4));
		assertFalse(channel.Take(3, 5));
		assertTrue(channel.Take(3, 5));
		channel.Close();

		channel = new syvovex.ndt.com.router.adapter.NdtRouterCommandChannel();
		channel.setIP("127.0.0.1");
		channel.setPort(freePort());
		// The adapter channel connects through initiateSoket; with nothing listening it returns
		// false, and a later Take fails too.
		assertFalse(channel.initiateSoket());
		assertFalse(channel.Take(3, 4));
	}
}
