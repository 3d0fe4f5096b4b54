/*
 * Sends POST requests to the app's v1 API through one static AsyncHttpClient that every ApiClient
 * shares, and turns the JSON replies into calls on a ResponseCallback. sendRequest checks the
 * context, the network and, when asked, the stored session, then adds the caller's fields and
 * fixed app, device, version, language and timezone fields. A non-null progress message gets a
 * cancelable progress dialog plus a retry/cancel alert, both held in instance fields. Replies are
 * read as an envelope with a "success" flag, a "failture" value and a "response" payload. A
 * "LOGIN_FAIL" failure wipes the stored preferences except "username".
 */
package com.daltaren.dating.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import com.daltaren.dating.tracking.RequestStatsTracker;

import dating.lovn.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	/**
	 * Needed for preferences, strings and dialogs; when null, sendRequest returns null without
	 * calling the callback.
	 */
	private Context context;
	/**
	 * Replaced on each non-silent request, so handlers capture their own copy in requestDialog.
	 */
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;
	/**
	 * When non-null, receives the raw byte counts from each upload progress event.
	 */
	private ProgressCallback progressCallback;
	/**
	 * Static and created by the first constructor, so cancelRequests or a dialog cancel on any
	 * instance stops requests started by every ApiClient.
	 */
	private static AsyncHttpClient sharedClient;
	private static final String TAG = "ApiClient";
	private RequestStatsTracker requestStats;

	/**
	 * Holds the envelope of the most recent status-200 reply that had a callback.
	 */
	private JSONObject lastResponse;

	/**
	 * Passed to onResult, followed by onFinish, when no network is available, before anything is
	 * posted.
	 */
	public static class OfflineException extends Exception {
		public OfflineException(String m) {
			super(m);
		}
	}

	public ApiClient(Context activity) {
		context = activity;

		if (sharedClient == null)
			sharedClient = createClient();

		requestStats = new RequestStatsTracker();
	}

	/**
	 * The retry allow and block lists are static on AsyncHttpClient, so they apply process-wide;
	 * the client retries up to 3 times, 3000 ms apart, with 30 s connect and response timeouts.
	 */
	public static AsyncHttpClient createClient() {
		AsyncHttpClient.allowRetryExceptionClass(IOException.class);
		AsyncHttpClient.allowRetryExceptionClass(IllegalArgumentException.class);
		AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class);
		AsyncHttpClient.blockRetryExceptionClass(UnknownHostException.class);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setMaxRetriesAndTimeout(3 , 3000);
		client.setConnectTimeout(30000);
		client.setResponseTimeout(30000);
		client.setTimeout(30000);
		return client;
	}

	public void cancelRequests() {
		try {
			sharedClient.cancelAllRequests(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * @param progressMessage
	 *            progressMessage or null for silent request
	 */
	public RequestHandle sendRequest(final String path, final HashMap<String, String> params,
			boolean needSession, final String progressMessage, final ResponseCallback callback) {
		// No callback method runs on this early return.
		if (context == null) {
			Log.e(TAG, "no context!");
			return null;
		}

		final boolean silentRequest = progressMessage == null;

		SharedPreferences appPrefs = PreferencesHelper.getDefaultPreferences(context);

		String endpoint = appPrefs.getString("endpoint", "");
		final String url;
		// A URL stored as endpoint is the base; "dev" selects the dev host, any other value
		// (including the empty default) the production host.
		if (endpoint.startsWith("http"))
			url = endpoint + "/v1/" + path;
		else if (endpoint.equals("dev"))
			url = "https://dev-api.appservice.example/v1/" + path;
		else
			url = "https://api.appservice.example/v1/" + path;

		RequestParams rparams = new RequestParams();
		// A repeatable entity lets the client resend the same body on its automatic retries.
		rparams.setHttpEntityIsRepeatable(true);

		try {
			if (!silentRequest) {
				// The dialog starts with the generic wait text; the caller's message replaces it
				// before it is shown further down.
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(context.getString(R.string.pleaseWait));
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						if (sharedClient != null)
							try {
								sharedClient.cancelAllRequests(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				});

				// Built here but shown only for a status other than 200 on the non-silent path;
				// its buttons are set further down.
				alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setMessage(context.getString(R.string.connectionFail));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The offline toast appears only for non-silent requests; the dialog built above is never
		// shown on this path.
		if (!AppUtils.isNetworkAvailable(context)) {
			if (progressMessage != null)
				AppUtils.showToastLong(context, 
						context.getString(R.string.offline));

			if (callback != null) {
				callback.onResult(null, new OfflineException(
						context.getString(R.string.offline)), context.getString(R.string.offline));
				callback.onFinish();
			}
			return null;
		}

		String sessionId = appPrefs.getString("session_id", "");
		// Without a stored session_id the callback gets a LoginRequiredException with an empty
		// message and the request is not sent.
		if (needSession) {
			if (sessionId.equals("")) {
				Log.e(TAG, "Session empty but needed for request.");

				if (callback != null) {
					callback.onResult(null, new LoginRequiredException("Login required"), "");
					callback.onFinish();
				}
				return null;
			} else
				rparams.put("session_id", sessionId);
		}

		// The "file" entry is turned into a multipart file part; the caller's map keeps it, so a
		// retry sends the file again.
		if (params != null && params.containsKey("file") && params.get("file") != null) {
			// A missing file surfaces here as FileNotFoundException, reported with the
			// sending-error text, and nothing is posted.
			try {
				File file = new File(params.get("file"));
				rparams.put("file", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onResult(null, e, context.getString(R.string.sendingError));
					callback.onFinish();
				}
				return null;
			}

			if (progressDialog != null) {
				progressDialog.setProgress(0);
                // Uploads switch the dialog to a horizontal bar so the byte progress reported in
                // onProgress() can be shown.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			}
		}

		if (params != null)
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Skipped because the file was already added as a file part above.
				if (!entry.getKey().equals("file"))
					rparams.put(entry.getKey(), entry.getValue());
			}

		rparams.put("app_id", "APP_ID_PLACEHOLDER");
		rparams.put("device", PropertyIds.device);
		rparams.put("version_code", String.valueOf(AppUtils.getVersionCode(context)));
		// The language code is upper-cased, e.g. a locale language of "de" is sent as "DE".
		rparams.put("lang", AppUtils.getLocale(context).getLanguage().toUpperCase());
		rparams.put("timezone", Time.getCurrentTimezone());

		try {
			if (progressMessage != null && progressDialog != null) {
				progressDialog.setMessage(progressMessage);
				// Replaces the earlier cancel listener: cancelling now calls onCancel and onFinish
				// on the callback and then cancels every request on the shared client.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						if (sharedClient != null) {
							if (callback != null) {
								callback.onCancel();
								callback.onFinish();
							}

							try {
								sharedClient.cancelAllRequests(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				progressDialog.show();
			}

			if (!silentRequest && alertDialog != null) {
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tryAgain),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Retry sends the same arguments again, file included.
								sendRequest(path, params, needSession, progressMessage, callback);
							}
						});

				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								if (callback != null) {
									callback.onCancel();
									callback.onFinish();
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ties the failure log lines of one request together.
		final String requestId = UUID.randomUUID().toString();
		// This request's own dialog, as a later request on this client replaces the field.
		final ProgressDialog requestDialog = progressDialog;
		// Every completion path below ends this measurement through stopWithResponseCode.
		requestStats.start("POST", url);

		// The returned handle can cancel this single request; on every early return above the
		// caller gets null instead.
		return sharedClient.post(context, url, rparams, new JsonHttpResponseHandler() {

			@Override
			public void onFinish() {
				try {
					if (requestDialog != null && requestDialog.isShowing())
						requestDialog.dismiss();

					if (callback != null)
						callback.onFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				try {
					requestStats.recordPayloadSize(totalSize);

					if (requestDialog != null) {
						// Sizes are shown in whole kilobytes: 2,500,000 total and 1,200,000
						// written bytes give a bar at 1200 of 2500, drawn as "1200 / 2500 kB".
						requestDialog.setMax((int) (totalSize / 1000));
						requestDialog.setProgress((int) (bytesWritten / 1000));
						requestDialog.setProgressNumberFormat("%1d / %2d kB");
					}

					if (progressCallback != null)
						progressCallback.onProgress(
								(int) bytesWritten, 
								(int) totalSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					requestStats.stopWithResponseCode(statusCode);

					if (statusCode != 200 || callback == null) {
						if (callback != null) {
							callback.onResult(null, new ConnectException("status " + statusCode), null);

							if (!silentRequest && alertDialog != null) {
								alertDialog.setMessage(context.getString(R.string.apiCallError));
								alertDialog.show();
							}
						}
						return;
					}

					lastResponse = response;

					// Only an exact "LOGIN_FAIL" string triggers the logout; other failure values
					// fall through to the branches below.
					if (response.has("failture") && response.optString("failture").equals("LOGIN_FAIL")) {
						// session is invalid: clear everything but the user name
						SharedPreferences prefs = PreferencesHelper.getDefaultPreferences(context);
						SharedPreferences.Editor editor = prefs.edit();
						editor.clear();
						editor.putString("username", prefs.getString("username", ""));
						editor.apply();

						AppUtils.showToastLong(context,
								context.getString(R.string.relogin));
						callback.onResult(null, new LoginRequiredException("LOGIN_FAIL"),
								context.getString(R.string.relogin));
					} else if (response.optBoolean("success")) {
						callback.onSuccess();

						if (response.opt("response") instanceof JSONObject) {
							callback.onObjectResponse(response.optJSONObject("response"));
						} else if (response.opt("response") instanceof JSONArray) {
							callback.onArrayResponse(response.optJSONArray("response"));
						} else if (response.opt("response") instanceof Boolean) {
							if (response.getBoolean("response"))
								callback.onObjectResponse(new JSONObject());
							else
								callback.onResult(null, null, null);
						} else {
							// A missing, null or string payload is still reported as success with
							// an empty object.
							callback.onObjectResponse(new JSONObject());
							Log.e(TAG, "Response null or type unknown");
						}
					} else {
						// failure message may be a single string or an array of lines
						String failture = null;
						try {
							if (response.optString("failture") != null && 
									!response.getString("failture").isEmpty()) {
								// Array lines are joined with a trailing newline each, e.g. ["Too
								// short","Taken"] gives "Too short\nTaken\n".
								if (response.get("failture") instanceof JSONArray) {
									JSONArray failArray = new JSONArray(response.optString("failture"));
									failture = "";
									for (int i = 0; i < failArray.length(); i++)
										failture += failArray.getString(i) + "\n";
								} else if (!response.isNull("failture")) {
									failture = response.optString("failture");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// When the "response" value is neither an object nor an array, the failure
						// text reaches the callback with no response.
						if (response.opt("response") instanceof JSONObject) {
							// The payload goes to onResult with no exception, so the callback
							// tells failure from success by the non-null message.
							callback.onResult(response.getJSONObject("response"), null, failture);
						} else if (response.opt("response") instanceof JSONArray) {
							callback.onResult(response.getJSONArray("response"), null, failture);
						} else {
							callback.onResult(null, null, failture);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONArray errorResponse) {
				try {
					requestStats.stopWithResponseCode(statusCode);

					if (errorResponse != null)
						Log.e(TAG, "postpost[" + requestId + "]->onFailure() -> response:" + errorResponse.toString());

					if (callback != null)
						callback.onResult(null, new Exception(throwable), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				try {
					Log.e(TAG, "post[" + requestId + "]->onFailure() -> status:" + statusCode);
					requestStats.stopWithResponseCode(statusCode);

					if (errorResponse != null)
						Log.e(TAG, "post[" + requestId + "]->onFailure() -> response:" + errorResponse.toString());

					if (callback != null)
						callback.onResult(null, new Exception(throwable), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				try {
					requestStats.stopWithResponseCode(statusCode);

					if (responseString != null)
						Log.e(TAG, "post[" + requestId + "]->onFailure() -> response:" + responseString);

					if (callback != null)
						callback.onResult(null, new Exception(throwable), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Reported for an empty stored session before sending, and for a "LOGIN_FAIL" reply.
	 */
	public static class LoginRequiredException extends Exception {
		public LoginRequiredException(String message) {
			super(message);
		}
	}

	public static abstract class ProgressCallback {

		/**
		 * Callback to monitor file transfer to server
		 * 
		 * @param bytesWritten
		 *            number of bytes written to output stream
		 * @param totalSize
		 *            total size of request which is your local file size as
		 *            multipart content is not currently in memeory
		 */
		public void onProgress(int bytesWritten, int totalSize) {};

	}

	/**
	 * Every method is an empty default, so callers override only what they need. onFinish runs
	 * once after onCancel or the result methods.
	 */
	public static abstract class ResponseCallback {

		public void onCancel() {};

		public void onObjectResponse(JSONObject response) {};
		public void onArrayResponse(JSONArray response) {};
		public void onSuccess() {};
		public void onResult(Object response, Exception e, String message) {};

		public void onFinish() {};

	}
}
