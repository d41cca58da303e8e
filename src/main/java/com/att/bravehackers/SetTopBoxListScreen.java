package com.att.bravehackers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.att.uve.SetTopBox;
import com.att.uve.SetTopBoxListener;
import com.att.uve.uveBaseCommand;
import com.att.uve.uveException;
import com.att.uve.uveListener;
import com.att.uve.uveManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lists the open or managed receivers. Clicking one starts engage on it, and a completed engage
 * closes this screen.
 */
public class SetTopBoxListScreen extends UVEBaseActivity {

    private static final String TAG = "Uverse Receiver List" ;
    UVEDataContainer stbContainer;
    ListView stbListView;
    SetTopBox setTopBox; // set when some receiver in the list is clicked
    SetTopBoxArrayAdapter adapter;
    SetTopBoxListener stbListener; // STBListener
    /**
     * Static, so it keeps the clicked row while the passcode screen is in front. onActivityResult
     * reads it to retry engage on the same position.
     */
    static int prevSelectedListItemIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // To handle long running tasks that can make the user interface
        // unresponsive, even if it’s just for a few seconds, all
        // STB operations are asynchronous with result notifications to the
        // callback.
        showProgressDialog("Population U-verse Receivers"); //<- Not needed, UI should not Block
        setContentView(R.layout.layout_settopboxlist);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The manager is one static instance shared by all screens, so each screen re-registers
        // its listener on every resume.
        uveMgr.updateListener(uvelistener); // Update the UI Listener with the current activity

        //Populate STB List. If we are here always most likely we have STBs, else code will not come to this page
        stbContainer = UVEDataContainer.instance();

        Button btnAddReceiver = findViewById(R.id.button1);
        // The add button is shown only while some receiver is unknown or closed.
        // AddReceiver_Listener checks the same condition again before starting AddReceiverScreen.
        if (stbContainer.hasUnKnownDisabledSTBs()) {
            btnAddReceiver.setVisibility(View.VISIBLE);
        } else {
            btnAddReceiver.setVisibility(View.INVISIBLE);
        }

        stbListView = findViewById(R.id.listView1);

        initializeSTBListeners();
        stbListListener();

        // With no open or managed receivers, no adapter is created. onSTBListReady then skips the
        // refresh until a later resume builds one.
        if(stbContainer.hasOpenManagedSTBs())
        {
            //Update the List view with the latest content
            adapter = new SetTopBoxArrayAdapter(getApplicationContext(), stbContainer.OpenManagedSTBs);
            stbListView.setAdapter(adapter);
        }

        // Matches the dialog shown in onCreate. It is dismissed even when the list is empty.
        dismissProgressDialog();
    }

    /**
     * - Add Receiver
     * @param v: AddReceiver Button
     * If there are ModeUnKnown or ModeClosed STBs
     * User can click on Add Receiver button to see the List of
     * STBs which can be made managed (SetTopBox.Engage) to be usable.
     * If no ModeUnKnown or ModeClosed STBs are not present,
     * Add Receiver button will not be activated.
     */
    public void AddReceiver_Listener(View v)
    {
        if (stbContainer.hasUnKnownDisabledSTBs())
        {
            Intent addReceiverList_Intent = new Intent (getApplicationContext(), AddReceiverScreen.class);
            startActivity(addReceiverList_Intent);
        }
    }

    /**
     * Listener to the On Click of a STB from the List of available ModeManagedOpen STBs
     * So User can issue remote command to the listed STB.
     * However, before user is allowed to issue remote commands, STB must be engaged
     * */
    public void stbListListener()
    {
        stbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Kept so that after a passcode is entered, onActivityResult can look up the same
                // row and call engage again.
                prevSelectedListItemIndex = position; // save position globally to use in case of Engage requires 'nonce'

                ArrayList<SetTopBox> STBList = stbContainer.OpenManagedSTBs; //get the list of STBs discovered
                setTopBox = STBList.get(position);

                Log.d(TAG, setTopBox.getMode().toString());
                if (null != setTopBox)
                {
                    // An engaged receiver is always disengaged first, so every click runs engage
                    // again.
                    if (setTopBox.isEngaged())
                    {
                        setTopBox.disengage();
                    }

                    setTopBox.engage(stbListener);
                }


            }
        });
    }

    /**
     * Listener to the various events on the SetTopBox
     * */
    public void initializeSTBListeners()
    {
        stbListener = new SetTopBoxListener() {

            @Override
            public void onSetTopBoxError(uveException error) {

                // An invalid nonce reopens the passcode screen with the PasscodeError flag set.
                // Every other error is only shown as a toast, and the screen stays open.
                if(error.getErrorCodeObj() == uveException.uveErrorCodes.uveNonceInvalid) //if Nonce is invalid
                { //Anytime Nonce is invalid on an STB, call PassCodeScreen
                    Intent passcodeIntent = new Intent(getApplicationContext(), PassCodeScreen.class);
                    passcodeIntent.putExtra("PasscodeError", true);
                    // Request code 1 is the only code onActivityResult handles.
                    startActivityForResult(passcodeIntent, 1); //Call the PasscodeScreen to Enter the Passcode
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "SetTopBox Error : " + error.getErrorCodeObj() + " Err Code : " + error.getErrorCode(), Toast.LENGTH_LONG);
                    toast.show();
                }

            }

            @Override
            public void onSTBStateChanged(SetTopBox.STBState stbState) {

                switch (stbState) {
                    case EngageComplete:
                        // Engage is done, so this screen closes.
                        finish();
                        break;

                    case EngageNonce: {
                        /*** Engage on the STB obj is called when,
                         * 1. If engage requires nonce i.e, from Web Browser.
                         * This needs to be obtained from the user via computer keyboard and call engage() again
                         * Here, the app developer must bring up the nonce screen to request user for the nonce.
                         */

                        Intent passcodeIntent = new Intent(getApplicationContext(), PassCodeScreen.class);
                        // Same request code as the invalid-nonce path, but without the
                        // PasscodeError extra.
                        startActivityForResult(passcodeIntent, 1); //Call the PasscodeScreen to Enter the Passcode
                        break;
                    }

                    default:
                        break;
                }
            }

            @Override
            public void onCommandResponse(
                    uveBaseCommand command) {

                Log.d("TAG", "Remote Command Response : " + command.isSuccessful);
            }

        };

    }

    /**
     * Display ProgressDialog
     * @param dialogMessage
     */
    ProgressDialog pDialog;
    public void showProgressDialog (String dialogMessage)
    {
        // The dialog is created once and reused. Later calls only change its message.
        if(null == pDialog)
        {
            pDialog = new ProgressDialog(this);
        }
        // Not cancelable, so it stays up until dismissProgressDialog runs.
        pDialog.setCancelable(false);
        pDialog.setMessage(dialogMessage);
        pDialog.show();
    }

    public void dismissProgressDialog ()
    {
        if(null != pDialog) //dismiss Progress Dialog
        {
            pDialog.dismiss();
        }

    }

    /**
     * Handling Result from various callbacks with RequestCode
     * Here, it is from PassCodeScreen. It can be enhanced further
     * to other callbacks like on User Permission Result, Unsolicited nonce etc.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1)
        {
            // Any other result code does nothing, and the receiver stays unengaged.
            if(resultCode == RESULT_OK)
            {
                String result = data.getStringExtra("passcode");
                Log.d(TAG,"passcode = " +result);

                if( stbListView != null)
                {
                    if( stbContainer.hasOpenManagedSTBs() && prevSelectedListItemIndex >= 0 && prevSelectedListItemIndex < stbContainer.OpenManagedSTBs.size())
                    {
                        // The saved index is looked up in the current list, which onSTBListReady
                        // may have rebuilt since the click.
                        setTopBox = stbContainer.OpenManagedSTBs.get(prevSelectedListItemIndex);

                        if (null != setTopBox)
                        {
                            // The passcode is set before engage, so this engage attempt carries
                            // it.
                            setTopBox.setPasscode(result);

                            if (setTopBox.isEngaged())
                            {
                                setTopBox.disengage();
                            }

                            setTopBox.engage(stbListener);
                        }
                    }

                }

            }
        }
    }


    uveListener uvelistener = new uveListener()
    {

        @Override
        public void onDiscoveryStateChanged(uveManager.DiscoveryState state)
        {
            switch(state)
            {
                // Every discovery state is only logged.
                default:
                    Log.d(TAG, "UVE Listener State : " + state );
            }
        }

        @Override
        public void onLibraryError(uveException error)
        {
            // Dismissed first, so the progress dialog does not stay over the error dialog or a
            // finishing screen.
            dismissProgressDialog();

            if(error.getErrorCodeObj() == uveException.uveErrorCodes.uveNotOnAUverseNetwork)
            {
                // Passing true finishes the activity when OK is tapped. Other library errors
                // finish right away after the toast.
                alertDialog("Device is not on U-verse Wireless Network", true);
            }
            else
            {
                Toast toast = Toast.makeText(getApplicationContext(), "SetTopBox Error : " + error.getErrorCodeObj() + " Err Code : " + error.getErrorCode(), Toast.LENGTH_LONG);
                toast.show();

                finish();
            }

        }

        @Override
        public void onSTBListReady(Iterator<SetTopBox> SetTopBoxes) {

            // Do some update on top of onResume
            stbContainer.updateSTBGlobalList(SetTopBoxes);

            if(null != adapter)
            {
                adapter.notifyDataSetChanged();
            }

        }
    };


}
