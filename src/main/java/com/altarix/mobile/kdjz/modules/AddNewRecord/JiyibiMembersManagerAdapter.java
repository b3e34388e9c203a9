/*
 * Backs the swipe list of member tags, showing each tag's name and a delete icon that is hidden or
 * shown by the isShowListDel flag. Tapping the icon removes the tag from
 * JiyibiSelectMembersDialog's static selectList, which other code shares, and deletes it through
 * DataCenter. On success the rows are reloaded from tags with is_deleted = 0 and the icons stay
 * visible. The list is held by reference: setData and setDatas replace it and redraw, while
 * setList replaces it without redrawing.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;

import java.util.ArrayList;

//成员管理器适配器

public class JiyibiMembersManagerAdapter extends BaseSwipeAdapter {
	private ArrayList<RecordTag> recordTagList;
	private Context mCtx;
	/**
	 * Starts false, so delete icons stay hidden until setDatas passes true.
	 */
	private Boolean isShowListDel = false;
	
	public JiyibiMembersManagerAdapter(Context ctx,ArrayList<RecordTag> list){
		this.mCtx = ctx;
		this.recordTagList = list;
	}
	
	@Override
	public int getCount() {
		return recordTagList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordTagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null)
		{
			convertView = View.inflate(mCtx,R.layout.jiyibi_members_manager_item_layout,null);
			holder = new ViewHolder(convertView);
		}

		// The ViewHolder constructor stores itself as the row's tag, so this read works for both a
		// newly inflated row and a recycled one.
		holder = (ViewHolder) convertView.getTag();
		final RecordTag recrod = (RecordTag) getItem(position);
		holder.tv_name.setText(recrod.getTagName());
		
		if(isShowListDel == false){
			holder.list_del.setVisibility(View.GONE);
		}
		else {
			holder.list_del.setVisibility(View.VISIBLE);
		}
		
		// The listener is set again on every bind, so a recycled row deletes the tag now captured
		// as recrod, not the one it showed before.
		holder.list_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (JiyibiSelectMembersDialog.selectList.contains(recrod)) {
					JiyibiSelectMembersDialog.selectList.remove(recrod);
				}
				JiyibiSelectMembersDialog.selectList.remove(recrod);
				DataCenter.delete_db(recrod, new DataCenter.OnSqlExecutedHandler() {
					
					@Override
					public void onSuccess() {
						// The list is re-queried rather than edited in place, and passing true
						// keeps the delete icons visible after the refresh.
						recordTagList = (ArrayList<RecordTag>) DataCenter.findAll_db(Selector.from(RecordTag.class).where("is_deleted", "=", 0));
						setDatas(recordTagList, true);
					}
					
					@Override
					public void onFailure(Exception ex) {
						
					}
				});
			}
		});
		return convertView;
	}
	
	public void setData(ArrayList<RecordTag> lst) {
		this.recordTagList = lst;
		notifyDataSetChanged();
	}
	
	public void setDatas(ArrayList<RecordTag> lst,boolean isShowListDel) {
		this.recordTagList = lst;
		this.isShowListDel = isShowListDel;
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike setData, this skips notifyDataSetChanged, so the list only shows the new rows after
	 * some later refresh.
	 */
	public void setList(ArrayList<RecordTag> list) {
		this.recordTagList = list;
	}
	
	class ViewHolder {
		TextView tv_name ;
		ImageView list_del;
		
		public ViewHolder(View rootView) {
			tv_name = (TextView) rootView.findViewById(R.id.tag_name);
			list_del = (ImageView) rootView.findViewById(R.id.membersmanager_list_del);

			rootView.setTag(this);
		}
	}

}
