/*
 * Callback that a button group calls with the view of the clicked button.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.view.View;

/**
 * Told which button of a ButtonGroupQN was clicked.
 */
public interface OnButtonGroupChangeListener {
    void onClick(View v);
}
