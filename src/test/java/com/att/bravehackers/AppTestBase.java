/*
 * Gives each test its own empty network file, named through the uve.network system property that
 * uveManager.startDiscovery reads, and resets the app's static state so that every test begins as
 * a fresh process would. A test writes box lines with network, starts RemoteScreen, and then
 * follows screen to screen with next, which takes the intent the previous activity started.
 * enterPasscode and tap drive the passcode and list screens. Results are read back from the latest
 * alert dialog and from the lines each box logs under the tag SetTopBox, so boxLog lists commands
 * in the order they were sent.
 */
package com.att.bravehackers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app's screens on a network file of the test's own and reads what the boxes log. */
abstract class AppTestBase {

    /**
     * Fields follow device id | friendly name | mode | passcode | recordings, and recordings are
     * title,description,duration entries joined by semicolons. This box is Open, has no passcode
     * and has two recordings.
     */
    static final String LIVING_ROOM = "STB-1 | Living Room | Open | | Evening News,Local news,30 min;Nature Hour,Wildlife,60 min";
    /**
     * A Managed box with passcode 1234 and no recordings. Engaging it needs the passcode unless
     * its id is already in the associated set that uveManager keeps.
     */
    static final String BEDROOM = "STB-2 | Bedroom | Managed | 1234 |";
    /**
     * Unknown mode: discovery lists it apart from the open and managed boxes, and SetTopBox.engage
     * refuses it with uveSetTopBoxNotRegistered.
     */
    static final String DEN = "STB-3 | Den | Unknown | |";

    /** Catches what the plugin answers, as the Cordova web view would. */
    static class Callback extends CallbackContext {
        PluginResult result;

        Callback() {
            // No web view is given. The null is never reached through sendPluginResult, because
            // that method is overridden below.
            super("callback", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            // Cordova's success and error helpers go through sendPluginResult, so every answer
            // lands here. A later answer overwrites the earlier one.
            result = pluginResult;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File networkFile;

    @Before
    public void useOwnNetwork() throws IOException {
        // The file starts empty. Until a test calls network, discovery finds no box and reports
        // uveNotOnAUverseNetwork.
        networkFile = folder.newFile("network.txt");
        // This must be set before any screen starts, because every discovery and refresh reads the
        // file path from this property.
        System.setProperty("uve.network", networkFile.getPath());
        restartApp();
    }

    /** The app keeps its state in statics: a new process starts without it. */
    void restartApp() {
        // Only statics are reset. The SharedPreferences where uveManager remembers the engaged id
        // and the associated ids are left alone, so they survive the restart as they would survive
        // a real one.
        UVEBaseActivity.uveMgr = null;
        UVEDataContainer.instance().OpenManagedSTBs.clear();
        UVEDataContainer.instance().UnKnownDisabledSTBs.clear();
        SetTopBoxListScreen.prevSelectedListItemIndex = 0;
    }

    @After
    public void clearNetwork() {
        // Without this, a later test that runs without the property would point at a temporary
        // file that has already been deleted.
        System.clearProperty("uve.network");
    }

    void network(String... boxes) throws IOException {
        // Overwrites the file with one line per box. With no arguments the file is left empty,
        // which reads as being off the network. A write in the middle of a test changes what the
        // next discovery or refresh sees.
        Files.write(networkFile.toPath(), Arrays.asList(boxes));
    }

    RemoteScreen startRemote() {
        // setup runs create, start and resume, so whatever the screen does on start has already
        // happened when this returns.
        return Robolectric.buildActivity(RemoteScreen.class).setup().get();
    }

    /** Starts the screen that the given activity started last, as Android would. */
    <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so two calls on one activity take two
        // different starts. If nothing was started it returns null, and the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types the passcode into the PassCodeScreen that the given activity started and hands the result back. */
    PassCodeScreen enterPasscode(Activity from, String passcode) {
        // Peek first, because next consumes the same intent and receiveResult needs it to find the
        // request code the activity used.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        PassCodeScreen screen = next(from, PassCodeScreen.class);
        ((EditText) screen.findViewById(R.id.passcode)).setText(passcode);
        screen.findViewById(R.id.done).performClick();
        // Hands the passcode screen's result code and intent to the starting activity's
        // onActivityResult, as Android does after the screen finishes.
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Starts the app and picks the first listed receiver, as a new user does. */
    RemoteScreen startAndEngageFirstBox() {
        RemoteScreen remote = startRemote();
        SetTopBoxListScreen list = next(remote, SetTopBoxListScreen.class);
        // Row 0 is the first Open or Managed box in file order. The flows built on this expect an
        // Open box to engage without a passcode.
        tap(list.findViewById(R.id.listView1), 0);
        return remote;
    }

    void tap(View listView, int position) {
        ((ListView) listView).performItemClick(null, position, position);
    }

    String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown in this test yet.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** What the boxes logged, one line a command. */
    List<String> boxLog() {
        List<String> lines = new ArrayList<String>();
        // Each box logs its friendly name, a colon and the command's own line, for example "Living
        // Room: key power". Lines under other tags are left out.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SetTopBox")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
