/* Stand-in for the com.att.uve library's command sent to a set-top box. */
package com.att.uve;

public abstract class uveBaseCommand {

    /** Set by the box once it has carried the command out. */
    public boolean isSuccessful;

    /** Carries the command out on the box and returns the line the box logs for it. */
    abstract String execute(SetTopBox box);
}
