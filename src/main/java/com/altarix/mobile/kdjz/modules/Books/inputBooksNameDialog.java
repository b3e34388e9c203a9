/*
 * Full-screen dialog for editing a book's name: the current name is placed in an input field, and
 * the keyboard is raised when the dialog shows. init does all the setup and acts only on its first
 * call, so later calls ignore the book they are given and keep the first book's text.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;

public class inputBooksNameDialog extends Dialog {
	public Activity aty;
	public float ViewH;
	public float MaxViewH;
	/**
	 * Guards init so the content view and listeners are set up only once.
	 */
	private boolean isInit = false;
	private View view;

	public inputBooksNameDialog(Context context) {
		super(context);
	}

	public inputBooksNameDialog(Context context, int theme) {
		super(context, theme);
	}

	protected inputBooksNameDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void init(final Activity activity, ListBook book) {
		if (!isInit) {
			isInit = true;
			aty = activity;
			setContentView(R.layout.book_editor);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// -1 is MATCH_PARENT in both directions; with SOFT_INPUT_ADJUST_RESIZE the window
			// shrinks for the keyboard instead of being covered by it.
			getWindow().setLayout(-1, -1);
			TextView txtTitle = (TextView) this
					.findViewById(R.id.book_editor_title_text);
			txtTitle.setText("编辑账本名称");

			final EditText editArea = (EditText) this
					.findViewById(R.id.book_edittext_area);

			// With select-all on focus, typing replaces the whole old name.
			editArea.setSelectAllOnFocus(true);
			editArea.setText(book.getList_name());

			setOnShowListener(new OnShowListener() {
				public void onShow(DialogInterface dialog) {
					Helper.showKeyboardImmediate(editArea, activity);

				}
			});
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			editArea.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Log.d("debug", "Listener " + editArea.getHeight());
						}
					});

		}

	}

	/**
	 * Back calls dismiss instead of the default cancel, so a cancel listener is not notified when
	 * the user backs out.
	 */
	@Override
	public void onBackPressed() {
		dismiss();
	}
}
