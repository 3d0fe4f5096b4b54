/*
 * Walks a user through photo verification. onCreate restores the flipper step and asks the server
 * for a verification code. The response refreshes the stored profile, shows the code and flags an
 * earlier upload, then updateView picks which box to show from the stored picture and verified
 * state. The create-picture button goes through the camera permission flow to ImagePickActivity,
 * whose result returns to onActivityResult. That result is decoded at a requested 600 by 600,
 * written as JPEG to a temp file and uploaded with addVerification, while hasProfilePic and
 * alreadyUploaded decide whether goToStep moves the flipper.
 */
package com.daltaren.dating;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daltaren.dating.images.ImageFileUtils;
import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.images.ImagePickActivity;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PermissionHelper;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import dating.lovn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends FingerprintLockActivity {
	private static final String TAG = VerificationActivity.class.getSimpleName();
	private ViewFlipper flipper;
	/**
	 * Stays false until updateView first runs after the createVerification response, so an early
	 * step request opens PicturesActivity.
	 */
	private boolean hasProfilePic;
	private SharedPreferences preferences;
	/**
	 * Set when the server reports an earlier upload. It then blocks goToStep and keeps the next
	 * button hidden.
	 */
	private boolean alreadyUploaded  = false;

	public void cropAndCompress(Uri sourceUri) {
		try {
			// The progress dialog is dismissed when no temp file is made and in both decode
			// callbacks.
			final ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.processing));
			final File tempFile = ImageFileUtils.createTempImageFile(VerificationActivity.this);

			if (tempFile != null) {
				Uri tmpFileUri = Uri.fromFile(tempFile);

				// Decodes the picked image in the background with 600 by 600 as the requested
				// size, giving the temp file as the output path.
				BitmapLoadUtils.decodeBitmapInBackground(VerificationActivity.this, sourceUri, tmpFileUri, 600, 600, new BitmapLoadCallback() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath) {
						Log.e(TAG, "onBitmapLoaded: imageInputPath" + imageInputPath + " imageOutputPath: " + imageOutputPath + " tmpFileUri: " + tempFile);

						if(progress != null && progress.isShowing()) {
							progress.dismiss();
						}

						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(tempFile);
							// Overwrites the temp file with the decoded bitmap as JPEG at quality
							// 85.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs whether or not the write succeeded; uploadVerificationPicture
							// returns early for an empty file.
							uploadVerificationPicture(tempFile);
						}
					}

					@Override
					public void onFailure(Exception bitmapWorkerException) {
						// When decoding fails, nothing is uploaded.
						AppUtils.logException(bitmapWorkerException);
						Log.e(TAG, "onFailure: ", bitmapWorkerException);
						if(progress != null && progress.isShowing()) {
							progress.dismiss();
						}
					}
				});
			} else {
				progress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void launchCamera() {
		try {
			Intent intent = new Intent(this, ImagePickActivity.class);
			// The "action-camera" extra selects the camera action in ImagePickActivity, and
			// request code 1 routes the result to onActivityResult.
			intent.putExtra("action", "action-camera");
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			AppUtils.logException(e);
			e.printStackTrace();
		}
	}

	public void loadVerificationCode() {
		final TextView codeView = findViewById(R.id.code_step2);

		ApiClient apiClient = new ApiClient(this);
		apiClient.sendRequest("createVerification", null, true, getString(R.string.pleaseWait), new ApiClient.ResponseCallback() {

			@Override
			public void onCancel() {}

			@Override
			public void onObjectResponse(JSONObject obj) {
				try {
					// When the response carries the user's own record, it is saved before
					// updateView, so updateView reads the current picture and verified values.
					JSONObject selfInfo = obj.optJSONObject("self");
					if(selfInfo != null) {
						try {
							// The flags arrive as strings and count as true only when equal to
							// "1". A missing required field throws and skips the save, but the
							// code is still shown.
							AppUtils.saveUserProfile(VerificationActivity.this, AppUtils.optString(selfInfo, "mail"), selfInfo.getString("activated").equals("1"), selfInfo.getString("verified").equals("1"), selfInfo.getString("ghost").equals("1"), selfInfo.getString("gender"), AppUtils.optString(selfInfo, "profil_pic"), selfInfo.getString("orientation"), selfInfo.getString("birthday"), selfInfo.getString("city"), selfInfo.getString("lat"), selfInfo.getString("lon"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					String code = obj.getString("code");
					// A six-character code is split for reading, so "482913" shows as "482 913".
					// Other lengths are shown unchanged.
					if(code.length() == 6) code = code.substring(0, 3) + " " + code.substring(3, 6);
					codeView.setText(code);

					// getBoolean throws if the field is missing, and the catch below then skips
					// updateView.
					boolean alreadyUploadedPic = obj.getBoolean("alreadyUploaded");
					if(alreadyUploadedPic) {
						alreadyUploaded = true;
						Button nextBtn = findViewById(R.id.next);
						nextBtn.setVisibility(View.INVISIBLE);
						AppUtils.showAlert(VerificationActivity.this, getString(R.string.verificationAlreadyUploaded));
					}

					updateView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onArrayResponse(JSONArray arr) {

			}

			@Override
			public void onResult(Object data, Exception e, String error) {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	public void goToStep(boolean next) {
		// An earlier upload blocks every step change and shows the alert again.
		if(alreadyUploaded) {
			AppUtils.showAlert(this, getString(R.string.verificationAlreadyUploaded));
			return;
		}

		if(!hasProfilePic) {
			// Without a profile picture the user is sent to add one instead of changing step.
			startActivity(new Intent(this, PicturesActivity.class));
		} else {
			if (next) {
				// Moving forward slides in from the right; going back uses the mirrored
				// animations.
				flipper.setInAnimation(this, R.anim.in_from_right);
				flipper.setOutAnimation(this, R.anim.out_to_left);
				flipper.showNext();
			} else {
				flipper.setInAnimation(this, R.anim.in_from_left);
				flipper.setOutAnimation(this, R.anim.out_to_right);
				flipper.showPrevious();
			}
		}
	}

	public void updateView() {
		View unverifiedBox = findViewById(R.id.unverifiedBox);
		View verifiedBox = findViewById(R.id.verifiedBox);
		View noPicBox = findViewById(R.id.noPicBox);

		ImageView profilePicView = findViewById(R.id.profilePic);
		Button nextBtn = findViewById(R.id.next);

		String profilePic = preferences.getString("profil_pic", "");
		boolean verified = preferences.getBoolean("verified", false);
		// An empty or missing profil_pic value counts as no picture.
		hasProfilePic = !profilePic.equals("");

		// Exactly one of the three boxes is visible: no picture, picture but unverified, or
		// picture and verified.
		unverifiedBox.setVisibility(!verified && hasProfilePic ? View.VISIBLE : View.GONE);
		verifiedBox.setVisibility(verified && hasProfilePic ? View.VISIBLE : View.GONE);
		noPicBox.setVisibility(!hasProfilePic ? View.VISIBLE : View.GONE);
		// INVISIBLE keeps the button's space in the layout. The button shows only for an
		// unverified user with no earlier upload.
		nextBtn.setVisibility(verified || alreadyUploaded ? View.INVISIBLE : View.VISIBLE);

		if(verified && hasProfilePic) {
			ImageLoader imageLoader = ImageLoader.getInstance(this);
			// The verified user's picture is loaded with the "l" size argument.
			imageLoader.displayImage(profilePicView, profilePic, "l");
		}
	}

	public void requestCameraPermission() {
		// The array is kept whole so CameraPermissionListener can pass it to requestPermissions,
		// while PermissionHelper gets only the first entry.
		final String[] permissions = {Manifest.permission.CAMERA};
		PermissionHelper.requestPermission(this, permissions[0], new CameraPermissionListener(this, permissions));
	}

	public void uploadVerificationPicture(final File file) {
		// A null or empty file is not sent, which covers a write that left the file empty.
		if(file == null || file.length() == 0) return;

		(new Thread() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<>();
				// ApiClient receives the file by its path under the "file" key.
				params.put("file", file.getPath());

				ApiClient apiClient = new ApiClient(VerificationActivity.this);
				apiClient.sendRequest("addVerification", params, true, getString(R.string.uploadProgress), new ApiClient.ResponseCallback() {
					@Override
					public void onCancel() {}

					@Override
					public void onObjectResponse(JSONObject obj) {
						// UI work from the response callbacks is posted with runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The activity closes only after the user confirms the success
								// alert.
								AppUtils.showAlertWithAction(VerificationActivity.this, getString(R.string.verificationUploadSuccess), new Runnable() {
									@Override
									public void run() {
										finish();
									}
								});
							}
						});
					}

					@Override
					public void onArrayResponse(JSONArray arr) {}

					@Override
					public void onResult(Object data, Exception e, String error) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppUtils.logDebug(error);
								// Logs the error text and shows a fixed failure alert.
								AppUtils.showAlert(VerificationActivity.this, "Picture upload failed");
							}
						});
					}

					@Override
					public void onFinish() {}
				});
			}
		}).run();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the ImagePickActivity request from launchCamera; other codes are ignored here.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The picked image arrives as a Uri under "image-path". A result that is not OK
				// but carries data shows its "error_msg" text instead.
				Uri sourceUri = data.getParcelableExtra("image-path");
				cropAndCompress(sourceUri);
			} else if(data != null) {
				String errorMsg = data.getStringExtra("error_msg");
				AppUtils.showToastLong(this, errorMsg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_verification);
		// getSupportActionBar is used without a null check, so the theme must supply an action
		// bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// These are the default shared preferences, which updateView reads for profil_pic and
		// verified.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		Button nextBtn = findViewById(R.id.next);
		Button nextBtn2 = findViewById(R.id.next2);
		Button createPictureBtn = findViewById(R.id.createPicture);
		// Hidden until updateView decides from the verification state.
		nextBtn.setVisibility(View.INVISIBLE);

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToStep(true);
			}
		});

		nextBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToStep(true);
			}
		});

		createPictureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCameraPermission();
			}
		});

		flipper = findViewById(R.id.viewFlipper);
		// Restores the step saved by onSaveInstanceState after a recreation.
		if(savedInstanceState != null && flipper != null) {
			flipper.setDisplayedChild(savedInstanceState.getInt("viewFlipperPos"));
		}

		// Runs on every create, including recreations, so the code is fetched again each time.
		loadVerificationCode();
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
		// Request code 3 comes from the camera permission requests. The flow is run again through
		// PermissionHelper, and the grant results are not read here.
		if (requestCode == 3) requestCameraPermission();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the flipper step under the key that onCreate restores.
		if(flipper != null) savedInstanceState.putInt("viewFlipperPos", flipper.getDisplayedChild());
		super.onSaveInstanceState(savedInstanceState);
	}
}
