/*
 * Full-screen dialog for managing member tags: an input field adds a member, and a swipe list
 * opens an edit dialog on tap and offers a delete menu on swipe. init must run before show,
 * because it inflates the layout, binds the views, creates the adapter and wires every listener.
 * recordTagList is the same object the adapter holds, and after each add, restore or delete it is
 * reloaded from DataCenter's rows with is_deleted = 0. A trash button switches between swipe mode
 * and a mode where each row shows its own delete icon.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;

import java.util.ArrayList;

public class JiyibiMembersManagerDialog  extends Dialog{
	private EditTextTypeFaceXh addNewMember;
	private SwipeMenuListView listView;
	private JiyibiMembersManagerAdapter adapter;
	private Context mCtx;
	private Activity act;
	private GestureDetector detector;
	private MembersManagerCallBack callBack;
	private ArrayList<RecordTag> recordTagList;
	private ArrayList<ImageView> del_imgs;
	InputMethodManager imm ;
	private int i;
	private JiyibiMembersManagerEditDialog mmedlg;
	private TextViewTypeFaceZh finish;
	private ImageView btn_back,btn_del;
	private boolean mIsScrollToUp = false;
	private int mListViewFirstItem = 0;
	private int  mScreenY = 0;
	private ImageView list_del;
	/**
	 * Holds the value the next trash tap passes to the adapter, not the current display. Starting
	 * true, the first tap shows the icons and sets it false; the second tap hides them and sets it
	 * back to true.
	 */
	private boolean isShowListDel = true;
	
	public JiyibiMembersManagerDialog(Context mCtx, int theme, MembersManagerCallBack membersManagerCallBack){
		super(mCtx, theme);
		this.mCtx = mCtx;
		this.callBack=membersManagerCallBack;
		imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only this constructor builds the detector that the list's touch listener forwards events
		// to.
		detector = new GestureDetector(getContext(), new ViewGestureListener());
		
	}
	
	public JiyibiMembersManagerDialog(Context context) {
		super(context);
		imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	protected JiyibiMembersManagerDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public void init(ArrayList<RecordTag> tagsList,Activity mact){
		this.recordTagList=tagsList;
		this.act = mact;
		setContentView(R.layout.jiyibi_members_manager);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		addNewMember=(EditTextTypeFaceXh) findViewById(R.id.membersmanager_addnewmember);
		addNewMember.setFocusable(true);
		addNewMember.requestFocus();
		Helper.showKeyboardDelay(addNewMember,getContext());
		listView=(SwipeMenuListView) findViewById(R.id.membersmanager_recordtag_viewgroup);
		finish = (TextViewTypeFaceZh) findViewById(R.id.membersmanager_btn_finish);
		btn_back = (ImageView) findViewById(R.id.membersmanager_btn_back);
		btn_del = (ImageView) findViewById(R.id.membersmanager_btn_del);
		// The adapter receives the same list object that this dialog keeps in recordTagList.
		adapter=new JiyibiMembersManagerAdapter(getContext(),recordTagList);
		listView.setAdapter(adapter);
		
		// Needs listView to be assigned already, since it installs the swipe menu and list
		// listeners on it.
		setDeletedIcon();
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Helper.HideKeyboard(v);
				dismiss();
			}
		});
		btn_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setDatas is given the value from before the toggle below. For example, with
				// isShowListDel true, icons are shown, the flag becomes false, row taps are
				// cleared and the swipe direction becomes 0.
				recordTagList = (ArrayList<RecordTag>) DataCenter.findAll_db(Selector.from(RecordTag.class).where("is_deleted", "=", 0));
				adapter.setDatas(recordTagList,isShowListDel);
				if (!isShowListDel) {
					isShowListDel = true;
					btn_del.setImageResource(R.drawable.laji4membersmanager);
					// Restores the same tap-to-edit behavior that setDeletedIcon installs, because
					// the icon mode removes it.
					listView.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
						
						@Override
						public void ItemOnclick(int position) {
							RecordTag record = null;
							try {
								record = (RecordTag) listView.getAdapter().getItem(position);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(record!=null)
							{
								mmedlg=new  JiyibiMembersManagerEditDialog(getContext(), R.style.dialog, record, new JiyibiMembersManagerEditDialog.MembersManagerEditCallBack() {
									
									@Override
									public void mMEditCallBack(ArrayList<RecordTag> recordTagList) {
										Helper.hideKeyboardForced(act);
										adapter.setData(recordTagList);
									}
								});
								mmedlg.init();
								mmedlg.show();
							}
						}
					});
					listView.setSwipeDirection(1);
				}else {
					if (isShowListDel) {
						isShowListDel = false;
						btn_del.setImageResource(R.drawable.gou4membersmanager);
						listView.setItemOnclickListener(null);
						listView.setSwipeDirection(0);
					}
				}
			}
		});
		addNewMember.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
                changeColor();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				;
			}
			// 根据输入框内容改变完成按钮颜色
			public void changeColor() {
				// Checks the untrimmed text, so spaces alone turn the button blue, while
				// doAddNewMember trims them and shows the empty-name toast.
				String newMember = addNewMember.getText().toString();
				if(!newMember.equals("")){
					finish.setBackgroundColor(0xff2FB2E8);
				}else {
					finish.setBackgroundColor(0xffaaaaaa);
				}
			}

		});
		
		finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// doAddNewMember runs only from IntentController's CanDO callback, not directly
				// from the click.
				new IntentController(getContext()) {
					
					@Override
					public void CanDO() {
						doAddNewMember();
					}
				}; 
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b=false;
		// Any event with the ENTER key code is consumed here whatever its action, and only other
		// keys reach the default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
			new IntentController(getContext()) {
				@Override
				public void CanDO() {
					doAddNewMember();
				}
			};
			b=true;
			break;
		default:
			b=super.dispatchKeyEvent(event);
			break;
	}
		return b;
	}
	
	public void onBackPressed() {
		this.dismiss();
    }
	
	/**
	 * 添加新的成员
	 */
	
	private void doAddNewMember(){
		// Trimming means a name of only spaces counts as empty and only produces the toast.
		String name = addNewMember.getText().toString().trim();
		if( name.equals("") && name!=null){
			Helper.showToast("请输入成员名");
		}else{
			// This tag is only stored in the insert branch; when a tag with the same name already
			// exists it goes unused.
			RecordTag recordtag = new RecordTag();
			recordtag.setTagName(name);
			recordtag.setUuid(Helper.uuid());
			recordtag.setBookUuid(1);
			recordtag.setMtime(0);
			recordtag.setCreateTime(System.currentTimeMillis());
			// The name lookup does not filter on is_deleted, so it also finds soft-deleted tags,
			// which the else branch below revives.
			RecordTag records = (RecordTag)DataCenter.findFirst_db(Selector.from(RecordTag.class).where("tag_name", "=", name));
			if(records == null){
				
				DataCenter.insert_db(recordtag, new DataCenter.OnSqlExecutedHandler() {
					
					@Override
					public void onSuccess() {
						recordTagList= (ArrayList<RecordTag>)DataCenter.findAll_db(Selector.from(RecordTag.class).where("is_deleted", "=",0));
						adapter.setData(recordTagList);
						addNewMember.setText("");
					}
					
					@Override
					public void onFailure(Exception ex) {
						Logger.e(ex.toString(), 5);
					}
				});
			}else {
				int isDeleted = records.getIsDeleted();
				if (isDeleted == 0) {
					AlertBuilderQn.showAlertDialog(getContext(), "该成员已存在", "提示", "确定", "", new AlertBuilderQn.AlertBuilderOperateHandler() {
						
						@Override
						public void onConfirmClick() {
							
						}
						
						@Override
						public void onCancelClick() {
							
						}
					});
				}else {
					// Reviving reuses the existing row and its uuid instead of inserting a second
					// row with the same name, resetting is_deleted, book uuid, mtime and create
					// time.
					records.setIsDeleted(0);
					records.setBookUuid(1);
					records.setMtime(0);
					records.setCreateTime(System.currentTimeMillis());
					DataCenter.update_db(records, new DataCenter.OnSqlExecutedHandler() {
					
					@Override
					public void onSuccess() {
						recordTagList= (ArrayList<RecordTag>)DataCenter.findAll_db(Selector.from(RecordTag.class).where("is_deleted", "=",0));
						adapter.setData(recordTagList);
						addNewMember.setText("");
					}
					
					@Override
					public void onFailure(Exception ex) {
						Logger.e(ex.toString(), 5);
					}
				});
				}
			}
		}
		// Runs after every branch, including the toast and the already-exists alert.
		Helper.HideKeyboard(addNewMember);
	}
	
	
	public void setDeletedIcon() {
		// Each row's swipe menu holds one red, 80 dp delete item, which becomes index 0 in
		// onMenuItemClick.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3C,
						0x2E)));
				// set item width
				deleteItem.setWidth(Helper.dip2px(80));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.parseColor("#ffffff"));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		listView.setMenuCreator(creator);


		listView.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every handler in ViewGestureListener returns false, so the list still receives
				// touches for scrolling and swiping.
				return detector.onTouchEvent(event);
			}
		});

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The list is re-queried and indexed by position, which assumes the database order
				// matches the adapter's current rows.
				recordTagList = (ArrayList<RecordTag>) DataCenter.findAll_db(Selector.from(RecordTag.class).where("is_deleted", "=", 0));
				final RecordTag record = recordTagList.get(position);

				switch (index) {
				case 0:
					// delete
					final RecordTag tag = recordTagList.get(position); 
					AlertBuilderQn.showAlertDialog(getContext(), "您确定要删除此成员?", "提示", "确定", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {

						@Override
						public void onConfirmClick() {
							if (JiyibiSelectMembersDialog.selectList.contains(tag)) {
								JiyibiSelectMembersDialog.selectList.remove(tag);		
							}
							JiyibiSelectMembersDialog.selectList.remove(tag);
							DataCenter.delete_db(tag, new DataCenter.OnSqlExecutedHandler() {

								@Override
								public void onSuccess() {
									// On success the tag is removed from the local list instead of
									// re-querying, and setData redraws the rows.
									recordTagList.remove(tag);
									adapter.setData(recordTagList);
								}

								@Override
								public void onFailure(Exception ex) {
									Logger.e(ex.toString(), 5);
								}
							});

						}

						@Override
						public void onCancelClick() {
						}
					});
					break;
				}
				return false;
			}
		});
		listView.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {

			@Override
			public void ItemOnclick(int position) {
				RecordTag record = null;
				try {
					// If getItem throws, the exception is only printed and record stays null, so
					// no edit dialog opens.
					record = (RecordTag) listView.getAdapter().getItem(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(record!=null)
				{
					// The edit dialog returns its own list, which replaces the adapter data
					// without updating this dialog's recordTagList.
					mmedlg=new  JiyibiMembersManagerEditDialog(getContext(), R.style.dialog, record, new JiyibiMembersManagerEditDialog.MembersManagerEditCallBack() {
						
						@Override
						public void mMEditCallBack(ArrayList<RecordTag> recordTagList) {
							Helper.hideKeyboardForced(act);
							adapter.setData(recordTagList);
						}
					});
					mmedlg.init();
					mmedlg.show();
				}
			}
		});
		// Direction 1 is also what the trash toggle restores when it leaves icon mode; icon mode
		// sets 0.
		listView.setSwipeDirection(1);
	}


	class ViewGestureListener implements GestureDetector.OnGestureListener{

		@Override
		public boolean onDown(MotionEvent event) {
			return false;
		} 

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float x1 = e1.getX(); 
			float x2 = e2.getX(); 
			float y1 = e1.getY(); 
			float y2 = e2.getY(); 
			// horizontal flings leave the keyboard alone
			boolean horizontal = (x1-x2>120&&Math.abs(velocityX)>0) || (x2-x1>120&&Math.abs(velocityX)>0);
			if (!horizontal) {
				if(y1-y2>120&&Math.abs(velocityY)>0){ 
					imm.hideSoftInputFromWindow(addNewMember.getWindowToken(), 0);
				} else if(y2-y1>120&&Math.abs(velocityY)>0){
				}
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	/**
	 * Type of the callback passed to the three-argument constructor and kept in callBack.
	 */
	public interface MembersManagerCallBack{
		public void mMCallBack(ArrayList<RecordTag> recordTagList);
	}
}
