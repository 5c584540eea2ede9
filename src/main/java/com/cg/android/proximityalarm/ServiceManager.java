package com.cg.android.proximityalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceManager extends BroadcastReceiver {
	public static final String TAG = "ProximityAlarmServiceManager";
	@Override
	public void onReceive(Context context, Intent intent) {
		/* When the phone reboots the service needs to be started again
		 * incase the control alarm was already activated.
		 */
		AlarmOperation.addLog(TAG, "Action: "+ intent.getAction());   
		
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {                
			Constants.context = context;
			Alarm controlAlarm = AlarmOperation.getAlarm(1000000);
			if(controlAlarm != null) {
				/* There is a control alarm */
				if( Boolean.valueOf(controlAlarm.getIsTriggered()) )
				{
					/* The control alarm is active. The trigger bit is set. */
					
					AlarmOperation.initLog();
					
					Constants.currentUserId = controlAlarm.getUserId();
					
					/* Create the service intent */
					Constants.updateService = new Intent(context, 
							UpdateLocation.class);
					/* Start the service */
					context.startService(Constants.updateService);
					
				}	
			}
		}
	}

}
