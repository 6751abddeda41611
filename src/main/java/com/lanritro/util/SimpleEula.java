/*
 * Shows an FAQ dialog built from string resources and records, per app version, that the user
 * acknowledged it. The version code read from PackageManager forms a SharedPreferences key. The OK
 * button stores true under that key and dismisses the dialog.
 */
package com.lanritro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.lanritro.ecpublic.R;

public class SimpleEula {
	private String EULA_PREFIX = "eula_";
	private Activity mActivity;

	public SimpleEula(Activity context) {
		mActivity = context;
	}

	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	public void show() {
		PackageInfo versionInfo = getPackageInfo();

		// Builds a key that changes with each version, e.g. versionCode 3 gives "eula_3", so a new
		// release starts with no stored acknowledgement.
		final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mActivity);
		prefs.getBoolean(eulaKey, false);
			
			String title = mActivity.getString(R.string.faq);
			// Each question resource is followed by its answer resource, with two newlines after a
			// question and three after an answer to separate entries.
			String message = mActivity.getString(R.string.publicquestion)+"\n\n\n"+
			mActivity.getString(R.string.complaintquestion)+"\n\n"+mActivity.getString(R.string.complaintquestionvalue)+"\n\n\n"+
			mActivity.getString(R.string.trackcomplaint)+"\n\n"+mActivity.getString(R.string.trackcomplaintvalue)+"\n\n"+
			mActivity.getString(R.string.foquestion)+"\n\n\n"+
			mActivity.getString(R.string.changepwdquestion)+"\n\n"+mActivity.getString(R.string.changepwdquestionvalue)+"\n\n\n"+
			mActivity.getString(R.string.forgotpwdquestion)+"\n\n"+mActivity.getString(R.string.forgotpwdquestionvalue)+"\n\n\n"+
			mActivity.getString(R.string.searchlist)+"\n\n"+mActivity.getString(R.string.searchlistvalue)+"\n\n\n"+
			mActivity.getString(R.string.enquiryquestion)+"\n\n"+mActivity.getString(R.string.enquiryquestionvalue);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Mark this version as read.
							SharedPreferences.Editor editor = prefs.edit();
							// commit writes the flag synchronously before the dialog is dismissed.
							editor.putBoolean(eulaKey, true);
							editor.commit();
							dialogInterface.dismiss();
						}
					});

			// The dialog is not cancelable-configured here, so back or outside taps use
			// AlertDialog defaults and leave the flag unset.
			builder.create().show();
	}
}
