/*
 * Drives a custom numeric keypad that edits a money amount shown in an EditText and can chain
 * additions and subtractions. The caller binds the layout, input field and callback with setViews,
 * then calls onCreate to wire each key. The listeners share state: the integer part in
 * txtContentPre, a two-character decimal part in txtContentDot, the pending operation in
 * plugModule and the running total in moneyRecords. Digit, delete and operator keys rebuild the
 * display text from that state. The confirm key first evaluates a pending operation and, when none
 * is pending, passes the formatted amount to the callback.
 */
package com.altarix.mobile.kdjz.modules;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.Account.AccountAddActivity;
import com.altarix.mobile.kdjz.modules.AddNewRecord.JiyibiActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class KeyboardNumber {
    /**
     * Operation codes stored in plugModule; 0 means no pending operation, which also makes the
     * confirm key read "OK".
     */
    public static int MODULE_PLUS =1;
    public static int MODULE_REDUSE =2;
    /**
     * Integer digits are appended only while the whole displayed text, point and decimals
     * included, is shorter than this, so "1234567.00" (10 characters) accepts no more integer
     * digits.
     */
    private int MAX_NUMBER =10;
    private Activity app;
    /**
     * 数字被点
     */
    private boolean isClickNumber;
    /**
     * The field being edited; its text is both the display and the operand read back when an
     * operation starts or is evaluated, with empty text counting as zero.
     */
    private EditText txtIp;

    /**
     * Receives the formatted amount when the confirm key is pressed with no pending operation.
     */
    public interface keyboardCallBack{
        public void onOkCallBack(String numberValue);
    }


    /**
     * Must be set, through setViews or directly, before onCreate, which looks up every key inside
     * it.
     */
    public LinearLayout viewContent;

    private ImageView btnDelete;
    private TextView btnQd;
    public keyboardCallBack callback;
    /**
     * 点前面的数字
     */
    private String txtContentPre="";
    /**
     * 点后面的数字提高精度
     */
    private String txtContentDot="0";
    /**
     * True after the dot key until delete leaves the decimals; while true, digits fill
     * txtContentDot instead of txtContentPre.
     */
    private Boolean isDotModule =false;
    public int plugModule =0;
    /**
     * Stays true until the first digit, delete or plus key; a minus key while it is true starts a
     * negative number instead of a subtraction, and setViews does not reset it.
     */
    public boolean isFirstOperate=true;
    /**
     * Set after evaluating or chaining an operation so the next digit clears txtContentPre and
     * txtContentDot and starts a fresh operand instead of editing the result.
     */
    public boolean isModuleBegin =false;
    /**
     * Running total, loaded from the display when an operator is first pressed and updated by
     * handleModule.
     */
    private Double moneyRecords=0d;
    /**
     * Only set by setViewsContent and cleared by setViews; the keypad arithmetic never reads it.
     */
    private double moneyHistory =0d;

    public double getMoneyHistory() {
        return moneyHistory;
    }


    public KeyboardNumber(Activity app) {
        this.app=app;
        isClickNumber=true;
    }

    private ArrayList<View> btnsNumber;
    /**
     * 在此处实例化view 对象
     */
    public void  onCreate(){
      // Collects the digit, clear, dot, plus and minus keys so they share one touch listener and
      // one click listener that switches on the view id.
      btnsNumber=new ArrayList<View>();
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt0));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt1));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt2));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt3));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt4));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt5));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt6));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt7));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt8));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt9));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt_c));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt_dot));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_btn_plus));
        btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt_reduse));
        for (int i=0;i<btnsNumber.size();i++){
            btnsNumber.get(i).setOnTouchListener(lsnerOt);
            btnsNumber.get(i).setOnClickListener(lsnerNumber);
        }
        // Delete and confirm get their own click listeners but the same press-colour touch
        // listener.
        btnDelete=(ImageView)viewContent.findViewById(R.id.rebuild_keybord_number_btn_delete);
        btnDelete.setOnClickListener(lsnerDelete);
        btnDelete.setOnTouchListener(lsnerOt);
        btnQd=(TextView)viewContent.findViewById(R.id.rebuild_keybord_number_txt_queding);
        btnQd.setOnClickListener(lsnerQd);
        btnQd.setOnTouchListener(lsnerOt);
    }
    /**
     * Resets every operand and operation field except isFirstOperate, then binds the views; it
     * does not change the confirm key's label, and onCreate must still run afterwards to attach
     * the listeners.
     */
    public void setViews(LinearLayout viewContent,EditText txtIp,keyboardCallBack callback){
        moneyRecords=0.0d;
        plugModule =0;
        isDotModule =false;
        isModuleBegin =false;
        txtContentPre="";
        txtContentDot="0";
        moneyHistory =0.0;
        this.viewContent=viewContent;
        this.txtIp=txtIp;
        this.callback=callback;
    }

    /**
     * Only shows the amount; digit keys rebuild the text from txtContentPre and txtContentDot,
     * while an operator key pressed next reads this text back as the starting total.
     */
    public void setViewsContent(double value){
        moneyHistory =value;
        txtIp.setText(Helper.formatNumber(moneyHistory));
    }
    /**
     * Evaluates the pending operation against the display or, when none is pending, hands the
     * display to the callback. With plus pending, display 3.00 and total 12.5, the total becomes
     * 15.5 and setPreDotString turns it into "15" and "50" so delete and later digits edit the
     * result.
     */
    public void handleModule(){
        if (plugModule ==MODULE_PLUS){
            // isClickNumber tells whether a digit was typed since the operator; without one the
            // display is not applied again and only the total is redisplayed, so "+" then "="
            // leaves the total unchanged.
            if (isClickNumber){
                if (!txtContentPre.equals("")||!txtContentDot.equals("") ){
                    String txtOpearNumber = txtIp.getText().toString();
                    if (txtOpearNumber.equals("")) {
                        txtOpearNumber = "0";
                    }
                    moneyRecords+=Double.valueOf(txtOpearNumber);
                    this.txtIp.setText(Helper.formatNumber(moneyRecords));
                }
                setPreDotString();
            } else {
                this.txtIp.setText(Helper.formatNumber(moneyRecords));
                setPreDotString();
            }
        }else if (plugModule ==MODULE_REDUSE){
            if (isClickNumber){
                if (!txtContentPre.equals("")||!txtContentDot.equals("") ){
                    String txtOpearNumber = txtIp.getText().toString();
                    if (txtOpearNumber.equals("")) {
                        txtOpearNumber = "0";
                    }
                    moneyRecords-=Double.valueOf(txtOpearNumber);
                    this.txtIp.setText(Helper.formatNumber(moneyRecords));
                }
                setPreDotString();
            } else {
                this.txtIp.setText(Helper.formatNumber(moneyRecords));
                setPreDotString();
            }
        }else {
            // Reached only with no pending operation, so through lsnerQd the first press computes
            // and, once setPlugModule(0) has set the label to "OK", the next press reports.
            callback.onOkCallBack(Helper.formatNumber(txtIp.getText().toString()));
        }
    }


    /**
     * 点击确定是执行的动作
     */
    View.OnClickListener lsnerQd=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // handleModule must run before setPlugModule(0), since it branches on the operation
            // still pending.
            handleModule();
            setPlugModule(0);
            isModuleBegin =true;
        }
    };
    /**
     * 点击删除数字是执行的动作
     */
    View.OnClickListener lsnerDelete=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(app,"jiyibi21");

            // With txtContentDot "57" the second decimal is dropped to "50"; with "50" or "05" the
            // only decimal goes and the sentinel "0" returns. If the decimals are already zero, an
            // integer digit is removed instead and decimal mode ends.
            if (isDotModule && ((int) Double.parseDouble(txtContentDot)) != 0) {
                if (txtContentDot.length() > 0) {
                    int value=Integer.valueOf(txtContentDot.substring(1,txtContentDot.length()));
                    if (value==0){
                        txtContentDot="0";
                    }else {
                        txtContentDot = txtContentDot.substring(0, 1) + "0";
                        if (txtContentDot.equals("00")) {
                            txtContentDot = "0";
                        }
                    }
                }
            } else {
                if (isDotModule) {
                    isDotModule = false;
                }
                if (txtContentPre.length() > 0) {
                    // A lone "-" is kept so the sign survives deleting every digit.
                    if (!txtContentPre.equals("-")) {
                        txtContentPre = txtContentPre.substring(0, txtContentPre.length() - 1);
                    }
                }
            }
            String txtContentDotTmp = txtContentDot;
            // A decimal part of value zero ("0" or "00") is rendered as "00", so the text keeps
            // two decimals.
            int txtContentDotInt = Double.valueOf(txtContentDot).intValue();
            if (txtContentDotInt == 0) {
                txtContentDotTmp = "00";
            }
            String txtNew = "";
            if (txtContentPre.length() == 0) {
                txtNew = "0." + txtContentDotTmp;
            } else {
                if (txtContentPre.equals("-")){
                    txtNew ="-0."+txtContentDotTmp;
                }else {
                    txtNew = txtContentPre + "." + txtContentDotTmp;
                }
            }
            // A zero amount shows an empty field, except a lone sign, which shows "-0.00";
            // deleting from "-5" leaves "-" and displays "-0.00".
            if (Double.valueOf(txtNew)!=0){
                txtIp.setText(txtNew);
            }else{
                if (!txtContentPre.equals("-"))
                    txtIp.setText("");
                else
                txtIp.setText("-0.00");
            }
            isFirstOperate =false;
        }
    };

    /**
     * 点击数字按钮是初试话的方法-负责跟进数字按钮的点击时间动态描述绘制出当前的文本框中的额值
     */
    View.OnClickListener lsnerNumber = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // After an evaluation or a chained operator the next digit starts a new operand; the
            // previous result stays only in moneyRecords.
            if (isModuleBegin){
                isModuleBegin =false;
                txtContentPre="";
                txtContentDot="0";
            }
            String textContent = "";
            switch (view.getId()) {
                case R.id.rebuild_keybord_number_btn_plus:
                    // First operator: the current display becomes the total and the display
                    // restarts at 0.00 for the second operand.
                    if (plugModule ==0){
                        setPlugModule(MODULE_PLUS);
                        isDotModule =false;
                        moneyRecords =txtIp.getText().toString().equals("")?0:Double.valueOf(txtIp.getText().toString());
                        txtContentPre="";
                        txtContentDot="0";
                        txtIp.setText("0.00");
                        if (isFirstOperate){
                            isFirstOperate =false;
                        }
                        if (app.getClass().equals(JiyibiActivity.class)){
                           MobclickAgent.onEvent(app,"jiyibi4");
                        }
                    }else {
                        // Chained plus: the pending operation is applied to the total first, so 5
                        // + 3 + shows 8 before the next operand is typed.
                        handleModule();
                        isDotModule =false;
                        setPlugModule(MODULE_PLUS);
                        isModuleBegin =true;
                        isClickNumber=false;
                    }
                    isClickNumber=false;
                    return;
                case R.id.rebuild_keybord_number_txt_reduse:
                    if (app.getClass().equals(JiyibiActivity.class)){
                        MobclickAgent.onEvent(app,"jiyibi4");
                    }
                    if (app.getClass().equals(AccountAddActivity.class)){
                        MobclickAgent.onEvent(app,"qianbao10");
                    }
                    if (plugModule ==0){
                        isDotModule =false;
                        moneyRecords =txtIp.getText().toString().equals("")?0:Double.valueOf(txtIp.getText().toString());
                        txtContentDot="0";
                        isClickNumber=false;
                        // After any input, minus starts a subtraction like plus; as the very first
                        // key it instead falls through with txtContentPre "-", so the rendering
                        // below shows "-0.00" and later digits build a negative amount.
                        if (!isFirstOperate){
                            txtContentPre="";
                            txtContentDot="0";
                            setPlugModule(MODULE_REDUSE);
                            txtIp.setText("0.00");
                            return;
                        }
                        txtContentPre="-";
                    }else {
                        handleModule();
                        isDotModule =false;
                        setPlugModule(MODULE_REDUSE);
                        isModuleBegin =true;
                        isClickNumber=false;
                        return;
                    }
                    break;
                case R.id.rebuild_keybord_number_txt_c:
                    if (txtIp.getText().toString().equals("")) {
                        txtIp.setText("0");
                    }
                    moneyRecords =0.0;
                    txtContentPre = "";
                    txtContentDot = "0";
                    // Clears operand, total, decimal mode and pending operation; falling through
                    // with no digit renders "0.00", which the zero check below blanks.
                    txtIp.setText("");
                    isDotModule = false;
                    isModuleBegin =false;
                    setPlugModule(0);
                    if (app.getClass().equals(JiyibiActivity.class)){
                        MobclickAgent.onEvent(app,"jiyibi2");
                    }
                    break;
                case R.id.rebuild_keybord_number_txt_dot:
                    // Dot only switches mode and returns; the display changes with the next digit.
                    isDotModule = true;
                    if (app.getClass().equals(JiyibiActivity.class)){
                        MobclickAgent.onEvent(app,"jiyibi3");
                    }
                    return;
                case R.id.rebuild_keybord_number_txt0:
                    isClickNumber=true;
                    textContent = "0";
                    break;
                case R.id.rebuild_keybord_number_txt1:
                    isClickNumber=true;
                    textContent = "1";
                    break;
                case R.id.rebuild_keybord_number_txt2:
                    isClickNumber=true;
                    textContent = "2";
                    break;
                case R.id.rebuild_keybord_number_txt3:
                    isClickNumber=true;
                    textContent = "3";
                    break;
                case R.id.rebuild_keybord_number_txt4:
                    isClickNumber=true;
                    textContent = "4";
                    break;
                case R.id.rebuild_keybord_number_txt5:
                    isClickNumber=true;
                    textContent = "5";
                    break;
                case R.id.rebuild_keybord_number_txt6:
                    isClickNumber=true;
                    textContent = "6";
                    break;
                case R.id.rebuild_keybord_number_txt7:
                    isClickNumber=true;
                    textContent = "7";
                    break;
                case R.id.rebuild_keybord_number_txt8:
                    isClickNumber=true;
                    textContent = "8";
                    break;
                case R.id.rebuild_keybord_number_txt9:
                    isClickNumber=true;
                    textContent = "9";
                    break;
            }
            // Clear and the negative-sign case arrive here with an empty textContent, so nothing
            // is appended.
            if (!isDotModule) {
                if (txtIp.getText().length() < MAX_NUMBER) {
                    txtContentPre += textContent;
                }
            } else {
                // txtContentDot holds decimals as two characters, with "0" meaning none typed: 5
                // turns "0" into "50", 7 turns "50" into "57", and a third digit is ignored
                // because the second slot is no longer zero. A leading zero works too: 0 gives
                // "00", then 4 gives "04".
                if (Integer.valueOf(txtContentDot) == 0 && txtContentDot.length() == 1) {
                    txtContentDot = textContent + "0";
                } else {
                    String tmp = txtContentDot.substring(1, txtContentDot.length()).toString();
                    int tmpInt = Integer.valueOf(tmp);
                    if (tmpInt == 0) {
                        txtContentDot = txtContentDot.substring(0, 1);
                        txtContentDot += textContent;
                    }
                }
            }
            String txtContentDotTmp = txtContentDot;
            int txtContentDotInt = Integer.valueOf(txtContentDot);
            if (txtContentDotInt == 0) {
                txtContentDotTmp = "00";
            }
            // An empty integer part renders as 0, so dot then 5 gives "0.50".
            if (txtContentPre.equals("")){
                txtContentPre="0";
            }
            String txtNew = txtContentPre + "." + txtContentDotTmp;
            if (!txtContentPre.equals("-")){
                // Zero amounts leave the field blank and reset txtContentPre, so zeros typed
                // before any other digit never accumulate.
                if (Double.valueOf(txtNew)!=0.0){
                    txtIp.setText(txtNew);
                }else {
                    txtIp.setText("");
                    txtContentPre="";
                }
            }
            else{
                // Only a lone "-" reaches here; it needs an explicit "0" between sign and point,
                // so txtContentDot "50" shows "-0.50".
                if (txtContentDotInt!=0){
                    txtIp.setText(txtContentPre+"0."+txtContentDotTmp);
                }
                else {
                    txtIp.setText("-0.00");
                }
            }
            isFirstOperate =false;
        }
    };


    /**
     * 界面上的按钮被拖下去时候的监听器
     */
    View.OnTouchListener lsnerOt = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false below leaves the event unconsumed so the click listeners still fire
            // after the colour change.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundColor(0xFF585858);//按下时的颜色
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE || motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundColor(0xFF686868);//离开时的颜色
            }
            return false;
        }
    };

    /**
     * Keeps the confirm key's label in step with the pending operation, "OK" when none and "="
     * otherwise; btnQd exists only after onCreate.
     */
    public void setPlugModule(int plugModule) {
        this.plugModule = plugModule;
        if (this.plugModule==0)
        btnQd.setText("OK");
        else
          btnQd.setText("=");
    }

    /**
     * Splits moneyRecords back into the editing strings. The int cast truncates toward zero and
     * the fraction is taken as an absolute value: -2.25 gives "-2" and "25"; -0.25 has integer 0,
     * so "-" is prefixed to get "-0"; 3.05 gives cents 5, padded to "05"; a whole number gives
     * cents 0, stored as the "0" sentinel.
     */
    public void setPreDotString() {
        int tmp1 = (int) Double.parseDouble(String.valueOf(moneyRecords));
        Double tmp2 = Math.abs(moneyRecords - tmp1);
        txtContentPre = (moneyRecords < 0 && tmp1 == 0 ? "-" : "") + String.valueOf(tmp1);
        long cents = Math.round(tmp2 * 100);
        txtContentDot = cents > 0 && cents < 10 ? "0" + cents : String.valueOf(cents);
    }

    /**
     * Returns the formatted display value, treating an empty field, which is how zero is shown, as
     * "0".
     */
    public String getText(){
        String txtResult= txtIp.getText().toString();
        if (txtResult.equals(""))
            txtResult="0";
        return Helper.formatNumber(txtResult);
    }
}
