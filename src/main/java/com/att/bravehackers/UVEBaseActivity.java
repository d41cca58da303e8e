/*
 * Gives every screen one shared uveManager, created on the first resume of any subclass and kept
 * in a static field. Each resume increments the manager's activity counter and each pause
 * decrements it, only while the manager exists. Subclasses also get modal error and info dialogs
 * that can close the screen.
 */
package com.att.bravehackers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.att.uve.uveException;
import com.att.uve.uveManager;

public class UVEBaseActivity extends Activity {

	private final static String TAG = null;
	
    // The uveManager must be the same instance across all activities
    // so keep it as a static class variable
    protected static uveManager uveMgr = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public void onResume()
    {
        super.onResume();
        if(uveMgr == null)
        {
            // If creation throws, uveMgr stays null, so the next resume of any screen tries again;
            // the early return skips the increment.
            try
            {
                uveMgr = uveManager.getUverseEnabledManager(this, null, R.raw.com_att_bravehackers_1_0_phase5_zdevca,                		
            			getString(R.string.secret_key_zdev_phase5));
                uveManager.setServerAddress(getString(R.string.serveraddress_zdev_phase5));
            } 
            catch (uveException e) 
            {
            	alertDialog(e.getMessage(), true);
                Log.d(TAG, "uveMgr setup Failed : " + e.getMessage());
            	return;
            }

        }        
        
        // The increment happens only when a manager exists, matching onPause, so the counter's
        // increments and decrements stay paired.
        if(uveMgr != null)
        {
        	uveMgr.incrementActivityCounter();
        }
    }
	
	@Override
	public void onPause()
	{
      if(uveMgr != null)
        {
            uveMgr.decrementActivityCounter();
        }
		super.onPause();
	}
	
    public static uveManager getUveManager()
    {
    	return uveMgr;
    }

    protected void alertDialog(String message, final boolean doFinish){
        doDialog("Error: ", message, doFinish);
    }
    
    protected void infoDialog(String message, final boolean doFinish){
        doDialog("Info: ", message, doFinish);
    }
    
    /**
     * Builds a dialog that can't be dismissed by back or outside touch; its OK button either
     * finishes this activity (doFinish true) or just closes the dialog.
     */
    private void doDialog(String prefix, String message, final boolean doFinish){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(prefix);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        if(doFinish)
                            UVEBaseActivity.this.finish();
                        else
                            dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    
    }
}
