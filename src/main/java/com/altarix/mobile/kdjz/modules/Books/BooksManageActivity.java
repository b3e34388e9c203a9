/*
 * Shows a grid of the books not marked deleted, followed by one extra "new book" cell. Tapping a
 * book opens `BookChangeIntent`; the extra cell opens `AddBookIntent`. The list is queried again
 * on each `onResume`, so changes made on those screens appear on return. The switch button posts
 * two events, then finishes this screen after 100 ms.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.SelectRecordLineEvent;
import com.altarix.mobile.kdjz.common.Events.StartBooksShineEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.AddBookIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.BookChangeIntent;
import com.altarix.mobile.kdjz.event.EventCenter;

import java.util.ArrayList;

/**
 * @description 账户管理 修改 添加 账本展示ACT
 */
public class BooksManageActivity extends BaseActivity implements OnClickListener{
	private GridView gv;
	private BooksAdapter booksAdapter;
	/**
	 * Shared by the activity and the adapter. The same instance is cleared and refilled in
	 * onResume, so the adapter always reads current data.
	 */
	private ArrayList<ListBook> listBooks;
	/**
	 * Cached in initview and used to size each grid cell.
	 */
	private int screenW;
	private ImageView back;
	private TextViewTypeFaceXh qiehuan;
	private void initdata(){
		listBooks = new ArrayList<ListBook>();
		// Only rows whose is_deleted equals 0 are shown.
		listBooks.addAll(DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0)));	
		booksAdapter = new BooksAdapter();
	}
	private void initview(){
		screenW = Helper.getDisplayWidth();
		gv = (GridView) findViewById(R.id.books_gridview);
		gv.setAdapter(booksAdapter);
	
		back = (ImageView) findViewById(R.id.book_back_button);
		back.setOnClickListener(this);
		
		qiehuan = (TextViewTypeFaceXh) findViewById(R.id.books_qiehuan);
		qiehuan.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
        new IntentController(this){
            @Override
            public void CanDO() {
                finishWithAnimation(true);
            }
        };
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.book_back_button :
			onBackPressed();
			break;
		case R.id.books_qiehuan :
			showBreathingLight();
			break;
			
		}
	}
	
	//此listBooks 在BooksManageActivity Resume 后  更新
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmanage_activity);
		initdata();
		initview();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// The reload runs before super.onResume. On first launch, it repeats the query that
		// initdata just ran.
		listBooks.clear();
		listBooks.addAll(DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0)));
		booksAdapter.notifyDataSetChanged();
		super.onResume();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	class BooksAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Adds one cell for the add tile; a null list gives zero cells.
			int s = 0;
			if(listBooks != null) {
				s = listBooks.size()+1;
			}
			return s;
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder vh = null;
			// Recycled views reuse their holder; the cell size is set only when a view is first
			// inflated.
			if(convertView!=null){
				vh = (ViewHolder) convertView.getTag();
			}else{
				vh = new ViewHolder();
				convertView = LayoutInflater.from(BooksManageActivity.this).inflate(R.layout.books_item,null);
				vh.booksBG = (LinearLayout) convertView.findViewById(R.id.books_item_bg);
				vh.booksName = (TextViewTypeFaceXh) convertView.findViewById(R.id.books_name);
				vh.tianjia = (ImageView) convertView.findViewById(R.id.books_tianjia_icon);
				vh.mainview = (RelativeLayout) convertView.findViewById(R.id.main_view);
				LayoutParams params = (LayoutParams) vh.mainview.getLayoutParams();
				// Width is 0.4218 of the screen and height is 1.48 times that. For example, 1080
				// px gives a width of (int)455.544 = 455 and a height of (int)674.205 = 674.
				params.width = (int)(0.4218*screenW);
				params.height = (int)(1.48*(0.4218*screenW));
				vh.mainview.setLayoutParams(params);
				convertView.setTag(vh);
			}
			// Position size() is the trailing add cell. Both branches set the background, text,
			// colour and icon visibility, because a recycled view may carry the other branch's
			// state.
			if(position == listBooks.size()){
				vh.booksBG.setBackgroundResource(R.drawable.books_tjzb_bg);
				vh.booksName.setText("新建账本");
				vh.booksName.setTextColor(0xff655f5f);
				vh.tianjia.setVisibility(View.VISIBLE);
			}else{
				ListBook book = listBooks.get(position);
				vh.booksName.setText(book.getList_name());
				vh.tianjia.setVisibility(View.GONE);
				vh.booksName.setTextColor(Color.WHITE);
				// The default book gets its own background; every other book shares one.
				if(book.uuid != DataMocker.list_book_id_default){
					vh.booksBG.setBackgroundResource(R.drawable.books_qita);
				 
				}else{
					vh.booksBG.setBackgroundResource(R.drawable.books_moren);
				}
			}
			// A new listener is set on every bind with the current position. It reads listBooks at
			// click time, so the position is checked against the list as it is then.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(position == listBooks.size()){
						//开启新添加账本
						AddBookIntent intent = new AddBookIntent(BooksManageActivity.this);
						intent.start();
					}else{
						//开启修改账本
						BookChangeIntent intent = new BookChangeIntent(BooksManageActivity.this, listBooks.get(position));
						intent.start();
					}
				}
			});
			
			return convertView;
		}
		class ViewHolder{
			TextViewTypeFaceXh booksName;
			LinearLayout booksBG;
			RelativeLayout mainview;
			ImageView tianjia;
		}
	}
	/**
	 * Both events are posted first, then the activity finishes after 100 ms, on a Handler created
	 * in the calling (UI) thread.
	 */
	public void showBreathingLight(){
		EventCenter.post(new SelectRecordLineEvent());
		EventCenter.post(new StartBooksShineEvent());
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 100);
	}

}
