/* Stand-in for the com.att.uve library's set-top box callbacks. */
package com.att.uve;

public interface SetTopBoxListener {

    void onCommandResponse(uveBaseCommand command);

    void onSetTopBoxError(uveException error);

    void onSTBStateChanged(SetTopBox.STBState state);
}
