/*
 * Previews one account in a row and, beneath it, a grid of colour swatches, one for each entry in
 * Account.colorAccount. A caller may pass an account to setData and must then call init, which
 * fills the preview from that account (or from a blank one when none was given) and then has
 * setColorUnit fill the grid. Tapping a swatch moves the check mark to it, repaints the preview
 * background through updateUnitBg and notifies mOnClickItemColorListener. colorSelected is the
 * shared result: setData seeds it and updateUnitBg overwrites it, so a listener can read it after
 * each tap.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.ArrayList;

public class AccountColorSelectDialog extends BaseDialog {

	/**
	 * Swatch views in palette order, so list index i matches Account.getColorAccount(i); the click
	 * handler depends on this to find the check mark it must show.
	 */
	ArrayList<LinearLayout> colorUnits;
	public Account data;
	public OnClickItemColorListener mOnClickItemColorListener;
	GridView conColors;
	/**
	 * Holds the last colour painted on the preview; it stays 0 until setData gets a non-null
	 * account or init runs.
	 */
	public int colorSelected = 0;
	RelativeLayout lytBg;

	public AccountColorSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	public AccountColorSelectDialog(Context context) {
		super(context);
	}

	protected AccountColorSelectDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Call setData first if an account should be previewed. Here lytBg must be looked up before
	 * updateUnitBg runs, and the preview must be filled before setColorUnit compares each swatch
	 * with data's colour.
	 */
	public void init() {
		this.setContentView(R.layout.myaccount_color);

		getWindow().setGravity(Gravity.TOP);
		getWindow().setLayout(Helper.getDisplayWidth(),
				Helper.getDisplayHeightReduseSystemHigh());

		 
		conColors = (GridView) findViewById(R.id.myaccount_color_selector);
		lytBg = (RelativeLayout) findViewById(R.id.myaccount_list_unit_con);
		
		// Preview a blank account when no data was supplied
		if (data == null) {
			data = new Account();
			data.setTypeId(1);
			data.setName("");
			data.setDesc("");
			data.setMoney(0);
			data.setColorReal(Account.getColorAccount(0));

		}
		// The result is used on the desc line without a null check, so data's type id must match a
		// stored AccountType; the blank account uses type 1.
		AccountType t = (AccountType) DataCenter.findFirstByUuid_db(AccountType.class, data.getTypeId());
		
		((ImageView) findViewById(R.id.myaccount_list_img)).setImageBitmap(ResManager
				.getPayAccountTypeIconBitmap((int) data.getTypeId()));
		((TextView) findViewById(R.id.myaccount_list_name_text)).setText(data.getName());
		((TextView) findViewById(R.id.myaccount_list_desc_text)).setText(t.getName());
		((TextView) findViewById(R.id.myaccount_list_money_text)).setText(Helper.formatNumber(data.getMoney()));
		// Besides painting the background, this resets colorSelected to the account's current
		// colour, replacing any value set earlier.
		updateUnitBg(data.getColorReal());
		setColorUnit();
		findViewById(R.id.myaccount_color_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void setColorUnit() {
		colorUnits = new ArrayList<LinearLayout>();
		IconColorAdapter adapter = new IconColorAdapter();

		// The return value is not used; the call comes before the first read of
		// Account.colorAccount.size().
		Account.getColorAccount(0);
		for (int i = 0; i < Account.colorAccount.size(); i++) {

			LinearLayout unit = (LinearLayout) getLayoutInflater().inflate(R.layout.myaccount_color_unit, null);
			((GradientDrawable) unit.findViewById(R.id.myaccounbt_color_unit_bg).getBackground())
					.setColor(Account.getColorAccount(i));
			colorUnits.add(unit);
			// Only the account's current color keeps its check mark
			if (Account.getColorAccount(i) != data.getColorReal()) {
				unit.findViewById(R.id.myaccount_color_unit_gou).setVisibility(View.INVISIBLE);
			}

			// The tag is the palette index as an Integer; the click handler casts it back to int
			// to find both the view and the colour.
			unit.setTag(i);
			unit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int index = (int) arg0.getTag();
					// Hides every check mark and then shows only the tapped one. With 10 swatches
					// and index 3 tapped, nine marks are hidden and unit 3 shows its mark.
					for (int j = 0; j < colorUnits.size(); j++) {
						colorUnits.get(j).findViewById(R.id.myaccount_color_unit_gou).setVisibility(View.INVISIBLE);
						if (j == index) {
							colorUnits.get(j).findViewById(R.id.myaccount_color_unit_gou).setVisibility(View.VISIBLE);
						}
					}
					updateUnitBg(Account.getColorAccount(index));
					if (mOnClickItemColorListener != null) {
						mOnClickItemColorListener.onItemClick();
					}
				}
			});

			adapter.addUnit(unit);

		}
		conColors.setAdapter(adapter);
	}

	/**
	 * Hands out the views built in setColorUnit and ignores convertView, so each position always
	 * shows the same view object; getItem returns only the position.
	 */
	public class IconColorAdapter extends BaseAdapter {
		private ArrayList<View> mUnits = new ArrayList<View>();

		public void addUnit(View unit) {
			mUnits.add(unit);
		}

		@Override
		public int getCount() {
			return mUnits.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			return mUnits.get(arg0);
		}

	}

	/**
	 * Passing null leaves colorSelected as it was, and init then previews a blank account.
	 */
	public void setData(Account data) {
		this.data = data;
		if (this.data != null) {
			colorSelected = this.data.getColorReal();
		}
	}

	/**
	 * Expects lytBg's background to be a GradientDrawable, or the cast fails.
	 */
	void updateUnitBg(int color) {
		colorSelected = color;
		((GradientDrawable) lytBg.getBackground()).setColor(color);

	}

	public void setOnClickItemColorListener(OnClickItemColorListener listener) {
		this.mOnClickItemColorListener = listener;
	}

	public interface OnClickItemColorListener {
		public void onItemClick();
	}
}
