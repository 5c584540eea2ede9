/*
 * Geocodes the "query" string from the launching intent, shows each match as one line of text, and
 * returns the chosen match's latitude and longitude to the caller as the doubles "lat" and "lon"
 * with RESULT_OK. searchMap fills the results list and the adapter in the same order, so a row's
 * position is also its index in results, which onItemClick relies on. When the lookup throws or
 * finds nothing, a toast names the query and the activity finishes without setting a result.
 */
package com.cg.android.proximityalarm;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

/* This class processes a text search input from 
 * the user and displays the option to pick one of them.
 * The coordinates of the picked place are returned
 * as the activity result.
 */
public class ShowList extends Activity implements AdapterView.OnItemClickListener {
		
		private static final String TAG = "ShowList";
		private ListView lView;		
		private ArrayAdapter<String> adapterList;
		/**
		 * Addresses from the last lookup, kept so that a clicked row can be mapped back to its
		 * coordinates.
		 */
		private List<Address> results;
		
        /** Called when the activity is first created. */
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                
                
                setContentView(R.layout.search_list);

                /* Blur whatever is behind this window. */
        		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
        				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                
                lView = (ListView)findViewById(R.id.SearchList);
                lView.setOnItemClickListener(this);
                
                // searchMap adds the rows before the adapter is attached to the list below.
                adapterList = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
                
                AlarmOperation.addLog(TAG,getIntent().getExtras().getString("query"));
                searchMap(getIntent().getExtras().getString("query"));
                lView.setAdapter(adapterList);
                
        }
        
        public void searchMap(String loc) {
        	Geocoder gc = new Geocoder(this);
        	
        	try {
				// At most Constants.maxSearch matches are requested.
				results  = gc.getFromLocationName(loc,Constants.maxSearch);
	        	AlarmOperation.addLog(TAG,"Number: " + results.size());
	        	if (results.size() == 0){
                    Toast.makeText(this,
                            getString(R.string.no_results, loc),
                            Toast.LENGTH_LONG).show();
                	
                    // finish() does not return from this method; with zero results the loop below
                    // simply runs zero times.
                    finish();                    
	        	}
	        	for(int i =0;i<results.size();i++) {
	        		
                    Address address = results.get(i);
                    String addr = String.valueOf(address);
                    AlarmOperation.addLog(TAG,addr);
                    StringBuilder sb  =  new StringBuilder();
                    // getMaxAddressLineIndex is inclusive, hence <=; it is -1 when an address has
                    // no lines, and then the loop is skipped.
                    for (int j = 0;j<=address.getMaxAddressLineIndex();j++) {
                    	AlarmOperation.addLog(TAG,"Address:" +address.getAddressLine(j));
                    	
                    	if(address.getAddressLine(j) != null)
                    		sb.append(address.getAddressLine(j) + " ");
                    }
                    // The label is the address lines, each followed by a space, then ", feature",
                    // ", locality" and ", country" where present; for example, the lines "1 Main
                    // St" and "Springfield" with locality "Springfield", country "USA" and no
                    // feature name give "1 Main St Springfield , Springfield, USA".
                    if ( address.getFeatureName() != null )
                            sb.append(", " + address.getFeatureName());
                    if ( address.getLocality() != null )
                            sb.append(", " + address.getLocality());
                    if ( address.getCountryName() != null )
                            sb.append(", " + address.getCountryName());
                    adapterList.add(sb.toString());
                    // Coordinates are only logged here; they are read again from results when a
                    // row is clicked.
                    if ( address.hasLatitude() && address.hasLongitude() ) {
                    	AlarmOperation.addLog(TAG,"Latitude: "+ address.getLatitude());
                    	AlarmOperation.addLog(TAG,"Longitude:" + address.getLongitude());
                    	
                      
                    }  	
	        	}
			} catch (IOException e) {
				AlarmOperation.addLog(TAG,e.toString());
                Toast.makeText(this,
                        getString(R.string.no_results, loc),
                        Toast.LENGTH_LONG).show();
            	
                finish();                    
			}

                
        	
        }

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			AlarmOperation.addLog(TAG, String.valueOf(parent));
			AlarmOperation.addLog(TAG, String.valueOf(v));
			AlarmOperation.addLog(TAG, String.valueOf(position));
			AlarmOperation.addLog(TAG, String.valueOf(id));
			
			Intent data = new Intent();
			// For an ArrayAdapter the row id equals the position, so it can index results
			// directly.
			data.putExtra("lat", results.get((int) id).getLatitude());
			data.putExtra("lon", results.get((int) id).getLongitude());
            setResult(RESULT_OK, data);
            finish();
			
		}
}
