/*
 * Runs the main screen, a map activity with four tabs: the user's alarms, a map whose centre
 * becomes the place of a new alarm, the alarm tone setting, and log out. onCreate builds the tabs,
 * routes every button to the single onClick, and starts the UpdateLocation service unless
 * Constants.isServiceRunning says it already runs. onResume rebuilds the alarm list each time the
 * screen comes back. Screens started for a result report back through onActivityResult, which
 * tells them apart by request code, writes through AlarmOperation and moves the map.
 */
package com.cg.android.proximityalarm;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

/* The main screen: the alarm list, the map to set alarms on, the alarm tone and log out. */
public class Tabs extends MapActivity implements OnClickListener
{
	final static private String TAG = "Tabs";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so each must
	 * stay distinct.
	 */
	final static private int SET_ALARM = 1;
	final static private int EDIT_ALARM = 2;
	final static private int SEARCH = 3;
	final static private int PICK_TONE = 4;

	TabHost tabHost = null;
	LinearLayout alarmLayout = null;
	MapView mapView = null;
	Button btnSetAlarm = null;
	Button btnSearch = null;
	Button btnChooseAlarm = null;
	Button btnLogout = null;
	Button btnExitApp = null;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		AlarmOperation.addLog( TAG, "In Tabs" );
		super.onCreate( savedInstanceState );
		// Both this screen and the service fill the shared context only when it is empty, so
		// whichever runs first sets it.
		if( null == Constants.context )
		{
			Constants.context = getApplicationContext();
		}
		setContentView( R.layout.tabs );

		tabHost = (TabHost)findViewById( R.id.tabhost );
		// setup() must come before addTab because this TabHost is found by id and not hosted by a
		// TabActivity.
		tabHost.setup();
		// Tab order fixes the indexes: map is index 1, which onActivityResult selects after an
		// edit or a search.
		addTab( "home", R.string.HomeTabTxt, R.id.TabsHomeLayout );
		addTab( "map", R.string.MapTabTxt, R.id.TabsMapLayout );
		addTab( "settings", R.string.SettingsTabTxt, R.id.TabsSettingsLayout );
		addTab( "logout", R.string.LogoutTabTxt, R.id.TabsLogoutLayout );

		alarmLayout = (LinearLayout)findViewById( R.id.TabsAlarmLayout );
		mapView = (MapView)findViewById( R.id.TabsMapView );
		btnSetAlarm = (Button)findViewById( R.id.TabsBtnSetAlarm );
		btnSearch = (Button)findViewById( R.id.TabsBtnSearch );
		btnChooseAlarm = (Button)findViewById( R.id.TabsBtnChooseAlarm );
		btnLogout = (Button)findViewById( R.id.TabsBtnLogout );
		btnExitApp = (Button)findViewById( R.id.TabsBtnExitApp );
		btnSetAlarm.setOnClickListener( this );
		btnSearch.setOnClickListener( this );
		btnChooseAlarm.setOnClickListener( this );
		btnLogout.setOnClickListener( this );
		btnExitApp.setOnClickListener( this );

		// Only the fine location grant is checked; when it is missing, location and notification
		// permissions are asked for together.
		if( PackageManager.PERMISSION_GRANTED != checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) )
		{
			requestPermissions( new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.POST_NOTIFICATIONS }, 0 );
		}
		// UpdateLocation.onCreate sets this flag, so reopening the screen does not start the
		// service again; the intent is kept in Constants so log out can stop it.
		if( !Constants.isServiceRunning )
		{
			Constants.updateService = new Intent( this, UpdateLocation.class );
			startService( Constants.updateService );
		}
		return;
	}

	private void addTab( String tag, int label, int content )
	{
		tabHost.addTab( tabHost.newTabSpec( tag ).setIndicator( getString( label ) ).setContent( content ) );
	}

	protected boolean isRouteDisplayed()
	{
		return false;
	}

	protected void onResume()
	{
		super.onResume();
		// When a started screen returns, onActivityResult runs before this, so the rebuilt list
		// already holds what that result stored.
		showAlarms();
	}

	/* One row per alarm: its details (tap to edit), then the activate/deactivate and delete
	 * buttons, whose ids are the alarm id plus Constants.toggleId and Constants.deleteId. */
	private void showAlarms()
	{
		// Without clearing first, every resume would append another copy of the rows.
		alarmLayout.removeAllViews();
		// The GPS fix is preferred and the network fix is the fallback; both come from
		// UpdateLocation and may be null, in which case no distance is shown.
		Location loc = ( null != Constants.gpsLocation ) ? Constants.gpsLocation : Constants.nwLocation;
		for( Alarm alarm : AlarmOperation.getAlarms( loc ) )
		{
			// The settings row, whose id is Constants.alarmId and whose description holds the
			// alarm tone, is never listed.
			if( alarm.getIsDeleted() || Constants.alarmId == alarm.getAlarmId() )
			{
				continue;
			}
			String details = alarm.getName() + "\n" + alarm.getDesc() + "\n" + alarm.getRadius() + " m";
			if( null != loc )
			{
				// Example: radius 1500 and a distance of 659.7 end the text with "1500 m, 660 m
				// away".
				details += ", " + Math.round( alarm.getDistance() ) + " m away";
			}
			TextView txtAlarm = new TextView( this );
			txtAlarm.setId( alarm.getAlarmId() );
			txtAlarm.setText( details );
			txtAlarm.setOnClickListener( this );
			alarmLayout.addView( txtAlarm );

			Button btnToggle = new Button( this );
			btnToggle.setId( Constants.toggleId + alarm.getAlarmId() );
			btnToggle.setText( alarm.getIsActive() ? R.string.AlarmBtnDeactivateTxt : R.string.AlarmBtnActivateTxt );
			btnToggle.setOnClickListener( this );
			alarmLayout.addView( btnToggle );

			Button btnDelete = new Button( this );
			btnDelete.setId( Constants.deleteId + alarm.getAlarmId() );
			btnDelete.setText( R.string.AlarmBtnDeleteTxt );
			btnDelete.setOnClickListener( this );
			alarmLayout.addView( btnDelete );
		}
	}

	public void onClick( View v )
	{
		// Fixed buttons are matched by identity first; generated rows are then told apart only by
		// their id ranges.
		int id = v.getId();
		if( btnSetAlarm == v )
		{
			Constants.isSetAlarm = true;
			Constants.isEditAlarm = false;
			startActivityForResult( new Intent( this, AlarmDataEntry.class ), SET_ALARM );
		}
		else if( btnSearch == v )
		{
			search();
		}
		else if( btnChooseAlarm == v )
		{
			Intent i = new Intent( RingtoneManager.ACTION_RINGTONE_PICKER );
			i.putExtra( RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM );
			i.putExtra( RingtoneManager.EXTRA_RINGTONE_TITLE, getString( R.string.AlarmTonePickTxt ) );
			startActivityForResult( i, PICK_TONE );
		}
		else if( btnLogout == v )
		{
			AlarmOperation.addLog( TAG, "Logging out" );
			// Log out clears the settings row's active and triggered flags before stopping the
			// location service.
			AlarmOperation.deactivate( Constants.alarmId );
			AlarmOperation.updateTrigger( Constants.alarmId, false );
			if( null != Constants.updateService )
			{
				stopService( Constants.updateService );
			}
			startActivity( new Intent( this, Login.class ) );
			// Result 1 means log out and 2 means exit, for the screen that started this one for a
			// result; Register finishes when it receives 1.
			setResult( 1 );
			finish();
		}
		else if( btnExitApp == v )
		{
			setResult( 2 );
			finish();
		}
		else if( id > Constants.deleteId + Constants.alarmId )
		{
			// The delete range is tested before the toggle range, so such ids never reach the
			// toggle branch; subtracting the offset gives back the alarm id.
			confirmDelete( id - Constants.deleteId );
		}
		else if( id > Constants.toggleId + Constants.alarmId )
		{
			// Flips the stored state, then rebuilds the list so the button label follows it.
			Constants.currentAlarmId = id - Constants.toggleId;
			if( AlarmOperation.isAlarmActive( Constants.currentAlarmId ) )
			{
				AlarmOperation.deactivate( Constants.currentAlarmId );
			}
			else
			{
				AlarmOperation.activate( Constants.currentAlarmId );
			}
			showAlarms();
		}
		else
		{
			// Any other id is a row's text view, which carries the bare alarm id; the two flags
			// make AlarmDataEntry open in edit mode.
			Constants.isSetAlarm = false;
			Constants.isEditAlarm = true;
			Intent i = new Intent( this, AlarmDataEntry.class );
			i.putExtra( "alarmId", id );
			startActivityForResult( i, EDIT_ALARM );
		}
	}

	/**
	 * Deletes only on the positive button; the negative button has no listener and just closes the
	 * dialog.
	 */
	private void confirmDelete( final int alarmId )
	{
		new AlertDialog.Builder( this )
			.setMessage( R.string.AlarmDeleteConfirmTxt )
			.setPositiveButton( R.string.PositiveBtnTxt, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which )
				{
					AlarmOperation.deleteAlarm( alarmId );
					showAlarms();
				}
			} )
			.setNegativeButton( R.string.NegativeBtnTxt, null )
			.show();
	}

	private void search()
	{
		// Final so the click listener can read the typed query when the search button is pressed.
		final EditText etxtQuery = new EditText( this );
		etxtQuery.setHint( R.string.search_hint );
		new AlertDialog.Builder( this )
			.setView( etxtQuery )
			.setPositiveButton( R.string.TabsBtnSearchTxt, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which )
				{
					Intent i = new Intent( Tabs.this, ShowList.class );
					i.putExtra( "query", etxtQuery.getText().toString() );
					startActivityForResult( i, SEARCH );
				}
			} )
			.show();
	}

	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		AlarmOperation.addLog( TAG, "On Activity Result " + requestCode + " " + resultCode );
		// Cancelled screens and results without data change nothing.
		if( RESULT_OK != resultCode || null == data )
		{
			return;
		}
		switch( requestCode )
		{
		case SET_ALARM:
			Alarm alarm = new Alarm();
			// A new alarm takes its place from the map's current centre, not from the form, so the
			// map must be moved first, for example by a search; missing extras fall back to id 0
			// and Constants.defRadius.
			alarm.setAlarmId( data.getIntExtra( "alarmId", 0 ) );
			alarm.setUserId( Constants.currentUserId );
			alarm.setName( data.getStringExtra( "alarmName" ) );
			alarm.setDesc( data.getStringExtra( "alarmDesc" ) );
			alarm.setRadius( data.getIntExtra( "alarmRadius", Constants.defRadius ) );
			alarm.setLoc( mapView.getMapCenter() );
			AlarmOperation.addAlarm( alarm );
			break;
		case EDIT_ALARM:
			// An edit keeps the stored place, changes name, description and radius, then shows
			// that place on the map tab.
			Alarm edited = AlarmOperation.getAlarm( data.getIntExtra( "alarmId", 0 ) );
			edited.setName( data.getStringExtra( "alarmName" ) );
			edited.setDesc( data.getStringExtra( "alarmDesc" ) );
			edited.setRadius( data.getIntExtra( "alarmRadius", Constants.defRadius ) );
			AlarmOperation.updateAlarmDetails( edited );
			mapView.getController().animateTo( edited.getLoc() );
			tabHost.setCurrentTab( 1 );
			break;
		case SEARCH:
			// Degrees become microdegrees for GeoPoint: 48.8809 gives 48880900, truncated by the
			// int cast, so a value can be one off.
			mapView.getController().animateTo( new GeoPoint( (int)( data.getDoubleExtra( "lat", 0 ) * 1E6 ),
					(int)( data.getDoubleExtra( "lon", 0 ) * 1E6 ) ) );
			tabHost.setCurrentTab( 1 );
			break;
		case PICK_TONE:
			// The RingtoneManager and its alarm tone cursor are created once and then kept in
			// Constants.
			if( null == Constants.rm )
			{
				Constants.rm = new RingtoneManager( Constants.context );
				Constants.rm.setType( RingtoneManager.TYPE_ALARM );
				Constants.alarmToneCursor = Constants.rm.getCursor();
			}
			Uri tone = data.getParcelableExtra( RingtoneManager.EXTRA_RINGTONE_PICKED_URI );
			// The picked URI ends up as the settings row's description, where UpdateLocation.ring
			// reads it.
			AlarmOperation.setAlarmTone( tone );
			break;
		}
	}
}
