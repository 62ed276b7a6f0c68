package com.gardario.android.anywhere.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.android.vcamera.internal.ChatEngine;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

	private SharedPreferences preferences = null;
	/**
	 * Every token is subscribed to "/topics/global".
	 */
	private static final String topics[] = new String[] { "global" };

	public RegistrationIntentService() {
		super("RegIntentService");
	}

	/**
	 * Stores the registration token in the shared preferences.
	 * 
	 * @param token
	 *            The new token.
	 */
	private void saveToken(String token) {
		preferences.edit().putString("gcm_registration_token", token).apply();
	}

	/**
	 * Subscribe to the GCM topics listed in the topics field.
	 * 
	 * @param token
	 *            GCM token
	 * @throws IOException
	 *             if unable to reach the GCM PubSub service
	 */
	private void subscribeToTopics(String token) throws IOException {
		GcmPubSub pubSub = GcmPubSub.getInstance(this);
		for (String topic : topics) {
			pubSub.subscribe(token, "/topics/" + topic, null);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Opened on each intent because both saveToken and the final registerToken call read it.
		preferences = getSharedPreferences("gcm_registration",
				MODE_PRIVATE);
		// The lock is a string literal. Literals are interned, so every instance of this service
		// shares one lock.
		try {
			// In the (unlikely) event that multiple refresh operations occur
			// simultaneously,
			// ensure that they are processed sequentially.
			synchronized ("RegIntentService") {
				InstanceID instanceID = InstanceID.getInstance(this);
				// getToken does network I/O, which is allowed here because onHandleIntent runs on
				// a worker thread.
				String token = instanceID.getToken(
						getString(R.string.gcm_defaultSenderId),
						"GCM", null);
				Log.i("RegIntentService", "GCM Registration Token received");

				saveToken(token);

				// Subscribe to topic channels
				subscribeToTopics(token);

				// Set only after the token is saved and every subscription succeeds. Any exception
				// sets it to false instead.
				preferences.edit().putBoolean("sentTokenToServer", true)
						.apply();
			}
		} catch (Exception e) {
			Log.d("RegIntentService", "Failed to complete token refresh", e);
			preferences.edit().putBoolean("sentTokenToServer", false).apply();
		}
		// Runs on success and on failure alike. After a failure it passes whatever token was
		// stored earlier, or "N/A" if none was ever saved.
		// Transfer mode 2 with H.265 and 1 otherwise, as at start-up.
		ChatEngine.setTerminalInfo(getApplicationContext(), preferences.getString("gcm_registration_token", "N/A"),
				TVUApplication.getPreferences().getBoolean("USE_H265", false) ? 2 : 1);
	}
}
