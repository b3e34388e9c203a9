/*
 * Shows a full-screen dialog with a title and one text field, prefilled with the given hint text,
 * plus back and confirm buttons. init has to be called after construction to inflate and wire the
 * views, because no constructor calls it. An OnShowListener brings up the soft keyboard when the
 * dialog appears. Confirm only calls mCloseHandler, so the dialog stays open unless that handler
 * dismisses it; the handler can read the text through getContent.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;

public class InputDialog extends BaseDialog {

	public EditText txt;

	private String hint;
	private String title;
	private TextView txtTitle;
	private Activity mCtx;
	/**
	 * 0 keeps the input type from the layout; any other value is passed to setInputType.
	 */
	private int type = 0;

	public InputDialog(Activity ctx, String title, String hint, int type) {
		super(ctx, R.style.dialog);
		mCtx = ctx;
		this.hint = hint;
		this.title = title;
		this.type = type;
	}

	public InputDialog(Context context, int theme) {
		super(context, theme);
	}

	protected InputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * txt is only set by init, so this must not be called before init.
	 */
	public String getContent() {
		return txt.getText().toString();
	}

	public interface onCloseHandler {
		public void onClose();
	}

	private onCloseHandler mCloseHandler;

	public void init() {
		setContentView(R.layout.input_dialog);

		getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());

		this.findViewById(R.id.input_dialog_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Helper.HideKeyboard(txt);
				// Give the keyboard time to hide before closing
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						dismiss();
					}
				}, 500);
			}
		});

		this.findViewById(R.id.input_dialog_queding).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mCloseHandler != null)
					mCloseHandler.onClose();

			}
		});

		txt = (EditText) findViewById(R.id.input_dialog_txt);
		// The value goes in as real text, not as a hint; with select-all-on-focus, the first key
		// typed replaces it.
		txt.setText(hint);
		txt.setSelectAllOnFocus(true);
		txt.setFocusable(true);
		if (type != 0) {
			txt.setInputType(type);
		}
		txt.setTextSize(32);

		txtTitle = (TextView) findViewById(R.id.input_dialog_txt_title);
		txtTitle.setText(title);
		this.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// mCtx is set only by the four-argument constructor; the other constructors leave
				// it null.
				Helper.showKeyboardImmediate(txt, mCtx);
			}
		});

	}

	public void setOnCloseHandler(onCloseHandler handler) {
		mCloseHandler = handler;
	}
}
