/*
 * Builds a set of wheel pickers inside the supplied view for year, month, day, hour and minute,
 * plus an optional advance-notice choice, and reads the chosen values back. A caller constructs it
 * with the view, then calls setPicker. setPicker binds adapters, sets the starting positions and
 * hides the wheels the chosen type does not need. It also wires year and month listeners that
 * rebuild the day wheel so its length fits the month and leap year. getTime and getAdvance then
 * turn wheel positions back into values; setCyclic and the get_ accessors use wheel fields that
 * stay null until setPicker has run.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.content.Context;
import android.view.View;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.ArrayWheelAdapter;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.NumericWheelAdapter;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.OnWheelChangedListener;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelTimeSecond {

	/**
	 * Public and never assigned in this class, so it is 0 unless a caller sets it before
	 * setPicker.
	 */
	public int screenheight;

	private View view;
	/**
	 * All wheel fields are assigned in setPicker, not in the constructors, so every other method
	 * that touches them needs setPicker to have run first.
	 */
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private WheelView wv_advance;

	/**
	 * Decides in setPicker which wheels are hidden; the one-argument constructor sets it to ALL.
	 */
	private TimePopupWindow.Type type;
	/**
	 * Static, so shared by every instance: setPicker, the year listener and getTime all map year
	 * index i to START_YEAR + i. Changing these after setPicker shifts what a position means. With
	 * the defaults, index 3 means 2018.
	 */
	private static int START_YEAR = 2015, END_YEAR = 2050;

	private int now_date;

	/**
	 * One formatter instance, created when the class loads, with minute precision and no seconds.
	 */
	public static DateFormat dateFormat;

	static {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	/**
	 * False unless the three-argument constructor sets it; when false the advance wheel is still
	 * bound and positioned but hidden.
	 */
	private boolean isShowAdvanceSelector = false;
	/**
	 * Advance wheel labels in order; getAdvance uses the wheel index directly into this array, so
	 * the wheel and array must keep the same length and order.
	 */
	public String[] timeStr = { "提前0天", "提前1天", "提前2天", "提前3天", "提前一周" };

	/**
	 * Uses type ALL and leaves the advance wheel hidden.
	 */
	public WheelTimeSecond(View view) {
		super();
		this.view = view;
		type = TimePopupWindow.Type.ALL;
		setView(view);
	}

	public WheelTimeSecond(View view, TimePopupWindow.Type type, boolean isShowAdvanceSelector) {
		super();
		this.view = view;
		this.type = type;
		this.isShowAdvanceSelector = isShowAdvanceSelector;
		setView(view);
	}

	/**
	 * @Description: 设置日期选择器
	 */
	@SuppressWarnings("unchecked")
	public void setPicker(int year, int month, int day) {
		// Delegates with a time of 0:00 and a null advance, so the advance wheel's position is not
		// set.
		setPicker(year, month, day, 0, 0, null);
	}

	public void setPicker(int year, int month, int day, String advanceStr) {
		// Same as above, but preselects the advance entry whose text equals advanceStr.
		setPicker(year, month, day, 0, 0, advanceStr);
	}

	/**
	 * @Description: 设置日期时间选择器
	 */
	@SuppressWarnings("unchecked")
	public void setPicker(int year, int month, int day, int h, int m, String advance) {
		// 添加大小月月份并将其转换为list,方便之后的判断
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		// Month numbers are compared as strings against the month index + 1; February is in
		// neither list, so it falls to the leap-year branch.
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// Copy of timeStr, used both as the adapter data and for matching the advance text.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < timeStr.length; i++) {
			list.add(timeStr[i]);
		}

		Context context = view.getContext();

		wv_advance = (WheelView) view.findViewById(R.id.advance_selector);
		wv_advance.setAdapter(new ArrayWheelAdapter<String>(list, 5));
		wv_advance.setVisibleItems(3);

		if (!isShowAdvanceSelector) {
			wv_advance.setVisibility(View.GONE);
		} else {
			wv_advance.setVisibility(View.VISIBLE);
		}

		// A null or unmatched advance leaves the wheel as it was; the loop does not stop on a
		// match, so the last matching entry wins.
		if (advance != null) {
			for (int i = 0; i < list.size(); i++) {
				if (advance.equals(list.get(i))) {
					wv_advance.setCurrentItem(i);
				}
			}
		}

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, null, "年"));// 设置"年"的显示数据

		// year must lie within START_YEAR..END_YEAR to give a valid index; with the defaults, 2016
		// gives index 1.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
		wv_year.setVisibleItems(3);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, null, "月"));
		// month is zero-based, with 0 meaning January, which is why the day-length checks use
		// month + 1.
		wv_month.setCurrentItem(month);
		wv_month.setVisibleItems(3);

		// Day count follows the month and the Gregorian leap rule: month 1 (February) gets 29 days
		// in 2016 and 28 in 2100, since 2100 divides by 100 but not by 400.
		wv_day = (WheelView) view.findViewById(R.id.day);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31, null, "日"));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30, null, "日"));
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 29, null, "日"));
			} else {
				wv_day.setAdapter(new NumericWheelAdapter(1, 28, null, "日"));
			}
		}
		// day is one-based, so its wheel index is day - 1.
		wv_day.setCurrentItem(day - 1);
		wv_day.setVisibleItems(3);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, null, "时"));
		// h and m are used directly as indexes because the hour and minute wheels start at 0.
		wv_hours.setCurrentItem(h);
		wv_hours.setVisibleItems(3);

		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, null, "分"));
		wv_mins.setCurrentItem(m);
		wv_mins.setVisibleItems(3);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilds the day wheel for the new year with the currently selected month; only
				// February's length can change here.
				int year_num = newValue + START_YEAR;
				now_date = year_num;
				int maxday;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31, null, "日"));
					maxday = 31;
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30, null, "日"));
					maxday = 30;
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29, null, "日"));
						maxday = 29;
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28, null, "日"));
						maxday = 28;
					}
				}
				// Clamps a day that no longer exists: with February selected, moving from 2016 to
				// 2017 turns day index 28 (the 29th) into index 27 (the 28th).
				if (wv_day.getCurrentItem() > maxday - 1) {
					wv_day.setCurrentItem(maxday - 1);
				}

			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Same rebuild as the year listener, but driven by the new month and the year
				// wheel's current position; moving from March 31 to April clamps the day to the
				// 30th.
				int month_num = newValue + 1;
				int maxday;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31, null, "日"));
					maxday = 31;
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30, null, "日"));
					maxday = 30;
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29, null, "日"));
						maxday = 29;
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28, null, "日"));
						maxday = 28;
					}
				}
				if (wv_day.getCurrentItem() > maxday - 1) {
					wv_day.setCurrentItem(maxday - 1);
				}

			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 根据类型隐藏不需要的选择器,字体大小统一设置为16dp
		float textSize = 0;
		// Hides the wheels the chosen type does not need; the text sizes assigned after the switch
		// are 16dp for every wheel whatever the type.
		switch (type) {
		case ALL:
			textSize = screenheight / 100 * 3;
			break;
		case YEAR_MONTH_DAY:
			textSize = screenheight / 100 * 4;
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			break;
		case HOURS_MINS:
			textSize = screenheight / 100 * 4;
			wv_year.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
			break;
		case MONTH_DAY_HOUR_MIN:
			textSize = screenheight / 100 * 3;
			wv_year.setVisibility(View.GONE);
			break;
		}
		wv_day.TEXT_SIZE = Helper.dip2px(16);
		wv_month.TEXT_SIZE = Helper.dip2px(16);
		wv_year.TEXT_SIZE = Helper.dip2px(16);
		wv_hours.TEXT_SIZE = Helper.dip2px(16);
		wv_mins.TEXT_SIZE = Helper.dip2px(16);
		wv_advance.TEXT_SIZE = Helper.dip2px(16);
	}

	/**
	 * @Description: 返回当前选择的时间
	 */
	public String getTime() {
		// Joins the wheel indexes as year-month-day hour:minute with no zero padding. With default
		// START_YEAR, indexes 1, 2 and 4 with hour 9 and minute 5 give "2016-3-5 9:5".
		StringBuffer sb = new StringBuffer();
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append((wv_month.getCurrentItem() + 1))
				.append("-").append((wv_day.getCurrentItem() + 1)).append(" ").append(wv_hours.getCurrentItem())
				.append(":").append(wv_mins.getCurrentItem());
		return sb.toString();
	}

	public String getAdvance() {
		// Returns the label at the advance wheel's position, even when that wheel is hidden.
		return timeStr[wv_advance.getCurrentItem()];
	}

	public View getView() {
		return view;
	}

	/**
	 * Only stores the view; the wheels are looked up from it in setPicker, so a new view needs
	 * setPicker again.
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Applies to every wheel, hidden ones included, and needs setPicker to have run first.
	 */
	public void setCyclic(boolean cyclic) {
		wv_year.setCyclic(cyclic);
		wv_month.setCyclic(cyclic);
		wv_day.setCyclic(cyclic);
		wv_hours.setCyclic(cyclic);
		wv_mins.setCyclic(cyclic);
		wv_advance.setCyclic(cyclic);
	}

	/**
	 * Hands out the raw wheels so callers can adjust them after setPicker.
	 */
	public WheelView get_nian() {
		return wv_year;
	}

	public WheelView get_yue() {
		return wv_month;
	}

	public WheelView get_ri() {
		return wv_day;
	}

}
