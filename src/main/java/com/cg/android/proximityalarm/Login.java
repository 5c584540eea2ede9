/*
 * Runs the sign-in screen. It checks the typed email and password, sends them to a web service on
 * a background task, and on success stores the user in a control alarm with id 1000000 before
 * opening Tabs. Each time the screen starts, it looks for that control alarm, and if it exists and
 * is active it goes straight to Tabs with no credentials asked. Password reset follows the same
 * background-task pattern through ForgotPassword. State is shared through static fields on
 * Constants (context, pid, currentUserId, rm). A result coming back from Tabs finishes this
 * activity, and result code 2 also ends the process.
 */
package com.cg.android.proximityalarm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements OnClickListener{	
	final static private String TAG = "Login";

	/**
	 * The widget fields are bound in onCreate, and onClick tells the buttons apart by comparing
	 * object identity with the clicked view.
	 */
	Button btnLogin=null;
	Button btnRegister=null;
	Button btnForgot=null;
	EditText etxtEmail = null;
	EditText etxtPassword = null;
	TextView txtError = null;    
	/**
	 * Kept as a field rather than a local because loginVerified later writes it into the control
	 * alarm's name, after VerifyLogin has finished.
	 */
	String email = null;
	VerifyLogin vLogin =null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The log is initialised before any addLog call in this activity.
		AlarmOperation.initLog();
		AlarmOperation.addLog( TAG, "In Login" );				
		super.onCreate(savedInstanceState);

		// The application context is stored only once per process and is reused later, for example
		// when loginVerified builds the RingtoneManager.
		if( null == Constants.context )
		{
			Constants.context = getApplicationContext();
		}
		
		// A value of -1 means no pid has been recorded yet, so the pid of the first process to
		// reach this point is kept.
		if( -1 == Constants.pid )
		{
			AlarmOperation.addLog( TAG, "Process Id: " + String.valueOf(Process.myPid()) );
			Constants.pid = Process.myPid();
		}

		setContentView(R.layout.login);     
		AlarmOperation.addLog( TAG, "Default:" + Locale.getDefault() );
		
		/* Register UI components and views */
		btnLogin = (Button)findViewById(R.id.LoginBtnLogin);		
		btnRegister = (Button)findViewById(R.id.LoginBtnRegister);
		btnForgot = (Button)findViewById(R.id.LoginBtnForgot);		
		btnLogin.setOnClickListener( this );
		btnRegister.setOnClickListener( this );
		btnForgot.setOnClickListener( this );
		etxtEmail = (EditText)findViewById(R.id.LoginEmail);
		etxtPassword = (EditText)findViewById(R.id.LoginPassword);
		txtError =(TextView)findViewById(R.id.LoginError);		
							
		return;
	}	
		
	protected void onStart()
	{
		AlarmOperation.addLog( TAG, "In onStart" );
		super.onStart();		
		AlarmOperation.initLog();
		// Alarm id 1000000 is the control record created by loginVerified. If it is missing or
		// inactive, the user stays on this screen to sign in.
		Alarm newUserAlarm = AlarmOperation.getAlarm( 1000000 );
		if( null != newUserAlarm )
		{
			AlarmOperation.addLog( TAG, "This is not the first login" );
			if( Boolean.valueOf( newUserAlarm.getIsActive() ) )
			{	
				/* Now it is the case when user had logged in previously*/
				AlarmOperation.addLog( TAG, "User has logged in before so move onto next screen!" );
				Constants.currentUserId = newUserAlarm.getUserId();
				AlarmOperation.addLog( TAG, "UserId = " + String.valueOf(newUserAlarm.getUserId()) );
				Intent i = new Intent(this, Tabs.class);
				// NEW_TASK together with CLEAR_TOP starts Tabs at the root of a fresh stack, so
				// the activities stacked above are not kept.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				// The request code lets onActivityResult recognise when Tabs returns and finish
				// this screen.
				startActivityForResult( i, Constants.TAB_ACTIVITY );
			}
		}
		return;
	}
	
	public void onClick(View v) 
	{		
		String password;
		// Any earlier error message is cleared before each click is handled, so only the message
		// for this click is shown.
		txtError.setText("");
		if( btnLogin == v )
		{ 
			AlarmOperation.addLog( TAG, "Login Button is clicked." );
			email = etxtEmail.getText().toString();
			password = etxtPassword.getText().toString();
			email = email.replaceAll("\\s+$", "");

			// The checks run in order and stop at the first failure: an empty email, then a
			// missing "@" (the only format check), then an empty password.
			if( email.length() == 0 ){
				txtError.setText(getResources().getString(R.string.LoginErrorTxt1));
			}
			else if( !email.contains("@") ){				
				txtError.setText(getResources().getString(R.string.LoginErrorTxt2));
			}
			else if (password.length() == 0 ){				
				txtError.setText(getResources().getString(R.string.LoginErrorTxt3));
			}
			else{
				AlarmOperation.addLog( TAG, "etxtUsername: [" + email + "][" + email.length() + "]");
				AlarmOperation.addLog( TAG, "etxtPassword: [***][" + password.length() + "]");
				// The network call runs off the UI thread, and its result comes back in
				// VerifyLogin.onPostExecute.
				new VerifyLogin().execute( email, password );
			}
		}
		else if( btnRegister == v )
		{
			Intent i = new Intent( this, Register.class );
			startActivity( i );			
		}	
		else if( btnForgot == v )
		{ 			
			// The reset path applies the same trimming and email checks as login but does not need
			// a password.
			email = etxtEmail.getText().toString();
			email = email.replaceAll("\\s+$", "");

			if( email.length() == 0 ){
				txtError.setText(getResources().getString(R.string.LoginErrorTxt1));
			}
			else if( !email.contains("@") ){				
				txtError.setText(getResources().getString(R.string.LoginErrorTxt2));
			}		
			else{
				AlarmOperation.addLog( TAG, "etxtUsername: [" + email + "][" + email.length() + "]");				
				new ForgotPassword().execute( email );
			}
		}			
	}	
	
	/**
	 * Called from VerifyLogin.onPostExecute for any result other than -1 or 0, with that result
	 * taken as the user id. It also sets Constants.currentUserId, which the skip-login branch in
	 * onStart restores on later starts.
	 */
	private void loginVerified( int userId )
	{
		AlarmOperation.addLog( TAG, "userId: " + String.valueOf(userId) );
		Constants.currentUserId = userId;
		// The first sign-in on this device builds the control alarm. Later sign-ins reuse the
		// existing record.
		if( null == AlarmOperation.getAlarm( 1000000 ) )
		{
			AlarmOperation.addLog( TAG, "Creating first control alarm" );
			/* Save the user id in to the trigger to know the user who logged in last */
			Alarm newUserAlarm = new Alarm();
			newUserAlarm.setAlarmId( 1000000 );
			newUserAlarm.setUserId( userId );
			newUserAlarm.setIsActive( false );
			newUserAlarm.setIsDeleted( true );						
			newUserAlarm.setName( email );
			newUserAlarm.setRadius( -1 );
			newUserAlarm.setLoc( new GeoPoint( 1000000, 1000000 ) );
			// The record is added first because the delete, trigger and activate calls that follow
			// all look it up by id 1000000.
			AlarmOperation.addAlarm( newUserAlarm );			
			AlarmOperation.deleteAlarm( newUserAlarm.getAlarmId() );
			AlarmOperation.updateTrigger( 1000000, true);
			AlarmOperation.activate( 1000000 );
			// The ringtone manager and its alarm-tone cursor are created only once and kept in
			// Constants for reuse.
			if( null == Constants.rm )
			{                       
				Constants.rm = new RingtoneManager(Constants.context);
				Constants.rm.setType( RingtoneManager.TYPE_ALARM );
				Constants.alarmToneCursor = Constants.rm.getCursor();
			}
			AlarmOperation.setAlarmTone( null );	
		}
		else
		{
			// The existing control record is reactivated, and setNewUser receives the id of the
			// user who just signed in.
			AlarmOperation.addLog( TAG, "Updating Trigger to true" );
			AlarmOperation.activate( 1000000 );
			AlarmOperation.updateTrigger( 1000000, true);

			//If a new user logs in he should not see the old user's alarms
			AlarmOperation.setNewUser( userId );
		}		
		
		Intent i = new Intent(this, Tabs.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult( i, Constants.TAB_ACTIVITY );
		return;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent result)
	{
		AlarmOperation.addLog( TAG, "On Activity Result" );
		// Only results from Tabs are handled here. Any other request code leaves this activity
		// running.
		if( Constants.TAB_ACTIVITY == requestCode )
		{
			switch( resultCode )
			{
			// Result code 2 finishes this screen and then ends the whole process with
			// System.exit(0).
			case 2 :
				finish();
				/*Exit the Application*/
				System.exit(0);
				break;
	
			// Any other result code only finishes this screen, so leaving Tabs does not bring the
			// user back to sign-in.
			default:
				finish();
				break;
			}
		}
		return;
	}
	
	protected void onDestroy()
	{
		AlarmOperation.addLog( TAG, "On Destroy Called" );
		super.onDestroy();
		return;
	}
		
	protected void onPause()
	{
		AlarmOperation.addLog( TAG, "On Pause Called" );		
		super.onPause();
		return;
	}
	
	protected void onStop()
	{
		AlarmOperation.addLog( TAG, "On Stop Called" );		
		super.onStop();
		return;
	} 	
	
	private class ForgotPassword extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * The dialog is tied to the outer activity and is shown in onPreExecute before the request
		 * starts.
		 */
		private final ProgressDialog dialog = new ProgressDialog(Login.this);
		protected void onPreExecute()
		{
	          this.dialog.setMessage(Login.this.getResources().getString(R.string.ForgotPasswordDialog));
	          this.dialog.show();
		}
		
	 	protected Integer doInBackground( String... params )
	 	{
	 		// This stays -1 when the response is null, the response is the "httpError" string, or
	 		// any exception is caught. onPostExecute reports -1 as a connectivity failure.
	 		int userId = -1;
	 		AlarmOperation.addLog( TAG, String.valueOf(params[0]) );
	 		
	 		JSONObject sendJason = new JSONObject();
	    	try {
	    		sendJason.put("email", params[0]);
	    		AlarmOperation.addLog( TAG, "JSON: " + sendJason.toString() );
	    	}
	    	catch (JSONException e)
	    	{
	    		AlarmOperation.addLog( TAG, e.toString() );
	    	}
	 		try
	 		{ 			
	 			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
	 			nameValuePair.add( new BasicNameValuePair( "forgot", sendJason.toString() ) );	    			    		
	    		AlarmOperation.addLog( TAG, "sendData " + nameValuePair );
	    			    		
	    		WebServiceClient httpClient = new WebServiceClient();
	    		String responseBody = httpClient.sendReceive( "https://www.service.example/lraservice/forgot.php", nameValuePair );
	    		
	    		AlarmOperation.addLog( TAG, responseBody );
	    				    				    		
	    		if( null != responseBody && responseBody.compareTo("httpError") != 0 )
	    		{
	    			JSONObject parseJason = new JSONObject(responseBody);
		    		// Both branches read "userId", so the server's number decides the outcome
		    		// whatever the status is. A missing key throws JSONException, which is caught
		    		// and leaves the value at -1.
		    		if( parseJason.getString("status").compareTo("true") == 0 )
		    		{
		    			userId = parseJason.getInt("userId");	    			
		    		}
		    		else
		    		{
		    			userId = parseJason.getInt("userId");	    			
		    		}
	    		}	    		
	 		}
	    	catch (ClientProtocolException cpe) 
	    	{
	    		AlarmOperation.addLog( TAG, cpe.toString() );    	
	    	}
	    	catch (URISyntaxException urie)
	    	{
	    		AlarmOperation.addLog( TAG, urie.toString() );    	    
			} 
	    	catch (IOException ioe) 
			{
	    		AlarmOperation.addLog( TAG, ioe.toString() );    	    
			}    	
	    	catch ( JSONException je )
	    	{
	    		AlarmOperation.addLog( TAG, je.toString() );    	    
	    	}
	    	catch ( Exception e )
	    	{
	    		AlarmOperation.addLog( TAG, e.toString() );    	    
	    	}
	 		return userId;
	 	}
	 	
		protected void onPostExecute(Integer result) 
		{
	        if (this.dialog.isShowing()) 
	        {
	        	this.dialog.dismiss();
	        }
	        AlarmOperation.addLog( TAG, "id:" + result );
	        // -2000 and -1000 show fixed admin messages, -1 means no usable reply, 0 means the
	        // email is not registered, and any other value means the new password was mailed.
	        switch( result )
	        {
	        case -2000:
	        	AlarmOperation.addLog( TAG, "Unable to set new password" );
	        	Login.this.txtError.setText("Error: -2000; Contact admin");
	        	// onStart is called again after every result, which repeats the control-alarm
	        	// check and goes to Tabs if that record is active.
	        	Login.this.onStart();
	        	break;
	        case -1000:
	        	AlarmOperation.addLog( TAG, "Password Changed, but unable to send mail" );
	        	Login.this.txtError.setText("Error: -1000; Contact admin");
	        	Login.this.onStart();
	        	break;
	        case -1:
	        	AlarmOperation.addLog( TAG, "Server Connectivity Failure..." );
	        	Login.this.txtError.setText(Login.this.getResources().getString(R.string.LoginErrorTxt4));
	        	Login.this.onStart();
	        	break;
	        case 0:
	        	AlarmOperation.addLog( TAG, "User not registered" );
	        	Login.this.txtError.setText(Login.this.getResources().getString(R.string.LoginErrorTxt6));
	        	Login.this.onStart();
	        	break;
	        default:
	        	AlarmOperation.addLog( TAG, "New password has been mailed to your account" );
	        	Login.this.txtError.setText(Login.this.getResources().getString(R.string.LoginErrorTxt7));
	        	Login.this.onStart();
	        	break;
	        }
	    }
	}
	
	private class VerifyLogin extends AsyncTask<String, Integer, Integer>
	{
		private final ProgressDialog dialog = new ProgressDialog(Login.this);
		protected void onPreExecute()
		{
	          this.dialog.setMessage(Login.this.getResources().getString(R.string.LoginDialog));
	          this.dialog.show();
		}
		
	 	protected Integer doInBackground( String... params )
	 	{
	 		int userId = -1;
	 		AlarmOperation.addLog( TAG, String.valueOf(params[0]) );
	 		
	 		JSONObject sendJason = new JSONObject();
	    	try {
	    		sendJason.put("email", params[0]);
	    		// The password is passed through getMd5Hash before it goes into the JSON, so the
	    		// typed text is not placed in the request.
	    		sendJason.put("password", AlarmOperation.getMd5Hash(params[1]));	    		    		
	    	}
	    	catch (JSONException e)
	    	{
	    		AlarmOperation.addLog( TAG, e.toString() );
	    	}
	 		try
	 		{ 			
	 			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
	 			// The request travels as the form field "login" holding the JSON text, in the same
	 			// way as the reset request.
	 			nameValuePair.add( new BasicNameValuePair( "login", sendJason.toString() ) );	    			    		
	    			    		
	    		WebServiceClient httpClient = new WebServiceClient();
	    		String responseBody = httpClient.sendReceive( "https://www.service.example/lraservice/login.php", nameValuePair );
	    		
	    		AlarmOperation.addLog( TAG, responseBody );
	    				    				    		
	    		if( null != responseBody && responseBody.compareTo("httpError") != 0 )
	    		{
	    			JSONObject parseJason = new JSONObject(responseBody);
		    		// A status of "true" returns the server's userId. Any other status returns 0,
		    		// meaning wrong credentials. For example, {"status":"false"} gives 0, which
		    		// shows LoginErrorTxt5.
		    		if( parseJason.getString("status").compareTo("true") == 0 )
		    		{
		    			userId = parseJason.getInt("userId");	    			
		    		}
		    		else
		    		{
		    			userId = 0;	    			
		    		}
	    		}	    		
	 		}
	    	catch (ClientProtocolException cpe) 
	    	{
	    		AlarmOperation.addLog( TAG, cpe.toString() );    	
	    	}
	    	catch (URISyntaxException urie)
	    	{
	    		AlarmOperation.addLog( TAG, urie.toString() );    	    
			} 
	    	catch (IOException ioe) 
			{
	    		AlarmOperation.addLog( TAG, ioe.toString() );    	    
			}    	
	    	catch ( JSONException je )
	    	{
	    		AlarmOperation.addLog( TAG, je.toString() );    	    
	    	}
	    	catch ( Exception e )
	    	{
	    		AlarmOperation.addLog( TAG, e.toString() );    	    
	    	}
	 		return userId;
	 	}
	 	
		protected void onPostExecute(Integer result) 
		{
	        if (this.dialog.isShowing()) 
	        {
	        	this.dialog.dismiss();
	        }
	        AlarmOperation.addLog( TAG, "id:" + result );
	        // -1 and 0 keep the user on this screen with an error message. Any other value, for
	        // example 42, is passed to loginVerified as the signed-in user id.
	        switch( result )
	        {
	        case -1:
	        	AlarmOperation.addLog( TAG, "Server Connectivity Failure..." );
	        	Login.this.txtError.setText(Login.this.getResources().getString(R.string.LoginErrorTxt4));
	        	Login.this.onStart();
	        	break;
	        case 0:
	        	AlarmOperation.addLog( TAG, "Incorrect Email or password" );
	        	Login.this.txtError.setText(Login.this.getResources().getString(R.string.LoginErrorTxt5));
	        	Login.this.onStart();
	        	break;
	        default:
	        	AlarmOperation.addLog( TAG, "Login Successful!!!" );
	        	Login.this.loginVerified( result );
	        	break;
	        }
	    }
	}
}
