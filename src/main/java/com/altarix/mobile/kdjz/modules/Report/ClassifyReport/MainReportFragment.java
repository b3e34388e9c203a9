/*
 * Shows a book's records as one of three charts: a pie chart, a tag chart or a line chart. Each is
 * held in a cached child fragment inside report_item_viewgroup. Clicks on the income/expense
 * buttons, the period arrows, the date picker or the chart-type dialog first change the shared
 * fields ChartMode, listBook, startTime, endTime, curYear, curMonth, isIncoming and isCustomTime.
 * Then they call UpdateUI, which runs InitTitle, selectReportFragment and refreshChartData in that
 * order. init binds every view, so it must run before any handler or setLoginUI. onFragmentSelect
 * calls init itself when the fragment is not yet initialised.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.ChangeUserHeadEvent;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.UserCenterIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectReportTypeDialog;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.DoubleTimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Date;

/**
 * 消费统计
 */
public class MainReportFragment extends BaseLoadingFragment {
	/**
	 * Chart mode ids passed to UpdateUI, selectReportFragment, refreshChartData and the type
	 * dialog.
	 */
	public static final int PieChartMode = 1, TagChartMode = 2, LinetChartMode = 3;
	/**
	 * True shows income and false shows expense; it is passed to the pie and tag charts only.
	 */
	public boolean isIncoming = false;
	private PieChartFragment mPieChartFragment;
	private TagChartFragment mTagChartFragment;
	private LineChartFragment mLineChartFragment;
	/**
	 * Mode currently on screen; selectReportFragment compares against it, and showTypeDialog only
	 * updates it after the swap.
	 */
	public int ChartMode = PieChartMode;
	public TextView txtshouru, txtzhichu, title_book;
	public long enterTime = 0;
	public ListBook listBook;
	/**
	 * Millisecond bounds of the period shown by the pie and tag charts; both ends are inclusive
	 * when set by the date picker.
	 */
	private long startTime = 0, endTime = 0;
	/**
	 * Period cursor; curMonth uses Calendar's zero-based months (0 to 11), and the line chart
	 * reads only curYear.
	 */
	private int curYear = Calendar.getInstance().get(Calendar.YEAR),
			curMonth = Calendar.getInstance().get(Calendar.MONTH);
	private TextView timeTxt;
	/**
	 * Set when the picker chose a range other than the current one; it stops InitTitle from
	 * overwriting the picker's text and hides the arrows.
	 */
	private boolean isCustomTime = false;
	private SelectReportTypeDialog aTypeDialog;

    /**
     * 标题设置
     * @param viewMode
     */
	private void InitTitle(int viewMode) {
		// Pie and tag modes show the income/expense toggle and hide the book title row, while line
		// mode does the reverse and shows the year instead of a date range.
		switch (viewMode) {
			case PieChartMode :
				// 大屏饼图
				txtshouru.setVisibility(View.VISIBLE);
				txtzhichu.setVisibility(View.VISIBLE);
				mContainer.findViewById(R.id.report_main_titie).setVisibility(View.GONE);
				this.updateIncomeState();
                // 设置时间大控件
                if (!isCustomTime)
                    timeTxt.setText(Helper.getRangeTimeFormatString(startTime, endTime));
				break;
			case TagChartMode :
                // 标签
				txtshouru.setVisibility(View.VISIBLE);
				txtzhichu.setVisibility(View.VISIBLE);
				mContainer.findViewById(R.id.report_main_titie).setVisibility(View.GONE);
				this.updateIncomeState();
                // 设置时间大控件
                if (!isCustomTime)
                    timeTxt.setText(Helper.getRangeTimeFormatString(startTime, endTime));
				break;
			case LinetChartMode :
                // 折线图
				txtshouru.setVisibility(View.GONE);
				txtzhichu.setVisibility(View.GONE);
				mContainer.findViewById(R.id.report_main_titie).setVisibility(View.VISIBLE);
                if (null != listBook)
                    title_book.setText(listBook.getList_name());
                timeTxt.setText(curYear + "年");
				break;
		}
	}

    /**
     * 切换时间范围
     * @param type true往后 false往前
     * @return
     */
	private boolean changeTime(boolean type) {
		// Returns true only when startTime/endTime actually moved, so callers know whether to
		// redraw.
		boolean ret = false;// 是否真的切换
		int tempYear = Calendar.getInstance().get(Calendar.YEAR),
				tempMonth = Calendar.getInstance().get(Calendar.MONTH);// 当前年月

		// 假象的时间 用来切换
		int aCurMonth = curMonth,// 用来切换的
		aCurYear = curYear;
		// 设值
		if (ChartMode != LinetChartMode) {
		//折线图外
			if (!type){
			// 切换到前1月
				if (aCurMonth > 0) {
					// Month wraps across the year: curMonth 0 with curYear Y going back gives
					// month 11 of Y-1, and month 11 going forward gives month 0 of Y+1.
					aCurMonth--;
				} else {
					aCurMonth = 11;
					aCurYear--;
				}
			} else{
			//后1月
				if (aCurMonth < 11) {
					aCurMonth++;
				} else {
					aCurMonth = 0;
					aCurYear++;
				}
			}
		}else{
		//折线图内
			if(!type){ //前1年切换
				aCurYear--;
			}else{
				aCurYear++;
			}
			// In the line chart the year moves, and in this year the month is held to the current
			// one. A year after this one is refused before any field changes.
			if(aCurYear>tempYear)//超过今年不可点击
				return ret;
			// Example: the current month is 5, and the cursor moves forward from month 8 of last
			// year, which lands on this year; month 8 is clamped to 5, so the later check does not
			// refuse the move.
			if(aCurYear==tempYear && aCurMonth>tempMonth)
				aCurMonth = tempMonth;
		}

		// 判断月范围是否合法
		if (aCurYear > tempYear || (aCurYear == tempYear && aCurMonth > tempMonth)) {// 大于现在时间
			// Any period after the current month is refused, and the cursor is left unchanged.
			return ret;
		} else {
			curMonth = aCurMonth;
			curYear = aCurYear;
		}

		// 判断周期是否有效
		long[] tempTime = Helper.getMonTimeRange(curYear, curMonth,
				listBook.getDateStart());
		// The book's start day can map two cursor months onto the same period. If the range did
		// not change, the method steps once more in the same direction from the updated cursor, so
		// one click always moves to a different period or stops at the current month.
		if (startTime == tempTime[0] && endTime == tempTime[1]) {
            //周期没有变化 再后一周期时间
			ret = changeTime(type);
		} else {
			ret = true;
			startTime = tempTime[0];
			endTime = tempTime[1];
		}
		return ret;
	}

    /**
     * 刷新三个表图的数据
     * @param type
     * @param book
     * @param enterTime
     * @param lasterTime
     */
    private void refreshChartData(int type, ListBook book, long enterTime, long lasterTime){

        // Each chart fragment is created on demand and then handed the new parameters; the line
        // chart takes only the book and curYear, not the time range.
        switch (type) {
            case PieChartMode:
                if (mPieChartFragment == null)
                    mPieChartFragment = new PieChartFragment();
                mPieChartFragment.refreshData(book, enterTime, lasterTime, isIncoming, isCustomTime);

                break;

            case TagChartMode:
                if (mTagChartFragment == null)
                    mTagChartFragment = new TagChartFragment();
                mTagChartFragment.refreshData(book, enterTime, lasterTime, isIncoming);

                break;

            case LinetChartMode:
                if (mLineChartFragment == null)
                    mLineChartFragment = new LineChartFragment();
                mLineChartFragment.refreshData(book, curYear);

                break;
        }
    }

    /**
     * 碎片切换
     * @param type
     * @param book
     * @param enterTime
     * @param lasterTime
     */
	private void selectReportFragment(int type, ListBook book, long enterTime,
			long lasterTime) {
        // 先判断类型是否相同
        if (type == ChartMode) { return; }

		// Reached only when the mode differs from the one shown. The cached fragment for the new
		// mode is built with the current parameters if it is missing, then swapped into the
		// container.
		FragmentManager mFragMgr = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = mFragMgr.beginTransaction();

		switch (type) {
			case PieChartMode :// 饼图
				if (mPieChartFragment == null) {
					mPieChartFragment = new PieChartFragment(book, enterTime,
							lasterTime, isIncoming, isCustomTime);
				}
				transaction.replace(R.id.report_item_viewgroup,
						mPieChartFragment);
				// commitAllowingStateLoss lets the swap go through even after the activity has
				// saved its state, instead of throwing.
				transaction.commitAllowingStateLoss();
				break;

			case TagChartMode :// 标签统计
				if (mTagChartFragment == null) {
					mTagChartFragment = new TagChartFragment(book, enterTime,
							lasterTime, isIncoming);
				}
				transaction.replace(R.id.report_item_viewgroup,
						mTagChartFragment);
				transaction.commitAllowingStateLoss();
				break;

			case LinetChartMode :// 折线类型
				if (mLineChartFragment == null) {
					mLineChartFragment = new LineChartFragment(book, curYear);
				}
				transaction.replace(R.id.report_item_viewgroup,
						mLineChartFragment);
				transaction.commitAllowingStateLoss();
				break;
		}
	}

	@Override
	public void init() {
		// Registers this fragment with EventCenter; the event-typed methods below have no caller
		// inside this class.
		EventCenter.register(this);
		super.init();
		// Inflates the report layout into the base class's container; every findViewById below
		// depends on this.
		mContainer.addView(this.getLayoutInflater(null).inflate(R.layout.report_main, null, false));

		title_book = (TextView)mContainer.findViewById(R.id.report_main_titie_book);
		txtshouru = (TextView) mContainer.findViewById(R.id.report_header_btn_1);
		// Switches to income and redraws the current mode with the current book and range; the
		// expense button below does the opposite.
		txtshouru.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainReportFragment.this.isIncoming = true;
				MainReportFragment.this.updateIncomeState();
				MainReportFragment.this.UpdateUI(MainReportFragment.this.ChartMode, 
												MainReportFragment.this.listBook, 
												MainReportFragment.this.startTime, 
												MainReportFragment.this.endTime);
			}
		});
		txtzhichu = (TextView) mContainer.findViewById(R.id.report_header_btn_2);
		txtzhichu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainReportFragment.this.isIncoming = false;
				MainReportFragment.this.updateIncomeState();
				MainReportFragment.this.UpdateUI(MainReportFragment.this.ChartMode, 
												MainReportFragment.this.listBook, 
												MainReportFragment.this.startTime, 
												MainReportFragment.this.endTime);
			}
		});

		// The more button opens the chart-type and book selection dialog.
		mContainer.findViewById(R.id.report_main_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                showTypeDialog();
			}
		});

		//标题中第一个选择的都是当前用户正在使用的那个帐本
        try{
    		// Picks the book the user is currently using. A failed lookup is swallowed, and
    		// listBook keeps its previous value.
    		listBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser().getUsedBookUuid()));
		}catch(Exception e){
		}
		//时间选择
		timeTxt = ((TextView) mContainer.findViewById(R.id.report_chart_date_picker));
		timeTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In line mode the date text does not react to clicks, because that chart is
				// navigated by year with the arrows.
				if (MainReportFragment.this.ChartMode!=LinetChartMode){
				//折线图下不让点击日期
					new IntentController(getActivity()) {

						@Override
						public void CanDO() {
                            // 显示时间选择窗口
							DoubleTimePopupWindow window = new
                                    DoubleTimePopupWindow(getActivityBase(
                                    ), new Date(MainReportFragment.this.startTime), new Date(MainReportFragment.this.endTime), MainReportFragment.this.listBook.getDateStart());
							window.setOnTimeSelectListener(new DoubleTimePopupWindow.OnTimeSelectListener() {
								@Override
								public void onTimeSelect(String showTime, String startTime, String endTime, boolean isNow) {
									// isNow marks a choice that equals the current period, so it
									// does not count as a custom range.
									MainReportFragment.this.isCustomTime = !isNow;
									MainReportFragment.this.startTime = NoticeUtil.getTime(startTime, "yyyy-MM-dd", false);
									Calendar endC = Calendar.getInstance();
									endC.setTimeInMillis(NoticeUtil.getTime(endTime, "yyyy-MM-dd", false));
									endC.add(Calendar.DAY_OF_MONTH, 1);
									// The end date parses to midnight, so one day is added and 1
									// ms taken off to get the last instant of that day; an end of
									// day 10 becomes 23:59:59.999 on day 10.
									MainReportFragment.this.endTime = endC.getTimeInMillis() - 1;
									MainReportFragment.this.UpdateUI(MainReportFragment.this.ChartMode, MainReportFragment.this.listBook, MainReportFragment.this.startTime, MainReportFragment.this.endTime);
									MainReportFragment.this.timeTxt.setText(showTime);
									((View)mContainer.findViewById(R.id.report_chart_date_picker_btn_left)).setVisibility(MainReportFragment.this.isCustomTime ? View.GONE:View.VISIBLE);
									((View)mContainer.findViewById(R.id.report_chart_date_picker_btn_right)).setVisibility(MainReportFragment.this.isCustomTime ? View.GONE:View.VISIBLE);
								}
							});
							window.showAtLocation(MainReportFragment.this.timeTxt, Gravity.BOTTOM);
						}

					};
				}
			}
		});
		//时间前一周期
		mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The charts are redrawn only if the period moved, but the label is rewritten
					// either way, as a year in line mode and as a date range otherwise.
					if (MainReportFragment.this.changeTime(false)) {
						MainReportFragment.this.UpdateUI(MainReportFragment.this.ChartMode, MainReportFragment.this.listBook, MainReportFragment.this.startTime, MainReportFragment.this.endTime);
						Log.d("debug", "changeTime" + MainReportFragment.this.curMonth);
					}
					
					if (ChartMode==LinetChartMode)
						timeTxt.setText(curYear+"年");
					else
						timeTxt.setText(Helper.getRangeTimeFormatString(startTime, endTime));
				}
		});
		//时间后一周期
		mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MainReportFragment.this.changeTime(true)) {
						MainReportFragment.this.UpdateUI(MainReportFragment.this.ChartMode, MainReportFragment.this.listBook, MainReportFragment.this.startTime, MainReportFragment.this.endTime);
						Log.d("debug", "changeTime" + MainReportFragment.this.curMonth);
					}
					if (ChartMode==LinetChartMode)
						timeTxt.setText(curYear+"年");
					else
						timeTxt.setText(Helper.getRangeTimeFormatString(startTime, endTime));
				}
		});

		mContainer.findViewById(R.id.report_btn_usercenter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UserCenterIntent(getActivity()).start();
				MobclickAgent.onEvent(getActivity(),"baobiao16");
			}
		});

        // 初始化时间范围
		long[] tempTime = Helper.getMonTimeRange(curYear, curMonth, listBook.getDateStart());
		startTime = tempTime[0];
		endTime = tempTime[1];
		//初始化时间
		timeTxt.setText(Helper.getRangeTimeFormatString(startTime, endTime));
		//切换到饼状图
		FragmentManager mFragMgr = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = mFragMgr.beginTransaction();

		// The pie chart is the initial mode and the only one added here; the other charts are
		// created the first time they are chosen.
		mPieChartFragment = new PieChartFragment(listBook, startTime, endTime,isIncoming,isCustomTime);
		transaction.add(R.id.report_item_viewgroup, mPieChartFragment);
		transaction.commitAllowingStateLoss();
		InitTitle(ChartMode);
		setLoginUI();
	}

    /**
     * 数据页重建事件 渲染饼状图
     * @param event
     */
	public void onDataRebuild(DataRebuildEvent event) {
        // The book is looked up by uuid 1, and the pie chart is drawn for the whole span from 0 to
        // now.
        ListBook book = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, Long.valueOf(1));
        UpdateUI(PieChartMode, book, 0, System.currentTimeMillis());
	}

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * 当前页选中时被调用
     */
    @Override
    public void onFragmentSelect() {
        // The arrows are shown again because onSuccess below clears isCustomTime.
        if (mContainer != null) {
            mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setVisibility(View.VISIBLE);
            mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setVisibility(View.VISIBLE);
            
        }
		
		// Each time the page is selected, the cursor resets to the current month.
		curYear = Calendar.getInstance().get(Calendar.YEAR);
        curMonth = Calendar.getInstance().get(Calendar.MONTH);
        //用户使用的帐本
        DataCenter.findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser().getUsedBookUuid()), new DataCenter.OnFindFirstHandler(){
            @Override
            public void onSuccess(ModelBase model) {
                MainReportFragment.this.listBook = (ListBook) model;
                long[] tempTime = Helper.getMonTimeRange(MainReportFragment.this.curYear,
                        MainReportFragment.this.curMonth,
                        MainReportFragment.this.listBook.getDateStart());

                MainReportFragment.this.startTime = tempTime[0];
                MainReportFragment.this.endTime = tempTime[1];
                MainReportFragment.this.isCustomTime = false;
                try {
                    // The first selection before init builds the whole view, and later selections
                    // only redraw.
                    if (MainReportFragment.this.isInit)
                        MainReportFragment.this.UpdateUI(MainReportFragment.this.ChartMode,
                                MainReportFragment.this.listBook, MainReportFragment.this.startTime,
                                MainReportFragment.this.endTime);
                    else
                        MainReportFragment.this.init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void onFragmentSelectCancel(){
        // Leaving the page resets the view to expense.
        this.isIncoming = false;
        this.enterTime = 0;
    }

	/**
	 * Avatar events are ignored until init has bound the views that setLoginUI reads.
	 */
	public void onUserHeadChange(ChangeUserHeadEvent event) {
		if (this.isInit)
			setLoginUI();
	}

	public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent event) {
		if (this.isInit)
			setLoginUI();
	}
	
	public void onLoginOrRegisterEvent(LogoutClosEvent event) {
		if (this.isInit)
			setLoginUI();
	}

    /**
     * 头像设置
     */
	public void setLoginUI() {
		CircleImageView mImgUserIcon = (CircleImageView) mContainer.findViewById(R.id.report_btn_usercenter_icon);
		User user = DataCenter.getUser();
		// The null check comes first so the later calls never run on a missing user; logged-out
		// users and empty or "null" head values all get the default icon.
		if (user == null || !user.isUserLogin() || user.getImgHead().equals("") || user.getImgHead().equals("null")) {
			mImgUserIcon.setBorderWidth(0);
			mImgUserIcon.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
		} else {
			// Loads the avatar at 24dp square and gives it a 1dp border; the default icon branch
			// removes the border.
			BitmapHelperQN.display_head_photo(mImgUserIcon,
												user.getImgHead(), 
												getActivityBase(), 
												Helper.dip2px(24), 
												Helper.dip2px(24), 
												null);
			mImgUserIcon.setBorderColor(0xFF655F5F);
			mImgUserIcon.setBorderWidth(Helper.dip2px(1));
		}
	}

	/**
	 * 更新收入支出
	 */
	public void updateIncomeState() {

		// Both backgrounds are set to fully transparent, and the active button gets text color
		// 0xFF2FB2E8 while the other gets 0xFFAAAAAA. Each call also logs a Umeng analytics event
		// for the chosen side.
		if (!isIncoming) {
			MobclickAgent.onEvent(getActivity(),"baobiao18");
			((GradientDrawable) txtzhichu.getBackground()).setColor(0x00FFFFFF);
			txtzhichu.setTextColor(0xFF2FB2E8);
			((GradientDrawable) txtshouru.getBackground()).setColor(0x00FFFFFF);
			txtshouru.setTextColor(0xFFaaaaaa);
		} else {
			MobclickAgent.onEvent(getActivity(),"baobiao19");
			((GradientDrawable) txtzhichu.getBackground()).setColor(0x00FFFFFF);
			txtzhichu.setTextColor(0xFFaaAAaa);
			((GradientDrawable)txtshouru.getBackground()).setColor(0x00FFFFFF);
			txtshouru.setTextColor(0xFF2FB2E8);
		}
	}

	/**
	 * 切换统计方式
     */
    private void showTypeDialog() {
        // The dialog is created once and reused; InitData refreshes it with the current book and
        // mode before each show, and the OK listener is set again every time.
        if (aTypeDialog == null)
            aTypeDialog = new SelectReportTypeDialog(getActivity());
        aTypeDialog.InitData(listBook, ChartMode);
        aTypeDialog.show();
        aTypeDialog.setOnclickBtnOkListener(
                new SelectReportTypeDialog.OnclickBtnOkListener() {

                    @Override
                    public void onClick(ListBook book, int type) {
                        Log.d("debug", book.getList_name() + "--" + ChartMode);

                        // The title reads the chosen book. ChartMode is still the old mode here,
                        // so selectReportFragment sees a change and swaps the fragment. Setting
                        // ChartMode first would skip the swap.
                        listBook = book;
                       UpdateUI(type, book, startTime, endTime);

                        ChartMode = type;
                    }
                });
    }

    /**
     * 页面更新
     * @param ChartMode 类型
     * @param listBook 帐本
     * @param startTime 查询开始时间
     * @param endTime 查询结束时间
     */
    public void UpdateUI(int ChartMode, ListBook listBook, long startTime, long endTime) {
        // The parameters shadow the fields. The fields are left unchanged, so selectReportFragment
        // still compares the requested mode against the mode on screen.
        InitTitle(ChartMode);
        selectReportFragment(ChartMode, listBook, startTime, endTime);
        // Runs after the swap, so a fragment built in selectReportFragment also receives
        // refreshData with the same values.
        refreshChartData(ChartMode, listBook, startTime, endTime);
    }
}
