// Stand-in for the NDT router server, the PC server that commands the video routers and switchers;
// it is not rebuilt here. It serves the device list over Hessian on port 8080 and, for each device
// given on the command line, a crosspoint report port (tally) and a remote-control panel port
// (commands), both on this machine, keeping each device's crosspoints in memory.
package ndt.router.server.standin;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ndt.router.server.android.client.shared.definition.I_NdtRouterServerAndroidRemoteApi;
import ndt.router.server.shared.definition.third.party.ExNdtAppConfigInfo;
import ndt.router.server.shared.definition.third.party.ExNdtRouterConfigInfo;
import ndt.router.server.shared.definition.third.party.ExNdtSwitcherConfigInfo;

/**
 * Devices are given as kind:name:inputs:outputs:reportPort:panelPort, kind being router or
 * switcher, e.g. "router:Studio A:16:8:18567:19801".
 */
public class NdtRouterServerStandIn implements I_NdtRouterServerAndroidRemoteApi, Closeable {

	public static final int HESSIAN_PORT = 8080;

	final List<Device> devices = new ArrayList<Device>();
	final List<Closeable> openSockets = new CopyOnWriteArrayList<Closeable>();
	final HttpServer http;

	public NdtRouterServerStandIn(String... deviceSpecs) throws IOException {
		for (String spec : deviceSpecs) {
			devices.add(new Device(spec));
		}
		final HessianSkeleton skeleton = new HessianSkeleton(this, I_NdtRouterServerAndroidRemoteApi.class);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HESSIAN_PORT), 0);
		http.createContext("/HessianRouterServerApi.servlet", exchange -> {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				skeleton.invoke(new HessianInput(in), new HessianOutput(reply));
				exchange.sendResponseHeaders(200, reply.size());
				exchange.getResponseBody().write(reply.toByteArray());
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		http.start();
		for (Device device : devices) {
			device.listen();
		}
	}

	public static void main(String[] args) throws Exception {
		new NdtRouterServerStandIn(args);
		System.out.println("NDT router server stand-in: Hessian on port " + HESSIAN_PORT);
		for (String spec : args) {
			System.out.println("  " + spec);
		}
		Thread.currentThread().join();
	}

	@Override
	public ExNdtAppConfigInfo downloadResources() {
		List<ExNdtRouterConfigInfo> routers = new ArrayList<ExNdtRouterConfigInfo>();
		List<ExNdtSwitcherConfigInfo> switchers = new ArrayList<ExNdtSwitcherConfigInfo>();
		for (Device d : devices) {
			if (d.switcher) {
				ExNdtSwitcherConfigInfo info = new ExNdtSwitcherConfigInfo();
				info.setSwitcherName(d.name);
				info.setM_nSwitcherInputCount(d.inputs);
				info.setM_nSwitcherOutputCount(d.outputs);
				info.setnSwitcherCrosspointsReportPort(d.reportPort);
				info.setnSwitcherRemoteControlPannelPort(d.panelPort);
				switchers.add(info);
			} else {
				ExNdtRouterConfigInfo info = new ExNdtRouterConfigInfo();
				info.setRouterName(d.name);
				info.setM_nRouterInputCount(d.inputs);
				info.setM_nRouterOutputCount(d.outputs);
				info.setnRouterCrosspointsReportPort(d.reportPort);
				info.setnRouterRemoteControlPannelPort(d.panelPort);
				routers.add(info);
			}
		}
		ExNdtAppConfigInfo config = new ExNdtAppConfigInfo();
		config.setRouterServersList(routers);
		config.setSwitcherServersList(switchers);
		return config;
	}

	@Override
	public byte[] downloadResourcesInCompatibleMode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean uploadResourcesInCompatibleMode(byte[] byResouces, boolean willSaveCustomized) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void close() {
		http.stop(0);
		for (Closeable socket : openSockets) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Reads one frame, from '<' up to and including '>'; bytes before the '<' are skipped. */
	static String readFrame(InputStream in) throws IOException {
		StringBuilder frame = new StringBuilder();
		int ch;
		while ((ch = in.read()) != -1) {
			if (frame.length() == 0 && ch != '<') {
				continue;
			}
			frame.append((char) ch);
			if (ch == '>') {
				return frame.toString();
			}
		}
		return null;
	}

	static String between(String text, String from, String to) {
		int start = text.indexOf(from);
		if (start < 0) {
			return "";
		}
		start += from.length();
		int end = text.indexOf(to, start);
		return end < 0 ? "" : text.substring(start, end);
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	final class Device {
		final boolean switcher;
		final String name;
		final int inputs, outputs, reportPort, panelPort;
		final List<List<Integer>> routes = new ArrayList<List<Integer>>();
		final boolean[] locked;
		final List<Socket> reportClients = new CopyOnWriteArrayList<Socket>();
		long notifySequence = 0;

		Device(String spec) {
			String[] parts = spec.split(":");
			if (parts.length != 6 || !(parts[0].equals("router") || parts[0].equals("switcher"))) {
				throw new IllegalArgumentException("kind:name:inputs:outputs:reportPort:panelPort expected, got " + spec);
			}
			switcher = parts[0].equals("switcher");
			name = parts[1];
			inputs = Integer.parseInt(parts[2]);
			outputs = Integer.parseInt(parts[3]);
			reportPort = Integer.parseInt(parts[4]);
			panelPort = Integer.parseInt(parts[5]);
			locked = new boolean[outputs];
			for (int i = 0; i < outputs; i++) {
				routes.add(Collections.singletonList(i % inputs));
			}
		}

		void listen() throws IOException {
			accept(reportPort, true);
			accept(panelPort, false);
		}

		void accept(int port, final boolean report) throws IOException {
			final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			openSockets.add(server);
			daemon(() -> {
				try {
					while (true) {
						Socket client = server.accept();
						openSockets.add(client);
						daemon(() -> serve(client, report));
					}
				} catch (IOException e) {
					// closed
				}
			});
		}

		void serve(Socket client, boolean report) {
			if (report) {
				reportClients.add(client);
			}
			try {
				InputStream in = client.getInputStream();
				for (String frame; (frame = readFrame(in)) != null;) {
					String id = between(frame, "ID=", " ");
					String sequence = between(frame, "@@", ">");
					String answer = report ? query(id, between(frame, "Paras=", "@@")) : command(id, between(frame, "Paras=", "@@"));
					send(client, "<Command ID=" + id + " Paras=" + answer + "@@" + sequence + ">");
				}
			} catch (IOException e) {
				// the client went away
			}
			reportClients.remove(client);
		}

		synchronized String query(String id, String paras) {
			if (id.equals("ROUTER_LINK_STATUS")) {
				return "ACK";
			}
			int output = number(paras);
			if (id.equals("CROSS_POINT") && output >= 0 && output < outputs) {
				return crosspoint(output);
			}
			return "NAK";
		}

		String command(String id, String paras) {
			String[] values = paras.split("_");
			int output = number(values[0]);
			int input = values.length > 1 ? number(values[1]) : -1;
			synchronized (this) {
				if (output < 0 || output >= outputs) {
					return "NAK";
				}
				if (id.equals("TAKE") && values.length == 2 && input >= 0 && input < inputs && !locked[output]) {
					routes.set(output, Collections.singletonList(input));
				} else if (id.equals("LOCK") || id.equals("UNLOCK")) {
					locked[output] = id.equals("LOCK");
				} else {
					return "NAK";
				}
			}
			notifyChange(output);
			return "ACK";
		}

		String crosspoint(int output) {
			if (!switcher) {
				return output + "_" + routes.get(output).get(0) + "_" + (locked[output] ? 1 : 0);
			}
			StringBuilder list = new StringBuilder();
			for (Integer input : routes.get(output)) {
				list.append(list.length() == 0 ? "" : ",").append(input);
			}
			return output + "_(" + list + ")";
		}

		void notifyChange(int output) {
			String frame;
			synchronized (this) {
				frame = "<Command ID=CROSS_POINT_NOTIFY Paras=" + crosspoint(output) + "@@" + (++notifySequence) + ">";
			}
			for (Socket client : reportClients) {
				send(client, frame);
			}
		}

		void send(Socket client, String frame) {
			synchronized (client) {
				try {
					OutputStream out = client.getOutputStream();
					out.write(frame.getBytes(StandardCharsets.US_ASCII));
					out.flush();
				} catch (IOException e) {
					reportClients.remove(client);
				}
			}
		}
	}

	static void daemon(Runnable body) {
		Thread thread = new Thread(body, "ndt-router-server-stand-in");
		thread.setDaemon(true);
		thread.start();
	}
}
