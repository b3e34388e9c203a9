/*
 * Shows the messages attached to one notice as a list on the given activity's screen. The
 * constructor reads the Notice from the launching intent's "notice" extra, binds the title, edit
 * and back views, and attaches MessageAdapter to the list. It then calls setData, which fetches
 * the notice's messages from NoticeData, drops duplicates and scrolls to the last row. The adapter
 * reads mMessageList directly, so that field is the state shared between loading and drawing.
 * setData must run after InitListview has created the adapter.
 */
package com.altarix.mobile.kdjz.modules.Notice.UiLayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.MessageContent;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class NoticeDetailsUiLayer {
	private Activity mContext;
	public TextViewTypeFaceXh edit;
	public View back;
	public TextViewTypeFaceXh detailsTitle;
	public ListView listView;
	public Notice mNoticeItem;
	public ArrayList<Message> mMessageList;
	public MessageAdapter mMessageAdapter;
	public HashSet<Message> messageHashSet;

	public NoticeDetailsUiLayer(Activity context) {
		this.mContext = context;
		// The intent must carry a Notice under the "notice" extra; if the intent has no extras,
		// the chained getExtras call throws before any view is bound.
		mNoticeItem = (Notice) mContext.getIntent().getExtras().get("notice");
		InitGetView();
		InitListview();
		setData();
	}

	private void InitGetView() {
		detailsTitle = (TextViewTypeFaceXh) mContext
				.findViewById(R.id.notice_details_title);
		edit = (TextViewTypeFaceXh) mContext
				.findViewById(R.id.notice_details_edit);
		back = mContext
				.findViewById(R.id.notice_details_back);

	}
	private void InitListview(){
		listView = (ListView) mContext
				.findViewById(R.id.notice_details_listview);
		// The footer is added before setAdapter, the order that older ListView versions require.
		listView.addFooterView(PandingView());
		mMessageAdapter = new MessageAdapter();
		listView.setAdapter(mMessageAdapter);
	}
	/**
	 * Builds a blank row 20dp tall so the last message does not sit against the list's bottom
	 * edge.
	 */
	private View PandingView(){
		View view = new View(mContext);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0, Helper.dip2px(20));
		view.setLayoutParams(layoutParams);
		return view;
	}


	public void setData() {
		try {
			// NoticeData is given a context before getInstance is used; a failure here is only
			// logged, and loading carries on.
			NoticeData.setContext(GlobalContext.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMessageList = (ArrayList<Message>) NoticeData.getInstance()
				.getMessageList(mNoticeItem.getUuid());
		detailsTitle.setText(mNoticeItem.getNotice_name());

		// Removes repeated messages as judged by Message's equals and hashCode, walking from the
		// end. For example, [A, B, A]: index 2 adds A, index 1 adds B, index 0 fails to add A and
		// remove(A) drops the first A, leaving [B, A].
		messageHashSet = new HashSet();
		for (int i = mMessageList.size() - 1; i >= 0; i--) {
			if (!messageHashSet.add(mMessageList.get(i))) {
				mMessageList.remove(mMessageList.get(i));
			}
		}

		mMessageAdapter.notifyDataSetChanged();
		// Selects the final row so the list opens on its last message.
		listView.setSelection(mMessageAdapter.getCount() - 1);

	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns zero until setData has assigned the list.
			return mMessageList != null ? mMessageList.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row text comes from the MessageContent that NoticeData builds from this message,
			// and the date line comes from the message's ctime.
			Message mMessage = mMessageList.get(position);

			MessageContent mMessageContent = NoticeData.getContentFromJson(mMessage);
			ViewHolder mViewHolder;
			// A recycled row keeps its ViewHolder in the view tag, so the id lookups run only when
			// a row is first inflated.
			if (convertView != null) {
				mViewHolder = (ViewHolder) convertView.getTag();
			} else {
				mViewHolder = new ViewHolder();
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.notice_details_message, null);
				mViewHolder.name = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_name);
				mViewHolder.time = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_time);
				mViewHolder.contect = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_contect);
				mViewHolder.timetitle = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_timetitle);
				convertView.setTag(mViewHolder);
			}
			mViewHolder.name.setText(mMessageContent.title);
			mViewHolder.time.setText(mMessageContent.sub_title);
			mViewHolder.contect.setText(mMessageContent.content);
			mViewHolder.timetitle
					.setText(NoticeUtil.getDate(mMessage.getCtime()));
			return convertView;
		}

		class ViewHolder {
			TextViewTypeFaceXh name;
			TextViewTypeFaceXh time;
			TextViewTypeFaceXh timetitle;
			TextViewTypeFaceXh contect;
		}
	}

}
