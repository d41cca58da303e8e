/*
 * Lets the user pick a receiver in the unknown or disabled state and takes it through engagement.
 * onResume fills the list from the shared UVEDataContainer and sets up the tap handler. A tap
 * remembers the chosen device id, asks uveMgr to refresh the box list, and when the refresh
 * arrives engages the last enabled box if its mode allows it. A nonce request or nonce error opens
 * PassCodeScreen with request code 1, and onActivityResult sets the returned passcode on the
 * remembered box and engages it again.
 */
package com.att.bravehackers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.att.uve.SetTopBox;
import com.att.uve.SetTopBoxListener;
import com.att.uve.uveBaseCommand;
import com.att.uve.uveException;
import com.att.uve.uveListener;
import com.att.uve.uveManager;

import java.util.Iterator;

public class AddReceiverScreen extends UVEBaseActivity
{
	/**
	 * Listener passed to every engage call; it is built in initializeSTBListeners, which onResume
	 * runs before any tap can reach engage.
	 */
	SetTopBoxListener stbListener;
	ProgressDialog pdialog;
	SetTopBox settopbox;
	ListView STBListView;
	SetTopBoxArrayAdapter toBeAssociatedAdapter;
	UVEDataContainer stbContainer;
	uveListener uvelistener;
	/**
	 * Device id of the row last tapped, kept while the passcode screen is open so onActivityResult
	 * can find the same box after the refresh.
	 */
	String prevSelectedStbId;
	private static final String TAG = "AddReceiver List";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.layout_addreceiverscreen);

		// The dialog shown here is dismissed at the end of onResume, so it covers only the time
		// until the list is built.
		showProgressDialog("Discovering Network");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();


			stbContainer = UVEDataContainer.instance();

			STBListView = findViewById(R.id.addreceiver_listview);

			// initialize the STB listeners
			initializeSTBListeners();

			// add to be engaged user set top boxes listeners
			stbListListener();
			
			// if unknown or disabled set top boxes exist, populate the list with them
			if (stbContainer.hasUnKnownDisabledSTBs())
			{		
				// The adapter gets the container's UnKnownDisabledSTBs list, and the tap handler
				// indexes that same list by row position, so row order and list order match.
				toBeAssociatedAdapter = new SetTopBoxArrayAdapter(getApplicationContext(),stbContainer.UnKnownDisabledSTBs);
				STBListView.setAdapter(toBeAssociatedAdapter); 
			
			}
			else
			{
				infoDialog("There are no more receivers that are in the Unknown or Disabled state",true);
			}
			dismissProgressDialog();
	
	}

	
	
	public void showProgressDialog(String progressMessage)
	{
		// The dialog is created once and reused; it cannot be cancelled, so it stays until
		// dismissProgressDialog runs.
		if(null == pdialog)
			pdialog = new ProgressDialog(this);

		pdialog.setCancelable(false);
		pdialog.setMessage(progressMessage);
		pdialog.show();
	}
	
	
	public void dismissProgressDialog()
	{
		if(null != pdialog) 
			pdialog.dismiss();
	}
	
	public void initializeSTBListeners()
	{
		stbListener = new SetTopBoxListener()
		{
			public void onSetTopBoxError(uveException e)
			{	
				// A nonce error means the passcode was rejected; the "PasscodeError" extra gives
				// PassCodeScreen non-null extras, so it shows its retry alert. Request code 1
				// routes the answer to onActivityResult.
				if(e.getErrorCodeObj() == uveException.uveErrorCodes.uveNonceInvalid)
				{	
					final Intent launchPasscodeIntent = new Intent(getApplicationContext(),PassCodeScreen.class);
					launchPasscodeIntent.putExtra("PasscodeError",true);
				    startActivityForResult(launchPasscodeIntent, 1);
				}
				else if(e.getErrorCodeObj() == uveException.uveErrorCodes.uveSetTopBoxNotRegistered)
				{				
					// An unregistered box is not retried; the user is only told how to register it
					// from the TV.
					alertDialog("Use the Uverse Remote & Tune to Channel 9301 & follow the instructions in TV", false);					
				}
				else
				{
					Toast toast = Toast.makeText(getApplicationContext(), "SetTopBox Error : "+e.getErrorCodeObj()+" Err Code : "+e.getErrorCode(), Toast.LENGTH_LONG);
					toast.show();
				}
			}

			public void onSTBStateChanged(SetTopBox.STBState stbState) 
			{	
				switch(stbState)
				{
				// Engagement is done, so this screen closes and control returns to the activity
				// that started it.
				case EngageComplete:
					finish();
					break;

				// The box needs a passcode; this intent carries no extras, so PassCodeScreen opens
				// without the error alert.
				case EngageNonce: 
				{
					final Intent launchPasscodeIntent = new Intent(getApplicationContext(),PassCodeScreen.class);
				    startActivityForResult(launchPasscodeIntent, 1);
				}
					break;

				default:
					break;
				}

			}

			public void onCommandResponse(uveBaseCommand commandResponse) 
			{
				Log.d("TAG","Remote Command Response : "+commandResponse.isSuccessful);
			}
		};
	}

	
	public void stbListListener()
	{
		STBListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row position indexes the container list directly, which matches the adapter
				// set up in onResume.
				settopbox = stbContainer.UnKnownDisabledSTBs.get(position);	
				prevSelectedStbId = settopbox.getDeviceId();
				
				uvelistener = new uveListener(){
					
					@Override
					public void onDiscoveryStateChanged(uveManager.DiscoveryState discoveryState) {
						Log.e(TAG,"Discovery state changed when refreshing set top box list");
					}
					
					@Override
					public void onLibraryError(uveException e) {
						Log.e(TAG,"Library Error received when refreshing set top box list: "+e);
					}
					
					@Override
					public void onSTBListReady(Iterator<SetTopBox> SetTopBoxes) {
						// The global list is updated before the adapter is notified, so the rows
						// show the refreshed states.
						stbContainer.updateSTBGlobalList(SetTopBoxes);
				
						//update the adapter with the refresh set top boxes
						toBeAssociatedAdapter.notifyDataSetChanged();
						
						//Get a reference to the most recently changed set top box
						settopbox = uveMgr.getLastEnabledSTB();
						
						if( null != settopbox)
						{
							//Make sure the most recently changed set top box is the one selected from the list
							if(settopbox.getDeviceId().equals(prevSelectedStbId))
								{
									Log.d(TAG,"The STB most recently changed by the user IS the one they selected from the list");
								}
							else
							{
								Log.d(TAG,"The STB most recently changed by the user is NOT the one they selected from the list");
							}
							
							if(!settopbox.isEngaged())
							{
								// Only managed or open mode allows engagement; closed mode and any
								// other mode end in an info dialog and no engage call.
								if(settopbox.getMode() == SetTopBox.UverseMode.UverseModeManaged || settopbox.getMode() == SetTopBox.UverseMode.UverseModeOpen)
								{
									if(settopbox.isEngaged())
									{
										settopbox.disengage();
									}
									
									settopbox.engage(stbListener);
								}
							
								else if(settopbox.getMode() == SetTopBox.UverseMode.UverseModeClosed)
								{
									infoDialog("Mode chosen prohibits engagement.  Follow the Add Receiver flow in the future if you want to change this mode.",true);
								}
							
								else
								{
									infoDialog("No mode selected. Follow the Add Receiver flow in the future if you want to change this mode.", true);
								}
							}
							//if the the set top box we are waiting for to engage is already engaged, finish this activity and return to the main parent activity
							else
							{
								// An already engaged box needs no further steps, so the screen
								// closes.
								finish();
							}
						}
						
					}
				};
				
				
				// Without a manager the tap only records the selection and nothing is refreshed or
				// engaged.
				if(uveMgr != null)
				{
					uveMgr.refreshSetTopBoxes(uvelistener);
				}								
			}
		});
	}
	
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Only answers from the passcode screen (request code 1) with RESULT_OK are used; a
        // cancelled passcode entry leaves the box untouched.
        if( requestCode == 1 && resultCode == RESULT_OK )
        {
        	//Get the result from the passcode screen and set the the passcode to the selected settopbox
        	String result=data.getStringExtra("passcode");
        	Log.d(TAG,"passcode received");
        	
        	// The box is looked up again where the refresh after the tap put it: enabled as
        	// managed, it now stands among the open/managed boxes.
        	if((STBListView != null) &&  (prevSelectedStbId != null) && (stbContainer.getOpenManagedSetTopBoxWithDeviceId(prevSelectedStbId) != null))
    		{	
    			settopbox = stbContainer.getOpenManagedSetTopBoxWithDeviceId(prevSelectedStbId) ;	
    			settopbox.setPasscode(result);
    			
    			// Disengaging first makes engage start again with the new passcode rather than
    			// reuse an existing session.
    			if(settopbox.isEngaged())
    			{
    				settopbox.disengage();
    			}
    			
    			settopbox.engage(stbListener);	
    		}
        }
    }
    
    
    
}
