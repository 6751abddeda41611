/*
 * Shows the EPIC's key map image in a zoomable WebView. It checks the same five extras as the data
 * screen, and on bad data shows a dialog whose Ok finishes the activity. It then builds an HTML
 * page whose image source is EC_URL.epicimagepath followed by KeyMap. CSS caps the image at 95% of
 * the viewport, and an onload script sets the width to auto for any image at least as wide as the
 * window minus 10 pixels.
 */
package com.lanritro.ecpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanritro.communication.EC_URL;

public class EC_EpicPollMap extends Activity {

	TextView epicid;
	String epicNumber, electoralRollDetails, pollingStationAddress, keyMap;
	String newHtml = "<html><head><style>img {max-width: 95% !important;max-height: 95% !important;}"
			+ "</style><script>function FitImagesToScreen(){var images = document.getElementsByTagName('img');"
			+ "if(images.length > 0){for(var i=0; i < images.length; i++){"
			+ "if(images[i].width >= (window.innerWidth - 10)){images[i].style.width = 'auto';}"
			+ "}}</script></head><body onload='FitImagesToScreen()'> <img src=\"file:///android_asset/pollbooth_map_39_1.png\"></body></html>";
	int dataType = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_keymap);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		epicid = (TextView) findViewById(R.id.epicid);
		WebView wv = (WebView) findViewById(R.id.scrollView1);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			epicNumber = extras.getString("EpicNumber");
			electoralRollDetails = extras.getString("ElectoralRollDetails");
			pollingStationAddress = extras.getString("PollingStationAddress");
			keyMap = extras.getString("KeyMap");
			dataType = extras.getInt("DataType");

			// Unlike the data screen, there is no return after killActivity, so the page is still
			// built behind the dialog. If KeyMap is missing, string concatenation puts the text
			// null into the path.
			if (epicNumber == null || epicNumber.equals("")
					|| electoralRollDetails == null
					|| electoralRollDetails.equals("") || epicNumber == null
					|| epicNumber.equals("") || pollingStationAddress == null
					|| pollingStationAddress.equals("") || keyMap == null
					|| keyMap.equals("") || dataType == 0) {
				killActivity();
			} else {
				Log.i("Data Given", epicNumber + "-" + electoralRollDetails
						+ "-" + pollingStationAddress + "-" + keyMap + "-"
						+ dataType);
				epicid.setText("EPIC NO - " + epicNumber);
			}
		}
		// The local newHtml built below hides the field of the same name, so the page shown always
		// uses this computed path.
		String imagepath = EC_URL.epicimagepath + keyMap;
		String newHtml = "<html><head><style>img {max-width: 95% !important;max-height: 95% !important;}"
				+ "</style><script>function FitImagesToScreen(){var images = document.getElementsByTagName('img');"
				+ "if(images.length > 0){for(var i=0; i < images.length; i++){"
				+ "if(images[i].width >= (window.innerWidth - 10)){images[i].style.width = 'auto';}"
				+ "}}</script></head><body onload='FitImagesToScreen()'> <img src=\""
				+ imagepath + "\"></body></html>";
		// No base URL is given, so the image loads only if epicimagepath plus KeyMap forms a
		// complete location by itself.
		wv.loadDataWithBaseURL(null, newHtml, "text/html", "utf-8", null);
		// Built-in zoom lets the user pinch into a map that the page script has scaled to fit.
		wv.getSettings().setBuiltInZoomControls(true);

	}

	private void killActivity() {
		AlertDialog.Builder alert = new AlertDialog.Builder(EC_EpicPollMap.this);
		alert.setTitle("Error");
		alert.setCancelable(false);
		// Setting Dialog Message
		alert.setMessage("Data error... Kindly login again");

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				finish();
			}
		});

		// Showing Alert Message
		alert.show();
	}
	

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

}
