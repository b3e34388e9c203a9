/*
 * Creates a transfer between two accounts, or edits an existing one, from a keyboard amount and
 * two account pickers. A transfer is a pair of records: the incoming one holds a positive amount
 * on the receiving account, and the outgoing one holds the same amount negated on the paying
 * account. onCreate picks the mode from the record in the intent. The keyboard's OK callback then
 * routes to onQuedingClick for a new transfer or to UpdateTransfer for an edit. Both adjust
 * balances in memory, write accounts and records on a worker thread, then post UdpateAccountEvent
 * and close.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.AutofitView.AutofitTextViewZh;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboard;

public class AccountTransferActivity extends BaseActivity {
    private NewKeyboard keyboard_rebuild;
    /**
     * Only the edit branch of the keyboard callback clears this, so a second OK press after an
     * update does nothing.
     */
    private boolean isFirstTransfer=true;
    @ViewInject(R.id.transfer_unit_zhuanru)	RelativeLayout conZhuanru;
    @ViewInject(R.id.transfer_unit_zhuanchu)RelativeLayout conZhuanchu;

    @ViewInject(R.id.transfer_zhuanchu)		RelativeLayout lytZhuanchu;
    @ViewInject(R.id.transfer_zhuanru)		RelativeLayout lytZhuanru;
    @ViewInject(R.id.transfer_btn_queding)	ImageView btnGou;

    /**
     * Receiving and paying accounts. Both are null until chosen in the picker or loaded by
     * InitData, and the keyboard callback refuses to save while either is null.
     */
    Account actIn,actOut;
    Activity context;
    Double moneyTransfer;
    private AutofitTextViewZh txtjine;
    private SelectAccountDialog dlg;
    LayoutInflater mInflater;
    /**
     * The stored pair being edited: mRecordIN holds the positive amount and mRecordOUT its negated
     * twin. Both are null when creating a new transfer.
     */
    private Record mRecordIN,mRecordOUT;
    /**
     * True only when onCreate found both records of a pair. It makes the OK press call
     * UpdateTransfer instead of onQuedingClick.
     */
    private boolean isUpdate = false;
    /**
     * Fills both account panels and the amount from the pair being edited. It needs mRecordIN and
     * mRecordOUT set and both account ids resolvable, since actIn and actOut are used without null
     * checks.
     */
    public void InitData(){
        conZhuanchu.setVisibility(View.VISIBLE);
        conZhuanru.setVisibility(View.VISIBLE);
        actIn = (Account)DataCenter.findFirstByUuid_db(Account.class,mRecordIN.getAccountId());
        actOut = (Account)DataCenter.findFirstByUuid_db(Account.class,mRecordOUT.getAccountId());

        ((ImageView) conZhuanru.findViewById(R.id.transfer_unit_icon)).setImageBitmap( ResManager.getPayAccountTypeIconBitmap((int)actIn.getTypeId()) );
        ((TextView) conZhuanru.findViewById(R.id.transfer_unit_txt_name)).setText(actIn.getName());
        ((TextView) conZhuanru.findViewById(R.id.transfer_unit_txt_beizhu)).setText(actIn.getDesc());
        ((GradientDrawable)conZhuanru.getBackground()).setColor( actIn.getColorReal() );

        ((ImageView) conZhuanchu.findViewById(R.id.transfer_unit_icon)).setImageBitmap( ResManager.getPayAccountTypeIconBitmap((int)actOut.getTypeId()) );
        ((TextView) conZhuanchu.findViewById(R.id.transfer_unit_txt_name)).setText(actOut.getName());
        ((TextView) conZhuanchu.findViewById(R.id.transfer_unit_txt_beizhu)).setText(actOut.getDesc());
        ((GradientDrawable)conZhuanchu.getBackground()).setColor( actOut.getColorReal() );

        // Shows the incoming record's positive amount, which UpdateTransfer later parses back.
        txtjine.setText(mRecordIN.getMoney()+"");
    }

    /**
     * Example: a stored transfer of 100 from A to B is edited to 150 from A to C. oldIn is B,
     * loaded from the database, and drops by 100. oldOut is the in-memory actOut A; it rises by
     * 100, because its record holds -100, then falls by 150. C rises by 150. Net effect: A -150
     * from its pre-transfer balance, B back to it, C +150.
     */
    public void UpdateTransfer(){
        if(actIn.getUuid() != actOut.getUuid()){
            moneyTransfer = Double.valueOf(txtjine.getText().toString());
            // Undo the old pair's effect on its accounts, then apply the new amount.
            final Account oldIn = findTransferAccount(mRecordIN.getAccountId());
            oldIn.setMoney(oldIn.getMoney() - mRecordIN.getMoney());
            final Account oldOut = findTransferAccount(mRecordOUT.getAccountId());
            oldOut.setMoney(oldOut.getMoney() - mRecordOUT.getMoney());
            actIn.setMoney(actIn.getMoney() + moneyTransfer);
            actOut.setMoney(actOut.getMoney() - moneyTransfer);
            // The records keep their uuids and action id and are updated in place. Each record's
            // content names the counterpart account.
            mRecordIN.setAccountId(actIn.getUuid());
            mRecordIN.setMoney(moneyTransfer);
            mRecordIN.setRateMoney(moneyTransfer);
            mRecordIN.setContent(Record.version20Str + actOut.getName());

            mRecordOUT.setAccountId(actOut.getUuid());
            mRecordOUT.setMoney(-moneyTransfer);
            mRecordOUT.setRateMoney(-moneyTransfer);
            mRecordOUT.setContent(Record.version20Str + actIn.getName());

            Helper.showToast("修改成功");

            // The database writes run off the UI thread. The event and finish run after the
            // updates, whether or not they threw.
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall(){
                @Override
                public void doInThread() throws Exception {
                    // When a side's account is unchanged, oldIn or oldOut is the same object as
                    // actIn or actOut, so it is written twice with the same final balance.
                    DataCenter.update_db_im(oldIn);
                    DataCenter.update_db_im(oldOut);
                    DataCenter.update_db_im(actIn);
                    DataCenter.update_db_im(actOut);
                    DataCenter.update_db_im(mRecordIN);
                    DataCenter.update_db_im(mRecordOUT);
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    EventCenter.post(new UdpateAccountEvent());
                    finishWithAnimation(true);
                }
            });
        }else{Helper.showToast("转入和转出不能是同一个账户哦");}
    }

    /**
     * When the id matches, this returns the in-memory actIn or actOut, so the reversal and the new
     * amount change the same object and one write cannot overwrite the other. Otherwise it loads a
     * separate copy from the database.
     */
    private Account findTransferAccount(long id){
        if(actIn.getUuid() == id) return actIn;
        if(actOut.getUuid() == id) return actOut;
        return DataCenter.findFirstByUuid_db(Account.class, id);
    }

    /**
     * Panels and the confirm button start invisible. A panel reappears once its account is chosen
     * or InitData runs.
     */
    public void init(){
        ViewUtils.inject(this);
        conZhuanchu.setVisibility(View.INVISIBLE);
        conZhuanru.setVisibility(View.INVISIBLE);
        btnGou.setVisibility(View.INVISIBLE);

        keyboard_rebuild = new NewKeyboard(this, new NewKeyboard.newKeyboardCallBack() {

            @Override
            public void onOkCallBack(String money) {
                // Validation runs in order: both accounts chosen, then amount non-zero, then
                // non-negative. Only then is the save passed through IntentController.
                if (actOut ==null || actIn == null) {
                    Helper.showToast("请先选择转出或转入账户");
                }else if( Double.valueOf(money) == 0 ){
                    Helper.showToast("转账金额不能为0");
                }else if( Double.valueOf(money) < 0 ){
                    Helper.showToast("转账金额不能为负数");
                }else{
                    new IntentController(AccountTransferActivity.this) {
                        @Override
                        public void CanDO() {
                            if(isFirstTransfer){
                                // A null view is passed because onQuedingClick never reads it.
                                if(!isUpdate) onQuedingClick(null);
                                else {
                                    UpdateTransfer();
                                    isFirstTransfer=false;
                                }
                            }
                        }
                    };
                }
            }
        }, new NewKeyboard.showResultCallBack() {

            @Override
            public void onShowResultCallBack(String money) {
                // Mirrors the running entry. The save methods parse this text, not the OK
                // callback's argument.
                txtjine.setText(money);
            }
        });
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        new IntentController(AccountTransferActivity.this) {
            @Override
            public void CanDO() {
                finishWithAnimation(true);
            }
        };
    }

    /**
     * Opens the picker preselected with the current paying account, or with 0 when none is chosen.
     * One dialog serves both sides, so each click replaces the cancel listener. Cancelling the
     * dialog is what commits the choice.
     */
    public void onBtnZhuanchuClick(View v) {
        long tempId = 0;
        if (actOut != null)
            tempId = actOut.getUuid();

        if (dlg != null)
            dlg.init(tempId);
        else
            dlg = new SelectAccountDialog(AccountTransferActivity.this,tempId);

        dlg.show();
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                conZhuanchu.setVisibility(View.VISIBLE);

                // The dialog's selected id is read only at cancel time.
                actOut =(Account) DataCenter.findFirstByUuid_db(Account.class, dlg.accountSelectId);

                ((ImageView) conZhuanchu.findViewById(R.id.transfer_unit_icon)).setImageBitmap( ResManager.getPayAccountTypeIconBitmap((int)actOut.getTypeId()) );
                ((TextView) conZhuanchu.findViewById(R.id.transfer_unit_txt_name)).setText(actOut.getName());
                ((TextView) conZhuanchu.findViewById(R.id.transfer_unit_txt_beizhu)).setText(actOut.getDesc());
                ((GradientDrawable)conZhuanchu.getBackground()).setColor( actOut.getColorReal() );
            }
        });

    }

    /**
     * Mirrors onBtnZhuanchuClick for the receiving side, filling actIn and conZhuanru.
     */
    public void onBtnZhuanruClick(View v) {
        long tempId = 0;
        if (actIn != null)
            tempId = actIn.getUuid();

        if (dlg != null)
            dlg.init(tempId);
        else
            dlg = new SelectAccountDialog(AccountTransferActivity.this, tempId);

        dlg.show();
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                conZhuanru.setVisibility(View.VISIBLE);

                actIn =(Account) DataCenter.findFirstByUuid_db(Account.class,dlg.accountSelectId);

                ((ImageView) conZhuanru.findViewById(R.id.transfer_unit_icon)).setImageBitmap( ResManager.getPayAccountTypeIconBitmap((int)actIn.getTypeId()) );
                ((TextView) conZhuanru.findViewById(R.id.transfer_unit_txt_name)).setText(actIn.getName());
                ((TextView) conZhuanru.findViewById(R.id.transfer_unit_txt_beizhu)).setText(actIn.getDesc());
                ((GradientDrawable)conZhuanru.getBackground()).setColor( actIn.getColorReal() );
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = AccountTransferActivity.this;
        setContentView(R.layout.myaccount_transfer);

        txtjine = (AutofitTextViewZh)findViewById(R.id.transfer_jine);

        // A record passed in means an existing transfer is being edited
        Record pRecord = null;
        // With no extras, or no record under "data", the exception is swallowed. pRecord then
        // stays null and the screen opens in create mode.
        try{
            pRecord = (Record)getIntent().getExtras().getSerializable("data");
            // The sign picks the side: a positive amount is the incoming record, and zero or
            // negative is the outgoing one. findSameTransferRecord supplies its partner.
            if(pRecord.getMoney()>0){
                mRecordIN = pRecord;
                mRecordOUT = DataCenter.findSameTransferRecord(mRecordIN);
            }else {
                mRecordOUT = pRecord;
                mRecordIN = DataCenter.findSameTransferRecord(mRecordOUT);
            }
        }catch(Exception ex){}


        // An edit whose partner record cannot be found closes the screen instead of showing half a
        // transfer.
        if(pRecord!=null&&(mRecordOUT==null||mRecordIN==null))
            finish();
        else{
            init();

            isUpdate = false;
            if(mRecordIN!=null && mRecordOUT!=null){
                isUpdate = true;
                InitData();
            }
        }

    }

    /**
     * Both new records share one fresh action id, which ties the pair together, and take the
     * currency of the user's current book. Example: 50 from A to B sets A -50 and B +50 in memory,
     * then inserts a record of 50 on B and one of -50 on A.
     */
    public void onQuedingClick(View v) {
        if(actIn.getUuid() != actOut.getUuid()){
            long transactionId = Helper.uuid();
            moneyTransfer = Double.valueOf(txtjine.getText().toString());
            actIn.setMoney(actIn.getMoney() + moneyTransfer);
            actOut.setMoney(actOut.getMoney() - moneyTransfer);

            ListBook book = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class,DataCenter.getUser().getUsedBookUuid());
            final Record rDataIn = new Record();
            rDataIn.setRateName(book.getUsedCurrency());
            rDataIn.setTypeId(DataMocker.recordType_accountTransfer);
            rDataIn.setAccountId(actIn.getUuid());
            rDataIn.setMoney(moneyTransfer);
            rDataIn.setRateMoney(moneyTransfer);
            rDataIn.setCreateTime(System.currentTimeMillis());
            rDataIn.setRtime(System.currentTimeMillis());
            rDataIn.dateInit();
            rDataIn.setActionId(transactionId);
            rDataIn.setContent(Record.version20Str + actOut.getName());

            final Record rDataOut = new Record();
            rDataOut.setRateName(book.getUsedCurrency());
            rDataOut.setTypeId(DataMocker.recordType_accountTransfer);
            rDataOut.setAccountId(actOut.getUuid());
            rDataOut.setMoney(-moneyTransfer);
            rDataOut.setRateMoney(-moneyTransfer);
            rDataOut.setCreateTime(System.currentTimeMillis());
            rDataOut.setRtime(System.currentTimeMillis());
            rDataOut.dateInit();
            rDataOut.setActionId(transactionId);
            rDataOut.setContent(Record.version20Str + actIn.getName());

            Helper.showToast("转账成功");

            // The two accounts are updated and both records inserted off the UI thread. The event
            // and finish run in onThreadEndCall regardless of e.
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall(){
                @Override
                public void doInThread() throws Exception {
                    DataCenter.update_db_im(actIn);
                    DataCenter.update_db_im(actOut);
                    DataCenter.insert_db_im(rDataIn);
                    DataCenter.insert_db_im(rDataOut);
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    EventCenter.post(new UdpateAccountEvent());
                    finishWithAnimation(true);
                }
            });
        }else{Helper.showToast("转入和转出不能是同一个账户哦");}
    }
}
