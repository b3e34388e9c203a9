/*
 * Lets the user create a new account book, choosing a name in a full-screen editor dialog and a
 * type in a SelectBookTypeDialog. Tapping OK checks both, fills the `ListBook` created in
 * `onCreate` with fixed defaults and settings copied from existing books, and passes it to
 * `DataCenter.insert_db`. When the insert succeeds, record types are seeded for the new book's
 * uuid and the screen closes. `selectBookTypeId` (-1 for none) and `isClickOk` carry state between
 * taps. `onDestroy` posts a refresh event so book lists reload, whether or not anything was saved.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RecordTypeUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ListBookType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class AddBooksActivity extends BaseActivity implements OnClickListener{
	private ImageView back;
	private LinearLayout bookNameEdit;
	private LinearLayout bookTypeEdit;
	private TextViewTypeFaceXh addbook_ok;
	private TextViewTypeFaceXh bookName;
	private TextViewTypeFaceXh bookType;
	private SelectBookTypeDialog dialog;
	/**
	 * -1 means no type has been picked; OK refuses to save while it stays -1. The value is also
	 * passed to the type dialog's init each time it opens.
	 */
	private long selectBookTypeId = -1;
	/**
	 * Created empty in onCreate and filled only after OK passes validation; this same instance is
	 * written by insert_db and its uuid is read in onSuccess.
	 */
	private ListBook book;
	//整个页面 确定按钮 双击控制
	private boolean isClickOk = false;
	/**
	 * Builds a new dialog on every call, starting with an empty field. Submit hands non-empty text
	 * to the callback, then dismisses and hides the keyboard. Empty text only shows a toast and
	 * leaves the dialog open. Only "" is rejected, so whitespace-only names get through.
	 */
	private Dialog initEditorDialog(String title,final Callback callback){
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.book_editor);
		dialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
		((TextView)dialog.findViewById(R.id.book_editor_title_text)).setText(title);
		final EditText editArea = (EditText)dialog.findViewById(R.id.book_edittext_area);
		editArea.setSelectAllOnFocus(true);
		dialog.findViewById(R.id.editor_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Helper.hideKeyboardForced(AddBooksActivity.this);
			}
		});
		dialog.findViewById(R.id.editor_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editArea = (EditText)dialog.findViewById(R.id.book_edittext_area);
				if(!"".equals(editArea.getText().toString())){
					callback.deal(editArea.getText().toString());
					dialog.dismiss();
					Helper.hideKeyboardForced(AddBooksActivity.this);
				}else{
					Toast.makeText(AddBooksActivity.this, "账本名称不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
		// The keyboard is requested once the dialog is showing, aimed at the field captured above.
		dialog.setOnShowListener(new OnShowListener() {
			public void onShow(DialogInterface dialog) {
				Helper.showKeyboardImmediate(editArea,AddBooksActivity.this);
			}
		});
		return dialog;
	}
	private void initview(){
		back = (ImageView) findViewById(R.id.addbook_back);
		back.setOnClickListener(this);
		bookNameEdit = (LinearLayout) findViewById(R.id.addbook_name_edit);
		bookNameEdit.setOnClickListener(this);
		bookTypeEdit = (LinearLayout) findViewById(R.id.addbook_type_edit);
		bookTypeEdit.setOnClickListener(this);
		bookName = (TextViewTypeFaceXh) findViewById(R.id.addbook_name_text);
		bookType = (TextViewTypeFaceXh) findViewById(R.id.addbook_type_text);
		addbook_ok = (TextViewTypeFaceXh) findViewById(R.id.addbook_ok);
		addbook_ok.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
        // Closing goes through IntentController; its CanDO override performs the animated finish.
        new IntentController(this){
            @Override
            public void CanDO() {
                finishWithAnimation(true);
            }
        };
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.addbook_back :
			onBackPressed();
			break;
		case R.id.addbook_name_edit:
			initEditorDialog("编辑账本名称", new Callback() {  
                @Override  
                public void deal(String text) {  
                    bookName.setText(text);
                }  
            }).show();
			break;
		case R.id.addbook_type_edit:
			// The type dialog is kept for later taps and re-seeded with the current selection on
			// each open.
			if (dialog == null) {
				dialog = new SelectBookTypeDialog(this);
			}
			dialog.init(selectBookTypeId);
			// The selection is read when the dialog is cancelled: whatever BookTypeSelectId holds
			// then becomes selectBookTypeId. If it is still -1, the label is left unchanged. This
			// listener is replaced on every open.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					selectBookTypeId = AddBooksActivity.this.dialog.BookTypeSelectId;

					if (selectBookTypeId != -1) {
						ListBookType result = DataCenter.findFirstByUuid_db(ListBookType.class, selectBookTypeId);
						bookType.setText(String.valueOf(result.getTypeName()));
					}
				}
			});
			dialog.show();
			break;
		case R.id.addbook_ok:
			// The name check compares the label with the literal prompt text, so an unedited label
			// blocks saving. This relies on the layout's initial text matching this string
			// exactly.
			if("输入账本名称".equals(bookName.getText().toString())){
				Toast.makeText(AddBooksActivity.this, "您还没有输入账本名称", Toast.LENGTH_SHORT).show();
			}else if(selectBookTypeId == -1){
				Toast.makeText(AddBooksActivity.this, "您还没有选择账本模板", Toast.LENGTH_SHORT).show();
			}else{
				//抗双击
				if(!isClickOk){
					this.isClickOk = true;
					// The background id comes from the theme key; if the lookup throws, the white
					// background id is used, converted to a string.
					String bgahString ="";
					try {
						bgahString = ThemeUtil.findValueByKey("beijingtu_id");
					} catch (Exception e) {
						e.printStackTrace();
						bgahString = String.valueOf(DataMocker.bg_white_id);
					}
					book.setCtime(System.currentTimeMillis());
					book.setList_name(bookName.getText().toString());
					book.setList_type(selectBookTypeId);
					book.setIs_default(0);
					book.setList_bg_cimg("");
					// New books start with a budget of 3000.0 and a rate budget of 3000.0.
					book.setList_budget(3000.0);
					book.setList_rate_budget(3000.0);
					book.setList_bg_img(bgahString);
					
					book.setIsBgImgCustomSynced(0);
					//初始化字体为和背景一样的色系
					book.setList_text_Truecolor(ResManager.getBgTextColor(DataMocker.bg_white_id));
					
					//获取id为1 的账本的数据。
					ListBook book_one =  DataCenter.findFirstByUuid_db(ListBook.class, 1l);
					//新建账本 的 汇率＋货币符号设置为id-1 账本的相关信息
					book.setRateList(book_one.getRateList());
					book.setUsedCurrency(book_one.getUsedCurrency());
					
					ListBook book_default =  DataCenter.findFirstByUuid_db(ListBook.class, DataMocker.list_book_id_default); 
					book.setDateStart(book_default.getDateStart());
					
					// On success, record types are seeded for the new uuid; a DbException from
					// that is only printed, and the screen still closes. On failure, a toast is
					// shown and isClickOk is reset so the user can try again.
					DataCenter.insert_db(book, new DataCenter.OnSqlExecutedHandler() {
						@Override
						public void onSuccess() {
							try {
								RecordTypeUtil.InsertRecordTypeByBookUuid(book.getUuid());
							} catch (DbException e) {
								e.printStackTrace();
							}
							onBackPressed();
						}
						@Override
						public void onFailure(Exception ex) {
							// 给个提示
							Log.d("debug","保存失败");
							Toast.makeText(AddBooksActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
							//然后 把标志 打回去 需要编辑 再保存
							isClickOk = false;	
						}
					});
				
				}
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbooks_activity);
		initview();
		book = new ListBook();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted on every destroy, so listeners reload the book list after a save or a plain back.
		EventCenter.post(new reFreshListbookEvent());
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * Receives the non-empty text submitted from the editor dialog.
	 */
	interface Callback {
		public abstract void deal(String text);
	}
	
}
