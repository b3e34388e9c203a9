/*
 * Fragment base giving typed access to the host activity and two empty selection hooks.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * 取得活动控件BASE
     * 
     * @return
     */
    public BaseFragmentActivity getActivityBase() {
        // Throws ClassCastException if the host is not a BaseFragmentActivity; null when detached.
        return ((BaseFragmentActivity) this.getActivity());

    }

    public void onFragmentSelect() {

    }

    public void onFragmentSelectCancel() {

    }

}
