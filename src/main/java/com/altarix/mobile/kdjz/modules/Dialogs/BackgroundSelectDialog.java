/*
 * Shows a bottom-anchored horizontal strip for choosing the current book's reading background and,
 * from the custom photo cell, a second strip of text-colour swatches. The constructor reads the
 * stored book record to set curIndex and curTextIndex, then setModelSelectBg builds the cell list
 * and adapter and asks BackgroundManager to load the background XML. Taps go through
 * itemClickListener to clickHanlderBg or clickHandlerText, which save the choice on the book
 * record through DataCenter and report it to the host through OnLittleBgClick. The adapter redraws
 * cells from the shared fields mode, curIndex, curTextIndex, justSelectBg and
 * isSelectPhotoJustNow. The dialog registers with EventCenter on construction and unregisters in
 * cancel.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.HorizontalListView;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Background.BackgroundManager;
import com.altarix.mobile.kdjz.common.Events.BackgroundBitmapLoadedEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BackgroundSelectDialog extends BaseDialog {
	/**
	 * Values of mode: cells are drawn and handled as backgrounds when mode equals MODEL_SELECT_BG,
	 * and as text-colour swatches otherwise.
	 */
	public static int MODEL_SELECT_BG = 1;
	public static int MODEL_SELECT_TEXT_COLOR = 2;
	/**
	 * Passed to OnLittleBgClick.onClick after a text colour is saved, so the host can tell it
	 * apart from a background id.
	 */
	public static int CHANGE_TEXT_COLOR_INDEX = -2;

	private final Activity ctx;

	private OnLittleBgClick clickHandler;
	private onSelectPhotoButtonClick onBtnPhotoClickHandler;

	/**
	 * Adapter position of the selected background cell; position 0 is always the add-photo cell,
	 * and position 1 is the custom photo when one exists.
	 */
	private int curIndex;
	/**
	 * Selected swatch position in text mode; the swatch for colour index i sits at position i+1
	 * because the return cell takes position 0.
	 */
	private int curTextIndex = 1;
	/**
	 * Id of the trailing "more" cell, which is appended only when there is no network connection.
	 */
	private int morePos = -999999;
	private HorizontalListView listView;
	private BgSelectAdapter mAdapter;
	/**
	 * Set by each new adapter to the size of the list it was built with.
	 */
	private int maxUnits;

	public int mode = MODEL_SELECT_BG;
	private ImageView customImg;
	
	/**
	 * True from saving a background until the bitmap-loaded event arrives; meanwhile the selected
	 * cell shows a spinner instead of the check mark.
	 */
	private boolean justSelectBg;//刚设置完

	/**
	 * Set by tapping the add-photo cell and cleared when the custom photo cell opens text mode;
	 * decides whether the text strip's first cell reopens the photo picker or returns to
	 * backgrounds.
	 */
	private boolean isSelectPhotoJustNow;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position,
				long id) {
			if (mode != MODEL_SELECT_BG) {
				// Position 0 is the return cell, which must never become the selected swatch.
				if (position!=0) {
					curTextIndex = position;
				}
				clickHandlerText(parent, view, position, id);
			} else {
				if (clickHanlderBg(parent, view, position, id)) {
					// Recentres on curIndex 100 ms later, after clickHanlderBg has updated it;
					// skipped for the "more" cell, for which it returns false.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollToCurSelect(true);
						}
					}, 100);
				}
			}
		}
	};

	/**
	 * Both an empty string and "0" in the book's custom image field mean there is no custom photo.
	 */
	public boolean hasCustomPhoto() {
		String filename = getCustomPhoto();
		if (filename.equals("") || filename.equals("0")) {
			return false;
		}
		return true;
	}

	/**
	 * Looks the book record up afresh on every call, using the current user's used-book uuid; the
	 * adapter calls this while drawing cells.
	 */
	public String getCustomPhoto() {
		ListBook list = DataCenter.findFirstByUuid_db(ListBook.class, DataCenter
				.getUser().getUsedBookUuid());
		String photo = list.getList_bg_cimg();
		return photo;
	}

	/**
	 * The context must be an Activity, because it is cast here and its inflater builds the cells.
	 * curTextIndex and curIndex must be set before setModelSelectBg, which creates the adapter and
	 * scrolls to curIndex.
	 */
	public BackgroundSelectDialog(Context context) {
		super(context, R.style.dialog_transparent_bg);
		ctx = (Activity) context;
		EventCenter.register(this);

		this.setContentView(R.layout.background_select_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(Helper.getDisplayWidth(),
				Helper.dip2px(130.0F));

		getWindow().setWindowAnimations(R.style.dialogWindowAnimFade);
		listView = (HorizontalListView) findViewById(R.id.background_select_listview);

		ListBook list = DataCenter.findFirstByUuid_db(ListBook.class, DataCenter
				.getUser().getUsedBookUuid());
		int textColor = list.getList_text_TrueColor();
		// If the stored colour appears more than once, the last match wins; if it is absent,
		// curTextIndex stays 1.
		for (int i = 0; i < ResManager.bgTextColorCustom.size(); i++) {
			if (ResManager.bgTextColorCustom.get(i) == textColor) {
				curTextIndex = i + 1;
			}
		}
		setSelectIndex(getCurIndex());

		setModelSelectBg(context);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * set the background display mode
	 * @param c
	 */
	public void setModelSelectBg(Context c) {
		// Restores full width, because text mode narrows the strip to four cells.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView
				.getLayoutParams();
		lp.width = Helper.getDisplayWidth();
		listView.setLayoutParams(lp);

		mode = MODEL_SELECT_BG;

		ArrayList<BackgroundXmlUnitData> list = getBgData();

		Log.d("debugbackground", "background units size "+list.size());
		// The scroll limit is the strip length minus the screen width; for example, 20 cells at
		// 222 px each on a 1080 px screen give 20*222-1080 = 3360.
		listView.setmMaxX(Helper.dip2px(74.0F)*list.size()-Helper.getDisplayWidth());
		mAdapter = new BgSelectAdapter(list);
		listView.setAdapter(mAdapter);

		// If the XML is already available, the strip is built and scrolled now, and loadXml runs
		// without a callback; otherwise the list is rebuilt and rescrolled once loading succeeds.
		if (BackgroundXmlUnitData.hasXml(c)) {
			autoScroll(curIndex, false);

			BackgroundManager.setContext(c);

			BackgroundManager manager = new BackgroundManager();
			manager.loadXml(null);
		} else {
			BackgroundManager.setContext(c);
			BackgroundManager manager = new BackgroundManager();
			manager.loadXml(new BackgroundManager.BgLoadXmlCallBack() {
				@Override
				public void onSuccess() {
					Log.d("debugbackground", "load background xml");
					ArrayList<BackgroundXmlUnitData> data = getBgData();

					mAdapter.setDataList(data);
					listView.setmMaxX(Helper.dip2px(74.0F)*data.size()-Helper.getDisplayWidth());

					autoScroll(curIndex, false);
				}
			});
		}

		// Jumps to the start at once; the delayed scroll queued by autoScroll runs afterwards and
		// takes over.
		listView.scrollTo(1);

		// mode was set to MODEL_SELECT_BG above, so the text-colour header is hidden here.
		if (mode != MODEL_SELECT_BG) {
			findViewById(R.id.background_select_texts).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.background_select_texts).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Cell order is the stock backgrounds with sentinel cells added, for example [-2, -1, stock
	 * ids..., morePos] when a custom photo exists and there is no network.
	 */
	public ArrayList<BackgroundXmlUnitData> getBgData() {
		ArrayList<BackgroundXmlUnitData> data = BackgroundXmlUnitData.getData(ctx,
				true);
		addFrontUnit(data);
		addLastUnit(data);
		return data;
	}
	/**
	 * Inserting -1 first and -2 second leaves -2 at position 0 and -1 at position 1, which
	 * getCurIndex, updateUnit and clickHandlerText rely on.
	 */
	public void addFrontUnit(ArrayList<BackgroundXmlUnitData> data) {
		if (hasCustomPhoto()) {
			data.add(0, new BackgroundXmlUnitData(-1, "", "", "", 0));
		}
		data.add(0, new BackgroundXmlUnitData(-2, "", "", "", 0));
	}

	private void addLastUnit(ArrayList<BackgroundXmlUnitData> data) {
		if (!Helper.isNetworkConnected(getContext())) {
			data.add(new BackgroundXmlUnitData(morePos, "", "", "", 0));
		}
	}

	/**
	 * Centres the cell at curIndex: with a 1080 px screen and 222 px cells, index 5 gives
	 * 222*5-540+111 = 681, while index 0 gives -429, which is clamped to 1.
	 */
	private void autoScroll(int curIndex, boolean animated) {
		int cardWidth = ctx.getResources().getDisplayMetrics().widthPixels;

		int curUnitWidth = Helper.dip2px(unitWidth);
		// scroll so that the current unit is centered
		int scrollX = curUnitWidth * curIndex - (cardWidth / 2)
				+ curUnitWidth / 2;
		if (scrollX < 1) {
			scrollX = 1;
		}
		final int scroll = scrollX;
		
		// Posted 100 ms later so that it runs after any immediate scrollTo made by the caller.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.scrollTo(scroll);
			}
		},100);
	}

	/**
	 * 监听背景单元格点击事件，处理加号，返回等等。
	 * 
	 * @return 是否需要滚动到当前选中项
	 */
	public boolean clickHanlderBg(AdapterView<?> parent, View view, final int position,
			long id) {
		// The holder id written by updateUnit identifies the tapped cell, whichever position the
		// recycled view is showing.
		final UnitHolder holder = (UnitHolder) view.getTag();
		boolean flag = true;
		// The offline "more" cell only shows a toast and returns false, so no recentring happens.
		if (holder.id == morePos) {
			Helper.showToast("联网后加载更多高清皮肤哦");
			flag = false;
		} else if (holder.id==-2) {
			isSelectPhotoJustNow=true;
			onBtnPhotoClickHandler.onSelectPhotoClick();
			setSelectIndex(position);
		}else if (holder.id == -1) {
			// Tapping the custom photo while it is already selected switches the strip to text
			// colours instead of saving it again.
			if (curIndex==1) {
				setSelectPhoto();
				isSelectPhotoJustNow=false;
				setSelectIndex(position);
			}else {
				setSelectIndex(position);
				ListBook list = DataCenter.findFirstByUuid_db(ListBook.class,
						DataCenter.getUser().getUsedBookUuid());
				if (list != null) {
					// Stores -1 as the background id, which getCurIndex maps back to position 1.
					list.setList_bg_img(String.valueOf(holder.id));
					DataCenter.update_db(list);
					// Makes the selected cell show a spinner until onBackgroundBitmapLoadedEvent
					// clears the flag.
					justSelectBg=true;
					mAdapter.notifyDataSetChanged();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The host receives the id 500 ms after the tap; setOnLittleBgClick
							// must have been called beforehand.
							clickHandler.onClick(holder.id);
						}
					}, 500);
				}
			}
		}else {
			// Stock background: saves its id as text on the book record, then follows the same
			// spinner and delayed notification as the custom photo.
			setSelectIndex(position);
			ListBook list = DataCenter.findFirstByUuid_db(ListBook.class,
					DataCenter.getUser().getUsedBookUuid());
			if (list != null) {
				list.setList_bg_img(String.valueOf(holder.id));
				DataCenter.update_db(list);
				justSelectBg=true;
				mAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						clickHandler.onClick(holder.id);
					}
				}, 500);
			}
		}

		return flag;
	}

	/**
	 * Swatch cells save a colour from ResManager.bgTextColorCustom as the book's text colour; the
	 * -1 cell leaves text mode.
	 */
	public void clickHandlerText(AdapterView<?> parent, View view, final int position,
			long id) {
		final UnitHolder holder = (UnitHolder) view.getTag();
		if (holder.id!=-1) {
			ListBook list = DataCenter.findFirstByUuid_db(ListBook.class,
					DataCenter.getUser().getUsedBookUuid());
			if (list != null) {
				// In text mode the cell id is the colour index, so the swatch at position 3 has id
				// 2 and reads entry 2.
				int colorTrue=ResManager.bgTextColorCustom.get(holder.id);
				list.setList_text_Truecolor(colorTrue); // change background text true color
				// The host is notified and the swatches redrawn only if the update succeeds; on
				// failure nothing changes.
				DataCenter.update_db(list, new DataCenter.OnSqlExecutedHandler() {
					@Override
					public void onSuccess() {
						clickHandler.onClick(CHANGE_TEXT_COLOR_INDEX);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Exception e) {

					}
				});
			}
		}else {
			// Marks position 1, the custom photo, as selected before leaving text mode.
			setSelectIndex(1);
			if (isSelectPhotoJustNow) {
				// After a fresh add-photo tap the label reads "相册" and the cell reopens the
				// picker; otherwise it reads "返回" and rebuilds the background strip.
				onBtnPhotoClickHandler.onSelectPhotoClick();
			}else {
				setModelSelectBg(getContext());
			}
		}
	}

	/**
	 * Clears the spinner state so the selected cell shows its check mark again on redraw.
	 */
	public void onBackgroundBitmapLoadedEvent(
			BackgroundBitmapLoadedEvent event) {
		justSelectBg=false;
		mAdapter.notifyDataSetChanged();
	}

	public void scrollToCurSelect(boolean animated) {
		autoScroll(curIndex, animated);
	}

	@Override
	public void cancel() {
		// Pairs with the register call in the constructor.
		EventCenter.unRegister(this);
		super.cancel();
	}

	public void setOnLittleBgClick(OnLittleBgClick click) {
		clickHandler = click;
	}

	/**
	 * Stored as each cell view's tag; updateUnit rewrites id on every bind.
	 */
	class UnitHolder {
		public int id;
		public ImageView imgBg;
		public View viewJia;
		public TextView textFanhui;
		public ImageView imgContent;
		public ProgressBar pgb;
		public CircleProgressBar imgLoadingProgressBar;
		public View textColor;
		public View viewGou;
		public View viewFanhui;
		public ImageView viewFanhuiArrow;
		public String url = "";
	}

	/**
	 * listUrl caches loaded thumbnails by position, so each one belongs to whatever cell was at
	 * that position when it loaded; listUnits keeps every inflated view for clearAllGou and
	 * setSelect.
	 */
	class BgSelectAdapter extends BaseAdapter {
		ArrayList<BackgroundXmlUnitData> dataList;
		Map<Integer, Bitmap> listUrl;
		ArrayList<View> listUnits;
		private boolean mUpdateModel = false;

		
		public BgSelectAdapter(ArrayList dataList) {
			super();
			this.dataList = dataList;
			listUrl = new HashMap<Integer, Bitmap>();
			listUnits = new ArrayList<View>();
			maxUnits = this.dataList.size();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View newView;
			if (convertView != null) {
				newView = convertView;
			} else {
				LayoutInflater inflater = ctx.getLayoutInflater();
				newView = inflater.inflate(R.layout.change_background_unit,
						null);
				// Only newly inflated views are recorded, so listUnits holds each distinct view
				// once.
				listUnits.add(newView);
				UnitHolder holder = new UnitHolder();

				holder.imgContent = (ImageView) newView
						.findViewById(R.id.change_background_unit_img);
				holder.imgBg = (ImageView) newView
						.findViewById(R.id.change_background_unit_img_bg);
				holder.pgb = (ProgressBar) newView
						.findViewById(R.id.change_background_progressbar);
				holder.imgLoadingProgressBar = (CircleProgressBar) newView
						.findViewById(R.id.change_background_unit_img_loading_bar);
				holder.textColor = newView
						.findViewById(R.id.change_background_unit_text_color);
				holder.viewGou = newView
						.findViewById(R.id.change_background_unit_gou);
				holder.viewFanhui = newView
						.findViewById(R.id.change_background_unit_fanhui);
				holder.viewFanhuiArrow = (ImageView) newView
						.findViewById(R.id.change_background_unit_image_fanhui);
				holder.viewJia = newView
						.findViewById(R.id.change_background_unit_jia);
				holder.textFanhui = (TextView) newView
						.findViewById(R.id.change_background_unit_txt_fanhui);
				newView.setTag(holder);
			}

			// Every bind resets and redraws the whole cell, so a recycled view keeps nothing from
			// its previous position.
			updateUnit(newView, position);
			return newView;
		}

		public void clearAllGou() {// 去掉所有的勾勾
			for (int i = 0; i < listUnits.size(); i++) {
				UnitHolder holder = (UnitHolder) listUnits.get(i).getTag();
				holder.viewGou.setVisibility(View.GONE);
			}
		}

		/**
		 * Shows the check mark on every inflated view whose holder id equals the id at curIndex in
		 * dataList.
		 */
		public void setSelect() {
			clearAllGou();
			for (int i = 0; i < listUnits.size(); i++) {
				UnitHolder holder = (UnitHolder) listUnits.get(i).getTag();
				if (holder.id == dataList.get(curIndex).id) {
					holder.viewGou.setVisibility(View.VISIBLE);
				}
			}
		}

		public void notifyDataSetChanged(boolean updateModel) {
			mUpdateModel = updateModel;
			super.notifyDataSetChanged();
		}

		/**
		 * Replaces the list and redraws; the thumbnail cache stays keyed by the old positions.
		 */
		public void setDataList(ArrayList data) {
			dataList = data;
			notifyDataSetChanged(false);
		}

		/**
		 * 更新单元格UI
		 * 
		 * @param position
		 */
		public void updateUnit(View v, int position) {
			// Each overlay is hidden first, then the mode-specific code shows only what this cell
			// needs.
			final BackgroundXmlUnitData unit = dataList.get(position);
			final UnitHolder holder = (UnitHolder) v.getTag();
			holder.id = unit.id;

			holder.pgb.setVisibility(View.GONE);
			holder.textColor.setVisibility(View.GONE);

			Log.d("updateunit", "curIndex:" + curIndex + " pos:" + position);
			holder.viewGou.setVisibility(View.GONE);
			holder.imgLoadingProgressBar.setVisibility(View.GONE);
			holder.viewFanhui.setVisibility(View.GONE);
			holder.viewFanhuiArrow.setVisibility(View.VISIBLE);
			holder.viewJia.setVisibility(View.GONE);

			if (mode != MODEL_SELECT_BG) {
				if (curTextIndex==position) {
					holder.viewGou.setVisibility(View.VISIBLE);
				}
				setModelSelectText(v, unit, position);
			} else {
				if (curIndex == position) {
					// Right after a background is saved, the selected cell shows a loading spinner
					// in place of the check mark.
					if (!justSelectBg) {
						holder.viewGou.setVisibility(View.VISIBLE);
					}else if (justSelectBg) {
						holder.imgLoadingProgressBar.setVisibility(View.VISIBLE);
					}
				}
				// A curIndex of -1 puts the check mark on position 1.
				if (curIndex == -1 && position == 1) {
					holder.viewGou.setVisibility(View.VISIBLE);
				}

				setModelSelectBg(v, unit, position);
			}
		}

		/**
		 * Swatch cells show their colour from bgTextColorCustom; the -1 cell shows the custom
		 * photo with a return or album label.
		 */
		public void setModelSelectText(View v, final BackgroundXmlUnitData unit,
				final int position) {
			final UnitHolder holder = (UnitHolder) v.getTag();

			ListBook book = DataCenter.findFirstByUuid_db(ListBook.class,
					DataCenter.getUser().getUsedBookUuid());
			int textColor = book.getList_text_TrueColor();

			if (unit.id != -1) {
				holder.imgBg.setVisibility(View.GONE);
				holder.imgContent.setVisibility(View.GONE);
				holder.textColor.setVisibility(View.VISIBLE);
				((GradientDrawable) holder.textColor.getBackground())
						.setColor(ResManager.bgTextColorCustom.get(unit.id));

				// The check mark set by updateUnit stays only if this swatch's colour also equals
				// the book's stored text colour.
				if (ResManager.bgTextColorCustom.get(unit.id) != textColor) {
					holder.viewGou.setVisibility(View.GONE);
				}
			} else {
				holder.imgBg.setVisibility(View.VISIBLE);
				holder.imgContent.setVisibility(View.VISIBLE);
				String ph = getCustomPhoto();
				if (hasCustomPhoto()) {
					// The photo is loaded once and cached by position; later binds reuse the
					// cached bitmap.
					if (listUrl.get(position) == null) {
						BitmapHelperQN.display_bg_custom(holder.imgContent, ph,
								ctx, null, new BitmapLoadCallBack<ImageView>() {
									@Override
									public void onLoadCompleted(
											ImageView container, String uri,
											Bitmap bitmap,
											BitmapDisplayConfig config,
											BitmapLoadFrom from) {
										container.setImageBitmap(bitmap);
										listUrl.put(position, bitmap);
									}

									@Override
									public void onLoadFailed(
											ImageView container, String uri,
											Drawable drawable) {
									}

								});
					} else {
						holder.imgContent
								.setImageBitmap(listUrl.get(position));
					}
				}
				holder.viewFanhui.setVisibility(View.VISIBLE);
				holder.viewGou.setVisibility(View.GONE);
				if (!isSelectPhotoJustNow) {
					holder.textFanhui.setText("返回");
				}else {
					holder.textFanhui.setText("相册");
				}
			}
		}

		/**
		 * Draws one of four background cell kinds: the "more" cell, the add-photo cell (-2), a
		 * stock background, or the custom photo (-1).
		 */
		public void setModelSelectBg(View v, final BackgroundXmlUnitData unit,
				final int position) {
			final UnitHolder holder = (UnitHolder) v.getTag();
			// The "more" cell shows a fixed thumbnail with the label "更多", and its back arrow is
			// hidden.
			if (unit.id == morePos) {
				holder.imgContent.setVisibility(View.VISIBLE);
				holder.viewFanhui.setVisibility(View.VISIBLE);
				holder.viewFanhuiArrow.setVisibility(View.GONE);
				holder.textFanhui.setText("更多");

				if (listUrl.get(position) == null) {
					holder.imgBg.setVisibility(View.VISIBLE);
					holder.pgb.setVisibility(View.VISIBLE);
					BitmapHelperQN.display_bg_default_thumbnail(
							holder.imgContent, "xingye", ctx, null,
							new BitmapLoadCallBack<ImageView>() {

								@Override
								public void onLoadCompleted(
										ImageView container, String fileName,
										Bitmap bitmap, BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									Log.d("BackgroundSelect", "fileName:"
											+ fileName + "  loaded success");
									holder.imgBg.setVisibility(View.GONE);
									holder.pgb.setVisibility(View.GONE);
									container.setImageBitmap(bitmap);
									listUrl.put(position, bitmap);
								}

								@Override
								public void onLoadFailed(ImageView container,
										String fileName, Drawable drawable) {
									Log.d("BackgroundSelect", "fileName:"
											+ fileName + "  loaded failed xxxxxx");
								}

							});
				} else {
					holder.imgContent.setImageBitmap(listUrl.get(position));
				}

			} else if (unit.id == -2) {
				// Add-photo cell: a plus sign over a flat colour swatch, with no image.
				holder.imgBg.setVisibility(View.GONE);
				holder.imgContent.setVisibility(View.GONE);
				holder.viewJia.setVisibility(View.VISIBLE);
				holder.textColor.setVisibility(View.VISIBLE);
				((GradientDrawable) holder.textColor.getBackground())
						.setColor(0xAAA9A9A9);
			} else if (unit.id != -1) {
				// Stock cell: loads the local thumbnail for its id, showing a progress bar until
				// the image arrives.
				holder.imgContent.setVisibility(View.VISIBLE);
				String fileName = ResManager
						.getPictureBgThumbnialLocalPath(unit.id);
				Log.d("BackgroundSelect", "fileName:" + fileName);
				if (listUrl.get(position) == null) {
					holder.imgBg.setVisibility(View.VISIBLE);
					holder.pgb.setVisibility(View.VISIBLE);
					BitmapHelperQN.display_bg_default_thumbnail(
							holder.imgContent, fileName, ctx, null,
							new BitmapLoadCallBack<ImageView>() {

								@Override
								public void onLoadCompleted(
										ImageView container, String fileName,
										Bitmap bitmap, BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									Log.d("BackgroundSelect", "fileName:"
											+ fileName + "  loaded success");
									holder.imgBg.setVisibility(View.GONE);
									holder.pgb.setVisibility(View.GONE);
									container.setImageBitmap(bitmap);
									listUrl.put(position, bitmap);
								}

								@Override
								public void onLoadFailed(ImageView container,
										String fileName, Drawable drawable) {
									Log.d("BackgroundSelect", "fileName:"
											+ fileName + "  loaded failed xxxxxx");
								}

							});
				} else {
					holder.imgContent.setImageBitmap(listUrl.get(position));
				}
			}else {
				// Custom photo cell: loads the book's custom image through the same progress-bar
				// and cache path as stock cells.
				holder.imgContent.setVisibility(View.VISIBLE);
				String ph = getCustomPhoto();
				if (listUrl.get(position) == null) {
					holder.imgBg.setVisibility(View.VISIBLE);
					holder.pgb.setVisibility(View.VISIBLE);
					BitmapHelperQN.display_bg_custom(holder.imgContent, ph,
							ctx, null, new BitmapLoadCallBack<ImageView>() {

								@Override
								public void onLoadCompleted(ImageView container,
										String uri, Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									Log.d("BackgroundSelect", "fileName:"
											+ uri + "  loaded success");
									holder.imgBg.setVisibility(View.GONE);
									holder.pgb.setVisibility(View.GONE);
									container.setImageBitmap(bitmap);
									listUrl.put(position, bitmap);
								}

								@Override
								public void onLoadFailed(ImageView container,
										String uri, Drawable drawable) {
									Log.d("BackgroundSelect", "fileName:"
											+ uri + "  loaded failed xxxxxx");
								}

							});
				} else {
					holder.imgContent.setImageBitmap(listUrl.get(position));
				}
			}
		}

	}

	/**
	 * Receives the chosen background id, or CHANGE_TEXT_COLOR_INDEX after a text colour change.
	 */
	public interface OnLittleBgClick {
		public void onClick(int id);
	}

	/**
	 * Finds the position of the stored background id in the full cell list; for example, with a
	 * custom photo and a stored id of -1 it returns 1. If no cell matches, it also falls back to
	 * 1.
	 */
	public int getCurIndex() {
		ArrayList<BackgroundXmlUnitData> data = getBgData();
		int index = 1;
		ListBook list = DataCenter.findFirstByUuid_db(ListBook.class, DataCenter
				.getUser().getUsedBookUuid());
		
		if (hasCustomPhoto() && list.getBgImgId()==-1) {
			index = 1;
		}else{
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).id == list.getBgImgId()) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Only stores the position; cells change when the adapter next binds them.
	 */
	public void setSelectIndex(int index) {
		curIndex = index;
	}
	/**
	 * 选中相册
	 */
	public void setSelectPhoto() {
		// Replaces the adapter with the return cell (-1) plus one swatch per colour; for example,
		// 8 colours give ids -1 to 7, which is 9 cells.
		mode = MODEL_SELECT_TEXT_COLOR;
		ArrayList<BackgroundXmlUnitData> list = new ArrayList<BackgroundXmlUnitData>();
		for (int i = -1; i < ResManager.bgTextColorCustom.size(); i++) {
			list.add(new BackgroundXmlUnitData(i,"","","",0));
		}

		mAdapter = new BgSelectAdapter(list);
		listView.setAdapter(mAdapter);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView
				.getLayoutParams();
		// Narrows the strip to four cell widths.
		lp.width = 4 * Helper.dip2px(unitWidth);
		listView.setLayoutParams(lp);

		// mode was just set to text colour, so the header is shown.
		if (mode != MODEL_SELECT_BG) {
			findViewById(R.id.background_select_texts).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.background_select_texts).setVisibility(View.GONE);
		}
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.scrollTo(1);
			}
		});
	}
	
	/**
	 * Cell width in dp, used for centring in autoScroll and for the text-mode strip width.
	 */
	private int unitWidth = 74;//单元格的宽度
	
	public interface onSelectPhotoButtonClick{
		void onSelectPhotoClick();
	}

	/**
	 * Must be set before the add-photo cell or the album cell is tapped.
	 */
	public void setOnSelectPhotoButtonClick(onSelectPhotoButtonClick handler) {
		onBtnPhotoClickHandler=handler;
	}

}
