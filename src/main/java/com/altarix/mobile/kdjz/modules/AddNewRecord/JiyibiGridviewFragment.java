/*
 * Shows the income or expense record types of the user's current book as an editable icon grid,
 * and writes the chosen type into the hosting JiyibiActivity's controller. InitView loads every
 * type and, depending on their server uuids, either builds the grid through updateLeibie or first
 * rewrites the book's default types with fixRecordType. When fixRecordType finishes it posts
 * UpdateJiyibiIconsEvent, the event type onUpdateIconEvent takes to run InitView again. typesCur
 * holds the visible sorted types, and the adapter receives copies of them plus one trailing
 * placeholder cell. A long press enters an edit mode for deleting or dragging types; it locks the
 * pager swipe until stopEditMode releases it.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.GuideTipHelper;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RecordTypeUtil;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DynmaicGridView.DynamicGridView;
import com.altarix.mobile.kdjz.UIComponents.GridViewNoScroll;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.UpdateJiyibiIconsEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JiyibiGridviewFragment extends BaseFragment{
	private JiyibiActivity aty;
	/**
	 * Every type from the last load, of both directions and including deleted rows; typeDataInit
	 * filters it into typesCur.
	 */
	private List<RecordType> rtDatasDb;
	/**
	 * Visible types of this page, not deleted and sorted by orderIndex; adapter positions below
	 * its size are real types and the position equal to its size is the placeholder.
	 */
	public List<RecordType> typesCur;
	public IconPayTypeAdapter gridviewAd;
	public DynamicGridView conGvIcons;
	/**
	 * True for the income page; typeDataInit keeps a type exactly when (isIncoming == 1) equals
	 * this flag.
	 */
	private boolean isIncome;
	View view;
	/**
	 * Leaves aty null and isIncome false, and does not register with EventCenter; only the
	 * two-argument constructor does.
	 */
	public JiyibiGridviewFragment() {
	}
	@SuppressLint("ValidFragment")
	public JiyibiGridviewFragment(Activity aty,boolean isIncome) {
		this.isIncome = isIncome;
		this.aty = (JiyibiActivity) aty;
		// Paired with EventCenter.unRegister in onDestroy.
		EventCenter.register(this);
	}
	public void InitView(final boolean isAddNew){
		DataCenter.getRecordTypesOne(new DataCenter.OnFindAllHandler() {
			@Override
			public void onSuccess(List objs) {
				rtDatasDb = objs;
				boolean needUpdate = false;
				if(objs != null && objs.size() != 0){
					for(int i = 0;i < objs.size();i++){
						long __tmpUuid = RecordType.getServerUuid(((RecordType) objs.get(i)).getUuid());
						// One type with a server uuid under 100000 is enough to build the grid
						// straight away; otherwise, and also when the load returns null or
						// nothing, the defaults are rewritten first.
						if(__tmpUuid < 100000L){
							needUpdate = true;
							break;
						}
					}
					if(needUpdate)
						updateLeibie(isAddNew);
					else
						fixRecordType(isAddNew);
				} else {
					fixRecordType(isAddNew);
				}
			}
			
			@Override
			public void onFailure(Exception e) {
			}
		});
		
	}
	/**
	 * Only acts on the expense page and works on the single SQL thread, so none of this blocks the
	 * UI thread.
	 */
	public void fixRecordType(final boolean isAddNew){
		if(!isIncome){
			ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
				@Override
				public void runOperate() throws Exception {
					ListBook book = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
					List<RecordType> rcGot = DataCenter.findAll_db(Selector.from(RecordType.class).where("list_id", "=", DataCenter.getUser().getUsedBookUuid()));
					List<RecordType> rcNeedFix = new ArrayList<RecordType>();
					// Each template for the book's list_type goes through RecordDeepCopy before
					// its book, local uuid and deleted flag are set.
					List<RecordType> oriinalTypes = RecordTypeUtil.V2_OriginalRecordType.get(book.getList_type());
					for(int i = 0;i < oriinalTypes.size();i++){
						RecordType rcItem = RecordType.RecordDeepCopy(oriinalTypes.get(i));
						rcItem.setBookUuid(book.getUuid());
						rcItem.setUuid(RecordType.getLocalUuid(rcItem));
						rcItem.setIsDeleted(0);
						rcNeedFix.add(rcItem);
					}
					// Transfer and balance-change types are added with the fixed DataMocker uuids
					// and isIncoming -1.
					RecordType typeZhuanzhang = new RecordType();
					typeZhuanzhang.setUuid(DataMocker.recordType_accountTransfer);
					typeZhuanzhang.setIsIncoming(-1);
					typeZhuanzhang.setTypeDesc("转账");
					typeZhuanzhang.setBookUuid(book.getUuid());
					RecordType typeYuebian = new RecordType();
					typeYuebian.setUuid(DataMocker.recordType_accountChange);
					typeYuebian.setIsIncoming(-1);
					typeYuebian.setTypeDesc("余额变更");
					typeYuebian.setBookUuid(book.getUuid());
					rcNeedFix.add(typeYuebian);
					rcNeedFix.add(typeZhuanzhang);
					// Upsert by uuid: a stored row with the same uuid lends its id and is updated,
					// and with no match the item is inserted. Example: stored uuids 7 and 9 with
					// fix list 7 and 8 update 7 and insert 8.
					for(int i = 0;i < rcNeedFix.size();i++){
						RecordType rcItem = rcNeedFix.get(i);
						boolean updated = false;
						for(int j = 0;j < rcGot.size();j++){
							
							RecordType rcLocal = rcGot.get(j);
							if(rcLocal.getUuid() == rcItem.getUuid()){
								rcItem.setId(rcLocal.getId());
								updated = true;
								DataCenter.update_db_im(rcItem);
							}
						}
						if(!updated)
							DataCenter.insert_db_im(rcItem);
					}
				}
				
				@Override
				public void onOperatedEnd(Exception e) {
					// Posted whether or not runOperate threw, so InitView reruns after any
					// attempt.
					EventCenter.post(new UpdateJiyibiIconsEvent());
				}
			});
		}
	}
	/**
	 * Placeholder cell with id and uuid -1, appended after the real types.
	 */
	public RecordType getFakeRecordData(){
		RecordType fakeRc = new RecordType();
		fakeRc.setId(-1);
		fakeRc.setTypeId(0);
		fakeRc.setTypeDesc("");
		fakeRc.setUuid(-1);
		return fakeRc;
	}
	/**
	 * Example: with three types in typesCur this returns four items, and index 3 is the
	 * placeholder that setNoRecordIndex(3) points at.
	 */
	public List<RecordType> getGridViewDatas(){
		List<RecordType> dataRet = new ArrayList<RecordType>();
		for(int i = 0;i < typesCur.size();i++){
			dataRet.add(RecordType.RecordDeepCopy(typesCur.get(i)));
		}
		for(int i = 0;i < 1;i++){
			dataRet.add(getFakeRecordData());
		}
		return dataRet;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.add_new_record_gridview_fragment, container,false);
		InitView(false);
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.unRegister(this);
	}
	public void onUpdateIconEvent(UpdateJiyibiIconsEvent event){
		InitView(false);
	}
	/**
	 * Only the page the controller reports as OnselectPager may change the selection.
	 */
	public void selectIcon(int index){
		if(aty.getController().OnselectPager != this)
			return;
        if(typesCur == null || typesCur.size() == 0)
            return;
		try{
			updateCurType(typesCur.get(index));
        }catch(Exception ex){
			ex.printStackTrace();
			updateCurType(typesCur.get(0));
        }
	}
	View.OnClickListener deleteLsner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GuideTipHelper.setGuideTipOver(aty.findViewById(R.id.guide_tip_jiyibi_shanchu), 7);
			final RecordType rtData =(RecordType) v.getTag();
			// The clicked view's tag is read as the cell's RecordType.
			if(!RecordType.isTypeCanDelete(rtData.getUuid())){
				Helper.showToast("此默认分类不能被删除");
			} else {
				// The deleted flag and mtime, in seconds, are set before delete_db receives the
				// row.
				rtData.setIsDeleted(1);
				rtData.setMtime(System.currentTimeMillis()/1000);
				DataCenter.delete_db(rtData, new DataCenter.OnSqlExecutedHandler() {
					@Override
					public void onSuccess() {
						// typesCur shrinks only in this callback; the refresh after delete_db runs
						// as soon as it is called, using the list as it is then.
						typesCur.remove(rtData);
						gridviewAd.setNoRecordIndex(typesCur.size());
						gridviewAd.set(getGridViewDatas());
					}
					
					@Override
					public void onFailure(Exception e) {
						Log.d("debug","删除出错");
					}
				});
				MobclickAgent.onEvent(aty, "jiyibi19");
				
				gridviewAd.setNoRecordIndex(typesCur.size());
				gridviewAd.set(getGridViewDatas());
				
			}
		}
	};
	/**
	 * Time of the last press on an empty grid area, compared on release.
	 */
	private long downTime = 0;
	/**
	 * Builds a new adapter on every call and needs view from onCreateView and typesCur from
	 * typeDataInit; when aty is null the grid is only cleared and gets no adapter or listeners.
	 */
	protected void setIconsPayType() {
		conGvIcons = (DynamicGridView) view.findViewById(R.id.jiyibi_gv_icon);
		conGvIcons.removeAllViewsInLayout();
		conGvIcons.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		conGvIcons.setFadingEdgeLength(0);
		conGvIcons.setOverScrollMode(View.OVER_SCROLL_NEVER);
		if(aty != null){
			gridviewAd = new IconPayTypeAdapter(aty, getGridViewDatas(), 5);
			gridviewAd.setBtnPlusListner(btnPlusClk);
			gridviewAd.setBtnDeleteListener(deleteLsner);
			gridviewAd.setNoRecordIndex(typesCur.size());
			conGvIcons.setAdapter(gridviewAd);
			
			conGvIcons.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions at or past typesCur.size() are the placeholder and never start
					// edit mode.
					if(position < typesCur.size()){
						if(!gridviewAd.isEditMode){
							gridviewAd.setIsEditMode(true);
							conGvIcons.startEditMode(position);
							gridviewAd.notifyDataSetChanged();
							showBtnDelete(View.VISIBLE);
							// The keypad animation runs with false here and with true when a type
							// is picked, and swiping between pages is locked until stopEditMode.
							aty.getController().playKeyBoardAnim(false) ;
							aty.getController().viewPager.setScanScroll(false);
							MobclickAgent.onEvent(aty, "jiyibi18");



                        }
					}
					return true;
				}
			});
			
			conGvIcons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// Outside edit mode a real cell selects its type; in edit mode any tap only
					// ends editing.
					if(!conGvIcons.isEditMode()){
                        if(position < typesCur.size()) {
                            updateCurType((RecordType) view.getTag());
                            aty.getController().playKeyBoardAnim(true);
                        }
					} else {
						stopEditMode();
					}
				}
			});
			
			conGvIcons.setOnTouchInvalidPositionListener(new GridViewNoScroll.OnTouchInvalidPositionListener() {
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					// 0 ends edit mode and stamps downTime; a later 1 within 300 ms calls
					// playKeyBoardAnim(true). Example: release 120 ms after the press shows the
					// keypad, 450 ms does not.
					if(motionEvent == 0){//点击无效区域停止编辑模式
						stopEditMode();
                        downTime = System.currentTimeMillis();
					}
					if(motionEvent == 1){
                        if((System.currentTimeMillis() - downTime) < 300){
                            aty.getController().playKeyBoardAnim(true);
                        }
                    }
					return false;
				}
			});
			conGvIcons.setOnDropListener(new DynamicGridView.OnDropListener() {
				
				@Override
				public void onActionDrop() {
					// Walks adapter items in their new display order and gives each matching
					// typesCur entry its display position as orderIndex. Example: order [B, A,
					// placeholder] sets B to 0 and A to 1; the placeholder matches no type and is
					// skipped.
					List<? extends Object> __tmpList = gridviewAd.getItems();
					List<RecordType> __tmpListRc = new ArrayList<RecordType>();
					for(int i = 0;i < __tmpList.size();i++){
						RecordType tmp = (RecordType)__tmpList.get(i);
						for(int j = 0;j < typesCur.size();j++){
							RecordType rItem = typesCur.get(j);
							if(rItem.getUuid() == tmp.getUuid()){
								rItem.setOrderIndex(i);
								__tmpListRc.add(rItem);
							}
						}
					}
					DataCenter.updateAll_db(__tmpListRc, true,true, null);
					MobclickAgent.onEvent(aty, "jiyibi20");
					gridviewAd.notifyDataSetChanged();
				}
			});
			conGvIcons.setOnScorllChangeListener(new DynamicGridView.OnScorllChangeListener() {
				@Override
				public void OnScorllChange(boolean isScrolling) {
					// While not editing, the keypad animation gets false during scrolling and true
					// once it stops.
					if(!conGvIcons.isEditMode()){
						aty.getController().playKeyBoardAnim(!isScrolling);
									}

                }
            });
		}	
	}
	/**
	 * Toggles the delete button on every cell view the adapter keeps in iconTypes.
	 */
	public void showBtnDelete(int visible){
		for(int k=0;k<gridviewAd.iconTypes.size();k++){
			View vt =gridviewAd.iconTypes.get(k);
			vt.findViewById(R.id.jiyibi_paytype_unit_btn_delete).setVisibility(visible);
		}
	}

	/**
	 * Reverses everything the long press set up: adapter flag, grid drag mode, delete buttons and
	 * pager swiping.
	 */
	public void stopEditMode() {
		gridviewAd.setIsEditMode(false);
		if(conGvIcons.isEditMode())
			conGvIcons.stopEditMode();
		gridviewAd.notifyDataSetChanged();
		showBtnDelete(View.INVISIBLE);
		aty.getController().viewPager.setScanScroll(true);
	}
	View.OnClickListener btnPlusClk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Outside edit mode the plus cell opens the add-type dialog; inside it, the tap only
			// ends editing.
			if(!conGvIcons.isEditMode()){
				MobclickAgent.onEvent(aty, "jiyibi6");
				(new AddPayTypePageDialog(aty, R.style.beizhudialog,isIncome)).show();
				GuideTipHelper.readShowTip(6);
			} else {
				stopEditMode();
			}
			
		}
	};
	/**
	 * Needs rtDatasDb loaded and non-null; missing color, image and mtime values are filled in and
	 * written back per row.
	 */
	public void typeDataInit(){
		typesCur = new ArrayList<RecordType>();
		for(int i = 0;i < rtDatasDb.size();i++){
			boolean curTypeContidition = rtDatasDb.get(i).getIsIncoming() == 1 ? true : false;
			if(curTypeContidition == isIncome){
				if(rtDatasDb.get(i).getIsDeleted() == 0){
					RecordType rcData = rtDatasDb.get(i);
					// A color of 0 means unset and is derived from the type's image id.
					if(rcData.getColor() == 0){
						rtDatasDb.get(i).setColor(RecordType.getPayTypeColor(rcData.getImgSrcId()));
						DataCenter.update_db(rcData);
					}
					typesCur.add(rcData);
				}
			}
		}
		// Ascending orderIndex; Collections.sort is stable, so equal indexes keep load order.
		Collections.sort(typesCur,new Comparator<RecordType>() {
			@Override
			public int compare(RecordType lhs, RecordType rhs) {
				return lhs.getOrderIndex() > rhs.getOrderIndex() ? 1 :(lhs.getOrderIndex() < rhs.getOrderIndex() ? -1 : 0);
			}
		});
		for(int i = 0;i < typesCur.size();i++){
			RecordType tItem = typesCur.get(i);
			// Default types reuse their uuid as image id; others get the income or expense default
			// image depending on isIncoming.
			if(tItem.getImgSrcId() == 0){
				if(DataMocker.IsTypeDefault(tItem.getUuid())){
					tItem.setImgSrcId((int) tItem.getUuid());
					try {
                        DataCenter.update_db(tItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					int __tmpImgId = tItem.getIsIncoming() == 1 ? DataMocker.incomeDefaultUuid : DataMocker.costDefaultUuid;
					tItem.setImgSrcId(__tmpImgId);
					try {
                        DataCenter.update_db(tItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Missing mtime is set to the current time in seconds.
			if(tItem.getMtime() == 0){
				tItem.setMtime(System.currentTimeMillis()/1000);
				try {
                    DataCenter.update_db(tItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Pushes icon, name and uuid of the chosen type into the controller's header views.
	 */
	public void updateCurType(RecordType rtData){
		aty.getController().iconTypeSelect.setImageBitmap(ResManager.getIconPaytypeBitmap(rtData.getImgSrcId()));
		aty.getController().txtTypeNameSelect.setText(rtData.getTypeDesc());
		aty.getController().curTypeId = rtData.getUuid();
		// Each call attaches another watcher that refits the header text after the name changes.
		aty.getController().txtTypeNameSelect.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				aty.getController().setFitTextSize();
			}
		});
	}
	
	/**
	 * Fills typesCur, rebuilds the grid and sets the delete guide tip, then picks which type
	 * starts selected.
	 */
	public void updateLeibie(final boolean isAddNew){
		typeDataInit();
		setIconsPayType();
		GuideTipHelper.setGuideTip(getActivity(), R.id.guide_tip_jiyibi_txt_shanchu, 7,R.id.guide_tip_jiyibi_shanchu,R.id.guide_tip_jiyibi_shanchu_conClick);
		// After adding a type the grid refreshes, scrolls to the end and selects the last type in
		// orderIndex order.
		if(isAddNew){
			gridviewAd.setNoRecordIndex(typesCur.size());
			gridviewAd.set(getGridViewDatas());
			conGvIcons.requestFocusFromTouch();
			conGvIcons.smoothScrollToPosition(gridviewAd.getItems().size());
			selectIcon(typesCur.size() - 1);
		} else {
			// When the activity has a record loaded, the type whose uuid equals rTData's uuid is
			// selected; otherwise the first type.
			if(aty != null && aty.rData!=null){
				for(int i = 0;i < typesCur.size();i++){
					if(typesCur.get(i).getUuid() == aty.rTData.getUuid()){
						selectIcon(i);
					}
				}
			}else{
				try{
					selectIcon(0);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
}
