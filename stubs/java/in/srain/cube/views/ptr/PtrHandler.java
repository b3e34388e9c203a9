/*
 * Stand-in for ultra-pull-to-refresh's handler (in.srain.cube.views.ptr.PtrHandler), in the form
 * the app calls: checkCanDoRefresh also gets the pull status (PtrFrameLayout.STATUS_*).
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    /**
     * Asked with STATUS_PULLING when a pull starts (true lets it go on) and again whenever the
     * status changes: STATUS_PULLING below the header height, STATUS_RELEASE_TO_REFRESH at or past
     * it, STATUS_RESET once the header is back up.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header, int status);

    void onRefreshBegin(PtrFrameLayout frame);
}
