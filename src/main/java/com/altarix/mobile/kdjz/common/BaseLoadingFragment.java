/*
 * Fragment that inflates loading_fragment_container and, through init, takes its FrameLayout once
 * and empties it for later content.
 */
package com.altarix.mobile.kdjz.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.R;

public class BaseLoadingFragment extends BaseFragment {

    public FrameLayout mContainer;
    public boolean isInit = false;

    /**
     * Must run after onCreateView, since getView supplies the layout; isInit stops repeat calls
     * from clearing the container again.
     */
    public void init()
    {
        if(!isInit)
        {
            isInit = true;
            mContainer = (FrameLayout)getView().findViewById(R.id.fragment_container_layout);
            // Clears children without requesting a new layout pass.
            mContainer.removeAllViewsInLayout();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d("LifeFragment", "onCreateView "+ this.getClass().toString());
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.loading_fragment_container,
                container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("LifeFragment", "onDestroyView");
    }

}
