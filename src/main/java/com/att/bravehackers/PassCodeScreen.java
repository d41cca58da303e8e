/*
 * Collects a four-character passcode and returns it to the activity that started this one for a
 * result. Both the Enter key and the done button require a length of exactly 4 before calling
 * sendPasscodetoParentActivity. That method puts the code in the "passcode" extra, sets RESULT_OK
 * and finishes. If the launching intent carries any extras, as after a rejected passcode, an alert
 * asks for the correct code on each resume.
 */
package com.att.bravehackers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class PassCodeScreen extends UVEBaseActivity 
{
	protected static final String TAG = "Passcode Screen";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_passcode);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(null != getIntent().getExtras())
		{
			alertDialog("Please enter the correct passcode", false);
		}
		
		final EditText edittext = findViewById(R.id.passcode);
		
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden each time the screen resumes.
        imm.hideSoftInputFromWindow(edittext.getWindowToken(),0);
		
		edittext.setOnKeyListener(new View.OnKeyListener() 
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {    	
		        // Only the key-down of Enter is handled; every other key and the key-up return
		        // false so the field handles them.
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) 
		        {
		        	// The check counts characters only, so any four characters pass, not just
		        	// digits.
		        	if(4 == edittext.getText().length())
		        	{
		        		sendPasscodetoParentActivity();
		        		return true;
		        	}
		        	else
		        	{
		        		alertDialog("Please enter the 4 digit passcode", false);
		        		return false;
		        	}
		        }
		        
		        return false;
		    }
		});
		
		
				
	}
	
	void sendPasscodetoParentActivity()
	{
		// The launching intent is reused as the result, so any extras it came with, such as
		// PasscodeError, go back along with the passcode.
		Intent passcodeIntent = getIntent();	

		EditText passcodeTextWidget = findViewById(R.id.passcode);
		String passcodeValue = passcodeTextWidget.getText().toString();

		passcodeIntent.putExtra("passcode", passcodeValue);
		setResult(RESULT_OK,passcodeIntent);  

		// Destroy/stop this activity
		finish(); 
	}


	/**
	 * Uses the same length rule as the Enter key, but a wrong length shows the "correct passcode"
	 * message instead of the "4 digit" one.
	 */
	public void passcode_donebtn_listener(View v)
	{	 
		EditText edittext = findViewById(R.id.passcode);

		if(4 == edittext.getText().length())
		{
			sendPasscodetoParentActivity();        	
		}
		else
		{
			alertDialog("Please enter the correct passcode", false);
		}
	}

}
