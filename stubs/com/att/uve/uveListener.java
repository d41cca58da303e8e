/* Stand-in for the com.att.uve library's discovery callbacks. */
package com.att.uve;

import java.util.Iterator;

public interface uveListener {

    void onDiscoveryStateChanged(uveManager.DiscoveryState state);

    void onLibraryError(uveException error);

    void onSTBListReady(Iterator<SetTopBox> setTopBoxes);
}
