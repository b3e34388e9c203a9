/*
 * Bottom-anchored dialog listing the current book's currencies, with the book's base currency
 * first and each row showing names, symbol and the rate from the base currency. The constructor
 * assembles the currency list and sizes the window, then init() inflates a row for each currency
 * that DataCenter finds and checks the row matching the requested abbreviation. Tapping a row
 * records its abbreviation in CurrencySelectName and its English name in nameSelect, then cancels
 * the dialog. A later init() call only moves the checkmarks.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;

import java.util.ArrayList;
import java.util.List;

//选择货币  对话框
public class SelectCurrencyDialog extends BaseDialog
{
	private Activity ctx;
	/**
	 * Set by the first init() so rows are inflated once; later calls only update checkmarks.
	 */
	private boolean isInit;
	
	private List<String> datas;
	
	//取得选中货币的Abbr，如CNY
	public String CurrencySelectName;
	//取得选中货币的英文名
	public String nameSelect;
	
	public ListBook book;
	
	/**
	 * Row height in dp, converted to pixels in the constructor.
	 */
	private int unitHeight=56;
	
	/**
	 * One checkmark per added row, in the order the rows were added.
	 */
	private List<ImageView> imgsGou;
	
	public SelectCurrencyDialog(Activity ctx)
	{
		this(ctx, "CNY");
	}
	
	public SelectCurrencyDialog(Activity context,String Currency)
	{
		super(context, R.style.dialog);
		
		nameSelect = "";
		CurrencySelectName = "";
		this.ctx = context;
		this.setContentView(R.layout.account_select_dialog);
		((TextView)this.findViewById(R.id.textView12)).setText("选择货币");
		
		this.getWindow().setGravity(Gravity.BOTTOM);
		unitHeight = Controller.dip2px(ctx, unitHeight);
		
		//本位币放在列表最前面
		
		this.imgsGou = new ArrayList<ImageView>();
		
		this.book = (ListBook)DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
		
		this.datas = new ArrayList<String>();
		datas.addAll(book.getRateArrayList());
		// Moves the base currency to the front: it is removed first if already listed, then
		// inserted at 0, so it appears once.
		if (book.getUsedCurrency().equals("") || datas.contains(book.getUsedCurrency())){
			datas.remove(book.getUsedCurrency());
			datas.add(0, book.getUsedCurrency());
		}else{
			datas.add(0, book.getUsedCurrency());
		}
		
		// Drops one empty entry, such as an empty base currency inserted above;
		// List.remove(Object) removes only the first match.
		if (datas.contains(""))
			datas.remove("");
		
		//设置显示高度
		int maxHeight = Controller.getDisplayHeight(ctx) - Controller.dip2px(ctx, 150);
		// Height is one row more than the item count, capped at the display height less 150 dp.
		// Example: 4 currencies at 56 dp need 5 × 56 = 280 dp.
		int needHeight = (datas.size() + 1)  * unitHeight;
		int h = needHeight<= maxHeight ? needHeight : maxHeight;
		
		this.getWindow().setLayout(Controller.getDisplayWidth(ctx), h);
		
		//初始化
		this.init(Currency);
	}
	
	private void init()
	{
		this.init("CNY");
	}
	
	public void init(String Currency)
	{
		this.CurrencySelectName = Currency;
		if (this.datas == null || this.datas.size() == 0)
			return ;
		// An empty request selects the first entry, which is the base currency.
		if (this.CurrencySelectName.equals(""))
		{
			this.CurrencySelectName = this.datas.get(0);
			this.nameSelect = this.datas.get(0);
		}
		if (!this.isInit)
		{
			this.isInit = true;
			
			LinearLayout contain = (LinearLayout)this.findViewById(R.id.zhifufangshi_lyt);
			LinearLayout ll;
			
			TextView chinese_name;
			TextView english_name;
			TextView symbolSign;
			TextView exchangeRate;
			
			ImageView gou;
			Currency cur;
			ExchangeRate ex;
			for(int i=0;i<this.datas.size();i++){
				if (datas.get(i).equals(""))
					continue;
				ll = (LinearLayout)ctx.getLayoutInflater().inflate(R.layout.rate_item_layout, null);
				chinese_name = (TextView)ll.findViewById(R.id.currency_item_chinese);
				english_name = (TextView)ll.findViewById(R.id.currency_item_english);
				symbolSign = (TextView)ll.findViewById(R.id.currency_item_symbol);
				exchangeRate = (TextView)ll.findViewById(R.id.currency_item_rate);
				gou = (ImageView)ll.findViewById(R.id.currency_item_gou);
				gou.setVisibility(View.GONE);
				cur = DataCenter.findCurrencyByEName(datas.get(i));
				// A currency that DataCenter does not find gets no row and no checkmark entry.
				if (cur == null)
					continue;
				ex = DataCenter.findExchangeRateByName(book.getUsedCurrency(), cur.getEnglishName());
				chinese_name.setText(cur.getChineseName());
				english_name.setText(cur.getEnglishName());
				symbolSign.setText(cur.getSymbol());
				if (ex != null)
					exchangeRate.setText(String.valueOf(ex.getNetRate()));
				// The base currency's row shows a label instead of a rate.
				if (cur.getEnglishName().equals(book.getUsedCurrency()))
					exchangeRate.setText("本位币");
				//增加一个列表项
				ll.setTag(datas.get(i));
				ll.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The row's tag is the abbreviation, while nameSelect takes the English
						// name shown in the row.
						CurrencySelectName = (String)v.getTag();
						((ImageView)v.findViewById(R.id.currency_item_gou)).setVisibility(View.VISIBLE);
						TextView tv = (TextView)v.findViewById(R.id.currency_item_english);
						nameSelect = tv.getText().toString();
						// cancel() closes the dialog; the choice stays in the two public fields.
						SelectCurrencyDialog.this.cancel();
					}
				});
				
				if (datas.get(i).equals(CurrencySelectName))
					gou.setVisibility(View.VISIBLE);
				
				this.imgsGou.add(gou);
				
				contain.addView(ll);
			}
		}
		else
		{
			ImageView gou;
			// Pairs datas and imgsGou by position, stopping at the shorter list; on this path
			// nameSelect takes the datas entry itself.
			for (int i=0;i<this.datas.size() && i<this.imgsGou.size();i++)
			{
				gou = this.imgsGou.get(i);
				gou.setVisibility(View.INVISIBLE);
				if (this.datas.get(i).equals(this.CurrencySelectName))
				{
					gou.setVisibility(View.VISIBLE);
					this.nameSelect = this.datas.get(i);
				}
			}
		}
	}
}
