/* Stand-in for the com.att.uve library's command that presses one remote key on a set-top box. */
package com.att.uve;

public class uveRemoteButtonCommand extends uveBaseCommand {

    private final RemoteKey key;

    public uveRemoteButtonCommand(RemoteKey key) {
        this.key = key;
    }

    @Override
    String execute(SetTopBox box) {
        return "key " + key;
    }
}
