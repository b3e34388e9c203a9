/*
 * Receives the wheel and the old and new index of each change of its current item.
 */
package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

/**
 * Told when a wheel's current item changes, by the user or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
