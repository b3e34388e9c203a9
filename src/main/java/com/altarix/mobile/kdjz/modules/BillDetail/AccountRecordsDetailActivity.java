/*
 * Shows one account's records for a single month, with a month switcher, the account balance and
 * that month's inflow and outflow totals. onCreate picks the current month and the account id,
 * then updateSumMoney loads the account and every record type, derives the income and outgoing
 * type-id lists, and calls setUI, which wires the title bar and ends in updateByTime. updateByTime
 * queries the month's records, groups them into day runs for ListAdapter, and runs two sum queries
 * whose callbacks fill the totals. The buttons and the account-update event rerun updateByTime, so
 * it depends on the state that updateSumMoney sets first.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.CloseAccountDetailEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.AddAccountIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountRecordsDetailActivity extends BaseActivity{
	
	private TextView txtTime;
	/**
	 * The year and month being shown; curMonth is 0-based like Calendar.MONTH, so display code
	 * adds 1.
	 */
	private long curYear = 0;
	private long curMonth = 0;
	/**
	 * Account whose records are listed; it is passed as "uuid" to the edit screen and matched
	 * against Record.accountId.
	 */
	private long accountUuid = 0;	// 要查看的账户
	/**
	 * Type-id lists for incoming and outgoing record types, used as IN filters by the monthly sum
	 * queries; they stay null until updateSumMoney's RecordType load succeeds.
	 */
	private List rtsIn;
	private List rtsOut;
	
	/**
	 * All record types, handed to ListAdapter for type lookup by id.
	 */
	private List recordTypes;
	private Account accountData;
	private ListView listview;

	/**
	 * Closes the screen with its exit animation when a CloseAccountDetailEvent is handed to this
	 * method.
	 */
	public void OnCloseThisEvent(CloseAccountDetailEvent ev){
		finishWithAnimation();
	}
	
	
	/**
	 * 统计{账户变动}、{转账}的收入、支出，因为这两种特殊流水，无法用{rts}来筛，只能用typeId
	 * @param rs
	 * @return
	 */
	public double[] getOtherSum(List<Record> rs)
	{
		// re[0] collects non-negative amounts and re[1] negative ones, but only for account-change
		// and transfer types; e.g. +50 transfer, -30 change, -20 ordinary gives {50, -30}. Because
		// the test is !(money >= 0), a NaN amount lands in re[1].
		double[] re=new double[2];
		re[0]=0;
		re[1]=0;
		for (Record r:rs)
		{
			if(r.getTypeId()==DataMocker.recordType_accountChange || r.getTypeId()==DataMocker.recordType_accountTransfer)
			{
				if (!(r.getMoney()>=0)) // <0
					re[1]+=r.getMoney();
				else
					re[0]+=r.getMoney();
			}
		}
		return re;
	}
	
	/**
	 * Splits the list into runs of consecutive records with equal getDay(), so it relies on the
	 * query's rtime ordering to keep each day together; days 5,5,3 give [[r0,r1],[r2]]. An empty
	 * input gives an empty list, and a day that reappears later starts a new group.
	 */
	public List groupRecordsByDay(List<Record> rs){
		ArrayList ret = new ArrayList();
		int curDay=-1;
		int idx=0;
		for (int i=0;i<rs.size();i++){
			if (rs.get(i).getDay()!=curDay){
				curDay=rs.get(i).getDay();
				ret.add(new ArrayList());
				idx++;
			}
			((ArrayList)ret.get(idx-1)).add(rs.get(i));
		}
		return ret;
	}
	
	
	/**
	 * Reloads the month list, then re-reads the account so the header balance follows edits;
	 * updateSumMoney ends in setUI, which runs updateByTime once more.
	 */
	public void onAccountAddCloseEvent(UdpateAccountEvent ev){
		updateByTime();
		
		// 【--ITEM：账户详细列表中的账户余额，跟着变化】
		updateSumMoney();
	}
	
	
	@Override
	public void onBackPressed() {
		// Finishing is left to IntentController, which gets CanDO as the callback that ends the
		// screen.
		new IntentController(this) {
			@Override
			public void CanDO() {
				finishWithAnimation(true);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_records_detail);
		
		EventCenter.register(this);
		
		Calendar cal = Calendar.getInstance();
		curYear = (long)cal.get(Calendar.YEAR);
		curMonth = (long)cal.get(Calendar.MONTH); // 0 ~ 11
		// Falls back to account id 1 when the intent carries no "accountUuid".
		accountUuid = getIntent().getLongExtra("accountUuid", 1);
		
		txtTime = (TextView)findViewById(R.id.date_picker_with_btns_txt);
		// Shows the raw 0-based month until updateByTime rewrites this text with curMonth + 1.
		txtTime.setText(curYear+"年"+curMonth+"月");
		
		// 左右 按钮
		findViewById(R.id.date_pick_with_btns_btn_left).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stepping back from month 0 wraps to month 11 of the previous year.
				curMonth--;
				if (curMonth<0){
					curYear--;
					curMonth=11;
				}
				updateByTime();
			}
		});
		findViewById(R.id.date_pick_with_btns_btn_right).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Calendar cc=Calendar.getInstance();
				// Advances only while the shown month is before the current calendar month: in the
				// current year at month index 4, curMonth 3 moves to 4, while curMonth 4 is
				// blocked, so future months are never shown.
				if (curYear<=cc.get(Calendar.YEAR) && (curYear!=cc.get(Calendar.YEAR) || curMonth<cc.get(Calendar.MONTH)))
				{
					curMonth++;
					if (curMonth>11){
						curYear++;
						curMonth=0;
					}
					updateByTime();
				}
			}
		});
		
		// 1. 账户明细（在更新当月的数据）
		updateSumMoney();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the register call in onCreate so the destroyed activity stops receiving
		// events.
		EventCenter.unRegister(this);
	}
	
	/**
	 * Needs accountData set, so it is only called from updateSumMoney's success path after the
	 * account and types have loaded.
	 */
	public void setUI(){
		
		// 1. 标题栏
		findViewById(R.id.account_records_detail_btn_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) { 
				MobclickAgent.onEvent(AccountRecordsDetailActivity.this, "qianbao8");
				onBackPressed();
			}
		});
		findViewById(R.id.account_records_detail_btn_bianji).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putLong("uuid", accountUuid);
				AddAccountIntent ii = new AddAccountIntent(AccountRecordsDetailActivity.this);
				ii.setBundle(b);
				ii.startForResult();
				MobclickAgent.onEvent(AccountRecordsDetailActivity.this, "qianbao2");
			}
		});
		((TextView)findViewById(R.id.account_records_detail_txt_biaoti)).setText(accountData.getName());
		
		// 2. 头部
		((TextView)findViewById(R.id.account_records_detail_txt_money)).setText(Helper.formatNumber(accountData.getMoney()));
		((TextView)findViewById(R.id.account_records_detail_txt_yue_shouru)).setText((1+curMonth)+"月流入");
		((TextView)findViewById(R.id.account_records_detail_txt_yue_zhichu)).setText((1+curMonth)+"月流出");
		
		// list items
		updateByTime();
		
	}
	
	
	/**
	 * 将数据库数据结果调整为结构树（app内存中用于显示的结构）
	 * 第一级为分组的标题；
	 * 第二级为分组的具体数据；
	 */
	public void updateByTime(){
		
		// Reads curYear, curMonth, accountUuid, recordTypes, rtsIn and rtsOut, so the month
		// buttons give correct totals only after updateSumMoney has filled them.
		MobclickAgent.onEvent(this, "qianbao7");
		
		// Selects the month's non-deleted records for this account, ordered by rtime, which is
		// what lets groupRecordsByDay find each day as one run.
		DataCenter.findAll_db(
				 Selector.from(Record.class)
				 .where("year", "=", curYear)
				 .and("month", "=", curMonth)
				 .and("accountId", "=", accountUuid)
				 .and("is_deleted", "=", 0)
				 .orderBy("rtime", true), new DataCenter.OnFindAllHandler() {
			@Override
			public void onSuccess(final List result) {
				if (result.size()!=0){
					findViewById(R.id.account_records_detail_empty).setVisibility(View.GONE);
					findViewById(R.id.account_records_detail_list).setVisibility(View.VISIBLE);
					
					// A new adapter is built for each query result, with one list row per day
					// group.
					ListAdapter ad = new ListAdapter(AccountRecordsDetailActivity.this, groupRecordsByDay(result), recordTypes);
					listview = (ListView)findViewById(R.id.account_records_detail_list);
					listview.setDivider(null);
					listview.setSelector(new ColorDrawable(0));
					listview.setHorizontalFadingEdgeEnabled(false); // remove edge fade
					listview.setVerticalFadingEdgeEnabled(false);
					listview.setFadingEdgeLength(0);
					listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
					listview.setAdapter(ad);
					
					// 更新：显示收入、支出信息
					DataCenter.findDbModelFirst_db(
							DbModelSelector.from(Record.class)
								.select("sum(money),year,month")
								.where("year", "=", curYear)
								.and("accountId", "=", accountUuid)
								.and("month","=",curMonth)
								.and("typeId","IN",rtsIn)
								.and("is_deleted","=",0)
								.groupBy("year")
								.groupBy("month"),
							new DataCenter.OnFindFirstDbModelHandler() {
								@Override
								public void onSuccess(DbModel model) {
									// Inflow adds the positive special-type amounts from the
									// loaded records to the SQL sum over income types; e.g. a +50
									// transfer and a sum of 200 show 250.
									double shouru=getOtherSum(result)[0];
									
									// If reading the sum throws, the catch still shows the
									// special-type part alone.
									try {
										shouru+=model.getDouble("sum(money)");
										((TextView)findViewById(R.id.account_records_detail_txt_money_shouru)).setText(Helper.formatNumber(shouru));
									} catch (Exception e) {
										e.printStackTrace();
										((TextView)findViewById(R.id.account_records_detail_txt_money_shouru)).setText(Helper.formatNumber(shouru));
									}
								}
								@Override
								public void onFailure(Exception error) {
									((TextView)findViewById(R.id.account_records_detail_txt_money_shouru)).setText(Helper.formatNumber(0));
								}});
					DataCenter.findDbModelFirst_db(
							DbModelSelector.from(Record.class)
								.select("sum(money),year,month")
								.where("year", "=", curYear)
								.and("accountId", "=", accountUuid)
								.and("month","=", curMonth)
								.and("typeId","IN",rtsOut)
								.and("is_deleted","=",0)
								.groupBy("year")
								.groupBy("month"),
							new DataCenter.OnFindFirstDbModelHandler() {
								@Override
								public void onSuccess(DbModel model) {
									// Negative special amounts are negated and added to the sum
									// over outgoing types; a -30 change and a sum of 120 show 150.
									double zhichu=-getOtherSum(result)[1];
									
									try {
										zhichu+=model.getDouble("sum(money)");
										((TextView)findViewById(R.id.account_records_detail_txt_money_zhichu)).setText(Helper.formatNumber(zhichu));
									} catch (Exception e) {
										e.printStackTrace();
										((TextView)findViewById(R.id.account_records_detail_txt_money_zhichu)).setText(Helper.formatNumber(zhichu));
									}
								}
								@Override
								public void onFailure(Exception error) {
									((TextView)findViewById(R.id.account_records_detail_txt_money_zhichu)).setText(Helper.formatNumber(0));
								}});
				}
				else{   // 可见性--如果没有数据，显示为空提示框
					// An empty month hides the list, shows the empty hint and sets both totals to
					// 0.
					findViewById(R.id.account_records_detail_empty).setVisibility(View.VISIBLE);
					findViewById(R.id.account_records_detail_list).setVisibility(View.GONE);
					
					((TextView)findViewById(R.id.account_records_detail_txt_money_shouru)).setText(Helper.formatNumber(0));
					((TextView)findViewById(R.id.account_records_detail_txt_money_zhichu)).setText(Helper.formatNumber(0));
				}
			}
			@Override
			public void onFailure(Exception error) {
				
			}
		});
		
		((TextView)findViewById(R.id.account_records_detail_txt_yue_shouru)).setText((1+curMonth)+"月流入");
		((TextView)findViewById(R.id.account_records_detail_txt_yue_zhichu)).setText((1+curMonth)+"月流出");
		// These labels are set right after the query is issued, without waiting for its callbacks.
		txtTime.setText(curYear+"年"+(1+curMonth)+"月");
		
	
	}
	
	
	/**
	 * Loads the account by id, then all RecordType rows, and only after both succeed stores the
	 * types, income and outgoing id lists and account, then builds the screen; a failure at either
	 * step leaves the screen unfilled.
	 */
	public void updateSumMoney(){
		
		// 1. 账户明细数据
		DataCenter.findFirstByUuid_db(
				Account.class, 
				accountUuid, 
				new DataCenter.OnFindFirstHandler() {
			@Override
			public void onSuccess(final ModelBase model) {
				DataCenter.findAll_db(
						RecordType.class, new DataCenter.OnFindAllHandler() {
					@Override
					public void onSuccess(List res) {
						recordTypes = (List)res;
						rtsIn=DataCenter.getRecordTypeIdAryByIncome(recordTypes, true);
						rtsOut=DataCenter.getRecordTypeIdAryByIncome(recordTypes, false);
						
						accountData = (Account)model;
						
						setUI();
					}
					@Override
					public void onFailure(Exception error) {
					}
				});
			}
			@Override
			public void onFailure(Exception error) {
				
			}
		});
				
		
	}
	
	
	/**
	 * 自定义的ListView的Adapter
	 */
	class ListAdapter extends BaseAdapter{
		
		Activity mAty;
		/**
		 * Each element is one day's records, as produced by groupRecordsByDay.
		 */
		private List<ArrayList> mDatas;
		private List<RecordType> rts;

		public ListAdapter(Activity aty, List<ArrayList> data, List<RecordType> recordType){
			mAty = aty;
			mDatas = data;
			rts = recordType;
		}
		
		@Override
		public int getCount() {
			return mDatas.size();
		}
		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		

		/**
		 * 获取流水类型
		 */
		public RecordType getType(long typeId) {
			// Linear search by uuid; returns null when no type matches typeId.
			RecordType result=null;
			for(int i=0;i<rts.size();i++)
			{
				if(rts.get(i).getUuid()==typeId)
				{
					result=rts.get(i);
					break;
				}
			}
			return result;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given, so updateUnit must reset every text it shows.
			View v = convertView;
			if (v==null){
				v = mAty.getLayoutInflater().inflate(R.layout.account_records_list_unit, null);
			}
			updateUnit(v, position);
			
			v.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(AccountRecordsDetailActivity.this, "qianbao4");
				}
			});
			
			v.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View view) {
					MobclickAgent.onEvent(AccountRecordsDetailActivity.this, "qianbao5");
					// Returning false leaves the long press unconsumed after logging it.
					return false;
				}
			});
			

			
			return v;
		}
		
		
		public void updateUnit(View view, int position){
			
		
			// 整个界面的小标题（小“段落”）是本天【流水】的概要
			ArrayList data = mDatas.get(position);
			// The day header comes from the group's first record; month is 0-based plus 1 and both
			// parts are zero-padded, so month 2, day 7 gives "03月07日:".
			Record r = (Record)data.get(0);
			String month = String.valueOf(r.getMonth()+1);
			String day =  String.valueOf(r.getDay());
			if (r.getMonth()+1<10)
				month = "0"+month;
			if (r.getDay()<10)
				day = "0"+day;
			
			((TextView)view.findViewById(R.id.account_records_list_unit_txt_date)).setText(month+"月"+day+"日"+":");
			
			// 包含本天多笔【流水】的具体描述（小“段落”）
			String larger="";
			double outcome = 0;
			double income = 0;
			String subTitles = "";

			for (int i=0;i<data.size();i++)
			{
				Record r1 = (Record)data.get(i);
				RecordType rt = getType(r1.getTypeId());
				
				TextView  txt_money = (TextView)view.findViewById(R.id.txt_bill_detail_list_unit_money);
				if (rt.getUuid() == DataMocker.recordType_accountTransfer){
					
					// Transfer records whose content lacks Record.version20Str are first passed to
					// Record.deal171_OldRecordType.
					if (!r1.getContent().contains(Record.version20Str)){	// 兼容旧格式的转账记录
						Record.deal171_OldRecordType(r1);
					}
					
					if (r1.getMoney()>0)
					{
						// The text after version20Str names the other account; positive amounts
						// are inflows, and negative ones add their absolute value to outcome.
						subTitles+=(r1.getContent().split(Record.version20Str)[1])+"转入";                            
						subTitles+=Helper.formatNumber(r1.getMoney())+"元";
						income += r1.getMoney();
					}else{
						subTitles+="转出到"+r1.getContent().split(Record.version20Str)[1];
						subTitles+=Helper.formatNumber(-r1.getMoney())+"元";
						
						outcome -= r1.getMoney();
					}
					
				}else if(rt.getUuid() == DataMocker.recordType_accountChange){
					
					// Account-change entries show the type description with an adjustment label,
					// split by sign the same way as transfers.
					subTitles+=rt.getTypeDesc();
					if (r1.getMoney()>0) 
					{
						subTitles+=" 平账收入"+Helper.formatNumber(r1.getMoney())+"元";;
						income += r1.getMoney();
						
					}else{
						subTitles+=" 平账支出"+Helper.formatNumber(-r1.getMoney())+"元";;
						outcome -= r1.getMoney();
					}
				}
				else{
					// Ordinary records print the raw amount plus any non-empty content, and are
					// counted as income only when getIsIncoming() is 1.
					subTitles+=rt.getTypeDesc(); 
					subTitles+=r1.getMoney()+"元";
					if (!r1.getContent().equals("")){
						subTitles+=","+r1.getContent();
					}
					if (rt.getIsIncoming()!=1)
						outcome += r1.getMoney();
					else
						income += r1.getMoney();
				}
				
				// A newline is appended after every entry except the last.
				boolean isLastTwo = i == (data.size()-1);
				if (!isLastTwo){
					subTitles += "\n";
				}
			}
			
			// The summary line appears only for days with more than one record and at least one
			// non-zero total; e.g. outflow 20 and inflow 50 give "支出20.0元,收入 50.0 元,明细如下".
			if (data.size()>1){
				if (outcome!=0)
					larger = "支出"+outcome+"元,";
				if (income!=0)
					larger += "收入 "+income+" 元,";
				if (income!=0 || outcome!=0)
					larger += "明细如下"+"\n";
			}
 
			((TextView)view.findViewById(R.id.account_records_list_unit_txt_content)).setText(larger+subTitles);
			
		}

	}
 
}
