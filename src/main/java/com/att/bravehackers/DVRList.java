/*
 * Shows the recordings on the most recently engaged set-top box and lets the user play, stop or
 * leave one. onResume registers the activity's uveListener with uveMgr and, if that box is
 * engaged, sets up the box listener and the tap handler, then sends a recordings command. The box
 * answers through onCommandResponse, which copies the programs into the static list and shows them
 * through a DVRListAdapter. Tapping a row opens dvrDialog, whose buttons send tune, stop or exit
 * commands to the same box. With no box found, the set-top box list screen is started instead.
 */
package com.att.bravehackers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.att.uve.RemoteKey;
import com.att.uve.SetTopBox;
import com.att.uve.SetTopBoxListener;
import com.att.uve.UverseProgram;
import com.att.uve.uveBaseCommand;
import com.att.uve.uveException;
import com.att.uve.uveListener;
import com.att.uve.uveManager;
import com.att.uve.uveRecordingsCommand;
import com.att.uve.uveRemoteButtonCommand;
import com.att.uve.uveTuneToURLCommand;

import java.util.ArrayList;
import java.util.Iterator;

public class DVRList extends UVEBaseActivity 
{
	SetTopBoxListener stbListener;
	ProgressDialog pdialog;
	/**
	 * Every command goes to this box; it is set in onResume, and the dialog buttons use it later.
	 */
	SetTopBox recentlyEngagedSTB;
	ListView dvrListView;
	SetTopBoxArrayAdapter adapter;
	UVEDataContainer stbContainer;
	/**
	 * Static list that onResume replaces with a new empty list on each resume, and that
	 * onCommandResponse clears and refills.
	 */
	static ArrayList<UverseProgram> uverseRecordedPrograms;
	private static final String TAG = "DVR List Activity";
	
	/**
	 * Listener for library-wide events, registered with uveMgr at the start of onResume.
	 */
	uveListener uvelistener = new uveListener(){
		
		@Override
		public void onDiscoveryStateChanged(uveManager.DiscoveryState newState) {
			
			switch (newState)
			{
				default:
					Log.d(TAG,"UVE Listener State" +" : "+ newState);
			}
				
			
		}
		
		@Override
		public void onLibraryError(uveException e) {
			
			// The dialog is dismissed first. A device off the U-verse network gets an alert; any
			// other library error shows a toast and closes the activity.
			dismissProgressDialog();
			if(e.getErrorCodeObj() == uveException.uveErrorCodes.uveNotOnAUverseNetwork)
			{					
				alertDialog("Device is not on U-verse Wireless Network", true);
			}
			else
			{
				Toast toast = Toast.makeText(getApplicationContext(), "SetTopBox Error : "+e.getErrorCodeObj()+" Err Code : "+e.getErrorCode(), Toast.LENGTH_LONG);
				toast.show();
				finish();
			}
			
				
		}
		
		@Override
		public void onSTBListReady(Iterator<SetTopBox> SetTopBoxes) {
			
			// Store the set top boxes in the global list
			stbContainer.updateSTBGlobalList(SetTopBoxes);
			
			// The adapter may not exist yet when a refresh arrives, so it is only notified when
			// present.
			if(adapter != null)
			{
				//update the adapter with the refresh set top boxes
				adapter.notifyDataSetChanged();
			}						
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.layout_dvrlist);		
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Updating the uvelistener with the activity specific listener
		uveMgr.updateListener(uvelistener);

		//Get an reference to the global set top box container
		stbContainer = UVEDataContainer.instance();

		uverseRecordedPrograms = new ArrayList<UverseProgram>();

		
		dvrListView = findViewById(R.id.dvrlist);

		try 
		{	
			if(null != uveMgr)
			{
				recentlyEngagedSTB = uveMgr.getMostRecentlyEngagedSTB();
			
				if(null != recentlyEngagedSTB)
				{	
					if(recentlyEngagedSTB.isEngaged())
					{
						// The dialog, the box listener and the tap handler are set up before the
						// command is sent, so its response can dismiss the dialog and fill the
						// list.
						showProgressDialog();
						initializeSTBListeners();
						dvrListListener();
						
						// The box's callbacks go to this activity's listener, so the recordings
						// answer reaches onCommandResponse here.
						recentlyEngagedSTB.updateListener(stbListener);
						// The answer comes back later, through stbListener.onCommandResponse, not
						// from this call.
						recentlyEngagedSTB.sendCommand(new uveRecordingsCommand(0));
					}
					else
					{
						infoDialog("You are not engaged to the receiver, please engage abd return to this screen",true);
					}
				}
				//If there is no STB that is currently connected, relaunch the set top box list screen
				else
				{
					// The set-top box list screen is opened on top of this one; this activity is
					// not finished.
					Intent stblistIntent = new Intent(getApplicationContext(),SetTopBoxListScreen.class);
				    startActivity(stblistIntent);
				}
			}		
						
		} 
		catch (uveException e) 
		{
			// A failed send ends the wait: the dialog is dismissed and the error code is shown.
			e.printStackTrace();
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "Error : "+e.getErrorCodeObj(), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onPause()
	{	
		// The dialog is dismissed before the activity leaves the foreground so it is not left
		// showing.
		dismissProgressDialog();
		super.onPause();	
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	public void showProgressDialog()
	{
		if(null == pdialog)
			pdialog = new ProgressDialog(this);

		// The user may cancel this dialog; the list is still filled if the response arrives later.
		pdialog.setCancelable(true);
		pdialog.setMessage("Retrieving recordings");
		pdialog.show();
	}
	
	public void dismissProgressDialog()
	{
		if(null != pdialog) 
			pdialog.dismiss();
	}
	
	
	public void dvrDialog(final UverseProgram recordedProgram)
	{
		

		// The dialog cannot be dismissed without a button. CANCEL sends exit, PLAY tunes to the
		// program, STOP sends stop; each failure only prints a stack trace, so the user sees no
		// message.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
		alertDialogBuilder.setTitle(recordedProgram.getTitle());
 
		alertDialogBuilder
			.setMessage(recordedProgram.getDescription())
			.setCancelable(false)
			.setNeutralButton("CANCEL",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) 
				{
					uveRemoteButtonCommand exittoTVCommand = new uveRemoteButtonCommand(RemoteKey.exit);
					try {
						recentlyEngagedSTB.sendCommand(exittoTVCommand);
					} catch (uveException e) {
						e.printStackTrace();
					}
				}
			  })
			.setPositiveButton("PLAY",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) 
				{
					//Send uve play command to recorded program
					try {
						recentlyEngagedSTB.sendCommand(new uveTuneToURLCommand(recordedProgram));
					} catch (uveException e) {
						e.printStackTrace();
					}
				}
			  })
			.setNegativeButton("STOP",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) 
				{
					uveRemoteButtonCommand remoteStopCommand = new uveRemoteButtonCommand(RemoteKey.stop);
					try {
						recentlyEngagedSTB.sendCommand(remoteStopCommand);
					} catch (uveException e) {
						e.printStackTrace();
					}
				}
			});
		
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();				
	}
	
	public void initializeSTBListeners()
	{
		stbListener = new SetTopBoxListener()
		{
			public void onSetTopBoxError(uveException e)
			{
				Toast toast = Toast.makeText(getApplicationContext(), "Error : "+e.getErrorCodeObj(), Toast.LENGTH_LONG);
				toast.show();
			}

			public void onSTBStateChanged(SetTopBox.STBState stbState) {}

			public void onCommandResponse(uveBaseCommand commandResponse)
			{		
				Log.d("TAG","Recordings Command Response : "+commandResponse.isSuccessful);
				
				// The dialog is dismissed for any command response, not only a recordings answer.
				dismissProgressDialog();
				
				if(commandResponse instanceof uveRecordingsCommand)
				{	
					uveRecordingsCommand command = (uveRecordingsCommand)commandResponse;
					Iterator<UverseProgram> recordedPrograms = command.getRecordedPrograms();
					
					// Clearing before copying keeps a repeated response from adding duplicate
					// rows.
					uverseRecordedPrograms.clear();
					
					while(recordedPrograms.hasNext())
					{
						uverseRecordedPrograms.add(recordedPrograms.next());
					}
					
					
					// With zero programs no adapter is set, so the list view keeps whatever it
					// showed before and an info dialog appears.
					if(0 >= uverseRecordedPrograms.size()) 
					{
						infoDialog("No DVR items available.",true);
					}
					
					else if(null != uverseRecordedPrograms && 0 < uverseRecordedPrograms.size()) 
					{
						// The adapter gets this list, and dvrListListener reads the tapped row back
						// from the adapter.
						DVRListAdapter adapter = new DVRListAdapter(getApplicationContext(), uverseRecordedPrograms);
						dvrListView.setAdapter(adapter); 
					}	
				}			
			}
		};


	}
	
	public void dvrListListener()
	{
		dvrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				
				// The recording is read from the adapter shown, whose list onResume does not replace.
				Log.d(TAG,"Index : "+position+" <> Title : "+((UverseProgram) parent.getItemAtPosition(position)).getTitle());
				
				// The tapped row's program, read from the adapter, becomes the subject of the
				// dialog.
				dvrDialog((UverseProgram) parent.getItemAtPosition(position));				  
			}
		});
	}	
}
