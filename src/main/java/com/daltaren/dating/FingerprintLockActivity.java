/*
 * Base activity that locks a logged-in user's screen behind a fingerprint check when they return
 * after a set idle time. onPause records when the user left, but only while no lock overlay is
 * showing. onResume compares that time with the configured interval and, once the interval has
 * passed, covers the window with the overlay and starts fingerprint authentication. A successful
 * scan whose cipher passes CipherVerifier removes the overlay, while the overlay's cancel button
 * logs the user out. A non-null lockOverlay is the locked state that onPause, showLockOverlay and
 * removeLockOverlay share.
 */
package com.daltaren.dating;

import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.daltaren.dating.model.User;
import com.daltaren.dating.security.CipherVerifier;
import com.daltaren.dating.security.keys.CryptoHelper;
import com.daltaren.dating.tracking.ActivityTracker;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;
import com.mattprecious.swirl.SwirlView;

import dating.lovn.R;

import javax.crypto.Cipher;

public class FingerprintLockActivity extends BaseActivity {
	private static final String TAG = FingerprintLockActivity.class.getSimpleName();
	/**
	 * Created for each authentication and cancelled in onPause, so a scan in progress stops when
	 * the screen leaves the foreground.
	 */
	private CancellationSignal cancellationSignal = null;
	private View lockOverlay;
	/**
	 * Null until the first authentication; the swirl setup below uses this to tell the first run
	 * from later ones.
	 */
	private CryptoHelper cryptoHelper;
	private boolean loggedIn = false;

	private void startFingerprintAuth(FingerprintManagerCompat fingerprintManager) {
		final SwirlView swirlView = lockOverlay.findViewById(R.id.swirlView);
		final TextView statusText = lockOverlay.findViewById(R.id.fingerprint_status);

		// On the first run the ON state is set after a 500 ms delay. Later runs set it at once,
		// passing false as the second argument.
		if (cryptoHelper == null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swirlView.setState(SwirlView.State.ON);
				}
			}, 500);
		} else {
			swirlView.setState(SwirlView.State.ON, false);
		}

		Cipher cipher;
		try {
			if (cryptoHelper == null) {
				cryptoHelper = CryptoHelper.getInstance();
			}
			cipher = cryptoHelper.createCipher();
		} catch (Exception e) {
			// If the helper or the cipher cannot be created, no authentication starts and the
			// overlay stays in place.
			e.printStackTrace();
			return;
		}

		cancellationSignal = new CancellationSignal();
		// Wrapping the cipher ties it to the scan, so onAuthenticationSucceeded can check the
		// cipher it gets back.
		FingerprintManagerCompat.CryptoObject crypto = new FingerprintManagerCompat.CryptoObject(cipher);
		FingerprintManagerCompat.AuthenticationCallback callback = new FingerprintManagerCompat.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errMsgId, CharSequence errString) {
				super.onAuthenticationError(errMsgId, errString);
				swirlView.setState(SwirlView.State.ERROR);

				// Cancel errors are ignored, since onPause cancels on purpose. A lockout message
				// goes into the status text, and any other error is shown as a toast.
				if (errString != null && errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
					if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
						statusText.setText(errString);
					} else {
						Toast.makeText(FingerprintLockActivity.this, errString, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
				swirlView.setState(SwirlView.State.ERROR);
				statusText.setText(R.string.fingerprint_finger_invalid);
			}

			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				super.onAuthenticationHelp(helpMsgId, helpString);
				swirlView.setState(SwirlView.State.ERROR);

				if (helpString != null) {
					Toast.makeText(FingerprintLockActivity.this, helpString, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);

				// If testCipher returns false, the overlay stays and nothing else changes.
				if (CipherVerifier.testCipher(result.getCryptoObject().getCipher())) {
					swirlView.setState(SwirlView.State.ON);
					statusText.setText(R.string.fingerprint_finger_valid);

					User user = User.fromPreferences(FingerprintLockActivity.this);
					if (user != null) {
						Toast.makeText(FingerprintLockActivity.this, getString(R.string.fingerprint_welcome_back, user.getUsername()), Toast.LENGTH_SHORT).show();
					}

					removeLockOverlay();
				}
			}
		};
		// Flags 0 and a null handler are passed; the cancellation signal lets onPause stop this
		// call.
		fingerprintManager.authenticate(crypto, 0, cancellationSignal, callback, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
		}

		// The leave time is only recorded while unlocked. Pausing while locked keeps the old leave
		// time, so the next resume locks again.
		if (lockOverlay == null) {
			PreferencesHelper.getDefaultPreferences(this).edit().putLong("fingerprint_leave_time", System.currentTimeMillis()).apply();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Cached for isLoggedIn. A logged-out user is sent to the launcher, and none of the lock
		// checks run.
		loggedIn = AppUtils.isLoggedIn(this);

		if (!loggedIn) {
			AppUtils.showToastLong(this, getString(R.string.relogin));
			returnToLauncher();
		} else {
			// Android M is required
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				SharedPreferences prefs = PreferencesHelper.getDefaultPreferences(this);
				// The preference holds whole seconds as a string, with "60" as the default.
				int interval = Integer.parseInt(prefs.getString("fingerprint_lock_interval", "60"));

				// convert to ms
				interval *= 1000;

				boolean useFingerprintAuth = prefs.getBoolean("fingerprint_enabled", false);

				// The lock shows once now is past the leave time plus the interval. For example,
				// leaving at t=1,000,000 ms with a 60000 ms interval locks from t=1,060,001 ms.
				// With no leave time saved, the default 0 makes the check pass at once.
				if (useFingerprintAuth && System.currentTimeMillis() > prefs.getLong("fingerprint_leave_time", 0) + interval) {
					FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);
					boolean hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints();
					boolean isHardwareDetected = fingerprintManager.isHardwareDetected();

					// Without enrolled fingerprints or hardware, the setting is turned off, the
					// user is logged out and the activity finishes instead of locking.
					if (!hasEnrolledFingerprints || !isHardwareDetected) {
						prefs.edit().putBoolean("fingerprint_enabled", false).apply();
						AppUtils.logout(this, null);
						finish();
					} else {
						// lock app
						showLockOverlay();
						startFingerprintAuth(fingerprintManager);
					}
				}
			}

			// Reached on every logged-in resume, whether the screen is locked or not.
			ActivityTracker.dispatchActivity(this);
		}
		super.onResume();
	}

	public void removeLockOverlay() {
		// Removing the overlay and nulling the field returns the activity to the unlocked state,
		// so onPause records the leave time again.
		ViewGroup content = (ViewGroup) getWindow().getDecorView();
		content.removeView(lockOverlay);
		lockOverlay = null;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void showLockOverlay() {
		// The null check means repeated resumes never add a second overlay.
		if (lockOverlay == null) {
			lockOverlay = getLayoutInflater().inflate(R.layout.overlay_lock, null);
			// don't click below lock view
			lockOverlay.setClickable(true);
			lockOverlay.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.logout(FingerprintLockActivity.this, null);
					returnToLauncher();
				}
			});

			// Added to the decor view so that it covers the whole window.
			ViewGroup content = (ViewGroup) getWindow().getDecorView();
			content.addView(lockOverlay);
		}
	}
}
