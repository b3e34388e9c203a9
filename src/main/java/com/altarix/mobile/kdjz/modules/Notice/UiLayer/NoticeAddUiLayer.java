/*
 * Runs the add/edit screen for a notice on top of an activity's existing views. The constructor
 * binds the views, loads a Notice from the intent extras (or starts a new one), and fills the
 * labels from its fields and its JSON auto-record template. It then syncs the auto-record switch.
 * The public edit methods open selection or editor dialogs, and their cancel or submit callbacks
 * write the choice back into the shared select* fields, the labels and noticeItem. creatNotice
 * then reads the date and advance labels plus those fields, stamps the times and template JSON
 * onto noticeItem and returns it.
 */
package com.altarix.mobile.kdjz.modules.Notice.UiLayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectListBookDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.SelectAdvanceDialog;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.SelectAutoTypeDialog;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.SelectRepeatDialog;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.SelectRtypeByBookDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeAddActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAddUiLayer  {

    /**
     * Must be a NoticeAddActivity, because the constructor casts it to read cacheUtil.
     */
    private Activity mContext;

    public RelativeLayout notice_name,notice_type,notice_time,notice_retime,notice_money,notice_auto,notice_account,
    						notice_add_transout,notice_add_transin,notice_add_repeat,notice_rtype,notice_book;
    public View notice_back,notice_ok;
    public LinearLayout notice_auto_view;
    public SlipButton2 slipButton;
    public TextViewTypeFaceXh notice_account_text,notice_name_text,notice_money_text,notice_add_typetext,notice_book_text,
    						  notice_add_repeattext,notice_add_transouttext,notice_add_transintext,notice_time_text,
    						  notice_add_advance,notice_add_rtypetext,notice_add_title;
    public View notice_add_autorecord,notice_add_autotransfer;
    /**
     * The notice being edited; it is never null after the constructor, and the dialogs and
     * creatNotice mutate this same object in place.
     */
    public Notice noticeItem;
    
    //修改系统键盘为自定义键盘
    private  NewKeyboard keyboard_rebuild; 
    public CacheUtil cacheUtil;
    public  RecordType selectRtype;  //保存所选记录类型
    public SelectAdvanceDialog mSelectAdvanceDialog;
    public SelectAutoTypeDialog mSelectAutoTypeDialog;
    public SelectAccountDialog mSelectAccountDialog;  //账户选择框
    public SelectListBookDialog mSelectListBookDialog;    //账本选择框
    private SelectRtypeByBookDialog mSelectRtypeByBookDialog;    //记录类型选择框
    private SelectRepeatDialog selectRepeatDialog; //重复设置dialog
    
    /**
     * An id equal to this value means "nothing chosen"; getbundle skips the database lookup for
     * such ids, and type or book changes reset the record type id to it.
     */
    public  static long DEFAULT_VALUE = 0 ; //默认值    
    public  long selectAcountId = DEFAULT_VALUE,selectInAcountId = DEFAULT_VALUE,selectOutAcountId = DEFAULT_VALUE;   //保存所选账户id
    /**
     * The declaration initialises only selectRecordTypeId; the constructor sets selectBookId to
     * the user's used book before getbundle may replace it from the template.
     */
    public  long selectBookId,selectRecordTypeId = DEFAULT_VALUE;  //保存所选账本id，记录类型
    /**
     * One of "income", "expend" or "transfer"; it decides which auto-record rows are visible and
     * is written as "type" in the template.
     */
    public  String selectType = "income";	//自动记账-默认收入
    /**
     * Final value is set by getbundle from start_time; it only chooses which analytics event id is
     * sent.
     */
    public  boolean isEditMode = false;
	 
    /**
     * Order matters: getView must bind the views before getbundle writes into them, and
     * setSlipButton needs the noticeItem that getbundle creates.
     */
    public NoticeAddUiLayer(Activity context) {
    	mContext = context;
    	cacheUtil = ((NoticeAddActivity)mContext).cacheUtil;
    	selectBookId = DataCenter.getUser().getUsedBookUuid();
    	getView();
    	getbundle();
    	// An existing notice with is_auto_record 1 starts with the switch on and the auto area
    	// shown; this also sends the "enabled" analytics event.
    	setSlipButton(noticeItem.getIs_auto_record() == 1);
	}
       
    private void getView(){
    	notice_add_title = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_title);
    	notice_name = (RelativeLayout)mContext.findViewById(R.id.notice_add_name);
    	notice_time = (RelativeLayout)mContext.findViewById(R.id.notice_add_time);
    	notice_retime = (RelativeLayout)mContext.findViewById(R.id.notice_add_retime);
    	notice_money = (RelativeLayout)mContext.findViewById(R.id.notice_add_money);
    	notice_auto = (RelativeLayout)mContext.findViewById(R.id.notice_add_auto);
    	notice_type = (RelativeLayout)mContext.findViewById(R.id.notice_add_type);
    	notice_account = (RelativeLayout)mContext.findViewById(R.id.notice_add_account);
    	notice_rtype = (RelativeLayout) mContext.findViewById(R.id.notice_add_rtype);
    	notice_book = (RelativeLayout) mContext.findViewById(R.id.notice_add_book);
    	notice_add_transout = (RelativeLayout)mContext.findViewById(R.id.notice_add_transout);
    	notice_add_transin = (RelativeLayout)mContext.findViewById(R.id.notice_add_transin);
    	notice_add_repeat = (RelativeLayout)mContext.findViewById(R.id.notice_add_repeat);
    	notice_back = mContext.findViewById(R.id.notice_add_back);
    	notice_ok = mContext.findViewById(R.id.notice_add_ok);
    	notice_auto_view = (LinearLayout)mContext.findViewById(R.id.notice_add_auto_view);
    	
    	slipButton = (SlipButton2) mContext.findViewById(R.id.notice_add_slipbutton);
		// The switch inflates its own knob layout as a child, then gets the knob image and the
		// "on" background to animate.
		View child = View.inflate(mContext, R.layout.silp_button, slipButton);
		ImageView iv_btn = (ImageView) child.findViewById(R.id.iv_btn);
		LinearLayout bg_on = (LinearLayout) child.findViewById(R.id.bg_on);
		slipButton.Init(mContext, iv_btn, bg_on);
		slipButton.SetOnChangedListener(new SlipButton2.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// Toggling by the user keeps the auto area visibility and noticeItem's
				// is_auto_record flag in step.
				setAutoViewShow(CheckState);
			}
		});
    	
    	notice_account_text = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_accounttext);
    	notice_name_text = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_nametext);
    	notice_money_text = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_moneytext);
    	notice_book_text = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_booktext);
    	notice_add_advance = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_advance);
    	notice_time_text = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_time_edittext);
    	notice_add_typetext = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_typetext);
    	notice_add_rtypetext = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_rtypetext);
    	notice_add_repeattext = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_repeattext);
    	notice_add_transouttext = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_transouttext);
    	notice_add_transintext = (TextViewTypeFaceXh)mContext.findViewById(R.id.notice_add_transintext);
    	notice_add_autorecord = mContext.findViewById(R.id.notice_add_autorecord);
    	// Both auto sections start hidden; getbundle shows the one that matches selectType.
    	notice_add_autorecord.setVisibility(View.GONE);
    	notice_add_autotransfer = mContext.findViewById(R.id.notice_add_autotransfer);
    	notice_add_autotransfer.setVisibility(View.GONE);
	}
	
	private void getbundle(){
		Bundle bundle = mContext.getIntent().getExtras();
    	// Any extras bundle counts as edit mode, but a missing or null "notice" extra falls back
    	// to a fresh Notice below.
    	if(bundle != null){
    		noticeItem = (Notice)bundle.get("notice");
    		isEditMode = true;
    	}
    	if(noticeItem == null){
    		noticeItem = new Notice();
    		isEditMode = false;
    	}
    	
    	if(noticeItem.getNotice_name() != null && !noticeItem.getNotice_name().equals("")){
    		notice_add_title.setText(noticeItem.getNotice_name());
    	}
    	
    	if(noticeItem.getNotice_content() != null && !noticeItem.getNotice_content().equals("")){
    		notice_money_text.setText(String.valueOf(noticeItem.getNotice_content()));
    	}
    	
    	// This overrides the earlier flag: a passed-in notice with start_time 0 is treated as new.
    	if(noticeItem.getStart_time() != 0){
    		notice_time_text.setText(NoticeUtil.getTime(new Date(noticeItem.getStart_time()), "yyyy年MM月dd日"));
    		isEditMode = true;
    	} 
    	else{
    		isEditMode = false;
    	}
    	
    	// The label is either "无" alone or "HH:mm/advance text"; creatNotice later splits it on
    	// "/" to rebuild the time.
    	if(noticeItem.getAlert_offset() != null &&  noticeItem.getStart_time()!=0){
    		if("无".equals(NoticeData.getAdvanceTime(noticeItem.getMmoofset()))){
    			notice_add_advance.setText(NoticeData.getAdvanceTime(noticeItem.getMmoofset()));
    		}
    		else{
    			notice_add_advance.setText(NoticeUtil.getHHmm(noticeItem.getStart_time()) + "/" + NoticeData.getAdvanceTime(noticeItem.getMmoofset()));
    		}
		}

		// An unmatched repeat code leaves the repeat label as it is. A new notice defaults to
		// monthly repeat ("1m") in the model, but the label is not set here.
		if (isEditMode) {
			if (noticeItem.getIs_repeat() == 0) {
				notice_add_repeattext.setText("不重复");
			} else {
				switch (noticeItem.getRepeat_type()) {
				case "1d":
					notice_add_repeattext.setText("每天");
					break;
				case "1w":
					notice_add_repeattext.setText("每周");

					break;
				case "1m":
					notice_add_repeattext.setText("每月");
					break;
				case "3m":
					notice_add_repeattext.setText("每三月");
					break;
				}
			}
		} else {
			noticeItem.setIs_repeat(1);
			noticeItem.setRepeat_type("1m");
		}
    	
    	
    	notice_name_text.setText(noticeItem.getNotice_name());
    	
    	
    	//选择账本，账户
    	JSONObject mRecord = null;
    	
    	// These presets only hold when the template below fails to parse; a parsed "type"
    	// overrides them.
    	if (noticeItem.getUuid()==2&&noticeItem.getStart_time() ==0) {
			selectType = "transfer";
		}
    	
    	else if (noticeItem.getUuid()==3&&noticeItem.getStart_time() ==0) {
			selectType = "expend";
		}
    	
		// A null or malformed template throws, leaving mRecord null and selectType at its preset.
		try {
			mRecord = new JSONObject(noticeItem.getAuto_record_tpl());
			selectType = mRecord.getString("type");
		} catch (Exception e) {
			e.printStackTrace();
		}

    	try {
    	// The label and visibility lines run before any getLong, so they apply even when mRecord
    	// is null. The getLong calls then throw, the catch leaves the ids at their defaults, and a
    	// missing key stops the remaining assignments.
    	switch (selectType) {
		case "income":
			// 收入类型
			notice_add_typetext.setText("收入");
			notice_add_autorecord.setVisibility(View.VISIBLE);
			notice_add_autotransfer.setVisibility(View.GONE);
			selectBookId = mRecord.getLong("list_id");
    		selectAcountId = mRecord.getLong("account_id");
    		selectRecordTypeId = mRecord.getLong("rt_id");
    		
    		selectRtype= (RecordType)DataCenter.findFirstByUuid_db(RecordType.class, selectRecordTypeId);
			break;
		case "expend":
			// 支出类型
			notice_add_typetext.setText("支出");
			notice_add_autorecord.setVisibility(View.VISIBLE);
			notice_add_autotransfer.setVisibility(View.GONE);
			
			selectBookId = mRecord.getLong("list_id");
    		selectAcountId = mRecord.getLong("account_id");
    		selectRecordTypeId = mRecord.getLong("rt_id");
    		selectRtype= (RecordType)DataCenter.findFirstByUuid_db(RecordType.class, selectRecordTypeId);
			break;
		case "transfer":
			// 转账类型
			notice_add_typetext.setText("转账");
			notice_add_autorecord.setVisibility(View.GONE);
			notice_add_autotransfer.setVisibility(View.VISIBLE);
			selectInAcountId = mRecord.getLong("account_id_in");
    		selectOutAcountId = mRecord.getLong("account_id_out");
			break;
		default:
			break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	// Each label is filled only for a chosen id whose row exists; otherwise it keeps its
    	// layout text.
    	if(selectAcountId != DEFAULT_VALUE){    	
        	Account mAccount = (Account)DataCenter.findFirstByUuid_db(Account.class, selectAcountId);
        	if(mAccount != null ){
        		notice_account_text.setText(mAccount.getName());	
        	}
    	}
    	
    	if(selectBookId != DEFAULT_VALUE){
        	ListBook mListBook = (ListBook)DataCenter.findFirstByUuid_db(ListBook.class, selectBookId);
        	// If the template's book no longer exists, the label shows the user's used book, but
        	// selectBookId keeps the stale id.
        	if (mListBook == null) {
    			mListBook = (ListBook) DataCenter.findFirstByUuid_db(	//使用用户的账本 
    						ListBook.class, DataCenter.getUser().getUsedBookUuid());
        		notice_book_text.setText(mListBook.getList_name());
    		}else{
    			notice_book_text.setText(mListBook.getList_name());
    		}
    	}
    	
    	if(selectRecordTypeId != DEFAULT_VALUE){   
    		RecordType recordType = (RecordType)DataCenter.findFirstByUuid_db(RecordType.class, selectRecordTypeId);
    		if (recordType != null) {
    			notice_add_rtypetext.setText(recordType.getTypeDesc());
    		}
    	}
    	
    	
    	if(selectInAcountId != DEFAULT_VALUE){
        	Account mAccountIn = (Account)DataCenter.findFirstByUuid_db(Account.class, selectInAcountId);
        	if(mAccountIn != null){
        		
        		notice_add_transintext.setText(mAccountIn.getName());
        	}
    	}
    	
    	if(selectOutAcountId != DEFAULT_VALUE){
        	Account mAccountOut = (Account)DataCenter.findFirstByUuid_db(Account.class, selectOutAcountId);
        	if (mAccountOut != null) {
				notice_add_transouttext.setText(mAccountOut.getName());
			}
    	}
	}

	

    /**
     * Builds a full-screen editor dialog. An empty defaultStr is replaced by the draft cached
     * under titleText. Back saves the current text as a draft, and submit hands the text to
     * callback and clears the draft. The "编辑金额" title switches to the in-app calculator keyboard
     * instead of the system one.
     */
    private Dialog initEditorDialog(final String titleText,String defaultStr,final Callback callback){
		//内容为空时读取缓存
 		if(defaultStr.equals("")){
 			defaultStr = cacheUtil.readStringCache(titleText);
 		}
 		final Dialog dialog = new Dialog(mContext,R.style.dialog);
 		dialog.setContentView(R.layout.myaccount_editor);
 		dialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
 		
 		final TextView title = (TextView)dialog.findViewById(R.id.account_editor_title_text);
 		title.setText(titleText);
 		final EditText editArea = (EditText) dialog.findViewById(R.id.account_edittext_area);
 		
 		if(titleText.equals("编辑金额")){
 			editArea.setInputType(InputType.TYPE_CLASS_NUMBER);
 			// The calculator's OK passes the field text to callback and dismisses the dialog
 			// without clearing the draft. Its result callback mirrors each calculation into the
 			// field.
 			keyboard_rebuild = new NewKeyboard(mContext.getApplication(), new NewKeyboard.newKeyboardCallBack() {
 			    
 				@Override
 				public void onOkCallBack(String result) {
 					EditText editText = (EditText) dialog
 							.findViewById(R.id.account_edittext_area);
 					callback.deal(editText.getText().toString());
 					dialog.dismiss();
 					
 				}
 			},
 					new NewKeyboard.showResultCallBack() {

 						@Override
 						public void onShowResultCallBack(String result) {
 							editArea.setText(result);
 						}
 					});
 			// The calculator is seeded only with a real prior amount, so an empty value or "0.00"
 			// starts it from scratch.
 			if(!defaultStr.equals("")&&!defaultStr.equals("0.00")&&defaultStr != null){
 				NewKeyboard.initCalculator(defaultStr);
 				NewKeyboard.isFromOutside = true;            //数据是从外边引用的，所以itemIsItemInDB不起作用,当执行delete方法的时候
 			}
 		}
 		// The calculator panel stays hidden unless the amount branch below shows it.
 		dialog.findViewById(R.id.myaccount_editor_keyboard).setVisibility(View.GONE);
 		
 		if (!title.getText().toString().equals("编辑金额")) {
 			editArea.setFocusable(true);
 			editArea.setFocusableInTouchMode(true);
 			editArea.setTextSize(30);
 			if (defaultStr != null && !defaultStr.equals("")) {
 				editArea.setText(defaultStr);
 			}
 		} else {
 			editArea.setHint("0.00");
 			// Not focusable in touch mode, so tapping the amount field does not bring up the
 			// system keyboard over the calculator.
 			editArea.setFocusableInTouchMode(false);
 			editArea.setFocusable(true);
 			editArea.setTextSize(40);
 			dialog.findViewById(R.id.myaccount_editor_keyboard).setVisibility(View.VISIBLE);
 			if (defaultStr != null && !defaultStr.equals("")) {
 				editArea.setText(Helper.formatNumber(defaultStr));
 			}
 		}
 		editArea.setSelectAllOnFocus(true);
 		dialog.findViewById(R.id.editor_back).setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				dialog.dismiss();
 				// The draft is stored under the title, so reopening the same editor with an empty
 				// value restores the unsent text.
 				cacheUtil.saveCache(titleText, editArea.getText().toString()); //保存数据
 				if (!title.getText().toString().equals("编辑金额")) {
 					Helper.hideKeyboardForced(mContext);
 				}
 			}
 		});
 		
 		dialog.findViewById(R.id.editor_submit).setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				EditText editText = (EditText) dialog.findViewById(R.id.account_edittext_area);
 				callback.deal(editText.getText().toString());
 				dialog.dismiss();
 				cacheUtil.removeCache(titleText); //执行提交操作后,删除缓存.
 				if (!title.getText().toString().equals("编辑金额")) {
 					Helper.hideKeyboardForced(mContext);
 				}
 			}
 		});
 		
 		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
 				public void onShow(DialogInterface dialog) {
 				// Runs in both modes; for amount editing the calculator panel is visible as well.
 				Helper.showKeyboardImmediate(editArea, mContext);
 			}
 		});
 			return dialog;
 	}


 	/*
 	自动记账类型选择
 	 */
 	
 	public void EditAutoType() {
    	
		mSelectAutoTypeDialog = new SelectAutoTypeDialog(mContext);
		mSelectAutoTypeDialog.Init(notice_add_typetext.getText().toString());
		mSelectAutoTypeDialog.show();
		
		mSelectAutoTypeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				notice_add_typetext.setText(mSelectAutoTypeDialog.selectType);
				switch (mSelectAutoTypeDialog.selectType) {
				
				case "收入":
					selectType="income";
					notice_add_autotransfer.setVisibility(View.GONE);
					notice_add_autorecord.setVisibility(View.VISIBLE);
					if (!isEditMode) {
						MobclickAgent.onEvent(mContext, "tixing35");
					} else {
						MobclickAgent.onEvent(mContext, "tixing12");
					}
					
					break;
					
				case "支出":
					selectType="expend";
					notice_add_autotransfer.setVisibility(View.GONE);
					notice_add_autorecord.setVisibility(View.VISIBLE);
					if (!isEditMode) {
						MobclickAgent.onEvent(mContext, "tixing34");
					} else {
						MobclickAgent.onEvent(mContext, "tixing11");
					}
					
					break;
					
				case "转账":
					selectType="transfer";
					notice_add_autotransfer.setVisibility(View.VISIBLE);
					notice_add_autorecord.setVisibility(View.GONE);
					if (!isEditMode) {
						MobclickAgent.onEvent(mContext, "tixing36");
					} else {
						MobclickAgent.onEvent(mContext, "tixing13");
					}
					
					break;

				// An unrecognised choice leaves selectType and visibility unchanged, but the label
				// and record type are still reset below.
				default:
					break;
				}
				
				selectRecordTypeId = DEFAULT_VALUE;
				selectRtype = null;
				notice_add_rtypetext.setText("");
				return;
			}
		});
 		
	}
 	
 	/*
 	记录类型
 	 */
 	public void EditRecordType(String time) {

		mSelectRtypeByBookDialog = new SelectRtypeByBookDialog(mContext, selectType, selectBookId, selectRecordTypeId, time);
		mSelectRtypeByBookDialog.show();
		mSelectRtypeByBookDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mSelectRtypeByBookDialog.selectRtype != null) {
					selectRecordTypeId = mSelectRtypeByBookDialog.selectRtype.getUuid();
					notice_add_rtypetext.setText(mSelectRtypeByBookDialog.selectRtype.getTypeDesc());
					selectRtype = mSelectRtypeByBookDialog.selectRtype;
				}
			}
		});
	}
 	
 	/*
 	重复时间
 	 */
 	public void EditRepeatTime() {
 		
		selectRepeatDialog = new SelectRepeatDialog(mContext);
		selectRepeatDialog.Init(notice_add_repeattext.getText().toString());
		selectRepeatDialog.show();
		
		
		selectRepeatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				notice_add_repeattext.setText(selectRepeatDialog.selectReTime);
				switch (selectRepeatDialog.selectReTime) {
				case "不重复":
					noticeItem.setIs_repeat(0);
					break;
				case "每天":
					noticeItem.setIs_repeat(1);
					noticeItem.setRepeat_type("1d");
					break;
				case "每周":
					noticeItem.setIs_repeat(1);
					noticeItem.setRepeat_type("1w");

					break;
				case "每月":
					noticeItem.setIs_repeat(1);
					noticeItem.setRepeat_type("1m");
					break;
				case "每三月":
					noticeItem.setIs_repeat(1);
					noticeItem.setRepeat_type("3m");
					break;

				default:
					break;
				}
			}
		});
 		
 		
	}
 	
 	
	/**
	 * Receives the text submitted from an editor dialog built by initEditorDialog.
	 */
	interface Callback {
		void deal(String result);
	}

	
	// 自动时弹出帐户
	// @param accountId
	// @return

	public SelectAccountDialog getSelectAccountDialog(long accountId) {
		if (mSelectAccountDialog != null) {
			mSelectAccountDialog.init(accountId);
		} else {
			mSelectAccountDialog = new SelectAccountDialog(mContext,
					accountId);
		}
		return mSelectAccountDialog;
	}

	/**
	 * type picks the target field: "record", "transferIn" or "transferOut". Any other value opens
	 * the dialog with id 0 and the cancel handler changes nothing. The listener is replaced on
	 * each call, so the shared dialog always writes to the latest target.
	 */
	public void ShowSelectAccountDialog(final String type) {
		//type区别是修改哪一个控件
		long accountId=0;
		switch (type) {
		case "record":
			//修改记账帐户
			accountId=selectAcountId;
			break;
		case "transferIn":
			//修改收款帐户
			accountId=selectInAcountId;
			break;
		case "transferOut":
			//修改付款帐户
			accountId=selectOutAcountId;
			break;
		default:
			break;
		}
		mSelectAccountDialog = getSelectAccountDialog(accountId);
		mSelectAccountDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						switch (type) {
						case "record":
							//修改记账帐户
							selectAcountId=mSelectAccountDialog.accountSelectId;
							notice_account_text.setText(mSelectAccountDialog.nameSelect);
							break;
						case "transferIn":
							//修改收款帐户
							selectInAcountId=mSelectAccountDialog.accountSelectId;
							notice_add_transintext.setText(mSelectAccountDialog.nameSelect);
							break;
						case "transferOut":
							//修改付款帐户
							selectOutAcountId=mSelectAccountDialog.accountSelectId;
							notice_add_transouttext.setText(mSelectAccountDialog.nameSelect);
							break;
						default:
							break;
						}
					}
				});
		mSelectAccountDialog.show();
	}

	
	/**
	 * Example: date label "2020年01月05日" and advance label "08:30/X" give that day at 08:30, with
	 * mMoofset derived from "X". Advance "无" gives the same day at 00:00. Any advance label other
	 * than "无" must contain "/", or prefs[1] throws.
	 */
	public Notice creatNotice(){
		
		Calendar calendar = Calendar.getInstance();
		long mOffect = 0;
		String mCont = "无";
		
		if(!notice_add_advance.getText().toString().equals("无")){
			String[] prefs = notice_add_advance.getText().toString().split("/");
			mOffect = NoticeUtil.getTime(prefs[0], "HH:mm", false);
			mCont = prefs[1];
		}

		// Parsed with the same pattern getbundle uses to display start_time, so the label
		// round-trips.
		calendar.setTimeInMillis(NoticeUtil.getTime(notice_time_text.getText().toString(), "yyyy年MM月dd日", false));
		Calendar temCalendar = Calendar.getInstance();
		// Only the hour and minute of the parsed offset are used, through temCalendar.
		temCalendar.setTimeInMillis(mOffect);
		
		if(mCont.equals("无")){
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0);

		}
		else{
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), temCalendar.get(Calendar.HOUR_OF_DAY), temCalendar.get(Calendar.MINUTE));

		}
		
		noticeItem.setStart_time(calendar.getTimeInMillis());
		// The next event starts at start_time, and the creation time is stamped as now.
		noticeItem.setEvent_next(noticeItem.getStart_time());	
		noticeItem.setCtime(System.currentTimeMillis());
		noticeItem.setMmoofset(NoticeData.getAdvanceTime(mCont));
		
		
		// All six ids are written whatever the type, so getbundle can read back the ones the
		// stored type needs.
		JSONObject recordTemp = new JSONObject();
		try {
			recordTemp.put("type", selectType);
			recordTemp.put("list_id", selectBookId);
			recordTemp.put("account_id", selectAcountId);
			recordTemp.put("rt_id", selectRecordTypeId);
			recordTemp.put("account_id_in", selectInAcountId);
			recordTemp.put("account_id_out", selectOutAcountId);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		// selectBookId must name an existing book: only JSONException is caught here, not a null
		// book.
		ListBook mListBook = (ListBook) DataCenter.findFirstByUuid_db(			//所选账本
			ListBook.class, selectBookId);
		try {
			recordTemp.put("rate", mListBook.getUsedCurrency());				//依照每个自动记账保存账本货币汇率
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//自动记账 图标ID
		if (noticeItem.getIs_auto_record() == 1) {
			if (selectType.equals("transfer")) {
				//转账类型，保存图标为指定转账图标
				noticeItem.setLocalNotice_icon(10002);
			} else {
				//非转账类型，保存图标与记录類型图标一致
				if (selectRtype != null) {
					noticeItem.setLocalNotice_icon(ResManager.getNoticeIconById(selectRtype.getImgSrcId()).imgId);
				} else {
					noticeItem.setLocalNotice_icon(10001);
				}
			}
		} else {
			noticeItem.setLocalNotice_icon(10001);
		}
		noticeItem.setAuto_record_tpl(recordTemp.toString());		
		
		return noticeItem;
	}
	
	/**
	 * 选择账本
	 */
	public void editListbook() {
		if (selectBookId == DEFAULT_VALUE) {
			selectBookId = DataCenter.getUser().getUsedBookUuid(); 			// 当前账本Id
		}
		
		if (mSelectListBookDialog == null) {
			mSelectListBookDialog = new SelectListBookDialog(mContext); 
		}
		mSelectListBookDialog.init(selectBookId);
		mSelectListBookDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				selectBookId = mSelectListBookDialog.BookSelectId;
				// -1 means the dialog closed with no book; the label is kept, but selectBookId is
				// still set to -1.
				if (selectBookId != -1) {
					ListBook mListBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, selectBookId);
					notice_book_text.setText(String.valueOf(mListBook.getList_name()));
				}
				// A record type from another book cannot apply, so it is cleared; a null
				// selectRtype is left alone.
				if (selectRtype != null && selectRtype.getBookUuid() != selectBookId) {
					selectRecordTypeId = DEFAULT_VALUE;	//更改账本，重置RT ID
					selectRtype = null;
					notice_add_rtypetext.setText("");
				}
			}
		});
		mSelectListBookDialog.show();
	}


	/**
	 * 修改名称
	 */
	public void editName() {
		initEditorDialog("编辑提醒名称", notice_name_text.getText().toString(), new Callback() {
			@Override
			public void deal(String text) {
				notice_name_text.setText(text);
				noticeItem.setNotice_name(text);
			}
		}).show();
	}

	/**
	 * 修改金额
	 */
	public void editMonet() {
		initEditorDialog("编辑金额", notice_money_text.getText().toString(), new Callback() {
			@Override
			public void deal(String text) {
				// An empty submit is stored as "0.00", so the amount label is never blank after
				// editing.
				if (text == null || "".equals(text)) {
					text = "0.00";
				}
				notice_money_text.setText(String.valueOf(text));
				try {
					noticeItem.setNotice_content(text);
				} catch (Exception e) {
					e.printStackTrace();
					notice_money_text.setText("0.00");
					noticeItem.setNotice_content("0.00");
				}
			}
		}).show();
	}

	
	//设置自动记账区域的显示
	public void setAutoViewShow(boolean checkState){
		if (!checkState) {
			notice_auto_view.setVisibility(View.GONE);
			noticeItem.setIs_auto_record(0);
		} else {
			notice_auto_view.setVisibility(View.VISIBLE);
			noticeItem.setIs_auto_record(1);
			if (!isEditMode) {
				MobclickAgent.onEvent(mContext, "tixing32");
			} else {
				MobclickAgent.onEvent(mContext, "tixing9");
			}
		}
	}
	
	public void setSlipButton(boolean status){
		// The visual state is set directly, then setAutoViewShow applies the matching view and
		// model changes.
		slipButton.setCheckNoAnimation(status);    // 设置开关状态,不进行动画
		setAutoViewShow(status);
	}
	
	
}
