/*
 * Lets a user pick one media file for an existing complaint and upload it to the complaint service
 * as a multipart POST. setViews, run from both onCreate and onStart, reads the complaint id,
 * complaint number and assigned agent id from the launching intent, and leaves at once if the
 * complaint is not identified. The add button opens a file chooser, and onActivityResult stores
 * the chosen path in file_path and shows it in media_path. The upload button checks the extension
 * and size, then runs ImageUploadTask, which posts the file and uses the shared condition and
 * response fields to tell onPostExecute which dialog to show. Throughout, agentID 0 routes
 * navigation to the public main screen and any other value routes it to the agent complaint list.
 */
package com.lanritro.ecpublic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.lanritro.communication.EC_URL;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class EC_AddMediaActivity extends Activity implements View.OnClickListener {
	ImageView btn_home;
	private ProgressDialog dialog;

	/**
	 * Request codes for the type-specific gallery pickers; onActivityResult only handles
	 * REQUEST_CODE, so results for these codes go straight to the superclass.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int PICK_VIDEO = 3;
	private static final int PICK_AUDIO = 2;
	private static final int REQUEST_CODE = 6384; // onActivityResult request

	/**
	 * Absolute path from the last successful chooser result; ImageUploadTask builds its FileBody
	 * from it.
	 */
	private String file_path;
	Button btn_upload, add_image;
	TextView media_path;
	Integer complaint_id, agentID;
	String complaintNumber;
	private int serverResponseCode = 0;
	private String response;
	private Pattern pattern;
	private Matcher matcher;
	String user_id = "null";
	Bundle extras = null;
	/**
	 * Upload outcome flag shared with ImageUploadTask: "0" means the server answered 200 with no
	 * recognised error prefix, and "1" means any failure.
	 */
	private String condition = "0";
	TextView title_text;
	/**
	 * Size of the chosen file in whole kilobytes, set just before an upload and sent as the
	 * filesize part.
	 */
	long file_size;
	File checkFile;
	int FLAG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_media);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Binds the views and validates the intent extras; onStart repeats this, so it must stay
		// safe to run more than once.
		setViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back returns to the home screen that matches the caller's role, clearing the
			// activities above it; the key event is still passed to the superclass afterwards.
			if (agentID == 0) {
				Intent i = new Intent(EC_AddMediaActivity.this,
						ECPublicMainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finishMyActivity();
				startActivity(i);
			} else {
				Intent i = new Intent(EC_AddMediaActivity.this,
						EC_AgentComplaintList.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finishMyActivity();
				startActivity(i);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebinds the same views and checks the extras again each time the activity becomes
		// visible, including right after onCreate.
		setViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debug.stopMethodTracing();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void finishMyActivity() {
		this.finish();
	}

	private void showChooser() {
		// Use the GET_CONTENT intent from the utility class
		Intent target = FileUtils.createGetContentIntent();
		// Create the chooser Intent
		Intent intent = Intent.createChooser(target,
				getString(R.string.chooser_title));
		try {
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// No activity available to pick a file; ignore
		}
	}

	private void setViews() {
		// From API 10 on, every StrictMode thread restriction is lifted for the calling thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		add_image = (Button) findViewById(R.id.btnaddimage);
		btn_upload = (Button) findViewById(R.id.btn_add_media);
		title_text = (TextView) findViewById(R.id.title_text);
		media_path = (TextView) findViewById(R.id.media_path);
		add_image.setOnClickListener(this);
		btn_home = (ImageView) findViewById(R.id.btnhome);
		btn_home.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		add_image.setEnabled(true);
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras default to 0, so a launch without AssignedAgentId is treated as a
			// public user.
			complaint_id = intent.getIntExtra("ComplaintId", 0);
			agentID = intent.getIntExtra("AssignedAgentId", 0);
			complaintNumber = intent.getStringExtra("ComplaintNumber");
			System.out.println(complaint_id + "---" + agentID + "---"
					+ complaintNumber + "---");
			// A zero complaint id or a missing complaint number leaves the screen at once, because
			// the upload needs both values as form parts.
			if ((complaint_id == 0) || (complaintNumber == null)) {
				if (agentID == 0) {
					Intent i = new Intent(EC_AddMediaActivity.this,
							ECPublicMainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finishMyActivity();
					startActivity(i);
				} else {
					Intent i = new Intent(EC_AddMediaActivity.this,
							EC_AgentComplaintList.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finishMyActivity();
					startActivity(i);
				}
			}else{
				if(agentID == 0){
					title_text.setText("Add Evidence");
				}else{
					title_text.setText("Add evidence to support action taken");
				}
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnhome:
			if (agentID == 0) {
				Intent i = new Intent(EC_AddMediaActivity.this,
						ECPublicMainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finishMyActivity();
				startActivity(i);
			} else {
				Intent i = new Intent(EC_AddMediaActivity.this,
						EC_AgentComplaintList.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finishMyActivity();
				startActivity(i);
			}
			break;
		case R.id.btnaddimage:
			FLAG = 1;
			Toast.makeText(this, "Select an Image", Toast.LENGTH_SHORT).show();
			showChooser();
			break;
		case R.id.btn_add_media:
			Log.i("uri", "---" + media_path.getText().toString());
			// Empty text and the two placeholder strings all count as "nothing chosen"; the
			// success dialog later sets the text back to one of these placeholders.
			if (media_path.getText().toString().equalsIgnoreCase("")
					|| media_path.getText().toString()
							.equalsIgnoreCase("File path")
					|| media_path.getText().toString()
							.equalsIgnoreCase("Choose a media file")) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Error");
				alert.setMessage("Choose a media file");
				alert.setNegativeButton("OK", null);
				alert.setCancelable(false);
				alert.show();
			} else {

				// The size and extension are both taken from the displayed path, which matches
				// file_path after a successful pick.
				file_size = getFileSize(media_path.getText().toString());

				String filetype = getFileExt(media_path.getText().toString());
				boolean check = false;
				System.out.println("filetype --" + filetype);
				// Size limits are in KB and are strict: videos below 30000, audio below 10000,
				// images below 2000. For example, a 2,500,000-byte jpg is 2441 KB and is rejected.
				// Any other extension leaves check false.
				if (filetype.equalsIgnoreCase("mp4")
						|| filetype.equalsIgnoreCase("avi")) {
					if (file_size < 30000) {
						check = true;
					}
				} else if (filetype.equalsIgnoreCase("mp3")
						|| filetype.equalsIgnoreCase("wav")) {
					if (file_size < 10000) {
						check = true;
					}
				} else if (filetype.equalsIgnoreCase("png")
						|| filetype.equalsIgnoreCase("jpg")
						|| filetype.equalsIgnoreCase("jpeg")) {
					if (file_size < 2000) {
						check = true;
					}
				}

				// The progress dialog is shown before the task starts, and onPostExecute or a
				// catch block in the task closes it.
				if (check) {
					dialog = ProgressDialog.show(EC_AddMediaActivity.this,
							"Uploading", "Please wait...", false);
					// Clear the failure state of a previous upload
					condition = "0";
					new ImageUploadTask().execute();
				} else {
					// A rejected file with a known path gets the format and size warning; an empty
					// path gets the plain selection error.
					if (!file_path.equalsIgnoreCase("")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								this);
						alert.setTitle("Warning");
						alert.setMessage("Your media file size is huge or Wrong format ! \nVideo - mp4,avi - Less than 30mb \nAudio - mp3,wav - Less than 10mb \nImage - png,jpg,jpeg - Less than 2mb");
						alert.setNegativeButton("OK", null);
						alert.setCancelable(false);
						alert.show();
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								this);
						alert.setTitle("Error");
						alert.setMessage("Please select media file");
						alert.setNegativeButton("OK", null);
						alert.setCancelable(false);
						alert.show();
					}
				}
			}
			break;
		}
	}

	@SuppressLint("InlinedApi")
	private void showKitKatGallery() {
	}

	public void selectImageFromGallery() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(
					Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
		} else {
			showKitKatGallery();
		}
	}

	public void selectAudioFromGallery() {
		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				PICK_AUDIO);
	}

	public void selectVideoFromGallery() {
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				PICK_VIDEO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Get the URI of the selected file
					final Uri uri = data.getData();
					Log.i("selected file uri", "Uri = " + uri.toString());
					try {
						// Get the file path from the URI
						final String path = FileUtils.getPath(this, uri);
						file_path = path;
						media_path.setText(file_path);
						Toast.makeText(this, "File Selected: " + path,
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Log.e("FileSelectorTestActivity", "File select error",
								e);
					}
				}
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the URI read-only and decodes the image in two passes: first the bounds only, then a
	 * bitmap scaled down by a power of two.
	 */
	public void decodeUri(Uri selectedImage) {

		ParcelFileDescriptor parcelFD = null;
		try {
			parcelFD = getContentResolver().openFileDescriptor(selectedImage,
					"r");
			FileDescriptor imageSource = parcelFD.getFileDescriptor();

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(imageSource, null, o);

			// the new size we want to scale to
			final int REQUIRED_SIZE = 1024;

			// Find the correct scale value
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// The dimensions are halved until both are under 1024. For example, 3000x2000 becomes
			// 1500x1000 with scale 2, then 750x500 with scale 4, and the loop stops, giving
			// inSampleSize 4.
			while (true) {
				if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			BitmapFactory.decodeFileDescriptor(imageSource, null, o2);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The descriptor is closed in every case, including after a decode error.
			if (parcelFD != null)
				try {
					parcelFD.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole string
	 * is returned and matches none of the upload types.
	 */
	public String getFileExt(String fileName) {
		return fileName.substring((fileName.lastIndexOf(".") + 1),
				fileName.length());
	}

	public long getFileSize(String filepath) {
		File file = new File(filepath);
		// Integer division truncates, so files under 1024 bytes report 0 KB and always pass the
		// size limits.
		long file_size = file.length() / 1024;
		System.out.println("File Path : " + file.getPath() + ", File size : "
				+ file_size + " KB");
		return file_size;
	}

	public boolean validate(final String image) {

		matcher = pattern.matcher(file_path);
		System.out.println("matcher" + matcher);
		return matcher.matches();

	}

	/**
	 * Performs the upload off the UI thread, then shows the result dialog on the UI thread through
	 * onPostExecute.
	 */
	class ImageUploadTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... unused) {
			try {
				// The endpoint is the host, the service path and the upload path from EC_URL
				// joined in that order with no separator added.
				String upLoadServerUri = EC_URL.host_uri + EC_URL.compliantService + EC_URL.fileUpload;

				System.out.println(upLoadServerUri);
				@SuppressWarnings("deprecation")
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost post = new HttpPost(upLoadServerUri);
				FileBody bin = new FileBody(new File(file_path));
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				// The server reads these part names. userId carries agentID, which is 0 for public
				// users, and complaint_No carries the numeric complaint id, not the complaint
				// number.
				reqEntity.addPart("userId",
						new StringBody(agentID.toString()));
				reqEntity.addPart("fileObject", bin);
				String file_sizeStr = String.valueOf(file_size);
				reqEntity.addPart("filesize", new StringBody(file_sizeStr));
				reqEntity.addPart("complaint_No",
						new StringBody(complaint_id.toString()));
				reqEntity.addPart("complaintNumber", new StringBody(
						complaintNumber));
				System.out.println("Sending data agentid" + agentID.toString()
						+ "---filesize---" + file_sizeStr + "---complaint_No---"
						+ complaint_id.toString() + "---" + complaintNumber);

				post.setEntity(reqEntity);
				HttpResponse httpresponse = httpClient.execute(post,
						localContext);
				// With a 200 reply the trimmed body becomes the result. A body that is empty or
				// starts with one of the known error prefixes switches condition to "1" and
				// replaces the body with a readable message; any other body is passed on
				// unchanged.
				if (httpresponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity resEntity = httpresponse.getEntity();
					response = EntityUtils.toString(resEntity).trim();
					Log.v("server Response : ", response + "");

					if (response == null) {
						condition = "1";
						response = "Error code : 1000 \nUnable to connect server.";
					} else if (response != null && response.equals("")) {
						condition = "1";
						response = "Error code : 100 \nUnable to connect server.";
					} else if (response.indexOf("ErrorInJsonCreation") == 0) {
						condition = "1";
						response = "Error in response.";
					} else if (response.indexOf("InternalError") == 0) {
						condition = "1";
						response = "Error in Internal.";
					} else if (response.indexOf("InvalidInput") == 0) {
						condition = "1";
						response = "Error in request input.";
					} else if (response.indexOf("Connection Error") == 0) {
						condition = "1";
						response = "Unable to connect database.";
					} else if (response.indexOf("Timeout") == 0) {
						condition = "1";
						response = "Time out exception.";
					}
				} else if (httpresponse.getStatusLine().getStatusCode() == 404) {
					condition = "1";
					response = "Unable to connect server.";
				} else {
					condition = "1";
					HttpEntity resEntity = httpresponse.getEntity();
					response = EntityUtils.toString(resEntity);
					response = "Error code : "
							+ httpresponse.getStatusLine().getStatusCode()
							+ "\n" + response;
				}
				httpClient.getConnectionManager().shutdown();
			} catch (ClientProtocolException e) {
				// Network and protocol failures are prefixed E2, E3 or E4 by exception kind;
				// condition "1" makes onPostExecute show the generic failure dialog.
				condition = "1";
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				response = "E2:" + e.toString();
				e.printStackTrace();
			} catch (IOException e) {
				condition = "1";
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				response = "E3:" + e.toString();
				e.printStackTrace();
			} catch (Exception e) {
				condition = "1";
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				e.printStackTrace();
				response = "E4:" + e.toString();
			}
			return response;

		}

		@Override
		protected void onProgressUpdate(Void... unused) {
		}

		@Override
		protected void onPostExecute(String sResponse) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// Only a clean 200 reply reaches this branch; the reply text is then compared again to
			// tell success from an error.
			if (condition.equals("0")) {
				Log.v("Success", "Server Result :");
				// The reply is logged in 4500-character pieces. For example, a 9000-character
				// reply has fullPieces = 2 and logs 0-4500, 4500-9000 and an empty 9000-9000 piece.
				int maxLogSize = 4500;

				int resultlen = sResponse.length();
				int fullPieces = resultlen / maxLogSize;

				for (int i = 0; i <= fullPieces; i++) {
					int start = i * maxLogSize;
					int end = (i + 1) * maxLogSize;
					end = end > resultlen ? resultlen : end;
					Log.v(start + "--" + end, sResponse.substring(start, end));
				}
				// Only the exact reply "success", ignoring case, counts as a completed upload;
				// "error" and every other reply show the same failure message.
				if (sResponse.equalsIgnoreCase("success")) {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							EC_AddMediaActivity.this);
					alert.setTitle("Success");
					alert.setMessage("File uploaded successfully.\nDo you want to upload another media file");
					alert.setCancelable(false);
					alert.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// Setting the placeholder text makes the upload button demand
									// a new selection before the next upload.
									media_path.setText("Choose a media file");
									dialog.dismiss();
								}
							});

					alert.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									// Declining another upload leaves for the home screen that
									// matches the caller's role, just as the back key does.
									if (agentID == 0) {
										Intent i = new Intent(
												EC_AddMediaActivity.this,
												ECPublicMainActivity.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										finishMyActivity();
										startActivity(i);
									} else {
										Intent i = new Intent(
												EC_AddMediaActivity.this,
												EC_AgentComplaintList.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										finishMyActivity();
										startActivity(i);
									}
								}
							});

					alert.show();

				} else if (sResponse.equalsIgnoreCase("error")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							EC_AddMediaActivity.this);
					alert.setTitle("Error");
					alert.setMessage("File upload failed try again later.");
					alert.setNegativeButton("OK", null);
					alert.show();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							EC_AddMediaActivity.this);
					alert.setTitle("Error");
					alert.setMessage("File upload failed try again later.");
					alert.setNegativeButton("OK", null);
					alert.show();
				}
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						EC_AddMediaActivity.this);
				alert.setTitle("Error");
				alert.setMessage("File upload failed try again later.");
				alert.setNegativeButton("OK", null);
				alert.show();
			}
		}
	}

}
