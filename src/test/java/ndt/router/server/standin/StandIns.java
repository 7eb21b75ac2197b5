package ndt.router.server.standin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import ndt.Interface.Router.I_Router;

import org.robolectric.shadows.ShadowAlertDialog;

/** Test helpers: the router-server stand-in on ports of a fixed range, and waiting on the app's threads. */
public final class StandIns {

	/** Hands out each port of a fixed range once; the range lies below the system's ephemeral ports (32768 up). */
	private static final AtomicInteger NEXT_PORT = new AtomicInteger(20000);

	private StandIns() {
	}

	/** A port that nothing in this run has taken and that no outgoing connection takes. */
	public static int freePort() {
		return NEXT_PORT.getAndIncrement();
	}

	/** A stand-in device spec on two new ports; ports[0] is the report port, ports[1] the panel port. */
	public static String device(String kind, String name, int inputs, int outputs, int[] ports) {
		ports[0] = freePort();
		ports[1] = freePort();
		return kind + ":" + name + ":" + inputs + ":" + outputs + ":" + ports[0] + ":" + ports[1];
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Waits until the router reports its link OK and has read every crosspoint since: it reads them
	 * all again when its link first comes up, and those notifications would overwrite a test's
	 * selection or status text.
	 */
	public static void waitForSecondSweep(I_Router router) throws InterruptedException {
		waitFor("the crosspoints read again", () -> router.IsLinkOK() && IntStream
				.range(0, router.GetOutputPortsCount()).allMatch(i -> router.GetCrosspointInfo(i).bIsRefreshed));
	}

	/** Waits for an alert dialog other than a progress dialog, such as the router list. */
	public static AlertDialog waitForListDialog() throws InterruptedException {
		waitFor("a list dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
