/*
 * When account sync starts, fetches the Firebase messaging token and passes it to both PushHandler
 * and synchronizeAccount; on creation it checks Google Play services.
 */
package com.daltaren.dating;

import android.os.Bundle;

import com.daltaren.dating.cm.PushHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

public class PushTokenActivity extends CoreMainActivity {
	private void sendTokenToServer(PushHandler pushHandler, String token) {
		pushHandler.registerDevice(token);
		synchronizeAccount(token);
	}

	@Override
	public void startAccountSync() {
		super.startAccountSync();
		final PushHandler pushHandler = new PushHandler(PushTokenActivity.this);
		// The listener is bound to this activity, so a token that arrives after the activity stops
		// is dropped.
		FirebaseMessaging.getInstance().getToken()
			.addOnSuccessListener(this, token -> sendTokenToServer(pushHandler, token));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		// The error dialog appears only while the window has focus; otherwise the failed check
		// shows nothing.
		if (errorCode != ConnectionResult.SUCCESS && hasWindowFocus()) {
			GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, 0).show();
		}
	}
}
