/*
 * Activity that drives a set-top-box remote: creation shows a non-cancelable progress dialog, and
 * every resume labels the screen with the engaged box's name. Each resume then starts discovery
 * through the shared uveMgr unless the UVEDataContainer singleton already holds open or managed
 * boxes. When discovery returns the box list, the most recently engaged box is either engaged
 * through stbListener or the user is sent to SetTopBoxListScreen. Reaching EngageComplete relabels
 * the screen and closes the dialog. Remote button clicks are mapped to RemoteKey commands and sent
 * to the most recently engaged box.
 */
package com.att.bravehackers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.att.uve.RemoteKey;
import com.att.uve.SetTopBox;
import com.att.uve.SetTopBoxListener;
import com.att.uve.uveBaseCommand;
import com.att.uve.uveException;
import com.att.uve.uveListener;
import com.att.uve.uveManager;
import com.att.uve.uveRemoteButtonCommand;

import java.util.Iterator;

/**
 * Remote Screen - Main Screen for Remote Application. 
 * 
 * This application sends commands to the selected Set Top Box.
 * User can navigate to another Activity - ie., DVR List, Set Top Box List
 *
 */
public class RemoteScreen extends UVEBaseActivity {
	
	private static final String TAG = "Remote Screen";
	SetTopBoxListener stbListener;
	uveListener uvelistener;
	/**
	 * Refreshed from UVEDataContainer.instance() on every resume; it holds the global box list
	 * that onSTBListReady fills and that decides whether discovery runs.
	 */
	UVEDataContainer stbContainer;
	/**
	 * Created lazily on first show and reused afterwards, so repeated show and dismiss calls act
	 * on a single dialog.
	 */
	ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shown before the layout is set; it stays up until an engage, an error or a skipped
		// discovery path calls dismissProgressDialog.
		showProgressDialog("Discovering Network");
		setContentView(R.layout.layout_remotescreen);
	}

	@Override
    public void onResume() {
        super.onResume();
        
		TextView setTopBoxLabel = this.findViewById(R.id.remote_stbdevice);
		// The label reads a name only when a box exists and is still engaged; a stale box that was
		// engaged earlier but is now disengaged shows the fallback text.
		if((null != uveMgr) 
				&& (null != uveMgr.getMostRecentlyEngagedSTB())
				&& (true == uveMgr.getMostRecentlyEngagedSTB().isEngaged())){
					setTopBoxLabel.setText(uveMgr.getMostRecentlyEngagedSTB().getFriendlyName());
		} else {
			setTopBoxLabel.setText("No Device Connected");
		}
		
        stbContainer = UVEDataContainer.instance();
        // Runs on every resume rather than only in onCreate, so coming back from another screen
        // reruns the discovery check with fresh listeners.
        initializeDiscoverAndEngage();
    }
	
	public void initializeDiscoverAndEngage() {
		
		/** Listeners Used for UVE Setup **/
		stbListener = new SetTopBoxListener(){
			public void onCommandResponse(uveBaseCommand commandResponse) {
				Log.d("TAG", "Command Response : " + commandResponse.isSuccessful);
			}
			// Any box error both reports the codes and closes the progress dialog, so the screen
			// is no longer blocked.
			public void onSetTopBoxError(uveException e) {
				Toast toast = Toast.makeText(RemoteScreen.this.getApplicationContext(), "SetTopBox Error : " + e.getErrorCodeObj() + " Err Code : " + e.getErrorCode(), Toast.LENGTH_LONG);
	   	    	toast.show();
				RemoteScreen.this.dismissProgressDialog();
			}
			public void onSTBStateChanged(SetTopBox.STBState state) {

				switch (state) {
					case EngageComplete: {
						
						// EngageComplete can follow the engage call in onSTBListReady, so the most
						// recently engaged box is read again here to label the screen.
						SetTopBox stbRecent = uveMgr.getMostRecentlyEngagedSTB();
						TextView setTopBoxLabel = RemoteScreen.this.findViewById(R.id.remote_stbdevice);
						setTopBoxLabel.setText(stbRecent.getFriendlyName());
						RemoteScreen.this.dismissProgressDialog();
						break;
					}
					default: {
						Log.d("TAG", "State : " + state);
						break;
					}
				}
			}
		};
		
		uvelistener = new uveListener(){
    		
    		public void onDiscoveryStateChanged(uveManager.DiscoveryState newState) {
				
				switch(newState) {
					default: {
						// Every discovery state goes through the default branch, so state changes
						// are only logged and never close the dialog.
						Log.d(TAG, "UVE Listener State : " + newState);
						break;
					}
				}
			}
    		
			public void onLibraryError(uveException e) {
				RemoteScreen.this.dismissProgressDialog();
				// Being off the U-verse network shows an alert; any other library error shows a
				// toast and closes this activity with finish().
				if(e.getErrorCodeObj() == uveException.uveErrorCodes.uveNotOnAUverseNetwork){
					RemoteScreen.this.alertDialog("Device is not on U-verse Wireless Network", true);
				} else {	
   	    	    	Toast toast = Toast.makeText(RemoteScreen.this.getApplicationContext(), "Library Error : " + e.getErrorCodeObj() + " Err Code : " + e.getErrorCode(), Toast.LENGTH_LONG);
   	    	    	toast.show();
   	    	    	finish();
				}
			}
			
			public void onSTBListReady(Iterator<SetTopBox> SetTopBoxes) {
				
				// The container is updated before any branch, so the list screen opened below can
				// use the fresh list.
				stbContainer.updateSTBGlobalList(SetTopBoxes);
				SetTopBox recentlyEngagedSTB = uveMgr.getMostRecentlyEngagedSTB();
				// With no box ever engaged there is nothing to reconnect, so the user goes
				// straight to the list screen to pick one.
				if(null == recentlyEngagedSTB){
					RemoteScreen.this.dismissProgressDialog();
					Intent startSTBListIntent = new Intent (RemoteScreen.this.getApplicationContext(), SetTopBoxListScreen.class);
					startActivity(startSTBListIntent);
				} else if((!recentlyEngagedSTB.isEngaged()) && 
						((recentlyEngagedSTB.getMode() == SetTopBox.UverseMode.UverseModeOpen)
						|| ((recentlyEngagedSTB.getMode() == SetTopBox.UverseMode.UverseModeManaged) && (recentlyEngagedSTB.isAssociated())))){
					if(recentlyEngagedSTB.isEngaged()){
						recentlyEngagedSTB.disengage();
					}
					// Reached only for a box that is not engaged and is either open, or managed
					// and associated; for example, an open box that is not engaged is engaged
					// here, and completion arrives via stbListener.
					recentlyEngagedSTB.engage(stbListener);
				} else {
					// Also reached when the recent box is already engaged, or managed but not
					// associated; for example, a managed box with isAssociated() false ends up on
					// the list screen instead of being engaged.
					RemoteScreen.this.dismissProgressDialog();
					Intent startSTBListIntent = new Intent (RemoteScreen.this.getApplicationContext(), SetTopBoxListScreen.class);
					startActivity(startSTBListIntent);
				}
			}
    	};
    	
		// If the container already has open or managed boxes, discovery is skipped and only the
		// dialog opened in onCreate is closed.
		if (!stbContainer.hasOpenManagedSTBs()) {
    		uveMgr.startDiscovery(uvelistener);
			
		} else {
			RemoteScreen.this.dismissProgressDialog();
		}
	}
	
	public void showProgressDialog(String dialogMessage){
		
		if(null == pDialog){
			pDialog = new ProgressDialog(this);
		}
		pDialog.setCancelable(false);
		pDialog.setMessage(dialogMessage);
		pDialog.show();
	}
	
	public void dismissProgressDialog(){
		
		// The null check allows this to run before any dialog was created, which happens when an
		// error callback comes first.
		if(null != pDialog){
			pDialog.dismiss();
		}
	}

	/**
	 * Start SetTopBoxListScreen Activity.
	 * @param v is the view clicked.
	 * 
	 * Checks for Open or Managed Set Top Boxes
	 * else shows an info dialog.
	 */
	public void launchSTBListActivity (View v){

		// The id check and the container check must both pass; a click from any other view also
		// ends in the info dialog.
		if ((v.getId() == R.id.but_launchstblist_activity) && 
				stbContainer.hasOpenManagedSTBs()) {

			Intent stblistIntent = new Intent (this.getApplicationContext(), SetTopBoxListScreen.class);
			startActivity(stblistIntent);
		} else {
			
			infoDialog("No SetTopBox available", true);
		}
	}
	
	/**
	 * Start DVRList Activity
	 * @param v is the view clicked (not used)
	 */
	public void launchDVRListButtonListener (View v) {

		Intent dvrlistIntent = new Intent (this.getApplicationContext(), DVRList.class);
		startActivity(dvrlistIntent);		
	}

	/**
	 * Remote Screen Button Handler
	 * @param v is the button clicked.
	 * 
	 * Maps the clicked button to a remote key and sends it
	 * to the most recently engaged Set Top Box.
	 */
	public void remoteButtonListener(View v) {
		
		int id = v.getId();
		uveRemoteButtonCommand command = null;
		// Without a manager no command can be sent, so a toast is shown instead.
		if(null != uveMgr){
			SetTopBox stbRecent = uveMgr.getMostRecentlyEngagedSTB();
			
			switch (id) {
				case R.id.rem_power: {
					
					command = new uveRemoteButtonCommand(RemoteKey.power);
					break;
				}
				case R.id.rem_exit: {
					
					command = new uveRemoteButtonCommand(RemoteKey.exit);
					break;
				}
				case R.id.rem_menu: {
					
					command = new uveRemoteButtonCommand(RemoteKey.menu);
					break;
				}
				case R.id.rem_navleft: { 
					
					command = new uveRemoteButtonCommand(RemoteKey.left);
					break;
				}
				case R.id.rem_navup: { 
					
					command = new uveRemoteButtonCommand(RemoteKey.up);
					break;
				}
				case R.id.rem_ok: { 
					
					command = new uveRemoteButtonCommand(RemoteKey.select);
					break;
				}
				case R.id.rem_navright: { 
					
					command = new uveRemoteButtonCommand(RemoteKey.right);
					break;
				}
				case R.id.rem_navdown: { 
					
					command = new uveRemoteButtonCommand(RemoteKey.down);
					break;
				}
				case R.id.rem_info: { 
					
					command = new uveRemoteButtonCommand(RemoteKey.info);
					break;
				}
				case R.id.rem_guide: { 
					
					command = new uveRemoteButtonCommand(RemoteKey.guide);
					break;
				}
				case R.id.rem_volplus: { 
					
					command = new uveRemoteButtonCommand(RemoteKey.volumeup);
					break;
				}
				case R.id.rem_four: {
					
					command = new uveRemoteButtonCommand(RemoteKey.four);
					break;
				}
				case R.id.rem_one: {
					
					command = new uveRemoteButtonCommand(RemoteKey.one);
					break;
				}
				case R.id.rem_two: {
					
					command = new uveRemoteButtonCommand(RemoteKey.two);
					break;
				}
				case R.id.rem_three: {
					
					command = new uveRemoteButtonCommand(RemoteKey.three);
					break;
				}
				case R.id.rem_five: {
					
					command = new uveRemoteButtonCommand(RemoteKey.five);
					break;
				}
				case R.id.rem_six: {
					
					command = new uveRemoteButtonCommand(RemoteKey.six);
					break;
				}
				case R.id.rem_seven: {
					
					command = new uveRemoteButtonCommand(RemoteKey.seven);
					break;
				}
				case R.id.rem_eight: {
					
					command = new uveRemoteButtonCommand(RemoteKey.eight);
					break;
				}
				case R.id.rem_nine: {
					
					command = new uveRemoteButtonCommand(RemoteKey.nine);
					break;
				}
					
				case R.id.rem_chnplus: {
					
					command = new uveRemoteButtonCommand(RemoteKey.channelup);
					break;
				}
				case R.id.rem_del: {
					
					command = new uveRemoteButtonCommand(RemoteKey.backspace);
					break;
				}
				case R.id.rem_zero: {
					
					command = new uveRemoteButtonCommand(RemoteKey.zero);
					break;
				}
				case R.id.rem_enter: {
				
					command = new uveRemoteButtonCommand(RemoteKey.enter);
					break;
				}
				
				case R.id.rem_chnminus: {
					
					command = new uveRemoteButtonCommand(RemoteKey.channeldown);
					break;
				}
				case R.id.rem_volminus: {
					
					command = new uveRemoteButtonCommand(RemoteKey.volumedown);
					break;
				}
				// Unmapped view ids leave command null, so nothing is sent.
				default: {
					break;
				}
			}	
			
			if (null != command) {
				try {
					// Sent to the box read before the switch, the most recently engaged one,
					// whether or not it is still engaged; any exception from sending becomes an
					// alert plus a log entry instead of ending the activity.
					stbRecent.sendCommand(command);
				}
				catch (Exception e) {
					
	   	    	    alertDialog("Command Response : " + e.getMessage(), false);
	   	    	    Log.d(TAG, "Remote Listener Error : " + e.getMessage());
				}
			}
		} else {
			Toast toast = Toast.makeText(this.getApplicationContext(),"uveManager instance is corrupted" ,Toast.LENGTH_LONG);
	    	toast.show();
		}
	}
}
