/*
 * Changes the channel by pressing remote keys on the most recently engaged set-top box. Each digit
 * of the string is mapped to its RemoteKey, then the keys are sent in order, followed by enter.
 * setChannel returns false when no box is engaged, when any character is not a digit 0-9, or when
 * the library throws.
 */
package com.att.bravehackers;

import com.att.uve.RemoteKey;
import com.att.uve.SetTopBox;
import com.att.uve.uveException;
import com.att.uve.uveRemoteButtonCommand;

import java.util.ArrayList;

public class Channel extends UVEBaseActivity {
    
    /**
     * Returns a fixed string without querying any box; MyPlugin reports this value as the channel.
     */
    public String getChannel() {
       return "YESSSSSS!!!";
    }
    
    public boolean setChannel(String channelNumber) {
        SetTopBox stb;
        try {
            stb = uveMgr.getMostRecentlyEngagedSTB();
            if(stb == null) {
                return false;
            }
            // All digits are converted before any key is sent, so "12a" returns false with nothing
            // sent. "512" sends five, one, two, then enter. An empty string sends only enter and
            // returns true.
            char[] digits = channelNumber.toCharArray();
            ArrayList<uveRemoteButtonCommand> commands = new ArrayList<uveRemoteButtonCommand>();
            for(int i = 0; i < digits.length; i ++) {
                RemoteKey key = transform(digits[i]);
                if(key == null) {
                    return false;
                }
                commands.add(new uveRemoteButtonCommand(key));
            }
            
            for(uveRemoteButtonCommand cmd : commands) {
                stb.sendCommand(cmd);
            }
            
            stb.sendCommand(new uveRemoteButtonCommand(RemoteKey.enter));
            
            
        } catch (uveException e) {
            return false;
        }
        return true;
    }

    /**
     * Only the characters '0' to '9' map to keys; spaces, dashes and other characters give null.
     */
    private RemoteKey transform(char c) {
        switch(c) {
           case '1': return RemoteKey.one;
           case '2': return RemoteKey.two;
           case '3': return RemoteKey.three;
           case '4': return RemoteKey.four;
           case '5': return RemoteKey.five;
           case '6': return RemoteKey.six;
           case '7': return RemoteKey.seven;
           case '8': return RemoteKey.eight;
           case '9': return RemoteKey.nine;
           case '0': return RemoteKey.zero;
           default: return null;
        }
    }
}
