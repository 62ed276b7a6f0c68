package com.gardario.android.anywhere.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

	/**
	 * Called if InstanceID token is updated. This may occur if the security of
	 * the previous token had been compromised. Note that this is called when
	 * the InstanceID token is initially generated so this is where you would
	 * retrieve the token.
	 */
	@Override
	public void onTokenRefresh() {
		// Fetch the updated Instance ID token in the registration service.
		Intent intent = new Intent(this, RegistrationIntentService.class);
		// Token fetch and topic subscription run in RegistrationIntentService on its worker
		// thread.
		startService(intent);
	}
}
