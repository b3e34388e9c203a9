/*
 * Hooks for an action gate: CanDO when it may proceed, CannotDO when blocked.
 */
package com.altarix.mobile.kdjz.BaseClass;

public interface IntentCallBack {

    public abstract void CannotDO();

    public abstract void CanDO();
}
