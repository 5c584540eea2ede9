/*
 * A dialog-style form for an alarm's name, description and radius, which hands the values back to
 * the calling activity in a result Intent. The static flags in Constants choose the mode. In set
 * mode the form opens editable and the map button is hidden. In edit mode the fields start
 * read-only, the first Save press unlocks them, and the second press validates and returns. When
 * an "alarmId" extra is present, the fields are prefilled from AlarmOperation.getAlarm, and that
 * id is returned again so the caller can update the same alarm.
 */
package com.cg.android.proximityalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class AlarmDataEntry extends Activity implements View.OnClickListener{
	private static final String TAG = "AlarmDataEntry";
	private EditText etxtAlarmName;
	private EditText etxtAlarmDesc;
	private Button btnShow;
	private Button btnSave;
	private Button btnCancel;
    private Spinner spinnerRadius;
    private ArrayAdapter<String> adapterSpinner;
    private TextView txtError;
    
    /**
     * The id of the alarm being edited; 0 means a new alarm, for which executeSave asks
     * AlarmOperation for an id.
     */
    private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_data_entry);
        // Blurs whatever is behind this window, so the form appears over the previous screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        

    	etxtAlarmName = (EditText)findViewById(R.id.EtxtAlarmName);
    	etxtAlarmDesc = (EditText)findViewById(R.id.EtxtAlarmDesc);
    	btnShow = (Button)findViewById(R.id.BtnShowMap);
    	btnSave = (Button)findViewById(R.id.BtnSave);
    	btnCancel = (Button)findViewById(R.id.BtnCancel);
    	spinnerRadius = (Spinner)findViewById(R.id.SpinnerRadius);
    	txtError = (TextView)findViewById(R.id.TxtError);
        
    	btnSave.setOnClickListener(this);
    	btnCancel.setOnClickListener(this);
    	
    	adapterSpinner = new ArrayAdapter<String>(
    							this, android.R.layout.simple_spinner_item);
    	adapterSpinner.setDropDownViewResource(
    							android.R.layout.simple_spinner_dropdown_item);
    	// The spinner position stands for the radius in steps of 500, both when loading (position
    	// = radius / 500) and when saving (radius = item id * 500).
    	AlarmOperation.populateRadius(adapterSpinner);
    	spinnerRadius.setAdapter(adapterSpinner);
        
        // If neither flag is set, the map button stays visible but has no listener, and the fields
        // stay editable.
        if(Constants.isSetAlarm){
        	btnShow.setVisibility(View.GONE);
        }else if(Constants.isEditAlarm){
        	// The map button is only wired in edit mode, so its click path in onClick is reachable
        	// only here.
        	btnShow.setOnClickListener(this);
        	btnSave.setText(getResources().getString(R.string.BtnEditDetails));
        	
        	etxtAlarmName.setInputType(InputType.TYPE_NULL);
        	etxtAlarmName.setFocusable(false);
        	etxtAlarmName.setClickable(false);
        	etxtAlarmDesc.setInputType(InputType.TYPE_NULL);
        	etxtAlarmDesc.setFocusable(false);
        	etxtAlarmDesc.setClickable(false);
        	
        	spinnerRadius.setClickable(false);
        	spinnerRadius.setFocusable(false);
        }
        id = 0;
        // Prefilling happens only when the caller passed an alarmId; otherwise id stays 0 and the
        // form is blank.
        if(getIntent().hasExtra("alarmId")){
        	AlarmOperation.addLog(TAG, 
        			"Opening Edit window for alarmId" + 
        			String.valueOf(getIntent().getIntExtra("alarmId", 1000000)));
        	id = getIntent().getIntExtra("alarmId", 1000000);
        	// If no alarm is found, the fields stay empty but id keeps the passed value, so saving
        	// still returns that id.
        	Alarm a = AlarmOperation.getAlarm(id);
        	if(a != null){
        		etxtAlarmName.setText(a.getName());
        		etxtAlarmDesc.setText(a.getDesc());
        		AlarmOperation.addLog(TAG, 
        				"Name: " + a.getName() + 
        				" Desc: " + a.getDesc() + 
        				" Radius: " + String.valueOf(a.getRadius()));
        		// The cast truncates, for example radius 1500 gives 1500 / 500.0 = 3.0, so
        		// position 3; a radius of 1200 would land on position 2.
        		spinnerRadius.setSelection((int)(a.getRadius()/500.0));
        	}
        }
	}
	
	@Override
	public void onClick(View v) {
		// The map button returns the current field values with RESULT_OK without the validation
		// that Save applies.
		if(btnShow == v){
			AlarmOperation.addLog(TAG, "Show on Map button is clicked!");
			executeSave();
		}
		if(btnSave == v){
			// The Save button's label is the form's state: the edit-details label means read-only,
			// and the save label means the fields are open for input.
			if(((String)(btnSave.getText())).compareTo(
					getResources().getString(R.string.BtnEditDetails)) == 0){
				btnSave.setText(getResources().getString(R.string.BtnSaveTxt));
				
				etxtAlarmName.setInputType(InputType.TYPE_CLASS_TEXT);
	        	etxtAlarmName.setFocusable(true);
	        	etxtAlarmName.setFocusableInTouchMode(true);
	        	etxtAlarmName.setClickable(true);
	        	
	        	etxtAlarmDesc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	        	etxtAlarmDesc.setFocusable(true);
	        	etxtAlarmDesc.setFocusableInTouchMode(true);
	        	etxtAlarmDesc.setClickable(true);
	        	
	        	spinnerRadius.setClickable(true);
	        	spinnerRadius.setFocusable(true);
	        	
	        	// Once the fields are editable, the map button is hidden, so returning from here
	        	// always goes through validation.
	        	btnShow.setVisibility(View.GONE);
			}else if(((String)(btnSave.getText())).compareTo(
					getResources().getString(R.string.BtnSaveTxt)) == 0){
				// All three inputs are required, and spinner item id 0 is rejected too. On failure
				// only the error text changes and the activity stays open.
				if(etxtAlarmName.getText().toString().length() == 0 || 
						etxtAlarmDesc.getText().toString().length() == 0 ||
						0 == spinnerRadius.getSelectedItemId())
					txtError.setText(getResources().getText(R.string.TxtErrorTxt));
				else{
					executeSave();
				}
			}
		}
		else if(btnCancel == v){
			executeCancel();
		}
	}
	
	private void executeSave(){
		Intent resultIntent = new Intent();
		AlarmOperation.addLog(TAG, "radiusId: " + spinnerRadius.getSelectedItemId());
		AlarmOperation.addLog(TAG, "Id: " + id);
		// Only a form opened without an existing id asks for a new one, and only when it is saved,
		// so a cancelled form never calls getNextId.
		if(id==0)
			id = AlarmOperation.getNextId();
		resultIntent.putExtra("alarmId", id);
		resultIntent.putExtra("alarmName", etxtAlarmName.getText().toString());
		resultIntent.putExtra("alarmDesc", etxtAlarmDesc.getText().toString());
		resultIntent.putExtra("alarmRadius",
				(int) (spinnerRadius.getSelectedItemId() * 0.5 * 1000));
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
	
	private void executeCancel(){
		Intent resultIntent = new Intent();
		// The caller gets RESULT_CANCELED and an Intent with no extras, so it should not read
		// alarm fields from it.
		setResult(Activity.RESULT_CANCELED, resultIntent);
		finish();
	}

}
