package com.misavio.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "YouWillNeverKillMe", which LockService sends as it is destroyed, and starts the
 * service again.
 */
public class RestartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Uses the receiver's context. The broadcast carries nothing the service needs.
		context.startService(new Intent(context, LockService.class));
	}
}
