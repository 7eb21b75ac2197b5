package com.jaldario.syvovex.rdc.router.visual.pannel.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start. Robolectric is the app's host here: this opens a panel the way the launcher does,
 * prints the texts its views show and saves its window as target/&lt;panel&gt;.png.
 * MainActivity by default; NdtRouterVisualPannelActivity with -Dpanel=v1.
 * Its name keeps it out of the test suite: mvn test -Dtest=PanelStart [-Dpanel=v1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class PanelStart {

	@Test
	public void start() throws Exception {
		Class<? extends Activity> panel = "v1".equals(System.getProperty("panel"))
				? NdtRouterVisualPannelActivity.class : MainActivity.class;
		Activity activity = Robolectric.buildActivity(panel).setup().visible().get();
		shadowOf(getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		print(window);
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target", panel.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window saved as " + png);
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
