/*
 * Feeds a bill-detail list in which every entry is an Integer: values of zero or below are
 * day-group rows, and positive values are record ids that are loaded from the database when a row
 * is shown. getView picks the row form by the value's sign. For a record row it queries DataCenter
 * and hands the result to updateView, which fills in the type name, icon, note, signed amount and
 * an optional foreign-currency amount. Group start rows live in the base class's sections and
 * positions lists. onScroll passes the first visible row to the container, which calls back
 * configurePinnedHeader to put a date in the pinned header.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.List;

public class BillDetailListAdapter extends PinnedHeadListAdapter {
	/**
	 * One Integer per row, read by getCount, getItem and getView; replaced as a whole by setData.
	 */
	private List mDatas;
	Context mCtx;
	/**
	 * Searched by getRt to resolve each record's type id.
	 */
	private List<RecordType> listRts;
	/**
	 * Currency that rate names are compared against; when it is null, no row shows a rate amount.
	 */
	private Currency benweibi;
	/**
	 * Null until setMainContainer is called, and onScroll dereferences it, so it must be set
	 * before the list scrolls.
	 */
	private PinnedHeadListContainer mContainer;

	public BillDetailListAdapter(Context ctx, List datas,
			List<RecordType> listRts, List sections, List positions,
			Currency benweibi) {
		super(sections, positions);
		this.mDatas = datas;
		this.mCtx = ctx;
		this.benweibi = benweibi;
		this.listRts = listRts;
	}

	/**
	 * One layout carries both the date part and the record part, and getView toggles their
	 * visibility. The holder is kept as the view's tag so a recycled view needs no new lookups.
	 */
	public View createUnit() {
		View view = View.inflate(mCtx, R.layout.bill_detail_unit, null);
		UnitHolder h = new UnitHolder();
		h.txtDay = (TextView) view.findViewById(R.id.bill_detail_unit_txt_riqi);
		h.txtName = (TextView) view
				.findViewById(R.id.bill_detail_unit_txt_name);
		h.txtContent = (TextView) view
				.findViewById(R.id.bill_detail_unit_txt_content);
		h.txtMoney = (TextView) view
				.findViewById(R.id.bill_detail_unit_txt_money);
		h.textRateMoney = (TextView) view
				.findViewById(R.id.bill_detail_unit_txt_ratemoney);
		h.img = (ImageView) view.findViewById(R.id.bill_detail_unit_icon);
		h.conRiqi = view.findViewById(R.id.bill_detail_unit_riqi_con);
		h.conContent = view.findViewById(R.id.bill_detail_unit_content_con);

		view.setTag(h);
		return view;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Linear search by uuid. When nothing matches it returns a new RecordType with uuid 1 instead
	 * of null, with its other fields as the RecordType constructor leaves them.
	 */
	public RecordType getRt(long uuid) {
		RecordType rt = null;
		for (int i = 0; i < listRts.size(); i++) {
			if (listRts.get(i).getUuid() == uuid) {
				rt = listRts.get(i);

				break;
			}
		}
		if (rt == null) {
			rt = new RecordType();
			rt.setUuid(1L);
		}

		return rt;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createUnit();
		}

		UnitHolder holder = (UnitHolder) convertView.getTag();

		// Unboxing cast, so every entry in mDatas must be a non-null Integer.
		int pos = (Integer) mDatas.get(position);
		// Stamped before the asynchronous query starts, so a late result can be checked against
		// the row the view now shows.
		holder.recordId = pos;

		if (pos <= 0) {
			// 日期分组行，值为日期的负数
			holder.conRiqi.setVisibility(View.VISIBLE);
			holder.conContent.setVisibility(View.GONE);
			// Negated back to the positive day value, the same form that configurePinnedHeader
			// reads from the sections list.
			DaySimpleStruct struct = DaySimpleStruct
					.IntegerToStruct(-pos);

			// Month is shown as getMonth() + 1, so getMonth 0 with date 5 gives "1月5日".
			holder.txtDay.setText(String.valueOf(struct.getMonth() + 1) + "月"
					+ struct.getDate()+"日");
		} else {
			holder.conRiqi.setVisibility(View.GONE);
			holder.conContent.setVisibility(View.VISIBLE);
			// The record arrives through the handler. A failure is ignored, and the row keeps
			// whatever text it had from its last use.
			DataCenter.findFirst_db(
					Selector.from(Record.class).where("id", "=", pos),
					new DataCenter.OnFindFirstHandler() {
						@Override
						public void onSuccess(ModelBase obj) {
							// A recycled view may have been rebound to another row before this
							// query returns, so a result whose id no longer matches is dropped.
							if (holder.recordId != pos) {
								return;
							}
							Record r = (Record) obj;
							updateView(r, holder);
						}

						@Override
						public void onFailure(Exception e) {

						}
					});

		}
		return convertView;
	}

	/**
	 * Record rows (positive ids) report true and date rows report false. Any exception while
	 * reading or casting the entry, such as an index out of range, also yields true.
	 */
	public boolean isCreatMenu(int position) {
		try {
			int pos = (Integer) mDatas.get(position);
			return pos > 0;

		} catch (Exception e) {
			return true;

		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mContainer.configureHeaderView(firstVisibleItem);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The sections and positions lists must stay the same length with positions sorted ascending,
	 * because the base class indexes one by the other and binary-searches positions.
	 */
	public void setData(List datas, List<RecordType> listRts, List sections,
			List positions) {
		mDatas = datas;
		this.listRts = listRts;
		this.mSections = sections;
		this.mPositions = positions;

		notifyDataSetChanged();
	}

	public void setMainContainer(PinnedHeadListContainer ct) {
		mContainer = ct;
	}

	public void updateUnit(View convertView) {
		UnitHolder holder = (UnitHolder) convertView.getTag();

	}

	/**
	 * Three cases by type uuid: for transfers and balance adjustments the sign of the money
	 * decides direction, and for all other types the type's isIncoming flag decides it.
	 */
	public void updateView(Record record, UnitHolder holder) {

		RecordType rt = getRt(record.getTypeId());
		boolean incoming = false;
		String strMoney = "";

		if (rt == null) {
			rt = new RecordType();
			rt.setIsIncoming(0);
			rt.setUuid(10001L);
			rt.setImgSrcId(1);
			rt.setTypeDesc("一般");
		}

		holder.txtName.setText(rt.getTypeDesc());
		holder.img.setImageResource(ResManager.getPayTypeIconResId(rt
				.getImgSrcId()).drawableId);

		if (rt.getUuid() == DataMocker.recordType_accountTransfer) {

			// Content without the version20Str marker is first passed to deal171_OldRecordType, so
			// the split below can take the second piece as the account name.
			if (!record.getContent().contains(Record.version20Str)) {
				Record.deal171_OldRecordType(record);
			}

			// Zero money takes the outgoing branch.
			if (record.getMoney() > 0) {
				// 收入
				incoming = true;
				String name = record.getContent().split(Record.version20Str)[1];
				strMoney = "+" + Helper.formatNumber(record.getMoney());
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setText("" + name + "转入");
			} else {
				incoming = false;
				String title = record.getContent().split(Record.version20Str)[1];
				// The stored amount is negative here, so it is negated to print a positive number
				// after the explicit "-".
				strMoney = "-" + Helper.formatNumber(-record.getMoney());
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setText("" + "转出到" + title);
			}
		} else if (rt.getUuid() == DataMocker.recordType_accountChange) {

			if (!record.getContent().contains(Record.version20Str)) {
				Record.deal171_OldRecordType(record);
			}

			if (record.getMoney() > 0) {
				// 收入
				incoming = true;
				String name = "";
				strMoney = "+" + Helper.formatNumber(record.getMoney());
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setText("" + name + "平账收入");
			} else {
				incoming = false;
				strMoney = "-" + Helper.formatNumber(-record.getMoney());
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setText("" + "平账支出");
			}

		} else {
			// For ordinary types the amount is printed as stored, and only the sign prefix comes
			// from isIncoming.
			if (!record.getContent().equals("")) {
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setText(record.getContent());
			} else {
				holder.txtContent.setVisibility(View.GONE);
			}

			if (rt.getIsIncoming() == 1) {
				incoming = true;
				strMoney = "+" + Helper.formatNumber(record.getMoney());
			} else {
				incoming = false;
				strMoney = "-" + Helper.formatNumber(record.getMoney());
			}
		}

		Currency c = this.benweibi;
		if (c == null)
			holder.textRateMoney.setVisibility(View.GONE);
		else {
			// The rate line is hidden when there is no rate name or it equals benweibi's English
			// name. Otherwise the currency is looked up by that name and its symbol is shown.
			if (record.getRateName() == null || record.getRateName().equals("")
					|| (benweibi.getEnglishName().equals(record.getRateName()))) {
				holder.textRateMoney.setVisibility(View.GONE);
			} else {

				holder.textRateMoney.setVisibility(View.VISIBLE);
				Currency cc = DataCenter.findCurrencyByEName(record
						.getRateName());

				// isIncoming 1 prefixes "+", 0 prefixes "-", and any other value prints the rate
				// amount without a sign.
				if (rt.getIsIncoming() == 1) {
					holder.textRateMoney.setText("(" + cc.getSymbol() + "+"
							+ Helper.formatNumber(record.getRateMoney()) + ")");
				} else {
					if (rt.getIsIncoming() == 0) {
						holder.textRateMoney.setText("(" + cc.getSymbol() + "-"
								+ Helper.formatNumber(record.getRateMoney())
								+ ")");
					} else {
						holder.textRateMoney
								.setText("("
										+ cc.getSymbol()
										+ Helper.formatNumber(record
												.getRateMoney()) + ")");

					}
				}

			}

		}

		holder.txtMoney.setText(strMoney);
		holder.txtMoney
				.setTextColor(incoming ? Color.parseColor("#2fb2e8") : Color
						.parseColor("#828282"));
	}

	/**
	 * recordId holds the mDatas value most recently bound to this view.
	 */
	class UnitHolder {
		TextView txtDay;
		TextView txtName;
		TextView txtContent;
		TextView txtMoney;
		TextView textRateMoney;

		ImageView img;

		View conRiqi;
		View conContent;

		int recordId;
	}

	/**
	 * Finds the group of the given row and reads that section's value as a positive day integer.
	 * The header view passed in must contain bill_detail_unit_txt_riqi.
	 */
	@Override
	public void configurePinnedHeader(View vv, int positions, int alpha) {
		int section = getSectionForPosition(positions);

		if (section != -1) {
			DaySimpleStruct struct = DaySimpleStruct
					.IntegerToStruct((Integer) getSections()[section]);
			TextView text = (TextView) vv
					.findViewById(R.id.bill_detail_unit_txt_riqi);
			text.setText(String.valueOf(struct.getMonth() + 1) + "月"
					+ struct.getDate()+"日");
		}
	}
}
