/*
 * Shows a bundled HTML code-of-conduct page, full screen with the screen kept on, in a WebView
 * that the user can zoom.
 */
package com.lanritro.ecpublic;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class EC_CodeofConduct extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pdfview);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WebView wv = (WebView) findViewById(R.id.scrollView1);
		// The page is loaded from the app's assets folder, so no network connection is needed.
		wv.loadUrl("file:///android_asset/code_of_conduct.html");
		wv.getSettings().setBuiltInZoomControls(true);
	}
	
	/**
	 * The default back handling already finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
