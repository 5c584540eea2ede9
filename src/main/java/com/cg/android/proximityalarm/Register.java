/*
 * Collects an email and a password entered twice, checks them on the UI thread, then sends the
 * email and the hashed password to a registration web service from a background task. The task
 * reduces the reply to one integer: -1 for any connection or parse failure, 0 when the reply's
 * status is not "true", and the returned user id otherwise. An id other than -1 or 0 leads to
 * registered(), which stores the user id in Constants, prepares the control alarm with id 1000000
 * and opens the Tabs screen for a result; onActivityResult closes this screen when Tabs answers
 * with result code 1.
 */
package com.cg.android.proximityalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity implements View.OnClickListener {
	private static final String TAG = "Register";
	
	TextView txtError;
	TextView txtTerms;
	EditText etxtEmail;
	EditText etxtPwd1;
	EditText etxtPwd2;
	Button btnRegister;
	CheckBox boxCheck;
	
	/**
	 * Trimmed email from the last click on the register button; onClick sets it before the task
	 * starts, and registered() later uses it as the control alarm's name.
	 */
	String email;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		 
		 txtError = (TextView) findViewById(R.id.RegisterError);		 
		 txtTerms = (TextView) findViewById(R.id.RegisterTerms);
		 
		 etxtEmail = (EditText) findViewById(R.id.RegisterEmailid);
		 etxtPwd1 = (EditText) findViewById(R.id.RegisterChoosepassword);
		 etxtPwd2 = (EditText) findViewById(R.id.RegisterConfirmpassword);
		 
		 btnRegister = (Button) findViewById(R.id.RegisterBtnRegister);
		 boxCheck = (CheckBox) findViewById(R.id.RegisterAcceptterm);
		 
		 // Both clickable views share this activity's onClick, which tells them apart by comparing
		 // the view object.
		 btnRegister.setOnClickListener(this);
		 txtTerms.setOnClickListener(this);
		
	}
	protected void onStart() {
		AlarmOperation.addLog(TAG, "Do Nothing for now");
		super.onStart();
	}
	public void onClick(View v) {
		// Clears the message from an earlier attempt before the new checks run.
		txtError.setText("");
		if (btnRegister == v) {
			email = etxtEmail.getText().toString();
			String pwd1 = etxtPwd1.getText().toString();			
			String pwd2 = etxtPwd2.getText().toString();
			email = email.replaceAll("\\s+$", "");
			if (email.length() == 0) {

				txtError.setText(getResources().getString(R.string.LoginErrorTxt1));
				return;
			}

			// Only the presence of an "@" is checked, so "x@" passes here.
			if ( !email.contains("@") ) {

				txtError.setText(getResources().getString(R.string.LoginErrorTxt2));
				return;		
			}
			// The checks run in order and stop at the first failure, so only one message shows at
			// a time.
			if(pwd1.length() == 0 || pwd2.length() == 0) {
				txtError.setText("Password fields cannot be empty");
				return;
			}
			if(pwd1.compareTo(pwd2) != 0) {
				txtError.setText("Password do not match");
				return;
			}
			if(!boxCheck.isChecked()) {
				txtError.setText("Accept the Terms and Conditions.");
				return;
			}
			
			AlarmOperation.addLog(TAG, "email: ["+email+"]["+email.length()+"]");
			AlarmOperation.addLog(TAG, "password length: ["+pwd1.length()+"]");
			
			// Email and raw password reach the task as params[0] and params[1]; the hashing
			// happens in doInBackground.
			new RegisterUser().execute(new String[]{email,pwd1});
		}
 		else if (txtTerms == v) {
			AlarmOperation.addLog(TAG, "Text Terms is clicked!");
			/* Shows the terms of service text in a dialog */ 
			
			AlertDialog.Builder builder = new AlertDialog.Builder( this);
			builder.setTitle("Terms of Service");
	    	builder.setMessage(R.string.terms)
	    	       .setCancelable(false)
	    	       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   dialog.cancel();
	    	           }
	    	       });
	    	
			builder.show();
			return;
			
		}
		
		
	}
	
	/**
	 * Runs the network call off the UI thread, with a progress dialog shown from onPreExecute
	 * until onPostExecute.
	 */
	private class RegisterUser extends AsyncTask<String, Integer, Integer> {

		private final ProgressDialog dialog = new ProgressDialog(Register.this);			        
		
        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Registering User....");
            this.dialog.show();
            
        }
		
		protected Integer doInBackground(String... params) {
			
			AlarmOperation.addLog(TAG, String.valueOf(params[0]));
			AlarmOperation.addLog(TAG, "password length: " + params[1].length());
			
			 
			JSONObject loginObj = new JSONObject();

			// Stays 0 unless the reply parses and carries status "true", so a well-formed reply
			// with any other status is reported as an email already in use.
			int id = 0;

		    try {

		    	loginObj.put("email", params[0]);

		    	// The request holds the result of AlarmOperation.getMd5Hash on the password, not
		    	// the typed text.
		    	loginObj.put("password", AlarmOperation.getMd5Hash(params[1]));

		    	AlarmOperation.addLog(TAG, "JSON: " + loginObj.optString("email") );

		    }

		    catch(JSONException e){

		    	AlarmOperation.addLog(TAG, e.toString());

		    }

		    

		     

		    try {

		    	// The whole JSON text travels as a single form field named "register".
		    	List<NameValuePair> sendData = new ArrayList<NameValuePair>();

		    	 //add name-value pairs to the list. In this case just one           

		    	sendData.add(new BasicNameValuePair("register", loginObj.toString()));

		    	AlarmOperation.addLog(TAG, "sendData "+sendData.size());

		    	WebServiceClient wsc = new WebServiceClient();

		    	String receivedData = wsc.sendReceive("https://www.service.example/lraservice/register.php", sendData);

		    	AlarmOperation.addLog(TAG, receivedData);

                // A null reply or the literal string "httpError" counts as a connection failure.
                if(receivedData == null || receivedData.compareTo("httpError") == 0) {
                	
                	id = -1;
                }
                else {
               
                	// A reply that is not JSON, or that lacks "status" or a numeric "userId",
                	// throws JSONException and ends as -1.
                	JSONObject recObj = new JSONObject(receivedData);

               	if(recObj.getString("status").compareTo("true") == 0) {

               		id = recObj.getInt("userId");

               	}

               	else if(recObj.getString("status").compareTo("true") == 0) {

               		id = recObj.getInt("userId");

               	}
                }

               

		        

		    } catch (ClientProtocolException e) {
		    	id = -1;
		    	AlarmOperation.addLog(TAG, e.toString());

		    } catch (URISyntaxException e) {
		    	id = -1;
		    	AlarmOperation.addLog(TAG, e.toString());

		    } catch (IOException e) {
		    	id = -1;
		    	AlarmOperation.addLog(TAG, e.toString());
		    } 
		    catch (JSONException e) {

		    	id = -1;
		    	AlarmOperation.addLog(TAG, e.toString());

		    } catch(Exception e) {

		    	// Any other exception also becomes -1, so no exception leaves doInBackground.
		    	id = -1;
		    	AlarmOperation.addLog(TAG, e.toString());

		    }

		            

			
			return id;
		    
		}
		/**
		 * Runs on the UI thread, so it may write to txtError; the dialog is dismissed before the
		 * outcome is handled.
		 */
		protected void onPostExecute(Integer id) {
			if (this.dialog.isShowing()) {
	            this.dialog.dismiss();
	         }
			
			AlarmOperation.addLog(TAG, "id:"+id);
			
			switch(id) {

		    case -1: 

		    	 
		   	
		    	AlarmOperation.addLog(TAG, "Server Connectivity Failure...");

		    	txtError.setText("Communication Error with the server...");
		    	onStart();

		    break;

		    case 0:
		    	AlarmOperation.addLog(TAG, "Registration failed! User already registerd!");
		    	txtError.setText("User email already in use, please reenter.");

		    	onStart();
		    break;

		    // Every id other than -1 and 0 is taken as the new user's id.
		    default:

		    	AlarmOperation.addLog(TAG, "Registration Successful!!!");

		      

		    	registered(id);

		    break;

		    }

		}
	}
	private void registered(int id) {
		/* At this point the registration is complete and we can populate the first control
		 * alarm into the storage. */
		
		Constants.currentUserId = id;
		// Id 1000000 is the control alarm; at boot, ServiceManager restarts the UpdateLocation
		// service only when this alarm's trigger is set.
		if(AlarmOperation.getAlarm(1000000) == null) {
			/* The control alarm doesn't exist for this user. Need to create one */

			AlarmOperation.addLog(TAG, "Creating first control alarm");

			Alarm controlAlarm = new Alarm();
			controlAlarm.setAlarmId(1000000);
			controlAlarm.setUserId(id);
			controlAlarm.setIsActive(false); /* Always set this to false */
			controlAlarm.setIsDeleted(true); /* Always set this to true*/
			controlAlarm.setName(email); /* set the name */
			controlAlarm.setRadius(-1);
			controlAlarm.setLoc(new GeoPoint(1000000, 1000000));
			
			// The alarm is added, marked deleted, triggered and activated in that order, which
			// leaves the trigger set that the boot receiver checks.
			AlarmOperation.addAlarm(controlAlarm);
			/* Mark the alarm as deleted */
			AlarmOperation.deleteAlarm(controlAlarm.getAlarmId());
			/* Set the trigger and activate the alarm */
			AlarmOperation.updateTrigger(1000000, true);
			AlarmOperation.activate(1000000);
			
			// The ringtone manager and its alarm tone cursor are created once and kept in
			// Constants before setAlarmTone(null) runs.
			if(Constants.rm == null) {
				
				Constants.rm = new RingtoneManager(Constants.context);
				Constants.rm.setType(RingtoneManager.TYPE_ALARM);
				Constants.alarmToneCursor = Constants.rm.getCursor();
				
				
			}
			
			AlarmOperation.setAlarmTone(null);

		}

		else {
			/* The control alarm exists for this user. Set it to activate and trigger */

			AlarmOperation.addLog(TAG, "Updating Trigger to true");

			AlarmOperation.activate(1000000);
			
			AlarmOperation.updateTrigger(1000000, true);
			
			
			// When the control alarm already exists, the new id goes to setNewUser instead of a
			// new alarm being built.
			AlarmOperation.setNewUser(id);
			
		}
		
		
		Intent i = new Intent(this, Tabs.class);
		/* The following flag clears the activities above the Tabs screen.
		 * No new task: a new task would cancel the result at once.*/
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 

		// Constants.TAB_ACTIVITY tags the request so that onActivityResult can recognize the reply
		// from Tabs.
		startActivityForResult(i, Constants.TAB_ACTIVITY);
		
				
		
		
	}
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) 
	{
        if(Constants.TAB_ACTIVITY == requestCode)
        {
            switch(resultCode)
            {
              case 1:
                    // Result code 1 from Tabs closes registration; any other code leaves this
                    // screen on the back stack.
                    finish();
                    break;
            }    
        }
    }
}
