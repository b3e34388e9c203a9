/*
 * Edits the name of an existing member tag and saves it through DataCenter. Build it with the
 * four-argument constructor, then call init before showing it: init sets the layout and intiUI
 * reads rt, which the other constructors leave null. The confirm button and the Enter key both
 * reject a blank name and otherwise call addNewMember. addNewMember looks up the old and new names
 * in the RecordTag table, then restores a deleted duplicate, warns about a live one, or renames
 * the old row. After a successful update it reloads the live tags, passes them to the callback,
 * and adjusts JiyibiSelectMembersDialog.selectList before closing.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;

import java.util.ArrayList;

/**
 * 成员管理编辑
 *
 */
public class JiyibiMembersManagerEditDialog extends Dialog {
	
	private EditTextTypeFaceXh content;//成员名称
	private MembersManagerEditCallBack mCallBack;
	private ImageView back;//返回按钮
	private TextViewTypeFaceXh confirm;//完成按钮
	private ArrayList<RecordTag> recordTagList;//数组
	/**
	 * Tag being edited; its current name fills the edit box and is used to find the stored row.
	 */
	private RecordTag rt;//标签成员
	private TextViewTypeFaceXh test;
	public JiyibiMembersManagerEditDialog(Context context) {
		super(context);
	}
	public JiyibiMembersManagerEditDialog(Context context, int theme,RecordTag rt,MembersManagerEditCallBack callBack) {
		
		super(context, theme);
		this.rt = rt;
		this.mCallBack = callBack;
	}
	protected JiyibiMembersManagerEditDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void intiUI(){
		back = (ImageView) findViewById(R.id.membersmanager_edit_back);//返回按钮
		content = (EditTextTypeFaceXh) findViewById(R.id.membersmanager_edit_content);//成员名称编辑框
		confirm = (TextViewTypeFaceXh)findViewById(R.id.membersmanager_edit_confirm);//完成按钮
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard before closing, so it does not stay open over the screen
				// below.
				Helper.HideKeyboard(v);
				JiyibiMembersManagerEditDialog.this.dismiss();
			}
		});
		// Prefills the current name and puts the caret after its last character: for "Tom", length
		// 3, the caret sits at index 3 and typing appends.
		content.setText(rt.getTagName());
		content.setFocusable(true);
		Editable e1= content.getText();
		Selection.setSelection(e1, e1.length()); 
		content.requestFocus();
		Helper.showKeyboardDelay(content, getContext());
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check runs in CanDO of an IntentController subclass, so when it actually
				// runs is up to IntentController.
				new IntentController(getContext()){
					@Override
					public void CanDO() {
						// Trimming means input made only of spaces counts as empty and only shows
						// the toast.
						if(!content.getText().toString().trim().equals("")){
						addNewMember();
						}
						else{
							Helper.showToast("请输入成员名称");
						}
					}
				};
			}
		});
	}
	
	/**
	 * Does nothing unless a row with the old name exists; which branch runs depends on whether a
	 * row with the new name exists and whether it is marked deleted.
	 */
	public void addNewMember(){
	
		RecordTag check =DataCenter.findFirst_db(Selector.from(RecordTag.class).where("tag_name", "=", rt.getTagName()));
		
		// Renaming "Tom" to "Tom" finds the same live row here, so the user gets the "already
		// exists" alert and nothing is saved.
		final RecordTag content_tag = DataCenter.findFirst_db(Selector.from(RecordTag.class).where("tag_name", "=", content.getText().toString().trim()));
		// Same query as check; tag is used after the update to find the old entry in the selection
		// set.
		final RecordTag tag =DataCenter.findFirst_db(Selector.from(RecordTag.class).where("tag_name", "=", rt.getTagName()));
		if(check!=null){
		
		if(content_tag != null){
			
			// A deleted row with the new name is revived by clearing its flag and resetting its
			// create time; the row with the old name is left as it is.
			if(content_tag!=null && content_tag.getIsDeleted()==1){//成员曾经存在，已删除
				AlertBuilderQn.showAlertDialog(getContext(), "该成员曾今存在是否恢复?", "提示", "确定", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
					
					@Override
					public void onConfirmClick() {
						content_tag.setIsDeleted(0);
						content_tag.setCreateTime(System.currentTimeMillis());
						DataCenter.update_db(content_tag,new DataCenter.OnSqlExecutedHandler() {
							
							@Override
							public void onSuccess() {
								recordTagList = (ArrayList<RecordTag>) DataCenter.findAll_db(Selector.from(RecordTag.class)
										.where("is_deleted", "=", 0));
								mCallBack.mMEditCallBack(recordTagList);
								Toast.makeText(getContext(), "完成", Toast.LENGTH_SHORT).show();
								JiyibiMembersManagerEditDialog.this.dismiss();//关闭编辑框
								
							}
							
							// On failure nothing is shown and the dialog stays open.
							@Override
							public void onFailure(Exception ex) {
								
							}
						});
					}
					
					@Override
					public void onCancelClick() {
						
						
					}
				});
				
			}else{
				// A live row with the new name only shows an alert; no update runs and the dialog
				// stays open.
				if(content_tag.getIsDeleted()==0){
					AlertBuilderQn.showAlertDialog(getContext(), "该成员已存在", "提示", "确定", "", new AlertBuilderQn.AlertBuilderOperateHandler() {
						
						@Override
						public void onConfirmClick() {
						}
						
						@Override
						public void onCancelClick() {
						
						}
					});
				}
			}
			
		
			
		}
		else{//没有重复直接修改名字
			// Renames the existing row in place, so records linked to it by uuid keep their link.
			check.setTagName(content.getText().toString().trim());
			check.setCreateTime(System.currentTimeMillis());
			DataCenter.update_db(check,new DataCenter.OnSqlExecutedHandler() {
				
				@Override
				public void onSuccess() {
					recordTagList = (ArrayList<RecordTag>) DataCenter.findAll_db(Selector.from(RecordTag.class)
							.where("is_deleted", "=", 0));
					mCallBack.mMEditCallBack(recordTagList);
					// Swaps the old entry for the renamed object so the selection set holds the
					// updated tag.
					if(JiyibiSelectMembersDialog.selectList.contains(tag)){
						JiyibiSelectMembersDialog.selectList.remove(tag);
						JiyibiSelectMembersDialog.selectList.add(check);
					}
					JiyibiSelectMembersDialog.selectList.remove(tag);
					Toast.makeText(getContext(), "完成", Toast.LENGTH_SHORT).show();
					JiyibiMembersManagerEditDialog.this.dismiss();//关闭编辑框
				}
				
				@Override
				public void onFailure(Exception ex) {
					
				}
			});
		}
		}
	}
	/**
	 * Receives the reloaded list of tags whose is_deleted is 0.
	 */
	public interface MembersManagerEditCallBack{ 
  	    public void mMEditCallBack(ArrayList<RecordTag> stag);
  	}
	 /**
	  * Enter events are consumed and run the same check as the confirm button. The key action is
	  * not checked, and every other key goes to the default dispatch.
	  */
	 @Override 
	    public boolean dispatchKeyEvent(KeyEvent event) {
	    	boolean flag=false;
	       switch (event.getKeyCode()) { 
	              case KeyEvent.KEYCODE_ENTER: 
	            	  flag=true;
	                  new IntentController(getContext()){
						@Override
						public void CanDO() {
							if(!content.getText().toString().trim().equals("")){
							addNewMember();
							}
							else{
								Helper.showToast("请输入成员名称");
							}
						}
					};
	                  break;
	              default: 
	           	   flag=super.dispatchKeyEvent(event); 
	              } 
	          return flag;
	    }
	 /**
	  * Sets the layout first, because intiUI finds views in it, then sizes the window to the
	  * display width by the display height less the system bar height.
	  */
	 public void init(){
		 setContentView(R.layout.jiyibi_members_edit);
		intiUI();
		getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
	}

}
