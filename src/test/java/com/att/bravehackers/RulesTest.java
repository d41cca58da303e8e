/*
 * Checks the rules under the user flows, each against a network file written for that test. It
 * covers how discovery splits boxes by mode and when a later start re-engages the remembered box.
 * It also covers the alerts for an empty network, a short passcode, a key with no engaged box,
 * missing receivers and a mode change during Add Receiver, plus the plugin's input checks and the
 * DVR list's fallbacks. Several tests call restartApp and rewrite the network partway through, so
 * one test covers more than one start, with the remembered engaged and associated ids carried
 * across.
 */
package com.att.bravehackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.att.uve.SetTopBox;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules, branches and error paths that the user flows rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    @Test
    public void discoverySortsOpenAndManagedApartFromUnknownAndClosed() throws Exception {
        // File order is kept within each list: Living Room before Bedroom, and Den before Garage.
        // So the split depends only on the mode field.
        network(DEN, LIVING_ROOM, "STB-4 | Garage | Closed | |", BEDROOM);
        startRemote();

        assertEquals(Arrays.asList("Living Room", "Bedroom"), names(UVEDataContainer.instance().OpenManagedSTBs));
        assertEquals(Arrays.asList("Den", "Garage"), names(UVEDataContainer.instance().UnKnownDisabledSTBs));
    }

    /**
     * Returns friendly names in list order, so the assertions check both membership and order.
     */
    private static List<String> names(List<SetTopBox> boxes) {
        String[] names = new String[boxes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = boxes.get(i).getFriendlyName();
        }
        return Arrays.asList(names);
    }

    @Test
    public void laterStartReengagesOnlyAnAssociatedOrOpenBox() throws Exception {
        network(BEDROOM);
        SetTopBoxListScreen list = next(startRemote(), SetTopBoxListScreen.class);
        tap(list.findViewById(R.id.listView1), 0);
        // 1234 matches Bedroom's passcode, so engage associates the box and stores its id as the
        // engaged one.
        enterPasscode(list, "1234");

        restartApp();
        // After the restart, the associated managed box is engaged again without a passcode. So
        // RemoteScreen shows its name and starts no receiver list.
        RemoteScreen remote = startRemote();
        assertEquals("Bedroom", ((TextView) remote.findViewById(R.id.remote_stbdevice)).getText().toString());
        assertEquals(null, shadowOf(remote).getNextStartedActivity());

        restartApp();
        // Same id, now Closed. The remembered id still finds a box, but engage refuses a Closed
        // box before setting engaged, so the receiver list is started instead.
        network("STB-2 | Bedroom | Closed | 1234 |");
        remote = startRemote();
        assertFalse(UVEBaseActivity.getUveManager().getMostRecentlyEngagedSTB().isEngaged());
        assertEquals(SetTopBoxListScreen.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offTheNetworkTheStartShowsAnAlert() throws Exception {
        // An empty file gives no boxes. Discovery then calls onLibraryError with
        // uveNotOnAUverseNetwork, and the test expects an alert and no next screen.
        network();
        RemoteScreen remote = startRemote();

        assertEquals("Device is not on U-verse Wireless Network", dialogMessage());
        assertEquals(null, shadowOf(remote).getNextStartedActivity());
    }

    @Test
    public void passcodeNeedsFourCharactersOnEnterAndOnDone() {
        PassCodeScreen screen = Robolectric.buildActivity(PassCodeScreen.class).setup().get();
        EditText passcode = screen.findViewById(R.id.passcode);
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);

        // Three characters are refused on both paths, with one message for the Enter key and
        // another for the done button, and the screen stays open.
        passcode.setText("123");
        passcode.dispatchKeyEvent(enter);
        assertEquals("Please enter the 4 digit passcode", dialogMessage());
        screen.findViewById(R.id.done).performClick();
        assertEquals("Please enter the correct passcode", dialogMessage());
        assertFalse(screen.isFinishing());

        // Four characters are accepted on Enter. The screen finishes with RESULT_OK and returns
        // the text in the passcode extra.
        passcode.setText("1234");
        passcode.dispatchKeyEvent(enter);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1234", shadowOf(screen).getResultIntent().getStringExtra("passcode"));
    }

    @Test
    public void remoteKeyWithoutAnEngagedBoxShowsTheErrorInAnAlert() throws Exception {
        network(LIVING_ROOM);
        RemoteScreen remote = startRemote();

        // No box was tapped, so none is engaged. The test expects an alert that starts with the
        // command response text and no line in the box log.
        remote.findViewById(R.id.rem_power).performClick();

        assertTrue(dialogMessage().startsWith("Command Response : "));
        assertEquals(Collections.emptyList(), boxLog());
    }

    @Test
    public void receiverButtonsNeedBoxesOfTheirKind() throws Exception {
        network(LIVING_ROOM);
        // With only an Open box there is nothing Unknown or Disabled to add. The list hides
        // button1, and AddReceiverScreen, when started directly, shows an alert.
        assertEquals(View.INVISIBLE, next(startRemote(), SetTopBoxListScreen.class).findViewById(R.id.button1).getVisibility());
        Robolectric.buildActivity(AddReceiverScreen.class).setup();
        assertEquals("There are no more receivers that are in the Unknown or Disabled state", dialogMessage());

        // Next case: a network with only an Unknown box has nothing to list, so the receivers
        // button shows an alert instead of opening the list.
        restartApp();
        network(DEN);
        RemoteScreen remote = startRemote();
        remote.findViewById(R.id.but_launchstblist_activity).performClick();
        assertEquals("No SetTopBox available", dialogMessage());
    }

    @Test
    public void addReceiverActsOnTheModeTheBoxWasChangedTo() throws Exception {
        // Unknown turned Closed: engage is refused, and the test expects the prohibits-engagement
        // message.
        addReceiverAfterTvChange("Unknown", "Closed");
        assertEquals("Mode chosen prohibits engagement.  Follow the Add Receiver flow in the future if you want to change this mode.", dialogMessage());

        // Closed turned Unknown: the test expects the no-mode message.
        addReceiverAfterTvChange("Closed", "Unknown");
        assertEquals("No mode selected. Follow the Add Receiver flow in the future if you want to change this mode.", dialogMessage());

        // Unknown turned Open: Den is engaged, its id is remembered, and the Add Receiver screen
        // finishes.
        AddReceiverScreen add = addReceiverAfterTvChange("Unknown", "Open");
        assertTrue(add.isFinishing());
        assertEquals("Den", UVEBaseActivity.getUveManager().getMostRecentlyEngagedSTB().getFriendlyName());
    }

    /**
     * Den must be Unknown or Closed before the change so that it shows in the Add Receiver list.
     * The rewrite falls between two reads of the file by the same manager, which keeps one
     * SetTopBox per id. So the next read sees Den's mode differ, and getLastEnabledSTB returns
     * Den.
     */
    private AddReceiverScreen addReceiverAfterTvChange(String before, String after) throws Exception {
        restartApp();
        network(LIVING_ROOM, "STB-3 | Den | " + before + " | |");
        SetTopBoxListScreen list = next(startRemote(), SetTopBoxListScreen.class);
        list.findViewById(R.id.button1).performClick();
        AddReceiverScreen add = next(list, AddReceiverScreen.class);
        network(LIVING_ROOM, "STB-3 | Den | " + after + " | |");
        // Row 0 is Den, the only Unknown or Closed box.
        tap(add.findViewById(R.id.addreceiver_listview), 0);
        return add;
    }

    @Test
    public void cordovaPluginRejectsNonDigitsAndUnknownActions() throws Exception {
        network(LIVING_ROOM);
        RemoteScreen remote = startRemote();
        Callback callback = new Callback();

        // No box is engaged yet, so even an all-digit channel is answered with ERROR.
        new MyPlugin().execute("setchannel", new JSONArray("[\"5\"]"), callback);
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.result.getStatus());

        tap(next(remote, SetTopBoxListScreen.class).findViewById(R.id.listView1), 0);
        // A non-digit makes the whole channel fail with ERROR, and no key is sent, not even for
        // the digits before it.
        new MyPlugin().execute("setchannel", new JSONArray("[\"12a\"]"), callback);
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.result.getStatus());
        assertEquals(Collections.emptyList(), boxLog());

        // An empty channel passes the check and sends only enter.
        new MyPlugin().execute("setchannel", new JSONArray("[\"\"]"), callback);
        assertEquals(Arrays.asList("Living Room: key enter"), boxLog());

        // For an action it does not handle, execute returns false, which Cordova reports as an
        // invalid action.
        assertFalse(new MyPlugin().execute("tune", new JSONArray(), callback));
    }

    @Test
    public void dvrListWithoutRecordingsOrEngagedBoxOrAnyBox() throws Exception {
        network(LIVING_ROOM);
        startRemote();
        // With nothing engaged, the DVR list starts the receiver list.
        DVRList noBox = Robolectric.buildActivity(DVRList.class).setup().get();
        assertEquals(SetTopBoxListScreen.class.getName(), shadowOf(noBox).getNextStartedActivity().getComponent().getClassName());

        restartApp();
        // The recordings field is empty, so update finds no three-part entry and the box has no
        // recordings. It can still be engaged.
        network("STB-1 | Living Room | Open | |");
        startAndEngageFirstBox();
        Robolectric.buildActivity(DVRList.class).setup();
        assertEquals("No DVR items available.", dialogMessage());

        // Disengaging keeps the remembered id, so the box is still found but is no longer engaged,
        // and the test expects a different alert than in the no-box case.
        UVEBaseActivity.getUveManager().getMostRecentlyEngagedSTB().disengage();
        Robolectric.buildActivity(DVRList.class).setup();
        assertEquals("You are not engaged to the receiver, please engage abd return to this screen", dialogMessage());
    }
}
