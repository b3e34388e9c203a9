/*
 * Drives a notice-settings screen inside the hosting activity. It loads the every-day notice from
 * NoticeData and fills the on/off switch and the content, time and repeat-day labels from it;
 * later edits go into that same Notice object. The switch toggles an offset between 0 (on) and -1
 * (off) and shows or hides the detail block. EditRepeatTime and editContent open dialogs whose
 * results come back through a cancel listener or a Callback. Repeat days move between a stored
 * comma list of digits 1 to 7 and a label of Chinese day characters through three parallel arrays.
 */
package com.altarix.mobile.kdjz.modules.Notice.UiLayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2.OnChangedListener;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.modules.KeyboardNumber;
import com.altarix.mobile.kdjz.modules.KeyboardNumber.keyboardCallBack;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.SelectWeekRepeatDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.umeng.analytics.MobclickAgent;

public class NoticeCheckUiLayer {
	public Notice mNotice;
	public TextViewTypeFaceXh check_contenttext, check_repeattext, check_timetext;
	public RelativeLayout check_content, check_repeat, check_time;
	public View back, ok;
	public LinearLayout mainview;
	public SlipButton2 slipButton;
	private Activity mContext;
	private SelectWeekRepeatDialog mSelectWeekRepeatDialog;
	/**
	 * Parallel arrays read with the same index: entry i in each names one weekday as dialog text,
	 * stored digit and short label, from Monday at 0 to Sunday at 6.
	 */
	String[] timeStr = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	String[] timenum = { "1", "2", "3", "4", "5", "6", "7" };
	String[] timenum2 = { "一", "二", "三", "四", "五", "六", "日" };
	/**
	 * Replaced each time initEditorDialog runs, so it refers to the most recent dialog's keypad.
	 */
	private KeyboardNumber keyboard;

	public NoticeCheckUiLayer(Activity context) {
		mContext = context;

		// InitgetView reads this Notice right away, so it must not be null here.
		mNotice = NoticeData.getInstance().getNoticeEveryDay();

		InitgetView();
	}

	private void InitgetView() {
		mainview = (LinearLayout) mContext.findViewById(R.id.notice_check_main);
		// Offset 0 means the reminder is on, so both the detail block and the switch's first state
		// come from that value.
		mainview.setVisibility(mNotice.getMmoofset() == 0 ? View.VISIBLE : View.GONE);
		slipButton = (SlipButton2) mContext.findViewById(R.id.notice_check_slipbutton);
		// Inflates the switch layout into the SlipButton2 and passes its knob and background views
		// to Init before any state is set.
		View sss = View.inflate(mContext, R.layout.silp_button, slipButton);
		ImageView iv_btn = (ImageView) sss.findViewById(R.id.iv_btn);
		LinearLayout iv_btn_bg = (LinearLayout) sss.findViewById(R.id.bg_on);
		slipButton.Init(mContext, iv_btn, iv_btn_bg);
		slipButton.setCheckNoAnimation(mNotice.getMmoofset() == 0 ? true : false);
		slipButton.SetOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				// Off stores -1 and on stores 0, matching how the first state is read above; there
				// is no database write here.
				mNotice.setMmoofset(!checkState ? -1 : 0);
				MobclickAgent.onEvent(mContext, "tixing20");

				mainview.setVisibility(!checkState ? View.GONE : View.VISIBLE);
			}
		});

		check_content = (RelativeLayout) mContext.findViewById(R.id.notice_check_content);
		check_contenttext = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_check_contenttext);
		check_contenttext.setText(mNotice.getNotice_content());

		check_time = (RelativeLayout) mContext.findViewById(R.id.notice_check_time);
		check_timetext = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_check_timetext);
		check_timetext.setText(NoticeUtil.getHHmm(mNotice.getStart_time()));

		back = mContext.findViewById(R.id.notice_check_back);
		ok = mContext.findViewById(R.id.notice_check_ok);

		check_repeat = (RelativeLayout) mContext.findViewById(R.id.notice_check_repeat);

		check_repeattext = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_check_repeattext);

		String weeks1 = "";
		String Is_repeat_dayofweek = "";
		// A missing or empty day list counts as every day and is written to the database before
		// display.
		if (mNotice.getRepeat_dayofweek() == null || mNotice.getRepeat_dayofweek().equals("")) {
			mNotice.setRepeat_dayofweek("1,2,3,4,5,6,7");
			DataCenter.update_db(mNotice);
		}
		// Each digit found in the stored list adds its short label; for example, "1,3,5" yields
		// "一,三,五," before the trailing comma is cut. The check is a substring test on the whole
		// string.
		for (int i = 0; i < timeStr.length; i++) {
			if (mNotice.getRepeat_dayofweek().contains(timenum[i] + "")) {
				weeks1 += timenum2[i] + ",";
			}
		}
		// If nothing matched, weeks1 is empty and substring(0, -1) throws; the catch then resets
		// the notice to all days and shows "每天".
		try {
			Is_repeat_dayofweek = weeks1.substring(0, weeks1.length() - 1);
		} catch (Exception e) {
			mNotice.setRepeat_dayofweek("1,2,3,4,5,6,7");
			DataCenter.update_db(mNotice);
			Is_repeat_dayofweek = "每天";
		}

		// When all seven days are selected, the label shows "每天" instead of listing them.
		if (Is_repeat_dayofweek.equals("一,二,三,四,五,六,日")) {
			Is_repeat_dayofweek = "每天";
		}
		check_repeattext.setText(Is_repeat_dayofweek);

	}

	/**
	 * Builds a full-window text editor dialog. The keypad's OK and the submit button both pass the
	 * field text to callback and then dismiss. Back dismisses without calling callback.
	 */
	private Dialog initEditorDialog(String title, String content, final Callback callback) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(R.layout.myaccount_editor);
		dialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());

		TextView dialog_editor_title_text = (TextView) dialog.findViewById(R.id.account_editor_title_text);
		dialog_editor_title_text.setText(title);

		final EditText editArea = (EditText) dialog.findViewById(R.id.account_edittext_area);
		editArea.setTextSize(32);

		keyboard = new KeyboardNumber(mContext);
		keyboard.setViews((LinearLayout) dialog.findViewById(R.id.myaccount_editor_keyboard),
				(EditText) dialog.findViewById(R.id.account_edittext_area), new keyboardCallBack() {
					@Override
					public void onOkCallBack(String value) {
						EditText editArea = (EditText) dialog.findViewById(R.id.account_edittext_area);
						callback.deal(editArea.getText().toString());
						dialog.dismiss();
					}
				});
		// The numeric keypad starts hidden and is shown only for the "编辑金额" title. In that case
		// the field is not touch-focusable and non-empty content is passed through
		// Helper.formatNumber.
		dialog.findViewById(R.id.myaccount_editor_keyboard).setVisibility(View.GONE);

		if (dialog_editor_title_text.getText().toString().equals("编辑金额")) {
			editArea.setHint("0.00");
			editArea.setFocusableInTouchMode(false);
			editArea.setFocusable(true);
			editArea.setTextSize(40);
			dialog.findViewById(R.id.myaccount_editor_keyboard).setVisibility(View.VISIBLE);

			if (content != null && !content.equals("")) {
				content = Helper.formatNumber(content);
				editArea.setText(content);
			}
		} else {
			editArea.setFocusable(true);
			editArea.setFocusableInTouchMode(true);

			editArea.setTextSize(30);
			if (content != null && !content.equals("")) {
				editArea.setText(content);
			}
		}

		editArea.setSelectAllOnFocus(true);

		dialog.findViewById(R.id.editor_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Helper.hideKeyboardForced(mContext);
			}
		});
		dialog.findViewById(R.id.editor_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText editArea = (EditText) dialog.findViewById(R.id.account_edittext_area);
				callback.deal(editArea.getText().toString());
				dialog.dismiss();
				Helper.hideKeyboardForced(mContext);
			}
		});

		// Raises the soft keyboard for the field once the dialog is showing.
		dialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				Helper.showKeyboardImmediate(editArea, mContext);
			}
		});

		return dialog;
	}

	/**
	 * Opens the weekday dialog seeded with the current label; the selection is applied only when
	 * the dialog is cancelled, through the listener set after show.
	 */
	public void EditRepeatTime() {
		mSelectWeekRepeatDialog = new SelectWeekRepeatDialog(mContext);
		mSelectWeekRepeatDialog.Init(check_repeattext.getText().toString());
		mSelectWeekRepeatDialog.show();
		mSelectWeekRepeatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				String weeks = "";
				String weeks1 = "";
				// "每天" in the selection overrides single days and stores all seven.
				if (mSelectWeekRepeatDialog.timeSet.contains("每天")) {
					mNotice.setIs_repeat(1);
					weeks = "1,2,3,4,5,6,7";
					weeks1 = "每天";
				} else {

					// Builds the digit list and the label list together in weekday order; for
					// example, Tuesday and Friday give "2,5" and "二,五" after trimming.
					for (int i = 0; i < timeStr.length; i++) {
						if (mSelectWeekRepeatDialog.timeSet.contains(timeStr[i])) {
							weeks += timenum[i] + ",";
							weeks1 += timenum2[i] + ",";
						}
					}
					mNotice.setIs_repeat(1);
					// With no day selected both strings are empty and substring(0, -1) throws. The
					// catch leaves them empty, so an empty list is stored and shown, and a later
					// InitgetView treats it as every day.
					try {
						weeks = weeks.substring(0, weeks.length() - 1);
						weeks1 = weeks1.substring(0, weeks1.length() - 1);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Is_repeat is set to 1 in both branches; the new day list is kept on mNotice
				// without a database write here.
				mNotice.setRepeat_dayofweek(weeks);
				check_repeattext.setText(weeks1);
			}
		});
	}

	/**
	 * Seeds the editor with the label's current text and writes the submitted text back into the
	 * label.
	 */
	public void editContent() {
		initEditorDialog("编辑提醒内容", check_contenttext.getText().toString(), new Callback() {
			@Override
			public void deal(String value) {
				check_contenttext.setText(value);
			}
		}).show();
	}

	/**
	 * Receives the editor text when the user confirms, through the keypad OK or the submit button.
	 */
	interface Callback {
		void deal(String param);
	}

}
