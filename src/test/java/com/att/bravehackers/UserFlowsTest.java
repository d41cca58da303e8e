/*
 * Walks the app's flows end to end, one flow per test: the first start and discovery, and a later
 * start that re-engages the remembered box. It also covers every remote key, picking a receiver,
 * the managed passcode round trip, adding a receiver whose mode changed, the DVR list, and the two
 * plugin actions that Cordova calls. Each test writes its network file, starts RemoteScreen, and
 * follows the started intents with next. It then checks the engaged box, which screens finished,
 * and the lines the box logged, in the order the user's actions produced them.
 */
package com.att.bravehackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.att.uve.SetTopBox;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test a flow of the app, each started the way a user (or Cordova) starts it. */
@RunWith(RobolectricTestRunner.class)
public class UserFlowsTest extends AppTestBase {

    @Test
    public void startDiscoversTheBoxesAndOpensTheReceiverList() throws Exception {
        // The start runs on the stand-in network that stubs/ ships.
        System.clearProperty("uve.network");
        // With the property cleared, discovery reads the default path named in uveManager, so the
        // counts and names checked below come from that file.
        RemoteScreen remote = startRemote();

        assertNotNull(UVEBaseActivity.getUveManager());
        assertEquals(2, UVEDataContainer.instance().OpenManagedSTBs.size());
        assertEquals("Den", UVEDataContainer.instance().UnKnownDisabledSTBs.get(0).getFriendlyName());
        // Nothing is engaged on a first start, so the label shows that no device is connected and
        // the receiver list is started.
        assertEquals("No Device Connected", ((TextView) remote.findViewById(R.id.remote_stbdevice)).getText().toString());
        assertEquals(SetTopBoxListScreen.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartEngagesTheRememberedBoxAgain() throws Exception {
        network(LIVING_ROOM, BEDROOM);
        startAndEngageFirstBox();
        // Engaging Living Room stored its id, and restartApp drops the manager but not that
        // preference.
        restartApp();

        RemoteScreen remote = startRemote();

        // The new manager builds new SetTopBox objects, which start unengaged. So true here shows
        // that this start engaged the box again.
        assertTrue(UVEBaseActivity.getUveManager().getMostRecentlyEngagedSTB().isEngaged());
        assertEquals("Living Room", ((TextView) remote.findViewById(R.id.remote_stbdevice)).getText().toString());
        assertNull(shadowOf(remote).getNextStartedActivity());
    }

    @Test
    public void eachRemoteButtonSendsItsKeyToTheEngagedBox() throws Exception {
        network(LIVING_ROOM);
        RemoteScreen remote = startAndEngageFirstBox();
        // The buttons pair one to one, in order, with the key names below. For example rem_ok
        // pairs with select, rem_del with backspace, and rem_chnplus with channelup.
        int[] buttons = {R.id.rem_power, R.id.rem_exit, R.id.rem_menu, R.id.rem_navleft, R.id.rem_navup,
                R.id.rem_ok, R.id.rem_navright, R.id.rem_navdown, R.id.rem_info, R.id.rem_guide,
                R.id.rem_volplus, R.id.rem_volminus, R.id.rem_chnplus, R.id.rem_chnminus, R.id.rem_del,
                R.id.rem_enter, R.id.rem_zero, R.id.rem_one, R.id.rem_two, R.id.rem_three, R.id.rem_four,
                R.id.rem_five, R.id.rem_six, R.id.rem_seven, R.id.rem_eight, R.id.rem_nine};
        for (int button : buttons) {
            remote.findViewById(button).performClick();
        }

        List<String> expected = new ArrayList<String>();
        for (String key : ("power exit menu left up select right down info guide volumeup volumedown channelup"
                + " channeldown backspace enter zero one two three four five six seven eight nine").split(" ")) {
            expected.add("Living Room: key " + key);
        }
        assertEquals(expected, boxLog());
    }

    @Test
    public void receiversButtonOpensTheReceiverList() throws Exception {
        network(LIVING_ROOM);
        RemoteScreen remote = startRemote();
        // Drains the receiver list that the start opened on its own, so the next read sees only
        // the button's start.
        shadowOf(remote).getNextStartedActivity();

        remote.findViewById(R.id.but_launchstblist_activity).performClick();

        assertEquals(SetTopBoxListScreen.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAReceiverEngagesItAndClosesTheList() throws Exception {
        network(LIVING_ROOM, BEDROOM, DEN);
        SetTopBoxListScreen list = next(startRemote(), SetTopBoxListScreen.class);
        ListView listView = list.findViewById(R.id.listView1);
        ListAdapter adapter = listView.getAdapter();
        // DEN is Unknown, so the list holds only the two Open and Managed boxes, and button1 shows
        // because there is a box to add.
        assertEquals(View.VISIBLE, list.findViewById(R.id.button1).getVisibility());
        assertEquals(2, adapter.getCount());

        tap(listView, 0);

        assertTrue(list.isFinishing());
        SetTopBox livingRoom = UVEBaseActivity.getUveManager().getMostRecentlyEngagedSTB();
        assertTrue(livingRoom.isEngaged());
        // The engaged Living Room row shows an isconnected image and no ismanaged image. The
        // Managed Bedroom row shows only ismanaged.
        View openRow = adapter.getView(0, null, listView);
        View managedRow = adapter.getView(1, null, listView);
        assertEquals("Living Room", ((TextView) openRow.findViewById(R.id.settopboxname)).getText().toString());
        assertNotNull(((ImageView) openRow.findViewById(R.id.isconnected)).getDrawable());
        assertNull(((ImageView) openRow.findViewById(R.id.ismanaged)).getDrawable());
        assertNull(((ImageView) managedRow.findViewById(R.id.isconnected)).getDrawable());
        assertNotNull(((ImageView) managedRow.findViewById(R.id.ismanaged)).getDrawable());
    }

    @Test
    public void managedReceiverEngagesWithItsPasscodeAndAsksAgainForAWrongOne() throws Exception {
        network(BEDROOM);
        SetTopBoxListScreen list = next(startRemote(), SetTopBoxListScreen.class);
        tap(list.findViewById(R.id.listView1), 0);

        // 9999 fails engage with uveNonceInvalid. The list stays open and starts the passcode
        // screen again, with PasscodeError set.
        PassCodeScreen wrong = enterPasscode(list, "9999");
        assertTrue(wrong.isFinishing());
        assertFalse(list.isFinishing());
        assertTrue(shadowOf(list).peekNextStartedActivityForResult().intent.getBooleanExtra("PasscodeError", false));
        // next finds this second passcode screen because the list started it anew. 1234 matches
        // Bedroom's passcode, so its id joins the associated set and the box is engaged.
        PassCodeScreen again = enterPasscode(list, "1234");

        assertEquals("Please enter the correct passcode", dialogMessage());
        assertTrue(again.isFinishing());
        assertTrue(list.isFinishing());
        assertTrue(UVEBaseActivity.getUveManager().getMostRecentlyEngagedSTB().isAssociated());
    }

    @Test
    public void addReceiverEngagesTheBoxEnabledOnTheTvWithItsPasscode() throws Exception {
        network(LIVING_ROOM, DEN);
        SetTopBoxListScreen list = next(startRemote(), SetTopBoxListScreen.class);
        list.findViewById(R.id.button1).performClick();
        AddReceiverScreen add = next(list, AddReceiverScreen.class);
        // Den turns Managed with passcode 4321 between the two reads, so adding it goes through
        // the passcode screen.
        network(LIVING_ROOM, "STB-3 | Den | Managed | 4321 |");

        tap(add.findViewById(R.id.addreceiver_listview), 0);
        // 4321 matches, so Den is associated and engaged, and the Add Receiver screen finishes.
        enterPasscode(add, "4321");

        assertTrue(add.isFinishing());
        SetTopBox den = UVEBaseActivity.getUveManager().getMostRecentlyEngagedSTB();
        assertEquals("Den", den.getFriendlyName());
        assertTrue(den.isEngaged());
    }

    @Test
    public void dvrListShowsTheRecordingsAndPlaysStopsOrExits() throws Exception {
        network(LIVING_ROOM);
        RemoteScreen remote = startAndEngageFirstBox();
        ((ViewGroup) remote.findViewById(R.id.but_launchstblist_activity).getParent()).getChildAt(1).performClick();
        DVRList dvr = next(remote, DVRList.class);
        ListView listView = dvr.findViewById(R.id.dvrlist);
        // Row 1 is the second recording of LIVING_ROOM, so it shows Nature Hour and 60 min.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("Nature Hour", ((TextView) row.findViewById(R.id.recordeditem)).getText().toString());
        assertEquals("60 min", ((TextView) row.findViewById(R.id.time)).getText().toString());

        // Each pass taps the first recording and presses one dialog button. Idling the main looper
        // runs what the click posted before the next tap. Positive, negative and neutral give
        // play, stop and exit, in that order.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            tap(listView, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The recordings line is logged before any tap, when the DVR list fetched the box's
        // programs.
        assertEquals(Arrays.asList("Living Room: recordings", "Living Room: play Evening News",
                "Living Room: key stop", "Living Room: key exit"), boxLog());

        // Back on the screen with no new list yet: the rows still shown keep their recordings.
        dvr.onPause();
        // With the box disengaged between pause and resume, the resume finds no engaged box to
        // fetch from.
        UVEBaseActivity.getUveManager().getMostRecentlyEngagedSTB().disengage();
        dvr.onResume();
        tap(listView, 1);
        assertEquals("Nature Hour", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void cordovaSetChannelKeysTheDigitsAndEnter() throws Exception {
        network(LIVING_ROOM);
        startAndEngageFirstBox();
        Callback callback = new Callback();

        // 120 sends one key per digit, one, two and zero, then enter, and answers OK.
        assertTrue(new MyPlugin().execute("setchannel", new JSONArray("[\"120\"]"), callback));

        assertEquals(PluginResult.Status.OK.ordinal(), callback.result.getStatus());
        assertEquals(Arrays.asList("Living Room: key one", "Living Room: key two",
                "Living Room: key zero", "Living Room: key enter"), boxLog());
    }

    @Test
    public void cordovaGetChannelAnswersWhatChannelReturns() throws Exception {
        Callback callback = new Callback();

        assertTrue(new MyPlugin().execute("getchannel", new JSONArray(), callback));

        assertEquals(PluginResult.Status.OK.ordinal(), callback.result.getStatus());
        // Needs no network or engaged box. The answer is a JSON object whose channel field holds
        // what Channel.getChannel returns, compared as a string.
        assertEquals("{\"channel\":\"" + new Channel().getChannel() + "\"}", callback.result.getMessage());
    }
}
