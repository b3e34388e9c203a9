/*
 * Shows a modal dialog whose window uses a custom layout with a title, a message and up to two
 * buttons, then returns the dialog already shown. The shorter overload passes closeWindow as true.
 * When closeWindow is false, the user cannot cancel the dialog and neither button dismisses it, so
 * the caller must dismiss the returned dialog itself.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;

public class AlertBuilderQn {
	/**
	 * btn1 reports onConfirmClick and btn2 reports onCancelClick. A null handler is allowed; taps
	 * then only dismiss the dialog, and only when closeWindow is true.
	 */
	public interface AlertBuilderOperateHandler{
	    public void onConfirmClick();
	    public void onCancelClick();
	}
	
    public static AlertDialog showAlertDialog(Context c, String content, String title,
    		String btn1Text, String btn2Text, final AlertBuilderOperateHandler handler){
    	return showAlertDialog(c, content, title, btn1Text, btn2Text, handler, true);
    }
    
    public static AlertDialog showAlertDialog(Context c, String content, String title,
    	String btn1Text, String btn2Text, final AlertBuilderOperateHandler handler, final boolean closeWindow){
        Builder builder = new Builder(c);
        if(!closeWindow){
        	builder.setCancelable(false);
        }
        // show() runs before setContentView because showing creates the dialog and installs its
        // default layout, which would otherwise replace the custom one.
        final AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
            window.setContentView(R.layout.system_dialog_layout);
        final TextViewTypeFaceXh btn1 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn1);
        final TextViewTypeFaceXh btn2 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn2);
        final TextViewTypeFaceXh contentView = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_content);
        final TextViewTypeFaceXh titleView = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_title);

       btn1.setText(btn1Text);
       btn2.setText(btn2Text);
       titleView.setText(title);
       // An empty label hides its button with GONE, so a one-button dialog is made by passing an
       // empty string for the other label.
       if(btn1Text.equals("")){
           btn1.setVisibility(View.GONE);
       }
       if(btn2Text.equals("")){
           btn2.setVisibility(View.GONE);
       }
       contentView.setText(content);
       btn1.setOnClickListener(new OnClickListener() {
           public void onClick(View v) {
               if(handler != null){
                   handler.onConfirmClick();
               }
               if(closeWindow){
	                dialog.dismiss();
               }
           }
       });
       btn2.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
            if(handler != null){
                handler.onCancelClick();
            }
            if(closeWindow){
	            dialog.dismiss();
        	}
        }
    });
        return dialog;
    }
}
