/*
 * Shows, for one book and one year, a line chart of monthly incoming, outgoing and balance sums,
 * with a list of the same month rows under it. initdata builds a table of monthly time ranges and
 * loads the year's records. cleanData then sums each record into a month row according to its
 * type's incoming flag. initCharLine sets the axis from the resulting minimum and maximum and
 * passes three datasets to the chart through setData. The three toggle buttons flip shared flags,
 * after which initBTN recolours the buttons and initCharLine redraws. initdata, initview, initBTN
 * and initCharLine must run in that order, since each uses fields that the one before it fills.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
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

public class LineChartFragment extends Fragment implements
		OnSeekBarChangeListener, OnChartValueSelectedListener ,View.OnClickListener{
	private ListView mListview;
	private View mGrouper;
	private View ChartView;
	private TextViewTypeFaceXh tv_sr, tv_jy, tv_zc;
	private int mYear = 2015;
	/**
	 * Maps a slot index to a two-element array of start and end times in milliseconds; both ends
	 * count as inside when a record is matched. Filled by InitTimeList.
	 */
	private HashMap<Integer, long[]> TimeList;
	private ArrayList<Record> yearData;
	private ListBook listBook;
	private HashMap<Integer, List<Record>> rList;
	/**
	 * Maps a row number from 1 to month to a map of three Double sums: incoming, outgoing, and the
	 * balance of the two.
	 */
	private HashMap<Integer, HashMap> dataMap;
	/**
	 * Number of rows in dataMap and in the list: the current month number for the current year,
	 * otherwise 12.
	 */
	private int month;
	private MyAdapter myAdapter;
	/**
	 * Bounds for the left axis, rebuilt by cleanData. MaxValue starts at 200, so a year whose sums
	 * all stay below 200 still gets an axis up to 200.
	 */
	private double MaxValue=0,MinValue=0;
	private ArrayList<RecordType> mainRecordTypesList;
	private Currency benweibi;
	private TextView title_bookname;
	private Calendar mCalendar = Calendar.getInstance();
	
	private LineChart mChart;
	/**
	 * Starts with the incoming and outgoing series shown and the balance series hidden.
	 */
	public LineChartFragment(ListBook listbook,int mYear) {
		super();
		this.listBook = listbook;
		benweibi = DataCenter.findCurrencyByEName(listBook.getUsedCurrency());
		this.mYear=mYear;
		IsSRCheck=true;
		IsZCCheck=true;
		IsJYcheck=false;
		
	}

	/**
	 * When Helper reports today inside the book's current cycle, slot 0 holds the last month of
	 * the previous year and slots 1 to 12 hold this year's months. Otherwise slots 0 to 11 hold
	 * this year's months. Either way, initdata and findRecordInMonth use only slots 0 to 11.
	 */
	private void InitTimeList() {
		TimeList = new HashMap<Integer, long[]>();
		if (Helper.isTodayInThisCycle(listBook.getDateStart())) {
			TimeList.put(0, Helper.getMonTimeRange(mYear-1, 11, listBook.getDateStart(), true));
			for (int i = 0; i <= 11; i++) {
				TimeList.put(i + 1, Helper.getMonTimeRange(mYear, i, listBook.getDateStart(), true));
			}
		} else {
			for (int i = 0; i <= 11; i++) {
				TimeList.put(i, Helper.getMonTimeRange(mYear, i, listBook.getDateStart(), true));
			}
		}
	}
	/**
	 * Which of the three series is shown; read by setData and initBTN, and flipped by onClick.
	 */
	private boolean IsSRCheck;
	private boolean IsZCCheck;
	private boolean IsJYcheck;
	/**
	 * Leaves listBook unset. onCreateView builds the content only when it is set, so refreshData
	 * must supply it otherwise.
	 */
	public LineChartFragment() {

	}
	/**
	 * Rebuilds dataMap from yearData and sets MinValue and MaxValue. Needs dataMap, yearData and
	 * TimeList from initdata.
	 */
	private void cleanData() {
		mainRecordTypesList=(ArrayList<RecordType>) DataCenter.getAllRecordTypeList(false, 0, null);
		MaxValue=200;
		MinValue=0;
		dataMap.clear();
		// Example: in the current year during March, month is 3, so rows 1 to 3 are created; any
		// other year gets 12 rows.
		if (mYear == mCalendar.get(Calendar.YEAR))
			month = mCalendar.get(Calendar.MONTH) + 1;
		else
			month = 12;
		for (int i = 1; i <= month; i++) {
			HashMap tmp = new HashMap<String, Double>();
			tmp.put("收入", 0.0);
			tmp.put("支出", 0.0);
			tmp.put("结余", 0.0);
			dataMap.put(i, tmp);
		}
		rList=new HashMap<Integer, List<Record>>();
		// Each record goes to the row one above its slot number, because slots start at 0 and rows
		// start at 1.
		for(int i =0;i<yearData.size();i++){
			Record r=yearData.get(i);
			int RecordMonth=findRecordInMonth(r);
			if(RecordMonth==-1){
				Log.d("debug", "RecordMonth出错->"+r.getUuid());
				continue;
			}
			else{
				if(rList.get(RecordMonth)==null){
					rList.put(RecordMonth, new ArrayList<Record>());
				}
				rList.get(RecordMonth).add(r);
			}
			double plus=0;
			String type = "";
			// A record whose type id matches no listed type keeps the empty type and is left out
			// of the sums. If several types match, the last one in the list decides.
			for (RecordType rt : mainRecordTypesList) {
				if (rt.getUuid() == r.getTypeId()) {
					if (rt.getIsIncoming() == 1) {
						type = "收入";
					} else
						type = "支出";
				}
			}
			if ("".equals(type))
				continue;
			try{
				// The old sum is removed and the new one is put back, so each of the three keys
				// always holds exactly one value. A record of a cycle with no row yet (dated
				// after this month) is skipped.
				plus=(Double)dataMap.get(RecordMonth+1).remove(type);
				plus+=r.getMoney();
			}
			catch(Exception e)
			{Log.d("debug", r.toString()); continue;}
			if(plus>MaxValue) MaxValue=plus;
			dataMap.get(RecordMonth+1).put(type, plus);
		}
		// Balance is incoming minus outgoing, so it can go below zero. Example: 500 in and 800 out
		// gives -300, MinValue drops to -300, and initCharLine then lets the axis start below
		// zero.
		for(int i =1;i<=month;i++){
			double in=(Double)dataMap.get(i).get("收入");
			double out=(Double)dataMap.get(i).get("支出");
			double balance=in-out;
			dataMap.get(i).put("结余", balance);
			if(in<MinValue) MinValue=in;else if(in>MaxValue) MaxValue=in;
			if(out<MinValue) MinValue=out;else if(out>MaxValue) MaxValue=out;
			if(balance<MinValue)MinValue=balance;else if(balance>MaxValue) MaxValue=balance;
		}
	}
	/**
	 * Returns the slot whose inclusive range holds the record's time, or -1 when none does. With
	 * overlapping ranges the highest matching slot wins, because later matches overwrite earlier
	 * ones.
	 */
	private int findRecordInMonth(Record r){
		int i=-1;
		for(int j =0;j<=11;j++){
			long[] duration = TimeList.get(j);
			if (r.getRtime() <= duration[1]
					&& r.getRtime() >= duration[0]) {
				i=j;
			}
		}
		return i;
	}
	/**
	 * Creates fresh collections and the adapter, then loads every record of the book from the
	 * start of slot 0 to the end of slot 11.
	 */
	private void initdata(){
		yearData = new ArrayList<Record>();
		dataMap = new HashMap<Integer, HashMap>();
		myAdapter = new MyAdapter();
		InitTimeList();
		setRecordsData(DataCenter.getRecordsInYearByBook(TimeList.get(0)[0], TimeList.get(11)[1], listBook.getUuid(), null));
	}
	/**
	 * Binds the header views and the chart, keeps the toggle buttons hidden until initBTN shows
	 * them, and ends by computing the sums with cleanData.
	 */
	private void initview(){
		title_bookname=(TextView) ChartView.findViewById(R.id.report_Listbook_name);
		title_bookname.setText(listBook.getList_name());
		tv_jy = (TextViewTypeFaceXh) ChartView.findViewById(R.id.jieyu);
		tv_jy.setOnClickListener(this);
		tv_jy.setVisibility(View.GONE);
		tv_sr = (TextViewTypeFaceXh) ChartView.findViewById(R.id.shouru);
		tv_sr.setOnClickListener(this);
		tv_sr.setVisibility(View.GONE);
		tv_zc = (TextViewTypeFaceXh) ChartView.findViewById(R.id.zhichu);
		tv_zc.setOnClickListener(this);
		tv_zc.setVisibility(View.GONE);
		mListview.setAdapter(myAdapter);
		mChart = (LineChart) ChartView.findViewById(R.id.chartline);
		mChart.setOnChartValueSelectedListener(this);
		// Logs an analytics event on each touch and returns false, so the chart still receives the
		// event.
		mChart.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MobclickAgent.onEvent(getActivity(), "baobiao21");
				return false;
			}
			
		});
		cleanData();
		
	}
	/**
	 * The chart layout is added as the list header, so the chart scrolls with the month rows.
	 * Content is built only when listBook is set; otherwise refreshData builds it later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mGrouper = inflater.inflate(R.layout.report_list, container, false);
		mListview = (ListView) mGrouper.findViewById(R.id.report_list);
		ChartView = getActivity().getLayoutInflater().inflate(R.layout.report_linechart_layout, null);
		mListview.addHeaderView(ChartView);
		mListview.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
		mListview.setDividerHeight(1);
		if (listBook != null) {
			initdata();
			initview();
			initBTN();
			initCharLine();
		}
		return mGrouper;

	}
	/**
	 * All twelve x labels are always added, but entries are added only for rows 1 to month, at x
	 * index row minus 1, so later months show no points.
	 */
	private void setData() {

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> srvals = new ArrayList<Entry>();
		ArrayList<Entry> zcvals=new ArrayList<>();
		ArrayList<Entry> jyvals = new ArrayList<Entry>();
		for (int i = 1; i <= 12; i++) {
			xVals.add((i)+"月");
			if(i<=month){
				float sr=((Double)dataMap.get(i).get("收入")).floatValue();
				float zc=((Double) dataMap.get(i).get("支出")).floatValue();
				float jy=((Double) dataMap.get(i).get("结余")).floatValue();
				if(sr<MinValue) MinValue=sr;
				if(zc<MinValue) MinValue=zc;
				if(jy<MinValue) MinValue=jy;
				srvals.add(new Entry(sr, i - 1));
				zcvals.add(new Entry(zc, i - 1));
				jyvals.add(new Entry(jy, i - 1));
			}
		
		}
		// A hidden series stays in the chart data, drawn unfilled and in fully transparent
		// colours, so the chart always holds three datasets in the same order.
		LineDataSet set5 = new LineDataSet(srvals, "DataSet 1");
		set5.setAxisDependency(YAxis.AxisDependency.LEFT);
		set5.setLineWidth(2f);
		set5.setCircleSize(3f);
		set5.setDrawFilled(IsSRCheck);
		if(!IsSRCheck){
			set5.setFillColor(Color.parseColor("#00000000"));
		      set5.setColor(Color.parseColor("#00000000"));
		      set5.setCircleColor(Color.parseColor("#00000000"));
		      set5.setHighLightColor(Color.parseColor("#00000000"));
		}else{
		      set5.setFillColor(0xFF5CC5AC);
		      set5.setColor(0xFF5CC5AC);
		      set5.setCircleColor(0xFF5CC5AC);
		      set5.setHighLightColor(Color.rgb(244, 117, 117));
		}
		set5.setDrawValues(false);
		set5.setDrawCircleHole(false);
		LineDataSet set6 = new LineDataSet(zcvals, "DataSet 2");
		set6.setAxisDependency(YAxis.AxisDependency.LEFT);
		set6.setLineWidth(2f);
		set6.setCircleSize(3f);
		set6.setDrawValues(false);
		set6.setDrawFilled(IsZCCheck);
		if(!IsZCCheck){
			set6.setFillColor(Color.parseColor("#00000000"));
			set6.setColor(Color.parseColor("#00000000"));
			set6.setCircleColor(Color.parseColor("#00000000"));
			set6.setHighLightColor(Color.parseColor("#00000000"));
		}else{
			set6.setFillColor(0xFF53BBEF);
			set6.setColor(0xFF53BBEF);
			set6.setCircleColor(0xFF53BBEF);
		      set6.setHighLightColor(Color.rgb(244, 117, 117));
		}
		set6.setDrawCircleHole(false);
		LineDataSet set7 = new LineDataSet(jyvals, "DataSet 3");
		set7.setAxisDependency(YAxis.AxisDependency.LEFT);
		set7.setLineWidth(2f);
		set7.setCircleSize(3f);
		set7.setDrawValues(false);
		set7.setDrawFilled(IsJYcheck);
		if(!IsJYcheck){
			set7.setFillColor(Color.parseColor("#00000000"));
			set7.setColor(Color.parseColor("#00000000"));
			set7.setCircleColor(Color.parseColor("#00000000"));
			set7.setHighLightColor(Color.parseColor("#00000000"));
		}else{
			set7.setFillColor(Color.parseColor("#ff6b6b"));
			set7.setColor(Color.parseColor("#ff6b6b"));
			set7.setCircleColor(Color.parseColor("#ff6b6b"));
		      set7.setHighLightColor(Color.rgb(244, 117, 117));
		}
		set7.setDrawCircleHole(false);
		ArrayList<LineDataSet> datas = new ArrayList<LineDataSet>();
		datas.add(set5);
		datas.add(set6);
		datas.add(set7);
		LineData data = new LineData(xVals, datas);
		data.setValueTextColor(Color.WHITE);
		data.setValueTextSize(9f);
		mChart.setData(data);
		// Deferred through the chart's message queue, the chart then recomputes from the new data
		// and redraws.
		mChart.post(new Runnable() {
			@Override
			public void run() {
				mChart.notifyDataSetChanged();
				mChart.invalidate();
			}
		});
		// The list below the chart shows the same rows, so it is refreshed as well.
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the buttons and colours each one's GradientDrawable background. A shown series gets
	 * its series colour with white text; a hidden one gets white with a thin grey stroke and grey
	 * text. Each background must be a GradientDrawable for the casts to succeed.
	 */
	public void initBTN(){
		tv_sr.setVisibility(View.VISIBLE);
		tv_jy.setVisibility(View.VISIBLE);
		tv_zc.setVisibility(View.VISIBLE);
		GradientDrawable shape2 = (GradientDrawable) tv_sr.getBackground();
		GradientDrawable shape3  = (GradientDrawable) tv_zc.getBackground();
		GradientDrawable shape4  = (GradientDrawable) tv_jy.getBackground();

		if(!IsSRCheck){
			shape2.setColor(Color.parseColor("#ffffff"));
			shape2.setStroke(1, Color.parseColor("#e5e5e5"));
			tv_sr.setTextColor(Color.parseColor("#aaaaaa"));
			
		}else{
			shape2.setColor(Color.parseColor("#5cc5ac"));
			shape2.setStroke(0, Color.parseColor("#e5e5e5"));
			tv_sr.setTextColor(Color.parseColor("#ffffff"));
		}
		if(!IsZCCheck){
			shape3.setColor(Color.parseColor("#ffffff"));
			shape3.setStroke(1, Color.parseColor("#e5e5e5"));
			tv_zc.setTextColor(Color.parseColor("#aaaaaa"));
		}else{
			shape3.setColor(Color.parseColor("#2fb2e8"));
			shape3.setStroke(0, Color.parseColor("#e5e5e5"));
			tv_zc.setTextColor(Color.parseColor("#ffffff"));
		}
		if(!IsJYcheck){
			shape4.setColor(Color.parseColor("#ffffff"));
			shape4.setStroke(1, Color.parseColor("#e5e5e5"));
			tv_jy.setTextColor(Color.parseColor("#aaaaaa"));
		}else{
			shape4.setColor(Color.parseColor("#ff6b6b"));
			shape4.setStroke(0, Color.parseColor("#e5e5e5"));
			tv_jy.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	/**
	 * Sets up the chart with touch, drag and zoom turned off, then calls setData. Axis bounds come
	 * from the last cleanData run, so toggling a series does not change them.
	 */
	public void initCharLine() {
		mChart.setDescription("");
		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(false);
		mChart.setDragDecelerationFrictionCoef(0.9f);
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);
		mChart.setDrawGridBackground(false);
		mChart.setHighlightPerDragEnabled(true);
		mChart.setPinchZoom(false);
		mChart.setBackgroundColor(Color.WHITE);
		mChart.animateX(0);
		mChart.setExtraBottomOffset(10f);
		Typeface tf = ResManager.typefaceXh;
		
		mChart.getLegendRenderer().visible=false;
		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
		l.setForm(Legend.LegendForm.LINE);
		l.setTypeface(tf);
		l.setTextSize(13f);
		l.setTextColor(Color.WHITE);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTypeface(tf);
		xAxis.setTextSize(9f);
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
		leftAxis.setTypeface(tf);
		leftAxis.setTextColor(0xffaaaaaa);
		leftAxis.setTextSize(9f);
		// The axis starts at zero only when no sum went below zero, and its top is MaxValue.
		leftAxis.setStartAtZero((MinValue>=0)?true:false);
		leftAxis.setAxisMaxValue((float)MaxValue);
		leftAxis.setLabelCount(4);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(true);
		leftAxis.setGridColor(0xffe5e5e5);
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);
		setData();
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	 /**
	  * Lists one row per dataMap entry, newest month first.
	  */
	 class MyAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return (dataMap != null) ? dataMap.size() : 0;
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
				ViewHolder holder = null;
				// Reuses the holder stored in the tag of a recycled row.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_trends, null);
					holder = new ViewHolder();
					holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
					holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
					holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
					holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
					holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
					convertView.setTag(holder);
				}
				// Example: with month 3, positions 0, 1 and 2 show rows 3, 2 and 1, and each row's
				// date range comes from slot row minus 1.
				holder.tv1.setText((month - position)
						+ getResources().getString(R.string.month));
				double v2 = (Double) dataMap.get(month - position).get("收入");
				double v3 = (Double) dataMap.get(month - position).get("支出");
				double v4 = (Double) dataMap.get(month - position).get("结余");
				if(v2!=0)
				holder.tv2.setTextColor(Color.parseColor("#655f5f"));
				else holder.tv2.setTextColor(Color.parseColor("#aaaaaa"));
				
				if(v3!=0)
				holder.tv3.setTextColor(Color.parseColor("#655f5f"));
				else holder.tv3.setTextColor(Color.parseColor("#aaaaaa"));
				if(v4!=0)
				holder.tv4.setTextColor(Color.parseColor("#ff6b6b"));
				else holder.tv4.setTextColor(Color.parseColor("#aaaaaa"));
				holder.tv2.setText(Helper.formatNumber(v2));
				holder.tv3.setText(Helper.formatNumber(v3));
				holder.tv4.setText(Helper.formatNumber(v4));
				// Shows the slot's start and end as month.day-month.day.
				long[] duration = TimeList.get(month - position - 1);
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(duration[0]);
				int mBeginMonth = mCalendar.get(Calendar.MONTH) + 1;

				int mBeginDay = mCalendar.get(Calendar.DAY_OF_MONTH);

				mCalendar.setTimeInMillis(duration[1]);
				int mEndMonth = mCalendar.get(Calendar.MONTH) + 1;

				int mEndDay = mCalendar.get(Calendar.DAY_OF_MONTH);

				holder.tv5.setText(mBeginMonth + "." + mBeginDay + "-"
						+ mEndMonth + "." + mEndDay);
				convertView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "baobiao20");
					}
					
				});
				return convertView;
			}

			class ViewHolder {
				TextView tv1, tv2, tv3, tv4, tv5;
			}

		}
	/**
	 * Replaces the contents of yearData, which initdata must have created first.
	 */
	public void setRecordsData(List<Record> recordsInfo) {
		yearData.clear();
		yearData.addAll(recordsInfo);
	}


	/**
	 * Rebuilds everything at once when the view already exists. Before onCreateView it only stores
	 * the book and year, which onCreateView then uses.
	 */
	public void refreshData(ListBook listBook, int mYear) {
		this.listBook = listBook;
		benweibi = DataCenter.findCurrencyByEName(listBook.getUsedCurrency());
		this.mYear=mYear;
		if (mGrouper != null) {
			initdata();
			initview();
			initBTN();
			initCharLine();
			}
	}
	@Override
	public void onClick(View v) {
		// a series can only be toggled while at least one other series stays shown
		switch (v.getId()) {
		case R.id.shouru:
			if(IsJYcheck||IsZCCheck){
			IsSRCheck = !IsSRCheck;
			initBTN();
			initCharLine();}
			break;
		case R.id.zhichu:
			if(IsJYcheck||IsSRCheck){
			IsZCCheck = !IsZCCheck;
			initBTN();
			initCharLine();}
			break;
		case R.id.jieyu:
			if(IsSRCheck||IsZCCheck){
				// The analytics event is sent only when the balance series is being turned on.
				if(!IsJYcheck){
					MobclickAgent.onEvent(getActivity(), "baobiao8");
				}
				IsJYcheck = !IsJYcheck;
			initBTN();
			initCharLine();}
			break;
		}

	}
	
}
