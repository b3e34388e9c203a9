/*
 * Charts one year's money records per month as three lines and lists the same monthly figures
 * newest month first. onCreate reads the year and loads its records into yearData. cleanData then
 * folds them into dataMap, one map per month holding the 收入, 支出 and 结余 totals, while tracking
 * MinValue and MaxValue. initCharLine sizes the left axis from those bounds and calls setData,
 * which builds the line sets and refreshes the list. Year buttons repeat the load, fold and chart
 * steps; the three toggle buttons only restyle themselves and rebuild the chart, with switched-off
 * lines drawn in fully transparent colours.
 */
package com.altarix.mobile.kdjz.modules.Report;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.ColorTemplate;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.Entry;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.Highlight;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.Legend;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineChart;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineData;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineDataSet;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.OnChartValueSelectedListener;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.XAxis;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.YAxis;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ChartLineActivity extends BaseActivity implements
		OnSeekBarChangeListener, OnChartValueSelectedListener, OnClickListener {

	private LineChart mChart;

	/**
	 * Captured when the activity is created and never refreshed; it decides how many months the
	 * current year shows and the latest year the right button allows.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private MyAdapter myAdapter;
	private ListView listview;
	private int year;
	/**
	 * Number of months shown, from 1 to 12: the current month number for the current year,
	 * otherwise 12; dataMap's size and the list length both equal it.
	 */
	private int month;
	private ArrayList<Record> yearData;
	/**
	 * Keys are month numbers 1..month; each value is a raw map from the three category strings to
	 * Double totals, rebuilt from scratch by cleanData.
	 */
	private HashMap<Integer, HashMap> dataMap;
	/**
	 * Vertical bounds for the chart; cleanData resets them to 200 and 0, so the axis top is never
	 * below 200 and the bottom never above zero.
	 */
	private double MaxValue = 0;
	private double MinValue = 0;
	/**
	 * Which of the three lines is visible; onClick only flips one while another is on, so at least
	 * one stays true.
	 */
	private boolean IsSRCheck;
	private boolean IsZCCheck;
	private boolean IsJYcheck;
	private TextViewTypeFaceXh tv_year;
	private TextViewTypeFaceXh tv_jy;
	private TextViewTypeFaceXh tv_sr;
	private TextViewTypeFaceXh tv_zc;
	private View back_btn;
	private View left_btn;
	private View right_btn;
	private TextView tvX;
	private TextView tvY;
	private ArrayList<RecordType> mainRecordTypesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.chartline_activity);

		// Order matters: initdata creates dataMap and the adapter that initview binds and that
		// cleanData, called at the end of initview, fills; initCharLine must follow because
		// setData reads the filled dataMap and month.
		initdata();
		initview();
		initBTN();
		initCharLine();
	}

	private void initdata() {
		// Falls back to the current calendar year when the launching intent carries no "year"
		// extra.
		year = getIntent().getIntExtra("year", mCalendar.get(Calendar.YEAR));
		yearData = new ArrayList<Record>();
		dataMap = new HashMap<Integer, HashMap>();
		myAdapter = new MyAdapter();
		setRecordsData(DataCenter.getRecordsInYearByBook(year, null));
	}

	private void initview() {
		IsSRCheck = true;
		IsZCCheck = true;
		IsJYcheck = false;

		back_btn = findViewById(R.id.back);
		back_btn.setOnClickListener(this);

		left_btn = findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		right_btn = findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);

		tv_year = (TextViewTypeFaceXh) findViewById(R.id.tv_year);
		tv_year.setText(String.valueOf(year));

		tv_jy = (TextViewTypeFaceXh) findViewById(R.id.jieyu);
		tv_jy.setOnClickListener(this);
		tv_sr = (TextViewTypeFaceXh) findViewById(R.id.shouru);
		tv_sr.setOnClickListener(this);
		tv_zc = (TextViewTypeFaceXh) findViewById(R.id.zhichu);
		tv_zc.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(myAdapter);

		mChart = (LineChart) findViewById(R.id.chartline);
		mChart.setOnChartValueSelectedListener(this);
		// Returning false means the listener only logs an analytics event and leaves the touch to
		// the chart itself.
		mChart.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				MobclickAgent.onEvent(ChartLineActivity.this, "baobiao21");
				return false;
			}
		});

		cleanData();
	}

	private void cleanData() {

		// Reloaded on each call, so a year change also picks up the current record types; each
		// record's type decides which total it adds to.
		mainRecordTypesList = (ArrayList<RecordType>) DataCenter.getAllRecordTypeList(false, 0, null);

		MaxValue = 200;
		MinValue = 0;
		dataMap.clear();
		// For the current year only months up to today get a bucket; e.g. in May, month is 5, and
		// records from June onwards find no bucket and are skipped below.
		if (year == mCalendar.get(Calendar.YEAR))
			month = 1 + mCalendar.get(Calendar.MONTH);
		else
			month = 12;
		for (int i = 1; i <= month; i++) {
			HashMap map = new HashMap();
			map.put("收入", 0.0);
			map.put("支出", 0.0);
			map.put("结余", 0.0);

			dataMap.put(i, map);
		}
		for (int i = 0; i < yearData.size(); i++) {
			Record record = yearData.get(i);
			String resutl = "";

			// Every type is compared, so when several match, the last one wins; a record whose
			// type matches none keeps the empty key and is skipped.
			for (RecordType recordType : mainRecordTypesList) {
				if (recordType.getUuid() == record.getTypeId()) {
					if (recordType.getIsIncoming() == 1) {
						resutl = "收入";
					} else {
						resutl = "支出";
					}
				}
			}
			if ("".equals(resutl)) {
				continue;
			}
			// record.getMonth() is zero-based here, hence the +1 to reach dataMap's 1-based keys.
			if (dataMap.get(1 + record.getMonth()) == null) {
				continue;
			}

			double value = 0;

			// Remove-then-put replaces the running total; if this step throws, the record is only
			// logged and value, still 0 or the old total, is written back so the key is never left
			// missing.
			try {
				value = (Double) dataMap.get(1 + record.getMonth())
						.remove(resutl);
				value += record.getMoney();
			} catch (Exception ex) {
				Log.d("debug", record.toString());
			}

			// Running totals raise MaxValue as they grow; the loop below checks the final totals
			// and the derived 结余 values as well.
			if (value > MaxValue) {
				MaxValue = value;
			}
			dataMap.get(1 + record.getMonth()).put(resutl, value);
		}

		// 结余 is derived here as 收入 minus 支出 per month, and the bounds take in all three values;
		// e.g. 100 in and 300 out gives -200, pulling MinValue to -200 so the axis no longer
		// starts at zero.
		for (int i = 1; i <= month; i++) {
			double shouru = (Double) dataMap.get(i).get("收入");
			double zhichu = (Double) dataMap.get(i).get("支出");
			double jieyu = shouru - zhichu;
			dataMap.get(i).put("结余", jieyu);
			// An else-if is enough because MinValue is at most 0 and MaxValue at least 200, so a
			// value below MinValue cannot also exceed MaxValue.
			if (shouru < MinValue) {
				MinValue = shouru;
			} else if (shouru > MaxValue) {
				MaxValue = shouru;
			}

			if (zhichu < MinValue) {
				MinValue = zhichu;
			} else if (zhichu > MaxValue) {
				MaxValue = zhichu;
			}

			if (jieyu < MinValue) {
				MinValue = jieyu;
			} else if (jieyu > MaxValue) {
				MaxValue = jieyu;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Builds twelve x labels but entries only for months 1..month, so later months of the current
	 * year show no points; each entry's x index is the month number minus one.
	 */
	private void setData() {

		ArrayList<String> xVals = new ArrayList<String>();

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<Entry> yVals2 = new ArrayList<Entry>();
		ArrayList<Entry> yVals3 = new ArrayList<Entry>();
		for (int i = 1; i <= 12; i++) {

			xVals.add((i) + getResources().getString(R.string.month));

			if (i <= month) {

				float shouru = ((Double) dataMap.get(i).get("收入")).floatValue();
				float zhichu = ((Double) dataMap.get(i).get("支出")).floatValue();
				float jieyu = ((Double) dataMap.get(i).get("结余")).floatValue();

				if (shouru < MinValue) {
					MinValue = shouru;

				}
				if (zhichu < MinValue) {
					MinValue = zhichu;

				}
				if (jieyu < MinValue) {
					MinValue = jieyu;
				}

				yVals1.add(new Entry(shouru, i - 1));
				yVals2.add(new Entry(zhichu, i - 1));
				yVals3.add(new Entry(jieyu, i - 1));
			}

		}

		LineDataSet set1, set2, set3;

		set1 = new LineDataSet(yVals1, "DataSet 1");
		set1.setAxisDependency(YAxis.AxisDependency.LEFT);
		set1.setLineWidth(2f);
		set1.setCircleSize(3f);

		set1.setFillAlpha(65);

		// Hidden series stay in the data with every colour fully transparent (zero alpha), so all
		// three lines keep their dataset positions and the axis bounds stay the same.
		if (!IsSRCheck) {
			set1.setColor(Color.parseColor("#00000000"));
			set1.setCircleColor(Color.parseColor("#00000000"));
			set1.setFillColor(Color.parseColor("#00000000"));
			set1.setHighLightColor(Color.parseColor("#00000000"));
		} else {
			set1.setColor(0xff5dbd5b);
			set1.setCircleColor(0xff5dbd5b);
			set1.setFillColor(ColorTemplate.getHoloBlue());
			set1.setHighLightColor(Color.rgb(244, 117, 117));
		}
		set1.setDrawValues(false);
		set1.setDrawCircleHole(false);

		// create a dataset and give it a type
		set2 = new LineDataSet(yVals2, "DataSet 2");
		set2.setAxisDependency(YAxis.AxisDependency.LEFT);
		set2.setLineWidth(2f);
		set2.setCircleSize(3f);
		set2.setDrawValues(false);
		set2.setFillAlpha(65);
		if (!IsZCCheck) {
			set2.setColor(Color.parseColor("#00000000"));
			set2.setCircleColor(Color.parseColor("#00000000"));
			set2.setHighLightColor(Color.parseColor("#00000000"));
			set2.setFillColor(Color.parseColor("#00000000"));
		} else {
			set2.setColor(0xff53bbef);
			set2.setCircleColor(0xff53bbef);
			set2.setHighLightColor(Color.rgb(244, 117, 117));
			set2.setFillColor(Color.RED);
		}

		set2.setDrawCircleHole(false);
		// create a dataset and give it a type
		set3 = new LineDataSet(yVals3, "DataSet 3");
		set3.setAxisDependency(YAxis.AxisDependency.LEFT);
		set3.setLineWidth(2f);
		set3.setCircleSize(3f);
		set3.setDrawValues(false);
		set3.setFillAlpha(65);
		if (!IsJYcheck) {
			set3.setColor(Color.parseColor("#00000000"));
			set3.setCircleColor(Color.parseColor("#00000000"));
			set3.setHighLightColor(Color.parseColor("#00000000"));
			set3.setFillColor(Color.parseColor("#00000000"));
		} else {
			set3.setColor(Color.parseColor("#ff6b6b"));
			set3.setCircleColor(Color.parseColor("#ff6b6b"));
			set3.setHighLightColor(Color.rgb(244, 117, 117));
			set3.setFillColor(Color.RED);
		}

		set3.setDrawCircleHole(false);
		// Insertion order gives 收入 index 0, 支出 index 1 and 结余 index 2.
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets
		dataSets.add(set2);
		dataSets.add(set3);
		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		data.setValueTextColor(Color.WHITE);
		data.setValueTextSize(9f);

		// set data
		mChart.setData(data);

		// Refreshes the list as well, since every chart rebuild may follow a change to dataMap and
		// month.
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		// Going back has no lower limit; each year change reloads records, rebuilds dataMap via
		// cleanData and redraws the chart before the list refresh.
		case R.id.left_btn:
			year--;
			tv_year.setText(String.valueOf(year));
			setRecordsData(DataCenter.getRecordsInYearByBook(year, null));
			cleanData();
			initCharLine();
			myAdapter.notifyDataSetChanged();

			break;

		case R.id.right_btn:
			// Stops at the current calendar year, so years after it are never reached from here.
			if (year != mCalendar.get(Calendar.YEAR)) {
				year++;
				tv_year.setText(String.valueOf(year));
				setRecordsData(DataCenter.getRecordsInYearByBook(year, null));
				cleanData();
				initCharLine();
				myAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.shouru:
			// A line may only change state while another line is on, which keeps at least one of
			// the three visible; e.g. with only 收入 on, tapping it does nothing.
			if (IsJYcheck || IsZCCheck) {
				IsSRCheck = !IsSRCheck;
				initBTN();
				initCharLine();
			}
			break;
		case R.id.zhichu:
			if (IsJYcheck || IsSRCheck) {
				IsZCCheck = !IsZCCheck;
				initBTN();
				initCharLine();
			}
			break;
		case R.id.jieyu:
			if (IsSRCheck || IsZCCheck) {
				// The analytics event is sent only when the 结余 line is being switched on, not when
				// it is switched off.
				if (!IsJYcheck) {// 打开结余
					MobclickAgent.onEvent(this, "baobiao8");

				}
				IsJYcheck = !IsJYcheck;
				initBTN();
				initCharLine();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each toggle's background must be a GradientDrawable or the casts throw; the on state fills
	 * with the line colour and drops the stroke, and the off state is white with a 1px grey border
	 * and grey text.
	 */
	public void initBTN() {
		GradientDrawable drawable1 = (GradientDrawable) tv_sr.getBackground();
		GradientDrawable drawable2 = (GradientDrawable) tv_zc.getBackground();
		GradientDrawable drawable3 = (GradientDrawable) tv_jy.getBackground();
		if (!IsSRCheck) {
			drawable1.setColor(Color.parseColor("#ffffff"));
			drawable1.setStroke(1, Color.parseColor("#e5e5e5"));
			tv_sr.setTextColor(Color.parseColor("#aaaaaa"));

		} else {
			drawable1.setColor(Color.parseColor("#6dc56e"));
			drawable1.setStroke(0, Color.parseColor("#e5e5e5"));
			tv_sr.setTextColor(Color.parseColor("#ffffff"));
		}
		if (!IsZCCheck) {
			drawable2.setColor(Color.parseColor("#ffffff"));
			drawable2.setStroke(1, Color.parseColor("#e5e5e5"));
			tv_zc.setTextColor(Color.parseColor("#aaaaaa"));
		} else {
			drawable2.setColor(Color.parseColor("#62c8f3"));
			drawable2.setStroke(0, Color.parseColor("#e5e5e5"));
			tv_zc.setTextColor(Color.parseColor("#ffffff"));
		}

		if (!IsJYcheck) {
			drawable3.setColor(Color.parseColor("#ffffff"));
			drawable3.setStroke(1, Color.parseColor("#e5e5e5"));
			tv_jy.setTextColor(Color.parseColor("#aaaaaa"));
		} else {
			drawable3.setColor(Color.parseColor("#ff6b6b"));
			drawable3.setStroke(0, Color.parseColor("#e5e5e5"));
			tv_jy.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	class MyAdapter extends BaseAdapter {

		class ViewHolder {
			TextViewTypeFaceXh tv1;
			TextViewTypeFaceXh tv2;
			TextViewTypeFaceXh tv3;
			TextViewTypeFaceXh tv4;
		}

		@Override
		public int getCount() {
			// Equals month, because cleanData puts one entry per shown month.
			return dataMap != null ? dataMap.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(ChartLineActivity.this)
						.inflate(R.layout.item_trends, null);
				holder = new ViewHolder();
				holder.tv1 = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.tv1);
				holder.tv2 = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.tv2);
				holder.tv3 = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.tv3);
				holder.tv4 = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.tv4);
				convertView.setTag(holder);
			}
			// Rows run newest first: with month 5, position 0 shows month 5 and position 4 shows
			// month 1.
			holder.tv1.setText(month - position
					+ getResources().getString(R.string.month));
			double shouru = (Double) dataMap.get(month - position).get("收入");
			double zhichu = (Double) dataMap.get(month - position).get("支出");

			double jieyu = (Double) dataMap.get(month - position).get("结余");
			// Zero amounts are greyed so empty months stand apart from months with activity.
			if (shouru != 0) {
				holder.tv2.setTextColor(Color.parseColor("#655f5f"));
			} else {
				holder.tv2.setTextColor(Color.parseColor("#aaaaaa"));
			}
			if (zhichu != 0) {
				holder.tv3.setTextColor(Color.parseColor("#655f5f"));
			} else {
				holder.tv3.setTextColor(Color.parseColor("#aaaaaa"));
			}
			if (jieyu != 0) {
				holder.tv4.setTextColor(Color.parseColor("#ff6b6b"));
			} else {
				holder.tv4.setTextColor(Color.parseColor("#aaaaaa"));
			}

			holder.tv2.setText(Helper.formatNumber(shouru));
			holder.tv3.setText(Helper.formatNumber(zhichu));
			holder.tv4.setText(Helper.formatNumber(jieyu));
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(ChartLineActivity.this, "baobiao20");

				}
			});
			return convertView;
		}

	}

	@Override
	public void onBackPressed() {
		// Finishing with animation happens inside CanDO, which IntentController decides when to
		// call.
		new IntentController(this) {

			@Override
			public void CanDO() {

				ChartLineActivity.this.finishWithAnimation(true);

			}

		};
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		Log.i("Entry selected", e.toString());
	}

	@Override
	public void onNothingSelected() {
		Log.i("Nothing selected", "Nothing selected.");
	}

	/**
	 * Only redraws; seek bar progress does not change the chart data.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// redraw
		mChart.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void initCharLine() {
		// no description text
		mChart.setDescription("");
		mChart.setHighlightEnabled(true);
		// With touch off, the chart cannot be dragged, scaled or tapped to highlight from the
		// screen.
		mChart.setTouchEnabled(false);
		// disable scaling and dragging
		mChart.setDragDecelerationFrictionCoef(0.9f);
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);
		mChart.setDrawGridBackground(false);
		mChart.setHighlightPerDragEnabled(true);
		mChart.setPinchZoom(false);
		mChart.setBackgroundColor(Color.WHITE);
		mChart.animateX(0);

		mChart.setExtraBottomOffset(10);

		Typeface mTf = ResManager.typefaceXh;

		mChart.getLegendRenderer().visible=false;
		

		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
		l.setForm(Legend.LegendForm.LINE);
		l.setTypeface(mTf);
		l.setTextSize(13f);
		l.setTextColor(Color.WHITE);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setTypeface(mTf);
		xAxis.setTextSize(12f);
		xAxis.setTextColor(0xffaaaaaa);
		xAxis.setGridColor(0xffe5e5e5);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setAxisLineColor(0xffe5e5e5);
		xAxis.setDrawLimitLinesBehindData(true);
		xAxis.setLabelsToSkip(1);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawLabels(true);

		YAxis leftAxis = mChart.getAxisLeft();

		leftAxis.setDrawLimitLinesBehindData(true);

		leftAxis.setTypeface(mTf);
		leftAxis.setTextColor(0xff54646a);
		leftAxis.setTextSize(9f);
		// The axis starts at zero unless some monthly value is negative, and its top is fixed at
		// MaxValue; e.g. a top monthly total of 150 still gives a top of 200.
		leftAxis.setStartAtZero(MinValue >= 0);
		leftAxis.setAxisMaxValue((float) MaxValue);

		leftAxis.setLabelCount(4);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(true);
		leftAxis.setGridColor(0xffe5e5e5);

		mChart.getAxisRight().setEnabled(false);

		// Every redraw goes through here, so toggles and year changes always rebuild all three
		// datasets and refresh the list.
		setData();
	}

	/**
	 * Replaces the list contents in place; callers must follow with cleanData, since dataMap is
	 * only rebuilt there.
	 */
	public void setRecordsData(List<Record> data) {
		yearData.clear();
		yearData.addAll(data);
	}
}
