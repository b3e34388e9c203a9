/*
 * Custom numeric keypad view that feeds key presses into a shared Calculator and reports results
 * through two callbacks. Only the XML constructor inflates the keypad layout and wires the key
 * listeners. The callback constructor sets up the Calculator, result string and callbacks instead.
 * Because cal, cal_result, isFromOutside and both callbacks are static, every instance shares
 * them, which is how a keypad built with callbacks and one inflated from XML work together. Every
 * key sends its view tag to cal.count, and each result is stored in cal_result and passed to the
 * show-result callback when one is set.
 */
package com.altarix.mobile.kdjz.modules;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceZh;
import com.altarix.mobile.kdjz.UIComponents.QNRippleView;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.modules.Calculator.ContactInterface;

public class NewKeyboard extends LinearLayout {

	public String aMoney = "0.00";
	private TextViewTypeFaceXh number_0;
	private TextViewTypeFaceXh number_1;
	private TextViewTypeFaceXh number_2;
	private TextViewTypeFaceXh number_3;
	private TextViewTypeFaceXh number_4;
	private TextViewTypeFaceXh number_5;
	private TextViewTypeFaceXh number_6;
	private TextViewTypeFaceXh number_7;
	private TextViewTypeFaceXh number_8;
	private TextViewTypeFaceXh number_9;
	private TextViewTypeFaceXh ok;
	private TextViewTypeFaceXh qingkong;
	private TextViewTypeFaceXh dot;
	private TextViewTypeFaceXh jiafa;
	private TextViewTypeFaceXh jianfa;
	private EditTextTypeFaceZh total;
	private String zhongjian = "";
	private boolean operateValidFlag = true;
	private boolean firstDigit = true;
	private View myView;
	private double moneyHistory = 0.0;
	private String operator = "=";
	private EditText txtIp;
	private int clickNum;
	private QNRippleView nowripple;
	private QNRippleView lasteripple;
	public LinearLayout viewContent;
	private QNRippleView rippleView0;
	private QNRippleView rippleView1;
	private QNRippleView rippleView2;
	private QNRippleView rippleView3;
	private QNRippleView rippleView4;
	private QNRippleView rippleView5;
	private QNRippleView rippleView6;
	private QNRippleView rippleView7;
	private QNRippleView rippleView8;
	private QNRippleView rippleView9;
	private QNRippleView rippleViewjiafa;
	private QNRippleView rippleViewjianfa;
	private QNRippleView rippleViewdot;
	private QNRippleView rippleViewqingkong;
	private QNRippleView rippleViewok;
	private QNRippleView rippleViewtuige;
	private ImageView tuige;
	/**
	 * Shared calculator that receives every key's tag; the callback constructor or initCalculator
	 * must create it before a non-digit key is pressed, since only the digit keys check it for
	 * null.
	 */
	public static Calculator cal;
	/**
	 * Latest result reported by the calculator, reset to "0.00" by the callback constructor; the
	 * OK key hands this string to callBack.
	 */
	public static String cal_result = "0.00";
	/**
	 * Read by the plus and minus keys: when set, they switch the OK key to "=" whatever cal_result
	 * holds; plus, minus and clear all reset it to false.
	 */
	public static boolean isFromOutside = false;
	private ImageView btnDelete;
	public static newKeyboardCallBack callBack;
	public static showResultCallBack showResultCallBack;
	
	/**
	 * Records the amount and shows it formatted by Helper.formatNumber, but only once txtIp has
	 * been set; while txtIp is null the amount is kept without being displayed.
	 */
	public void setViewsContent(double moneyHistory) {
		this.moneyHistory = moneyHistory;

		if (txtIp != null) txtIp.setText(Helper.formatNumber(moneyHistory));
	}
	
	/**
	 * Without inflating the keypad or calling initKeyboard, this view has no keys and attaches no
	 * listeners.
	 */
	public NewKeyboard(Context context) {
		super(context);
	}

	/**
	 * Constructor used when the view is declared in XML; the layout must be inflated first,
	 * because initKeyboard looks up every key by id.
	 */
	public NewKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 这里不同于自定义TextView的地方,这里我们需要将我们定义好的layout引入,
		// 其实加入控件的事情,LayoutInflater已经帮我们做好了。
		LayoutInflater.from(context).inflate(R.layout.keyboard_rebuild, this);

		initKeyboard();
	}

	public NewKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public NewKeyboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * @param context 上下文
	 * @param callBack 设置键盘点击OK执行的动作
	 * @param showResultCallBack 设置键盘计算过程中答案的显示
	 * */
	public NewKeyboard(Context context, newKeyboardCallBack callBack,
			showResultCallBack showResultCallBack) {
		super(context);
		// Stored in static fields, so every NewKeyboard, including one inflated from XML, reports
		// through the callbacks from the latest call.
		NewKeyboard.callBack = callBack;
		this.showResultCallBack = showResultCallBack;
		cal = new Calculator();
		cal_result = "0.00";
	}

	
	/**
	 * Replaces the shared calculator with one built from the given text; listeners read the static
	 * field at click time, so the next key press already uses it.
	 */
	public static void initCalculator(String cal_txt) {
		cal = new Calculator(cal_txt);
	}

	
	/**
	 * 初始化键盘按钮
	 */
	private void initKeyboard() {
		number_0 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt0);
		number_1 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt1);
		number_2 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt2);
		number_3 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt3);
		number_4 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt4);
		number_5 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt5);
		number_6 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt6);
		number_7 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt7);
		number_8 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt8);
		number_9 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt9);

		jiafa = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_btn_plus);
		jianfa = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt_reduse);
		ok = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt_queding);
		dot = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt_dot);
		qingkong = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt_c);
		tuige = (ImageView) findViewById(R.id.rebuild_keybord_number_btn_delete);
		total = (EditTextTypeFaceZh) findViewById(R.id.jiyibi_txt_input);
		// Delete key: sends its tag to the calculator and shows the new result without changing
		// the OK key's mode.
		tuige.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cal.count(tuige.getTag().toString(), new ContactInterface() {

					@Override
					public void callbackResult(String result) {
						cal_result = result;
						if (showResultCallBack != null) {
							showResultCallBack
									.onShowResultCallBack(cal_result);
						}
					}
				});
			}
		});
		jiafa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switches OK into "=" mode, where the next OK press evaluates instead of
				// confirming; this happens when the outside flag is set or a result such as
				// "12.50" is present, but not when cal_result is "" or "0.00".
				if (isFromOutside) {
					if (isFromOutside && ok.getTag() != "=") {
						ok.setText("=");
						ok.setTag("=");
					}
				} else {
					if (!cal_result.equals("")
							&& !cal_result.equals("0.00")
							&& ok.getTag() != "=") {
						ok.setText("=");
						ok.setTag("=");
					}
				}

				// Cleared before the operator is sent, so a later plus or minus with a zero result
				// leaves the OK key as it is.
				isFromOutside = false;
				cal.count(jiafa.getTag().toString(), new ContactInterface() {

					@Override
					public void callbackResult(String result) {
						cal_result = result;
						if (showResultCallBack != null) {
							showResultCallBack
									.onShowResultCallBack(cal_result);
						}
					}
				});
			}
		});
		// Minus key: same mode switch and flag reset as the plus key, then sends its own tag.
		jianfa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isFromOutside) {
					if (isFromOutside && ok.getTag() != "=") {
						ok.setText("=");
						ok.setTag("=");
					}
				} else {
					if (!cal_result.equals("")
							&& !cal_result.equals("0.00") && ok.getTag() != "=") {
						ok.setText("=");
						ok.setTag("=");
					}
				}

				isFromOutside = false;
				cal.count(jianfa.getTag().toString(), new ContactInterface() {

					@Override
					public void callbackResult(String result) {
						cal_result = result;
						if (showResultCallBack != null) {
							showResultCallBack
									.onShowResultCallBack(cal_result);
						}
					}
				});
			}
		});
		dot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cal.count(dot.getTag().toString(), new ContactInterface() {

					@Override
					public void callbackResult(String result) {
						cal_result = result;
						if (showResultCallBack != null) {
							showResultCallBack
									.onShowResultCallBack(cal_result);
						}
					}
				});
			}
		});
		qingkong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clear returns OK to confirm mode, so the next OK press delivers the result
				// instead of evaluating.
				if (ok.getTag() == "=") {
					ok.setTag("OK");
					ok.setText("OK");
				}

				cal.count(qingkong.getTag().toString(),
						new ContactInterface() {
							@Override
							public void callbackResult(String result) {
								cal_result = result;
								if (showResultCallBack != null) {
									showResultCallBack
											.onShowResultCallBack(cal_result);
								}
							}
						});
				// Reset after clearing, so plus or minus switch to "=" again only once a nonzero
				// result exists.
				isFromOutside = false;
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Two-step OK: in "OK" mode the current result goes to callBack; in "=" mode the
				// key flips back to "OK" and sends "OK" to the calculator, so confirming takes a
				// second press.
				if (ok.getTag().toString().equals("OK")) {
					if (callBack != null)
						callBack.onOkCallBack(cal_result);
				} else {
					ok.setText("OK");
					ok.setTag("OK");
					cal.count("OK", new ContactInterface() {

						@Override
						public void callbackResult(String result) {
							cal_result = result;
							if (showResultCallBack != null) {
								showResultCallBack
										.onShowResultCallBack(cal_result);
							}
						}
					});
				}
			}

		});
		// Each digit key sends its own tag, so the tags in the layout decide which digit is
		// entered.
		handleClickEvent(number_0);
		handleClickEvent(number_1);
		handleClickEvent(number_2);
		handleClickEvent(number_3);
		handleClickEvent(number_4);
		handleClickEvent(number_5);
		handleClickEvent(number_6);
		handleClickEvent(number_7);
		handleClickEvent(number_8);
		handleClickEvent(number_9);

	}

	public String getCal_result() {
		return cal_result;
	}
	
	public double getMoneyHistory() {
        return moneyHistory;
    }

	/**
	 * Reads the clicked view's tag at click time; unlike the other keys, this listener ignores
	 * clicks while cal is null.
	 */
	public void handleClickEvent(TextViewTypeFaceXh indexId) {
		indexId.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (cal != null) {
					cal.count(arg0.getTag().toString(),
							new ContactInterface() {

								@Override
								public void callbackResult(String result) {
									cal_result = result;
									if (showResultCallBack != null) {
										showResultCallBack
												.onShowResultCallBack(cal_result);
									}
								}
							});
				}
			}
		});
	}

	
	
	/**
	 * Receives each intermediate result after a key press.
	 */
	public interface showResultCallBack {
		void onShowResultCallBack(final String result);
	}

	
	/**
	 * Receives cal_result when OK is pressed in confirm mode.
	 */
	public interface newKeyboardCallBack {
		void onOkCallBack(final String result);
	}
}
