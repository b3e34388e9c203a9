/*
 * Two click callbacks, each given the position of the item tapped.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

public interface IOnBillUnitClickListener {
    void onBtnShanchuClick(int position);

    void onBtnBianjiClick(int position);
}
