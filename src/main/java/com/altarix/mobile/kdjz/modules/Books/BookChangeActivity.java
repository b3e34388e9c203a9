/*
 * Edits one existing book, received as the serializable extra "book". Renaming writes the change
 * at once through `update_db`, then posts events so the current fragment and record lines redraw.
 * Deleting removes the book; if it was the user's book in use, the user is switched to book 1
 * before the screen closes. Book 1 cannot be deleted from here. `onDestroy` posts a refresh event
 * for the book list.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ListBookType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

public class BookChangeActivity extends BaseActivity implements OnClickListener{
	private ImageView back;
	private LinearLayout bookNameEdit;
	private LinearLayout bookTypeEdit;
	private TextViewTypeFaceXh bookName;
	private TextViewTypeFaceXh bookType;
	private TextViewTypeFaceXh bookchange_delete;
	/**
	 * A deserialized copy taken from the intent; edits are applied to this object and written
	 * through update_db or delete_db.
	 */
	private ListBook book;
	private SelectBookTypeDialog dialog;
	/**
	 * Same flow as the add screen's editor, but the field is pre-filled with the current name.
	 * Select-all on focus means typing replaces the old name.
	 */
	private Dialog initEditorDialog(String title,final Callback callback){
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.book_editor);
		dialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
		((TextView)dialog.findViewById(R.id.book_editor_title_text)).setText(title);
		final EditText editArea = (EditText)dialog.findViewById(R.id.book_edittext_area);
		editArea.setSelectAllOnFocus(true);
		editArea.setText(book.getList_name());
		dialog.findViewById(R.id.editor_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Helper.hideKeyboardForced(BookChangeActivity.this);
			}
		});
		dialog.findViewById(R.id.editor_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editArea = (EditText)dialog.findViewById(R.id.book_edittext_area);
				if(!"".equals(editArea.getText().toString())){
					callback.deal(editArea.getText().toString());
					dialog.dismiss();
					Helper.hideKeyboardForced(BookChangeActivity.this);
				}else{
					Toast.makeText(BookChangeActivity.this, "账本名称不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
		dialog.setOnShowListener(new OnShowListener() {
			public void onShow(DialogInterface dialog) {
				Helper.showKeyboardImmediate(editArea,BookChangeActivity.this);
			}
		});
		return dialog;
	}
	private void initview(){
		back = (ImageView) findViewById(R.id.bookchange_back);
		back.setOnClickListener(this);
		bookNameEdit = (LinearLayout) findViewById(R.id.bookchange_name_edit);
		bookNameEdit.setOnClickListener(this);
		bookTypeEdit = (LinearLayout) findViewById(R.id.bookchange_type_edit);
		bookTypeEdit.setOnClickListener(this);
		bookName = (TextViewTypeFaceXh) findViewById(R.id.bookchange_name_text);
		bookType = (TextViewTypeFaceXh) findViewById(R.id.bookchange_type_text);
		bookchange_delete = (TextViewTypeFaceXh) findViewById(R.id.bookchange_delete);
		bookchange_delete.setOnClickListener(this);
		//除默认账号无权删除
		if(book.getUuid() != 1l){
			bookchange_delete.setVisibility(View.VISIBLE);
		}else{
			bookchange_delete.setVisibility(View.GONE);
		}
		//初始化名称 类型显示
		bookName.setText(book.getList_name());
		// The type label is looked up by the book's list_type; a matching ListBookType row must
		// exist.
		ListBookType result = DataCenter.findFirstByUuid_db(ListBookType.class, book.getList_type());
		bookType.setText(result.getTypeName());
	}
	
	@Override
	public void onBackPressed() {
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
		case R.id.bookchange_back :
			onBackPressed();
			break;
		case R.id.bookchange_name_edit:
			initEditorDialog("编辑账本名称", new Callback() {  
                @Override  
                public void deal(String text) {  
                    // The label and the model are updated before the write. On failure nothing is
                    // reverted, so the label keeps the new name.
                    bookName.setText(text);
                    book.setList_name(bookName.getText().toString());
					DataCenter.update_db(book, new DataCenter.OnSqlExecutedHandler() {
						@Override
						public void onSuccess() {
							EventCenter.post(new UpdateCurFragmentEvent());
							EventCenter.post(new UpdateRecordsLineEvent(true, true));
						}
						@Override
						public void onFailure(Exception ex) {
							
						}
					});
                }  
            }).show();
			break;
		case R.id.bookchange_delete:
			try {
				// The user is loaded before deleting so the handler can compare the used book
				// uuid. The catch only covers exceptions thrown while making these calls. Failures
				// reported through onFailure just close the screen, with no toast.
				final User user = User.getUser();
            DataCenter.delete_db(book, new DataCenter.OnSqlExecutedHandler() {
				@Override
				public void onSuccess() {
					// When the deleted book is the one in use, the user is switched to book 1 and
					// saved once the delete is written (the switch rewrites every book row).
					if (user.getUsedBookUuid() == book.getUuid()) {
						user.setUsedBookUuid(1);
						DataCenter.update_mem(user);
						//重置现在正在使用的账本
						EventCenter.post(new UpdateCurFragmentEvent());
						EventCenter.post(new UpdateRecordsLineEvent(true, true));
					}
					onBackPressed();
				}
				@Override
				public void onFailure(Exception ex) {
					onBackPressed();
				}
			}); 
			} catch (Exception e) {
				Toast.makeText(BookChangeActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookchange_activity);
		// getExtras() must be non-null here. A null book finishes the screen before initview,
		// which dereferences book.
		book = (ListBook) getIntent().getExtras().getSerializable("book");
		if(book == null){
			finish();
			return;
		}
		initview();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted on every destroy, so the book list reloads after a rename, a delete or a plain
		// back.
		EventCenter.post(new reFreshListbookEvent());
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	interface Callback {
		public abstract void deal(String text);
	}
}
