/*
 * Shows a calculator text field that is filled from events. onCreate sets the layout, registers
 * with EventCenter and finds the field. updateEditText writes the event's X value into the field,
 * and onDestroy unregisters before the base teardown runs.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceZh;
import com.altarix.mobile.kdjz.common.Events.UpdateCalculatorEditTextEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

public class JiyibiActivity_AddNewCalculator extends BaseFragmentActivity{

    private EditTextTypeFaceZh editText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("TestTang", "JiyibiActivity_AddNewCalculator.. creat start");
        setContentView(R.layout.add_new_record_tc);
        EventCenter.register(this);
        editText = (EditTextTypeFaceZh) findViewById(R.id.add_new_record_edittext_tc);
        Logger.i("TestTang", "JiyibiActivity_AddNewCalculator..creat end");

    }

    @Override
    protected void onDestroy() {
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    /**
     * The first getX result is discarded. The field shows String.valueOf of X, and the log prints
     * the same value with the view.
     */
    public void updateEditText(UpdateCalculatorEditTextEvent event) {
        event.getX();
        editText.setText(String.valueOf(event.getX()));
        Logger.i("TestTang", "JiyibiActivity_AddNewCalculator.. updateEditText start" + event.getX() + "..." + editText);
    }


}
