/* Stand-in for the com.att.uve library's remote keys, those that the app sends. */
package com.att.uve;

public enum RemoteKey {
    power, exit, menu, info, guide, select, backspace, enter, stop,
    up, down, left, right, volumeup, volumedown, channelup, channeldown,
    zero, one, two, three, four, five, six, seven, eight, nine
}
