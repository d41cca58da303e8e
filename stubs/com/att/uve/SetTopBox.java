/*
 * Stand-in for a U-verse set-top box of the com.att.uve library. The box itself is a device: this
 * stand-in takes its name, mode, passcode and recordings from a line of the stand-in home network
 * (see uveManager) and logs each command it receives through android.util.Log.
 */
package com.att.uve;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SetTopBox {

    public enum UverseMode { UverseModeUnknown, UverseModeClosed, UverseModeOpen, UverseModeManaged }

    public enum STBState { EngageNonce, EngageComplete }

    private static final String TAG = "SetTopBox";

    private final uveManager manager;
    private final String deviceId;
    private String friendlyName;
    private UverseMode mode;
    private String boxPasscode;
    private List<UverseProgram> recordings;
    /** The passcode that the next engage offers. */
    private String passcode;
    private boolean engaged;
    private SetTopBoxListener listener;

    SetTopBox(uveManager manager, String deviceId) {
        this.manager = manager;
        this.deviceId = deviceId;
    }

    /** Takes the box's state from its line of the network file; recordings are title,description,duration;... */
    void update(String friendlyName, UverseMode mode, String boxPasscode, String recordings) {
        this.friendlyName = friendlyName;
        this.mode = mode;
        this.boxPasscode = boxPasscode;
        this.recordings = new ArrayList<UverseProgram>();
        for (String recording : recordings.split(";")) {
            String[] field = recording.split(",", -1);
            if (field.length == 3) {
                this.recordings.add(new UverseProgram(field[0].trim(), field[1].trim(), field[2].trim()));
            }
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public UverseMode getMode() {
        return mode;
    }

    public boolean isEngaged() {
        return engaged;
    }

    public boolean isAssociated() {
        return manager.isAssociated(this);
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void updateListener(SetTopBoxListener listener) {
        this.listener = listener;
    }

    public void engage(SetTopBoxListener listener) {
        this.listener = listener;
        if (mode == UverseMode.UverseModeUnknown || mode == UverseMode.UverseModeClosed) {
            listener.onSetTopBoxError(new uveException(uveException.uveErrorCodes.uveSetTopBoxNotRegistered));
            return;
        }
        if (mode == UverseMode.UverseModeManaged && !isAssociated()) {
            if (passcode == null) {
                listener.onSTBStateChanged(STBState.EngageNonce);
                return;
            }
            if (!passcode.equals(boxPasscode)) {
                listener.onSetTopBoxError(new uveException(uveException.uveErrorCodes.uveNonceInvalid));
                return;
            }
            manager.associate(this);
        }
        engaged = true;
        manager.engaged(this);
        listener.onSTBStateChanged(STBState.EngageComplete);
    }

    public void disengage() {
        engaged = false;
    }

    public void sendCommand(uveBaseCommand command) throws uveException {
        if (!engaged) {
            throw new uveException(uveException.uveErrorCodes.uveSetTopBoxNotEngaged);
        }
        Log.i(TAG, friendlyName + ": " + command.execute(this));
        command.isSuccessful = true;
        if (listener != null) {
            listener.onCommandResponse(command);
        }
    }

    List<UverseProgram> getRecordings() {
        return recordings;
    }
}
