package com.lanritro.ecpublic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start, not a test: Robolectric stands in for Android, and this does the host's part and no
 * more. It points the app at the server replacement (system property server, default
 * http://127.0.0.1:8080), opens the main activity through EC_Application, lets its requests finish,
 * prints what the screen shows and writes target/app-start.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		LocalServer.pointAppAt(System.getProperty("server", "http://127.0.0.1:8080"));
		Activity activity = Robolectric.buildActivity(ECPublicMainActivity.class).setup().get();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		StringBuilder shown = new StringBuilder("The screen shows:\n");
		describe(screen, shown);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			shown.append("Over it, a dialog:\n");
			describe(window, shown);
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		System.out.println(shown);
		try (OutputStream out = new FileOutputStream("target/app-start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void describe(View view, StringBuilder shown) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			CharSequence words = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (words != null && words.length() > 0) {
				shown.append("  ").append(words).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
