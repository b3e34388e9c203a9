/*
 * Bottom dialog listing live member tags, one row each with a check image, for choosing the tags
 * of a record. init copies the starting selection into the static selectList. While the static
 * isInit is false it also wires the buttons and calls setData, which loads the tags, sizes the
 * window and has InitListView inflate the rows. A row toggles its check image between the string
 * tags "true" and "false". The finish button copies those states into selectList by position, so
 * views and mainList must stay in the same order. Every dismiss hands selectList to the registered
 * listener.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.UpdateSelectListEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class JiyibiSelectMembersDialog extends Dialog
{
    /**
     * The record's existing tags are added to the selection only on the first setData; later calls
     * keep the user's choices.
     */
    private boolean isFirst_FromOut=true;
    public ArrayList<ImageView> selects = new ArrayList<ImageView>();
    /**
     * Static, so the edit dialog can change it directly; each init replaces it with a new set.
     */
    public static HashSet<RecordTag> selectList;
	private View view;
	/**
	 * Static; once true, init skips the layout and button setup for every instance.
	 */
	public static  boolean isInit=false;
	private TextViewTypeFaceXh editText;
	private JiyibiMembersManagerDialog mmdlg;
	private ArrayList<RecordTag> mainList;
	private TextViewTypeFaceXh finishText;
	private boolean isNewRecord1 = true;
	private Record mRecord;
	/**
	 * Kept in dp: setData converts it to pixels for the height sum, then sets it back to 55 so a
	 * later call does not convert twice.
	 */
	private int unitHeight = 55;
	private SelectMembersCallBack sCallBack;
	public ArrayList<View> views;
	public Activity  aty;
	public float ViewH;
	public float MaxViewH;
	public JiyibiSelectMembersDialog(Context context, int theme) {
		super(context, theme);
	}
	public JiyibiSelectMembersDialog(Context context) {
		super(context);
	}
	protected JiyibiSelectMembersDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	/**
	 * Clears the container and inflates one row per mainList entry in order, so views index ix
	 * matches mainList index ix.
	 */
	public void InitListView(){
		views =new ArrayList<View>();
		LinearLayout viewRoot = (LinearLayout) findViewById(R.id.new_recordtag_viewgroup);
		viewRoot.removeAllViews();
		RelativeLayout l;
		LayoutInflater i = aty.getLayoutInflater();
		for(int ix = 0;ix < mainList.size();ix ++){
			l = (RelativeLayout)i.inflate(R.layout.jiyibi_select_members_item_layout, null);
			TextViewTypeFaceXh stext = (TextViewTypeFaceXh) l.findViewById(R.id.new_tag_name);
			final ImageView selectImage = (ImageView) l.findViewById(R.id.new_tag_select);
			RecordTag temp = mainList.get(ix);
			Logger.i("TestTang", temp.getTagName()+"####");
			stext.setText(temp.getTagName().toString());
			Logger.i("TestTang",stext.getText().toString()+"####");

			l.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Relies on the check image already carrying a string tag; a click shows it
					// and sets "true", or hides it and sets "false".
					if (selectImage.getTag().equals("false"))
					{
						selectImage.setVisibility(View.VISIBLE);
						selectImage.setTag("true");
					}
					else
					{
						if(selectImage.getTag().equals("true")){
							selectImage.setVisibility(View.GONE);
							selectImage.setTag("false");
						}
					}
				}
			});
			// Rows whose tag is already in selectList start checked.
			if(selectList.contains(temp)){
				selectImage.setVisibility(View.VISIBLE);
				selectImage.setTag("true");
			}
			views.add(l);
			viewRoot.addView(l);
		}
		
	}
	
	public void setData(boolean fromZhangbenActivity){
		
		mainList = (ArrayList<RecordTag>) DataCenter.findAll_db(Selector.from(RecordTag.class)
				.where("is_deleted", "=", 0));
		
		
		getWindow().setGravity(Gravity.BOTTOM);
		unitHeight = Controller.dip2px(aty, unitHeight);
		final int reserveHeight = Controller.dip2px(aty, 150);

		final int maxListHeight = (Controller.getDisplayHeight(aty) - reserveHeight);
		// One unit per tag plus one. If 55 dp comes to 110 px and there are 4 tags, the height is
		// 110 × 5 = 550 px, capped at the display height less 150 dp in pixels.
		int listHeight = unitHeight * (1+mainList.size());
		listHeight = maxListHeight <= listHeight ? maxListHeight:listHeight;
		unitHeight = 55;
		getWindow().setLayout(Controller.getDisplayWidth(aty), listHeight);
		// Runs only when init received a record.
		if (!(isNewRecord1 && null == mRecord))
		{
			/**---------------------------加入标签（或不加标签）-----------------------------------**/
			List<RecordToTag> recordTagToList = DataCenter.findAll_db(Selector.from(RecordToTag.class)
					.where("record_id", "=", mRecord.getUuid())
					.and("is_deleted", "=", 0));
			if (null != recordTagToList)
			{
				for (int i = 0; i < recordTagToList.size(); i++)
				{
					RecordTag rtag = DataCenter.findFirst_db(Selector.from(RecordTag.class)
							.where("uuid", "=", recordTagToList.get(i).getRecordTagUuid())
							.and("is_deleted", "=", 0));
					if (null != rtag)
					{
						// Adds a linked tag that is missing from the list, without making
						// duplicates.
						if(!mainList.contains(rtag)){
						mainList.add(rtag);
						}
						if (isFirst_FromOut)
						{
							selectList.add(rtag);
						}
					}
				}
				// Cleared only when the link query returns a list.
				isFirst_FromOut = false;
			}
		}
		
		InitListView();
	
	}
	
	/**
	 * Called with selectList on every dismiss.
	 */
	SelectDialogDisMissListerner disMissLinterner;

	public void setSelectDialogDisMissListerner(SelectDialogDisMissListerner disMissLinterner){
		this.disMissLinterner = disMissLinterner;
	}
	
	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}
	@Override
	public void dismiss() {
		if (disMissLinterner!=null) {
			disMissLinterner.DialogDisMissListerner(selectList);
		}
		super.dismiss();
	}
	
	public interface SelectMembersCallBack{ 
		public void selectCallBack(ArrayList<RecordTag>tag);
	}
	public interface SelectDialogDisMissListerner{
		public void DialogDisMissListerner(HashSet hashSet);
	}
	/**
	 * A null record marks a new record; rT is copied, so the caller's set is not changed by later
	 * selections.
	 */
	public void init(final Activity activity,Record record,HashSet<RecordTag> rT)
	{
		selectList = new HashSet<RecordTag>();
		selectList.addAll(new ArrayList<RecordTag>(rT));
		isNewRecord1 = null == record;
		mRecord = record;
		if(!isInit){
			isInit=true;
		aty = activity;
		setContentView(R.layout.zhangben_mingxi_dialog_selectmembers);
		finishText = (TextViewTypeFaceXh) findViewById(R.id.new_selectmembers_finish);
		editText = (TextViewTypeFaceXh) findViewById(R.id.new_editmembers);
		editText.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				mmdlg = new JiyibiMembersManagerDialog(getContext(), R.style.dialog, new JiyibiMembersManagerDialog.MembersManagerCallBack() {
					
					@Override
					public void mMCallBack(ArrayList<RecordTag> stag) {
						// The manager dialog's reload replaces mainList here; the rows of this
						// dialog are not rebuilt until InitListView runs again.
						mainList = stag;
						mmdlg.init(mainList, aty);//初始化编辑弹出框
					}
				});//成员管理弹出对话框
				
				mmdlg.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Signals with an UpdateSelectListEvent that the members may have changed
						// once the manager closes.
						EventCenter.post(new UpdateSelectListEvent());
					}
				});
				mmdlg.init(mainList, aty);//初始化编辑弹出框
				mmdlg.show();//显示编辑框
			}
		});
		
		/**
		 * 完成按钮事件
		 */
		finishText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	// Row ix is read against mainList entry ix: checked rows are added to selectList
            	// and unchecked ones removed.
            	for(int ix=0;ix < views.size();ix++){
            		RecordTag item =mainList.get(ix);
            		ImageView imag = (ImageView) views.get(ix).findViewById(R.id.new_tag_select);
            		if(imag.getTag().equals("true")){
            			selectList.add(item);
            		}else{
            			if(imag.getTag().equals("false")){
            				if(selectList.contains(item)){
                    			selectList.remove(item);
                    		}
            				
            			}
            		}
            	}
            	dismiss();
            }
        });
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		view = findViewById(R.id.view);
		view.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// A tap on the outer view closes the dialog, and the keyboard is hidden when that
				// view is shorter than MaxViewH.
				dismiss();
				
				if(view.getHeight() < MaxViewH) {
					Helper.hideKeyboardForced(activity);
				}
			}
		});
		
		// Loads the data only on the first, guarded init.
		setData(true);
		}
	}
	
	
	/**
	 * Back goes through dismiss so the listener still gets the selection.
	 */
	@Override
    public void onBackPressed()
	{
		dismiss();
	}
}
