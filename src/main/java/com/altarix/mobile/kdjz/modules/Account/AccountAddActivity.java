/*
 * Lets the user create a new money account or edit an existing one, depending on whether the
 * launching intent carries extras. In edit mode, onCreate loads the account by its "uuid" extra
 * and passes its values to setEditModel. Otherwise the screen stays in add mode with default
 * fields. Tapping a field opens an editor dialog or the type list dialog. Their callbacks update
 * the activity's fields, and in edit mode notAddModeDataSave persists each change at once through
 * saveData on the single SQL thread. Any change of balance is also written as an account-change
 * Record. The top-right icon submits a new account or deletes the current one, and unfinished
 * editor text is kept in cacheUtil under the dialog title.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.CloseAccountDetailEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Dialogs.AccountColorSelectDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AccountAddActivity extends BaseActivity {
    /**
     * Receives the string a dialog produced: a typed value, a calculator result or the name of the
     * chosen type.
     */
    interface Callback{
        void deal(String value);
    }
    /**
     * Acts as the submit button in add mode and as the delete button in edit mode; onCreate picks
     * its image to match.
     */
    ImageView  imgDelete;
    /**
     * Stays true until setEditModel runs; nearly every click handler and saveData branch on it.
     */
    public boolean addMode = true;
    /**
     * Holds draft editor text keyed by the dialog title. It is written when an editor is backed
     * out of, removed on submit and cleared in onDestroy.
     */
    public CacheUtil cacheUtil;
    /**
     * Rebuilt on every tap of the type row; the adapter's row click dismisses whichever instance
     * is current.
     */
    private Dialog typeListDialog;
    /**
     * Set to this activity in onCreate before any view lookup, since all findViewById calls go
     * through it.
     */
    private Activity context;
    private ListView typeList;
    private TypeListAdapter typeListAdapter;
    /**
     * Created only when the amount editor is built.
     */
    private NewKeyboard keyboard_rebuild;
    class TypeListHolder{
        public TextView name;
        public ImageView gou,icon;
    }
    /**
     * Raw list of AccountType rows; onCreate replaces it with an empty list if loading fails, so
     * the adapter then shows nothing.
     */
    private List accountTypesData;
    /**
     * Lists account types in the type dialog and ticks the row whose uuid equals accountTypeId.
     */
    class TypeListAdapter extends BaseAdapter{
        private Callback callback;
        TypeListAdapter(Callback callback){
            this.callback=callback;
        }
        @Override
        public int getCount() {
            return accountTypesData.size();
        }
        @Override
        public Object getItem(int position) {
            return accountTypesData.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AccountType thisRow=(AccountType)accountTypesData.get(position);
            // Recycled row views are reused; a new one is inflated against typeList without being
            // attached to it.
            if(convertView==null){
                convertView=context.getLayoutInflater().inflate(R.layout.myaccount_type_list_item,typeList,false);
            }
            // A freshly inflated view has no tag, so the holder is built once per row view and
            // kept as its tag.
            TypeListHolder finalHolder=(TypeListHolder)convertView.getTag();
            if(finalHolder==null){
                finalHolder=new TypeListHolder();
                finalHolder.name=(TextView)convertView.findViewById(R.id.account_type_list_item_text);
                finalHolder.gou=(ImageView)convertView.findViewById(R.id.account_type_list_gou);
                finalHolder.icon=(ImageView)convertView.findViewById(R.id.account_type_icon);
                convertView.setTag(finalHolder);
            }
            finalHolder.name.setText(thisRow.getName());
            // The tick is hidden first and then set again below from the current selection, so a
            // recycled row never keeps an old tick.
            finalHolder.gou.setVisibility(View.INVISIBLE);
            // The icon is looked up by the type's id, while selection is tracked by its uuid.
            finalHolder.icon.setImageBitmap(ResManager.getPayAccountTypeIconGreyBitmap(thisRow.getId()));
            final TypeListHolder finalHolder1 = finalHolder;
            // The listener is replaced on every bind, so a recycled view reports the row it
            // currently shows, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback first puts the name into the type label and, in edit mode,
                    // queues a save. After that accountTypeId is set, the dialog closes, the label
                    // and icon are refreshed from the database, and saveTypeData writes the type
                    // directly when an existing account is open.
                    callback.deal(finalHolder1.name.getText().toString());
                    accountTypeId = thisRow.getUuid();
                    typeListDialog.dismiss();
                    updateTypeSelected((int)accountTypeId);
                    saveTypeData((int)accountTypeId);
                }
            });
            // Only the row matching the current selection gets a visible tick.
            if(thisRow.getUuid()!=accountTypeId){
                finalHolder.gou.setVisibility(View.INVISIBLE);
            }else{
                finalHolder.gou.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Builds a full-screen editor dialog whose behaviour depends on titleText. The amount title
     * gets the custom NewKeyboard calculator with the submit button hidden, and the keyboard's OK
     * key delivers the value to d. Any other title uses the system keyboard and the submit button.
     * Back stores the draft under the title, and submit removes it.
     */
    private Dialog initEditorDialog(final String titleText, final String content, final Callback d){
        final Dialog dialog=new Dialog(context,R.style.dialog);
        dialog.setContentView(R.layout.myaccount_editor);
        dialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());

        final TextView title=(TextView)dialog.findViewById(R.id.account_editor_title_text);
        title.setText(titleText);
        final EditText editArea=(EditText)dialog.findViewById(R.id.account_edittext_area);
        String content1 = content;//获取输入内容
        // Empty content, or "0.0" as String.valueOf gives for a zero amount, falls back to any
        // draft cached under this title. For example, a new account with amount 0 reopens with the
        // amount that was last backed out of.
        if(content.equals("") || content.equals("0.0")) {
            content1 = cacheUtil.readStringCache(title.getText().toString());//获取缓存
        }
        if(titleText.equals("编辑账户金额")){
            editArea.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The OK callback hands the text field's value to d and closes the dialog, while the
            // show-result callback copies each calculator display into editArea as keys are
            // pressed.
            keyboard_rebuild=new NewKeyboard(this, new NewKeyboard.newKeyboardCallBack() {
                @Override
                public void onOkCallBack(String result) {
                    EditText editText = (EditText) dialog.findViewById(R.id.account_edittext_area);
                    editText.setLongClickable(false);
                    d.deal(editText.getText().toString());
                    dialog.dismiss();
                }
            }, new NewKeyboard.showResultCallBack() {
                @Override
                public void onShowResultCallBack(String result) {
                    editArea.setText(result);
                }
            });
            // Preloads the calculator with the formatted existing amount and sets NewKeyboard's
            // static isFromOutside flag. An empty or "0.00" value leaves the calculator as it is.
            if(!content1.equals("") && !content1.equals("0.00") && content1!=null){
                content1 = Helper.formatNumber(content1);
                NewKeyboard.initCalculator(content1);
                NewKeyboard.isFromOutside = true;
            }
        }

        // The custom keyboard is hidden by default and only the amount branch below makes it
        // visible again.
        dialog.findViewById(R.id.myaccount_editor_keyboard).setVisibility(View.GONE);
        if(!title.getText().toString().equals("编辑账户金额")){
            editArea.setFocusable(true);
            editArea.setFocusableInTouchMode(true);
            editArea.setTextSize(30);
            if(content1 != null && !content1.equals("")) {
                editArea.setText(content1);
            }
        }else{
            // The field is not focusable in touch mode, so a tap does not raise the system
            // keyboard and input comes from the custom keyboard. Submit is hidden because the
            // keyboard's OK key does that job.
            editArea.setHint("0.00");
            editArea.setFocusableInTouchMode(false);
            editArea.setFocusable(true);
            editArea.setTextSize(40);
            dialog.findViewById(R.id.myaccount_editor_keyboard).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.editor_submit).setVisibility(View.INVISIBLE);
            if(content1 != null && !content1.equals("")) {
                editArea.setText(Helper.formatNumber(content1));
            }
        }
        editArea.setSelectAllOnFocus(true);//设置全选
        dialog.findViewById(R.id.editor_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps what was typed under the title, so reopening with empty content restores
                // it through the fallback above.
                cacheUtil.saveCache(title.getText().toString(), editArea.getText().toString());
                // The dialog closes 500 ms later, while the system keyboard is hidden at once for
                // the text editors.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
                if(!title.getText().toString().equals("编辑账户金额")) {
                    Helper.HideKeyboard(title);
                }
            }
        });
        dialog.findViewById(R.id.editor_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text editors submit here; in amount mode this button is invisible and
                // the calculator's OK submits instead.
                if(!title.getText().toString().equals("编辑账户金额")) {
                    EditText editText = (EditText) dialog.findViewById(R.id.account_edittext_area);
                    d.deal(editText.getText().toString());
                    // The draft is dropped after a submit, so the next open shows the saved value
                    // rather than old text.
                    cacheUtil.removeCache(title.getText().toString());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                    if (!title.getText().toString().equals("编辑账户金额")) {
                        Helper.HideKeyboard(title);
                    }
                }
            }
        });
        // Forces the system keyboard up for editArea as soon as the dialog appears.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Helper.showKeyboardImmediate(editArea, AccountAddActivity.this);
            }
        });
        return dialog;
    }
    /**
     * Creates a new dialog and adapter on each call and stores them in fields that the adapter's
     * row click uses to dismiss the dialog.
     */
    private Dialog initTypeListDialog(final Callback callback){
        typeListDialog=new Dialog(context,R.style.dialog);
        typeListDialog.setContentView(R.layout.myaccount_type_list);
        typeListDialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
        typeList=(ListView)typeListDialog.findViewById(R.id.myaccount_type_list);
        typeListAdapter=new TypeListAdapter(callback);
        typeList.setAdapter(typeListAdapter);
        typeListDialog.findViewById(R.id.myaccount_typelist_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeListDialog.dismiss();
            }
        });
        return typeListDialog;
    }
    /**
     * Wires the view id to open an editor prefilled with the current field value. On submit the
     * value is shown in resultShowId (formatted for the amount), handed to callback to update the
     * field, and then saved in edit mode. If the id has no view, nothing is wired.
     */
    private void click2Edit(final int id, final String titleString, final int resultShowId, final Callback callback){

        View view = context.findViewById(id);
        if(view!=null)view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Titles other than the three known ones open with empty content.
                String Content = "";
                if(titleString.equals("编辑账户名称")){
                    Content = accountName;
                }
                if(titleString.equals("编辑账户金额")) {
                    // String.valueOf gives values such as "0.0" or "12.5"; the "0.0" case makes
                    // the editor fall back to its cached draft.
                    Content = String.valueOf(accountMoney);
                }
                if(titleString.equals("编辑备注")){
                    Content = accountDesc;
                }
                Dialog dialog =initEditorDialog(titleString,Content,new Callback() {
                    @Override
                    public void deal(String value) {
                        TextView view=(TextView)context.findViewById(resultShowId);
                        if(!titleString.equals("编辑账户金额")){
                            view.setText(value);
                        }else{
                            // An empty amount becomes "0", so the label shows the formatted zero
                            // and the amount callback's Double.valueOf gets a number it can parse.
                            if(value.equals("")) value = "0";
                                view.setText(Helper.formatNumber(Double.valueOf(value)));
                        }
                        // The field callback runs before notAddModeDataSave, so saveData reads the
                        // new value when the task is queued.
                        callback.deal(value);
                        Logger.d("accountAdd","修改金额操作结束");
                        notAddModeDataSave();
                    }
                });
                // Set after the dialog is built, this overrides the number-only input type given
                // in the amount branch and allows decimals.
                if(id == R.id.myaccount_addnew_click_jine){
                    EditText editText = (EditText) dialog.findViewById(R.id.account_edittext_area);
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                dialog.show();
            }
        });
    }
    /**
     * Looks the type up by uuid, shows its name and shows its grey icon chosen by its id.
     */
    private void updateTypeSelected(int typeId){
        AccountType at=(AccountType)DataCenter.findFirstByUuid_db(AccountType.class,(long)typeId);
        ((TextView)context.findViewById(R.id.account_type_show)).setText(at.getName());
        ((ImageView) context.findViewById(R.id.account_type_icon)).setImageBitmap(ResManager.getPayAccountTypeIconGreyBitmap(at.getId()));
    }
    private void clickListenInit() {
        context.findViewById(R.id.account_add_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In add mode the name is checked first, then isClickOk blocks repeated taps for 2
                // s so one tap saves only once. The screen leaves only after the save task reports
                // that it has ended.
                if (addMode) {
                    if (isDataLegal()) {
                        if (!isClickOk) {
                            isClickOk = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isClickOk = false;
                                }
                            }, 2000);
                            saveData(new onSaveDataHandler() {
                                @Override
                                public void onSaved() {
                                    goBack();
                                }
                            });

                        }
                    }
                } else {
                    // In edit mode, deletion goes through a confirmation dialog.
                    AlertDialog.Builder builder=new AlertDialog.Builder(AccountAddActivity.this);
                    builder.setTitle("删除账户提示");
                    builder.setMessage("你确定要删除这个账户吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The account whose id equals DataMocker.account_id_cantdelete is
                            // refused with a toast; onCreate also hides the icon for it.
                            if (mIdAccount != DataMocker.account_id_cantdelete) {
                                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                                    @Override
                                    public void onOperatedEnd(Exception e2) {
                                        // Runs once the background task has ended: listeners are
                                        // told to close the account detail, then the screen goes
                                        // back.
                                        EventCenter.post(new CloseAccountDetailEvent());
                                        goBack();
                                    }

                                    @Override
                                    public void runOperate() throws Exception {
                                        // The delete uses an Account that carries only id and
                                        // uuid. An account-change record of minus the balance is
                                        // then added, so a balance of 250 gives a record of -250
                                        // whose content holds the prior balance "250.0".
                                        Account account = new Account();
                                        account.setId(mIdAccount);
                                        account.setUuid(uuid);
                                        DataCenter.delete_db_im(account);
                                        Record record = new Record();
                                        record.setTypeId(DataMocker.recordType_accountChange);
                                        record.setMoney(-accountMoney);
                                        record.setRtimeDate(System.currentTimeMillis());
                                        record.setCreateTime(System.currentTimeMillis());
                                        record.dateInit();
                                        record.setContent(Record.version20Str+"变更前余额:"+accountMoney);
                                        record.setAccountId(account.getUuid());
                                        DataCenter.insert_db_im(record);
                                    }
                                });
                            } else {
                                Toast.makeText(context, "现金账户不可删除", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        // Stores the new name; the analytics event fires only while adding.
        click2Edit(R.id.myaccount_addnew_click_mingchen,"编辑账户名称",R.id.account_name_show,new Callback() {
            @Override
            public void deal(String value) {
                accountName=value;
                if (addMode) {
                    MobclickAgent.onEvent(AccountAddActivity.this,"qianbao13");
                }
            }
        });
        click2Edit(R.id.myaccount_addnew_click_jine, "编辑账户金额",R.id.account_money_show, new Callback() {
            @Override
            public void deal(String value) {
                if(!addMode) {
                    MobclickAgent.onEvent(AccountAddActivity.this, "qianbao9");

                }
                // Empty input was already turned into "0" before this callback runs, so the parse
                // gets a number.
                accountMoney = Double.valueOf(value);

            }
        });
        click2Edit(R.id.myaccount_addnew_click_beizhu, "编辑备注",R.id.account_remark_show,new Callback() {
            @Override
            public void deal(String value) {
                accountDesc=value;
            }
        });
        // Has no action; in add mode onCreate hides this row.
        context.findViewById(R.id.myaccount_addnew_click_jiaoyiliushui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        context.findViewById(R.id.myaccount_addnew_click_leixing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the chosen type name and saves in edit mode; the adapter's click handles
                // the id and the icon.
                initTypeListDialog(new Callback() {
                    @Override
                    public void deal(String value) {
                        TextView view=(TextView)context.findViewById(R.id.account_type_show);
                        view.setText(value);
                        notAddModeDataSave();
                    }
                }).show();
            }
        });
        context.findViewById(R.id.myaccount_choose_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorSelectorClick(v);
                // The analytics event fires only while editing; the color itself is handled inside
                // onColorSelectorClick.
                if (!addMode) {
                    MobclickAgent.onEvent(AccountAddActivity.this, "qianbao11");
                }
            }
        });
    }

    /**
     *　保存数据结束后的Handler, 如果有后续操作可以在这里进行
     */
    public interface onSaveDataHandler{
        void onSaved();
    }

    /**
     * Posts UdpateAccountEvent so account lists can refresh, then leaves through onBackPressed.
     */
    private void goBack() {
        if (addMode) {
            MobclickAgent.onEvent(AccountAddActivity.this, "qianbao14");
        }
        EventCenter.post(new UdpateAccountEvent());
        onBackPressed();
    }
    /**
     * The only rule is a non-empty name; an empty name shows a toast and returns false.
     */
    private boolean isDataLegal(){
        if(accountName.equals("")){
            Toast.makeText(context, getString(R.string.alert_account_add_no_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Runs runOperate on the single SQL thread and calls aHandler, if one is given, in
     * onOperatedEnd without checking the exception. Add mode inserts a new account plus an opening
     * record; edit mode updates the stored account and records the change of balance.
     */
    private void saveData(final onSaveDataHandler aHandler){
        Logger.d("accountAdd","保存数据");
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void onOperatedEnd(Exception e2) {
                if(aHandler!=null){
                    aHandler.onSaved();
                }
            }
            @Override
            public void runOperate() throws Exception {
                Account account=new Account();

                // A color of 0 means none was picked, so the default color index is used.
                if(mAccountColor == 0 ){
                    mAccountColor = Account.getColorAccount(DataMocker.accountDefaultColorIndex);
                }
                // This color goes only onto the new account object; the edit branch below works on
                // account1, whose color onColorSelectorClick stores separately.
                account.setColorReal(mAccountColor);

                // The user's current book supplies the currency name written on each record.
                ListBook book=(ListBook) DataCenter.findFirstByUuid_db(ListBook.class, (long) DataCenter.getUser().getUsedBookUuid());
                if(addMode) {
                    account.setName(accountName);
                    account.setDesc(accountDesc);
                    account.setMoney(accountMoney);
                    account.setTypeId(accountTypeId);
                    // The order index comes from the current time in milliseconds.
                    account.setOrderIndex(System.currentTimeMillis());
                    try {
                        DataCenter.insert_db_im(account);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An opening record is written only for a non-zero starting balance, with
                    // record money equal to that balance and a prior balance of "0.00". The
                    // account is then updated again to store its last balance-change time.
                    if(accountMoney!=0) {
                        Record record = new Record();
                        record.setTypeId(DataMocker.recordType_accountChange);
                        record.setMoney(accountMoney);
                        record.setRateMoney(accountMoney);
                        record.setRateName(book.getUsedCurrency());
                        record.setRtimeDate(System.currentTimeMillis());
                        record.setCreateTime(System.currentTimeMillis());
                        record.dateInit();
                        record.setContent(Record.version20Str+"变更前余额:"+"0.00");
                        record.setAccountId(account.getUuid());
                        DataCenter.insert_db_im(record);
                        account.setLastBtime(System.currentTimeMillis());
                        DataCenter.update_db_im(account);
                    }
                }else{
                    // Reloads the stored row by id so fields not edited here keep their saved
                    // values.
                    Account account1=(Account)DataCenter.findFirst_db(Account.class,mIdAccount);
                    // The last balance-change time moves only when the stored money differs from
                    // the new amount.
                    if (account1.getMoney() != accountMoney) {
                        account1.setLastBtime(System.currentTimeMillis());
                    }
                    account1.setName(accountName);
                    account1.setDesc(accountDesc);
                    account1.setMoney(accountMoney);
                    account1.setTypeId(accountTypeId);
                    Logger.d("accountAdd","update(account) :"+account1.toString());
                    try {
                        DataCenter.update_db_im(account1);
                        // The change is measured against lastActMoney, the balance at load time or
                        // at the last save. For example, a baseline of 100 and a new amount of 130
                        // give a record of 30 with prior balance 100, and the baseline becomes
                        // 130, so saving again unchanged gives 0 and writes no record.
                        double rc = accountMoney - lastActMoney;
                        if(rc!=0) {
                            Record record = new Record();
                            record.setTypeId(DataMocker.recordType_accountChange);
                            record.setMoney(rc);
                            record.setRateMoney(rc);
                            record.setRateName(book.getUsedCurrency());
                            record.setRtimeDate(System.currentTimeMillis());
                            record.setCreateTime(System.currentTimeMillis());
                            record.dateInit();
                            record.setContent(Record.version20Str + "变更前余额:" + Helper.formatNumber(lastActMoney));
                            record.setAccountId(uuid);
                            Logger.d("accountAdd","insert record :"+record.toString());
                            DataCenter.insert_db_im(record);
                            EventCenter.post(new UdpateAccountEvent());
                        }
                        // The baseline moves forward even when there was no change, so the next
                        // delta starts from the saved amount.
                        lastActMoney=accountMoney;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reads every AccountType from the shared database; onCreate catches the DbException.
     */
    private void loadAccountTypesData() throws DbException {
        accountTypesData=AccountType.getAll(DataBase.getInstance());
    }

    /**
     * Finishing with an animation is handed to IntentController, which calls CanDO.
     */
    @Override
    public void onBackPressed(){
        new IntentController(AccountAddActivity.this){
            @Override
            public void CanDO() {
                finishWithAnimation(true);
            }
        };
    }

    /**
     * Type uuid used for a new account until the user picks one.
     */
    private long accountTypeId=1L;
    private String accountName="";
    /**
     * lastActMoney is the baseline that saveData subtracts from accountMoney to size the change
     * record.
     */
    private double accountMoney=0,lastActMoney=0;
    private int mAccountColor = 0;
    private String accountDesc="";
    /**
     * Stays 0 in add mode; saveTypeData relies on that to skip the database.
     */
    private int mIdAccount=0;
    /**
     * Blocks repeated submit taps for 2 s after a submit in add mode.
     */
    private boolean isClickOk = false;
    private long uuid;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.myaccount_add);
        context=this;
        cacheUtil = new CacheUtil(this, "AccountAddActivity");

        // Extras mean edit mode. The account is looked up by the "uuid" extra (1 if absent), and
        // the screen finishes if no such account exists.
        Bundle params=getIntent().getExtras();
        if(params!=null){
            Account act=(Account)DataCenter.findFirstByUuid_db(Account.class,params.getLong("uuid",1L));
            if(act==null){
                finish();
                return;
            }
            setEditModel(act.getName(),act.getTypeId(),act.getMoney(),act.getDesc(),act.getId(),act.getUuid());
        }
        // Types are loaded before clickListenInit so the type dialog has data; on failure an empty
        // list keeps the adapter working with no rows.
        try {
            loadAccountTypesData();
        } catch (DbException e) {
            e.printStackTrace();
            accountTypesData =new ArrayList();
        }
        imgDelete = (ImageView)context.findViewById(R.id.account_add_delete);
        clickListenInit();
        // Edit mode titles the screen with the account name and shows the delete icon. Add mode
        // hides the transaction row and shows the submit icon.
        if(!addMode){
            ((TextView)context.findViewById(R.id.account_add_title)).setText(accountName);
            imgDelete.setImageResource(R.drawable.account_add_shanchu);
        }
        else {
            context.findViewById(R.id.myaccount_addnew_click_jiaoyiliushui).setVisibility(View.GONE);
            imgDelete.setImageResource(R.drawable.submit_icon);
        }
        TextView name = (TextView) findViewById(R.id.account_name_show);
        TextView money = (TextView) findViewById(R.id.account_money_show);
        TextView desc = (TextView) findViewById(R.id.account_remark_show);
        TextView leiXin =(TextView)findViewById(R.id.account_type_show);
        ImageView image = (ImageView)findViewById(R.id.account_type_icon);
        // The icon is hidden when mIdAccount equals the non-deletable id, so that account shows no
        // delete action.
        if(mIdAccount == DataMocker.account_id_cantdelete){
            imgDelete.setVisibility(View.INVISIBLE);
        }
        name.setText(accountName);
        money.setText(Helper.formatNumber(accountMoney));
        desc.setText(accountDesc);
        // The icon is first set from accountTypeId and then replaced by updateTypeSelected, which
        // uses the type's own id.
        image.setImageBitmap(ResManager.getPayAccountTypeIconGreyBitmap((int)accountTypeId));
        updateTypeSelected((int)accountTypeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drafts cached by the editors are cleared with the screen, so they do not carry over to a
        // later visit.
        cacheUtil.clearCache();
    }

    /**
     * Writes the type straight to the database on the calling thread when an account is being
     * edited. In add mode mIdAccount is 0 and nothing happens.
     */
    public void saveTypeData(int typeId){
        if(mIdAccount!=0){
            final Account account=(Account)DataCenter.findFirst_db(Account.class,mIdAccount);
            account.setTypeId(typeId);
            DataCenter.update_db(account);
        }
    }
    /**
     * Saves automatically after each field change in edit mode. If the name is empty, isDataLegal
     * shows its toast and nothing is saved.
     */
    public void notAddModeDataSave(){
        if(!addMode && isDataLegal()){
                saveData(null);
        }
    }
    /**
     * Switches to edit mode and sets lastActMoney to the loaded balance, so the first save records
     * only the difference.
     */
    public void setEditModel(String name,long typeId,double money,String desc,int mId,long uuid) {
        addMode = false;
        accountName = name;
        accountMoney = money;
        lastActMoney=accountMoney;
        accountDesc = desc;
        accountTypeId = typeId;
        mIdAccount = mId;
        this.uuid = uuid;
    }
    /**
     * In edit mode the dialog gets the stored account. In add mode it gets a temporary account
     * built from the pending values, using the default color until one is picked. A pick is kept
     * in mAccountColor when adding and written to the database at once when editing. The listener
     * is attached after show.
     */
    void onColorSelectorClick(View v){
        final AccountColorSelectDialog dialog = new AccountColorSelectDialog(this,R.style.dialog);
        if (!addMode) {
            final Account account = (Account) DataCenter.findFirst_db(Account.class,mIdAccount);
            dialog.setData(account);
            dialog.init();
            dialog.show();
        } else {
            final Account account = new Account();
            account.setTypeId(accountTypeId);
            account.setName(accountName);
            account.setDesc(accountDesc);
            account.setMoney(accountMoney);
            if (mAccountColor != 0)
                account.setColorReal(mAccountColor);
            else {
                account.setColorReal(Account.getColorAccount(DataMocker.accountDefaultColorIndex));
            }
            dialog.setData(account);
            dialog.init();
            dialog.show();
        }
        dialog.setOnClickItemColorListener(new AccountColorSelectDialog.OnClickItemColorListener() {
            @Override
            public void onItemClick() {
                if (addMode) {
                    mAccountColor = dialog.colorSelected;
                } else {
                    Account account1 = (Account)DataCenter.findFirst_db(Account.class,mIdAccount);
                    account1.setColorReal(dialog.colorSelected);
                    try {
                        DataCenter.update_db(account1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Logs mAccountColor as it is when the dialog opens, before the user picks a color.
        Log.d("AccountColor", "select color:" + String.valueOf(mAccountColor));

    }
}
