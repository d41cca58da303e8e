/*
 * Stand-in for the manager of the U-verse Enabled library (com.att.uve), which no registry serves.
 * It discovers the set-top boxes of a stand-in home network: the text file that the system
 * property uve.network names, stubs/uverse-network.txt by default, read again on every discovery
 * and refresh. The U-verse server (CA certificate, secret key, server address) is a sign-in
 * service that is not rebuilt: this stand-in contacts no server. Callbacks come on the calling
 * thread.
 */
package com.att.uve;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class uveManager {

    public enum DiscoveryState { DiscoveryComplete }

    private static final String ENGAGED = "engaged";
    private static final String ASSOCIATED = "associated";

    /** The engaged box and the associated managed boxes are remembered across starts. */
    private final SharedPreferences prefs;
    /** Every box seen, by device id, so that a box keeps one object across reads. */
    private final Map<String, SetTopBox> boxes = new LinkedHashMap<String, SetTopBox>();
    private uveListener listener;
    private SetTopBox lastEnabled;
    private int activityCounter;

    private uveManager(Context context, uveListener listener) {
        this.prefs = context.getSharedPreferences("uve", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public static uveManager getUverseEnabledManager(Context context, uveListener listener,
            int caCertificate, String secretKey) throws uveException {
        return new uveManager(context, listener);
    }

    public static void setServerAddress(String address) {
        // The U-verse server is not contacted by this stand-in.
    }

    public void incrementActivityCounter() {
        activityCounter++;
    }

    public void decrementActivityCounter() {
        activityCounter--;
    }

    public void updateListener(uveListener listener) {
        this.listener = listener;
    }

    public void startDiscovery(uveListener listener) {
        updateListener(listener);
        ArrayList<SetTopBox> found = new ArrayList<SetTopBox>();
        try (BufferedReader in = new BufferedReader(new FileReader(
                System.getProperty("uve.network", "stubs/uverse-network.txt")))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // device id | friendly name | mode | passcode | recordings
                String[] field = line.split("\\|", -1);
                String deviceId = field[0].trim();
                SetTopBox.UverseMode mode = SetTopBox.UverseMode.valueOf("UverseMode" + field[2].trim());
                SetTopBox box = boxes.get(deviceId);
                if (box == null) {
                    box = new SetTopBox(this, deviceId);
                    boxes.put(deviceId, box);
                } else if (box.getMode() != mode) {
                    lastEnabled = box;
                }
                box.update(field[1].trim(), mode, field[3].trim(), field.length > 4 ? field[4] : "");
                found.add(box);
            }
        } catch (IOException e) {
            found.clear();
        }
        if (found.isEmpty()) {
            this.listener.onLibraryError(new uveException(uveException.uveErrorCodes.uveNotOnAUverseNetwork));
            return;
        }
        this.listener.onDiscoveryStateChanged(DiscoveryState.DiscoveryComplete);
        this.listener.onSTBListReady(found.iterator());
    }

    public void refreshSetTopBoxes(uveListener listener) {
        startDiscovery(listener);
    }

    public SetTopBox getMostRecentlyEngagedSTB() {
        return boxes.get(prefs.getString(ENGAGED, null));
    }

    /** The box whose mode changed between the last two reads of the network. */
    public SetTopBox getLastEnabledSTB() {
        return lastEnabled;
    }

    void engaged(SetTopBox box) {
        prefs.edit().putString(ENGAGED, box.getDeviceId()).apply();
    }

    void associate(SetTopBox box) {
        Set<String> associated = new HashSet<String>(prefs.getStringSet(ASSOCIATED, Collections.<String>emptySet()));
        associated.add(box.getDeviceId());
        prefs.edit().putStringSet(ASSOCIATED, associated).apply();
    }

    boolean isAssociated(SetTopBox box) {
        return prefs.getStringSet(ASSOCIATED, Collections.<String>emptySet()).contains(box.getDeviceId());
    }
}
