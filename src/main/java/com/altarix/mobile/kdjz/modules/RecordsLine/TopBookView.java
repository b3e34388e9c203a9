/*
 * Builds one selectable item per book inside book_view_list_container and tracks which index
 * carries the check mark. setData must supply the list before InitListView inflates the items, and
 * checkPosition does nothing until those views exist. Selecting by index or by uuid moves the
 * mark. When isNeedSet is true it also passes the chosen book's uuid to the OnChangedListener,
 * which must be set by then.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;

import java.util.ArrayList;
import java.util.List;

public class TopBookView {
    private Activity activity;
    /**
     * Index of the checked item; InitListView reads it, so a rebuild keeps the mark on the same
     * position.
     */
    private int OneIsCheck = 0;
    private ArrayList<ListBook> books;
    private ArrayList<View> views;
    private OnChangedListener listener;

    public TopBookView(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化账本的显示页面
     */
    public void InitListView() {
        views = new ArrayList<View>();
        LinearLayout layout = (LinearLayout) this.activity
                .findViewById(R.id.book_view_list_container);
        // Clearing first lets InitListView be called again without duplicating items.
        layout.removeAllViews();
        LayoutInflater inflater = activity.getLayoutInflater();
        for (int i = 0; i < books.size(); i++) {
            LinearLayout item = (LinearLayout) inflater.inflate(
                    R.layout.top_books_item, null);
            ViewHolder holder = new ViewHolder();
            holder.books_name = (TextViewTypeFaceXh) item
                    .findViewById(R.id.top_books_name);
            holder.booksBg = (LinearLayout) item
                    .findViewById(R.id.top_books_item_bg);
            holder.booksGou = (ImageView) item
                    .findViewById(R.id.top_books_gou);
            item.setTag(holder);
            // Captured per item so each click handler selects its own index.
            final int position = i;
            ListBook book = books.get(i);

            holder.books_name.setText(String.valueOf(book.getList_name()));
            // is_default equal to 1 gets books_moren; any other value gets books_qita.
            if (book.getIs_default() != 1) {
                holder.booksBg.setBackgroundResource(R.drawable.books_qita);
            } else {
                holder.booksBg.setBackgroundResource(R.drawable.books_moren);
            }

            if (i != OneIsCheck) {
                holder.booksGou.setVisibility(View.GONE);
            } else {
                holder.booksGou.setVisibility(View.VISIBLE);
            }
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setCheckPosition(position, true);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    Helper.dip2px(90), Helper.dip2px(158));
            views.add(item);
            layout.addView(item, layoutParams);
        }
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中的account
     *
     * @param position
     * @param isNeedSet
     */
    public void checkPosition(int position, boolean isNeedSet) {
        if (views != null) {
            // Only index position shows the mark: for 3 items and position 1, items 0 and 2 are
            // hidden. An out-of-range position hides all marks.
            for (int j = 0; j < views.size(); j++) {
                ViewHolder holder = (ViewHolder) views.get(j).getTag();
                if (j != position) {
                    holder.booksGou.setVisibility(View.GONE);
                } else {
                    holder.booksGou.setVisibility(View.VISIBLE);
                }
            }
            // The list index is used to look up the uuid, so a position outside books throws when
            // isNeedSet is true.
            if (isNeedSet) {
                listener.OnChanged(books.get(position).getUuid());
            }
        }
    }

    /**
     * 设置选中的位置
     *
     * @param position
     */
    public void setCheckPosition(int position, boolean isNeedSet) {
        OneIsCheck = position;
        checkPosition(position, isNeedSet);
    }

    /**
     * A long argument selects this overload and an int one the index overload. Each matching uuid
     * is checked in turn, so with duplicates the last match wins; no match changes nothing.
     */
    public void setCheckPosition(long accountId, boolean isNeedSet) {

        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getUuid() == accountId) {
                OneIsCheck = i;
                checkPosition(i, isNeedSet);
            }
        }
    }

    public void setData(List<ListBook> books) {
        if (this.books == null) {
            this.books = new ArrayList<ListBook>();
        }
        this.books.clear();
        // Copies the elements into the view's own list, so later changes to the caller's list do
        // not reach it.
        this.books.addAll(books);
    }

    class ViewHolder {
        TextViewTypeFaceXh books_name;
        LinearLayout booksBg;
        ImageView booksGou;
    }

    public interface OnChangedListener {
        public void OnChanged(long accountId);
    }
}
