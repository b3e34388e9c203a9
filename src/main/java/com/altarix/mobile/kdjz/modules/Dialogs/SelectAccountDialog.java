/*
 * Shows a bottom dialog that lists every account whose is_deleted is 0, one row each with icon,
 * name, description, balance and a check mark for the selected account. The constructor queries
 * the accounts through DataCenter.findAll_db; on success it sorts them, sizes the window and calls
 * init(accountId) to build the rows. Later calls to init(long) only move the check mark. Tapping a
 * row stores its uuid in accountSelectId and its shown name in nameSelect, then cancels the
 * dialog; callers read those public fields.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountDialog extends BaseDialog {
	public long accountSelectId;
	public String nameSelect;
	private List<Account> datas;
	private List<ImageView> imgsGou;
	private Activity ctx;
	private boolean isInit = false;
	/**
	 * Starts in dp and is converted to pixels once in the constructor; the height calculation uses
	 * it for each row.
	 */
	private int unitHeight = 50 + 1;

	public SelectAccountDialog(Activity _ctx) {
		// 0 means no preselection, so init selects the first account after sorting.
		this(_ctx, 0l);
	}

	public SelectAccountDialog(Activity _ctx, final Long accountId) {
		super(_ctx, R.style.dialog);
		// Reset before the query; onFailure is empty, so these stay 0 and "" if the query fails.
		accountSelectId = 0l;
		nameSelect = "";
		ctx = _ctx;
		setContentView(R.layout.account_select_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		unitHeight = Controller.dip2px(ctx, unitHeight);
		imgsGou = new ArrayList<ImageView>();
		DataCenter.findAll_db(Selector.from(Account.class).where("is_deleted", "=", 0),
				new DataCenter.OnFindAllHandler() {

					@Override
					public void onFailure(Exception e) {
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(List datas) {
						SelectAccountDialog.this.datas = (List<Account>) datas;
						Helper.AccountSort(SelectAccountDialog.this.datas);
						// Fit the list height to the rows, capped by the screen height
						int dialogHeight = Controller.getDisplayHeight(ctx)
								- Controller.dip2px(ctx, 150);
						int listHeight = (SelectAccountDialog.this.datas.size() + 1)
								* unitHeight;
						listHeight = listHeight <= dialogHeight ? listHeight
								: dialogHeight;

						getWindow().setLayout(
								Controller.getDisplayWidth(ctx),
								listHeight);
						// Runs only after the data is loaded; a call to init before this returns
						// early because datas is still null.
						SelectAccountDialog.this.init(accountId);
					}
				});
	}

	private void init() {
		init(0);
	}

	/**
	 * Returns true unless the id appears in DataMocker.accountDefault, in which case the row shows
	 * only the account name.
	 */
	public static boolean isNeedAddName(int typeId) {
		boolean rtn = true;
		for (int item : DataMocker.accountDefault) {
			if (item == typeId) {
				rtn = false;
				break;
			}
		}
		return rtn;
	}

	public void init(final long accountId) {
		accountSelectId = accountId;
		if (datas == null || datas.size() == 0)
			return;
		// An id of 0 selects the first sorted account and takes its name.
		if (accountSelectId == 0) {
			accountSelectId = datas.get(0).getUuid();
			nameSelect = datas.get(0).getName();
		}
		// Rows are built once. After that, imgsGou lines up with datas by index, so a refresh only
		// shows the mark for the matching uuid and takes its name.
		if (isInit) {
			for (int i = 0; i < datas.size(); i++) {
				ImageView img = imgsGou.get(i);
				img.setVisibility(View.INVISIBLE);
				if (datas.get(i).getUuid() == accountSelectId) {
					img.setVisibility(View.VISIBLE);
					nameSelect = datas.get(i).getName();
				}
			}
		} else {
			isInit = true;
			LinearLayout conBigs = (LinearLayout) findViewById(R.id.zhifufangshi_lyt);
			for (int i = 0; i < datas.size(); i++) {
				RelativeLayout one = (RelativeLayout) ctx.getLayoutInflater()
						.inflate(
								R.layout.add_new_record_select_account_unit,
								null);
				final ImageView gou = (ImageView) one
						.findViewById(R.id.jiyibi_select_account_gou);

				gou.setVisibility(View.INVISIBLE);
				((ImageView) one
						.findViewById(R.id.jiyibi_select_account_icon))
						.setImageBitmap(ResManager
								.getPayAccountTypeIconGreyBitmap((int) datas
										.get(i).getTypeId()));
				
				String name = "";
				// When true, the row shows the account name followed by its type name. If the
				// lookup throws, or returns null so that getName throws, the trace is printed and
				// the row shows an empty name.
				if (isNeedAddName((int) datas.get(i).getUuid())) {
					try {
						AccountType type = (AccountType) DataCenter
								.findFirstByUuid_db(AccountType.class,
										datas.get(i).getTypeId());
						name = datas.get(i).getName() + type.getName();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					name = datas.get(i).getName();
				}
				((TextView) one
						.findViewById(R.id.jiyibi_select_account_unit_mingzi))
						.setText(name);

				TextView txtAccount = (TextView) one
						.findViewById(R.id.jiyibi_select_account_unit_beizhu);
				TextView txtAccountAmount = (TextView) one
						.findViewById(R.id.jiyibi_select_account_unit_jine);
				txtAccount.setText(datas.get(i).getDesc());
				txtAccountAmount.setText(ctx.getResources().getString(
						R.string.s_yue)
						+ Helper.formatNumber(datas.get(i).getMoney()));
				// The tag holds the account uuid; the click handler reads it back as a long.
				one.setTag(datas.get(i).getUuid());
				one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This shows only the tapped row's mark; the other rows' marks are reset
						// the next time init(long) refreshes them.
						accountSelectId = (long) v.getTag();
						ImageView gouChild = (ImageView) v
								.findViewById(R.id.jiyibi_select_account_gou);
						gouChild.setVisibility(View.VISIBLE);
						TextView txt = (TextView) v
								.findViewById(R.id.jiyibi_select_account_unit_mingzi);
						nameSelect = txt.getText().toString();
						// cancel also triggers any OnCancelListener, which can then read
						// accountSelectId and nameSelect.
						cancel();
					}
				});
				if (datas.get(i).getUuid() == accountSelectId) {
					gou.setVisibility(View.VISIBLE);
				}
				imgsGou.add(gou);
				conBigs.addView(one);
			}
		}
	}

}
