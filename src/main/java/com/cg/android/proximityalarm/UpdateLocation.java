/*
 * Runs as a started service that takes fixes from the GPS and network providers, keeps the newest
 * of each in Constants for Tabs, and checks every alarm against each fix. onCreate registers for
 * updates and sets Constants.isServiceRunning, which Tabs reads before starting the service;
 * onDestroy undoes both.
 */
package com.cg.android.proximityalarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

/* Follows the phone's location from the GPS and network providers and rings each active alarm
 * once when the phone comes within its radius. The alarm is armed again once the phone is farther
 * than its radius plus Constants.distanceBuffer.
 */
public class UpdateLocation extends Service implements LocationListener
{
	final static private String TAG = "UpdateLocation";
	final static private String CHANNEL = "alarms";

	LocationManager locationManager = null;

	@Override
	public IBinder onBind( Intent intent )
	{
		// No binding is offered; the service is only started and stopped.
		return null;
	}

	@Override
	public void onCreate()
	{
		AlarmOperation.addLog( TAG, "In onCreate" );
		super.onCreate();
		if( null == Constants.context )
		{
			Constants.context = getApplicationContext();
		}
		// The flag lets Tabs skip a second start; the channel must exist before ring posts a
		// notification to it.
		Constants.isServiceRunning = true;
		( (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE ) ).createNotificationChannel(
				new NotificationChannel( CHANNEL, getString( R.string.app_name ), NotificationManager.IMPORTANCE_HIGH ) );
		locationManager = (LocationManager)getSystemService( Context.LOCATION_SERVICE );
		try
		{
			// A minimum distance of 0 means only the Constants time gaps throttle fixes; if the
			// first request throws, the second is not made and the error is only logged.
			locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, Constants.gpsTDelta, 0, this );
			locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, Constants.nwTDelta, 0, this );
		}
		catch( Exception e )
		{
			AlarmOperation.addLog( TAG, e.toString() );
		}
	}

	@Override
	public void onDestroy()
	{
		AlarmOperation.addLog( TAG, "In onDestroy" );
		locationManager.removeUpdates( this );
		Constants.isServiceRunning = false;
		super.onDestroy();
	}

	public void onLocationChanged( Location location )
	{
		// Fixes are kept per provider so Tabs can prefer the GPS one.
		if( LocationManager.GPS_PROVIDER.equals( location.getProvider() ) )
		{
			Constants.gpsLocation = location;
		}
		else
		{
			Constants.nwLocation = location;
		}
		for( Alarm alarm : AlarmOperation.getAlarms( location ) )
		{
			if( Constants.alarmId == alarm.getAlarmId() )
			{
				continue;
			}
			// Rings once: the triggered flag blocks repeats until the branch below clears it.
			if( alarm.getIsActive() && !alarm.getIsDeleted() && !alarm.getIsTriggered()
					&& alarm.getDistance() <= alarm.getRadius() )
			{
				ring( alarm );
				AlarmOperation.updateTrigger( alarm.getAlarmId(), true );
			}
			else if( alarm.getIsTriggered() && alarm.getDistance() > alarm.getRadius() + Constants.distanceBuffer )
			{
				// The alarm is re-armed only beyond radius plus the buffer, so fixes hovering at
				// the edge do not ring again and again.
				AlarmOperation.updateTrigger( alarm.getAlarmId(), false );
			}
		}
	}

	/* Plays the tone kept in the settings row's description and posts a notification. */
	private void ring( Alarm alarm )
	{
		AlarmOperation.addLog( TAG, "Triggered: " + alarm.getName() );
		Alarm settings = AlarmOperation.getAlarm( Constants.alarmId );
		if( null != settings )
		{
			Ringtone tone = RingtoneManager.getRingtone( this, Uri.parse( String.valueOf( settings.getDesc() ) ) );
			// getRingtone can give null for a URI it cannot resolve; the notification is posted
			// regardless.
			if( null != tone )
			{
				tone.play();
			}
		}
		NotificationManager nm = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );
		Notification notification = new Notification.Builder( this, CHANNEL )
			.setSmallIcon( R.drawable.status_icon )
			.setContentTitle( getString( R.string.Triggered ) )
			.setContentText( alarm.getName() )
			.build();
		// Using the alarm id as the notification id makes a second ring of the same alarm replace
		// its earlier notification.
		nm.notify( alarm.getAlarmId(), notification );
	}
}
