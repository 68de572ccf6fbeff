/*
 * Receives any broadcast delivered to it and starts the CalcPlusPlus service in response.
 */
package com.ixdelin.calcplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcast extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The incoming intent is not checked, so every received broadcast starts the same service.
		Intent new_intent = new Intent(context , CalcPlusPlus.class);
		context.startService(new_intent);
	}
}
