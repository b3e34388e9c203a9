/*
 * Hosts the report tab, which has a single-book page and an all-books page in one FrameLayout,
 * switched by two header buttons through btnState. init runs on first selection: it registers with
 * EventCenter, wires the buttons, and creates both controllers. The single-book controller gets
 * the user's current book by uuid. updateUI inflates and initialises the chosen page the first
 * time it is shown and refreshes it after that. It then hides the other page, redraws the
 * user-center avatar and scrolls to the top. Deselecting the tab tears down the all-books page, so
 * it is built again the next time it is shown.
 */
package com.altarix.mobile.kdjz.modules.Report;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateReportEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.UserCenterIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Report.BooksAll.ReportBooksAllController;
import com.altarix.mobile.kdjz.modules.Report.BooksSingle.ReportBookSingleController;

import de.hdodenhof.circleimageview.CircleImageView;

public class OldReportLineFragment extends BaseLoadingFragment {

    private TextView btn1;
    private TextView btn2;
    /**
     * 1 selects the single-book page; any other value selects the all-books page.
     */
    private int btnState = 1;
    private boolean isUpdated = false;

    private FrameLayout pagesContainer;
    ReportBooksAllController viewManyBooks;
    ReportBookSingleController viewSingleBook;

    public void ClickToTop() {
        // Each page is scrolled only if its controller has a view, because a page may not be built
        // yet or may be torn down.
        if(viewManyBooks != null && viewManyBooks.viewContent != null) ((ScrollView)viewManyBooks.viewContent.findViewById(R.id.scrollView)).fullScroll(ScrollView.FOCUS_UP);
        if(viewSingleBook != null && viewSingleBook.viewContent != null) ((ScrollView)viewSingleBook.viewContent.findViewById(R.id.scrollView)).fullScroll(ScrollView.FOCUS_UP);
    }

    public void OnUpdateEvent(UpdateReportEvent event) {
        updateUI();
    }

    /**
     * 第一次初始化 这里不直接调用 自在第一次进入该界面时调用
     */
    @Override
    public void init() {
        // Registered here and unregistered in onDestroy.
        EventCenter.register(this);
        super.init();
        mContainer.addView(getLayoutInflater(null).inflate(R.layout.report_layout, null, false));

        btn1 = (TextView) mContainer.findViewById(R.id.report_header_btn_1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnState = 1;
                updateIncomeState();
                updateUI();
            }
        });
        btn2 = (TextView) mContainer.findViewById(R.id.report_header_btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnState = 2;
                updateIncomeState();
                updateUI();
            }
        });
        mContainer.findViewById(R.id.report_btn_usercenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserCenterIntent(getActivityBase()).start();
            }
        });

        viewSingleBook = new ReportBookSingleController(getActivityBase());
        // The single-book page reports on the book whose uuid the user has marked as used.
        viewSingleBook.curBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
        viewManyBooks = new ReportBooksAllController(getActivityBase());

        pagesContainer = (FrameLayout) mContainer.findViewById(R.id.report_all_contaner);

        // Sets the button colours for the default state, then builds the single-book page.
        updateIncomeState();
        updateUI();
    }

    public void onDataRebuild(DataRebuildEvent event) {
        // Fetches the used book again after a data rebuild, so the single-book page does not keep
        // an old ListBook.
        if(viewSingleBook != null) viewSingleBook.curBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
        updateUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
        // Only the single-book controller is destroyed here; the all-books controller is torn down
        // in onFragmentSelectCancel.
        if(viewSingleBook != null) viewSingleBook.onDestroy();
    }

    @Override
    public void onFragmentSelect() {
        // The first selection builds the tab; later selections only refresh it.
        if (!isInit) {
            init();
        } else {
            updateUI();
        }
    }

    @Override
    public void onFragmentSelectCancel() {
        isUpdated = false;
        // onDestory clears the all-books page and resets its isInit, so the next updateUI with
        // btnState 2 inflates a new page.
        if(isInit) viewManyBooks.onDestory();
    }

    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent event) {
        if(isInit) {
            setLoginUI();
        }
    }

    public void onLoginOrRegisterEvent(LogoutClosEvent event) {
        if(isInit) {
            setLoginUI();
        }
    }

    public void setLoginUI() {
        CircleImageView btn = (CircleImageView) mContainer.findViewById(R.id.report_btn_usercenter_icon);
        User cur = DataCenter.getUser();
        // Shows the default icon with no border when there is no user, the user is not logged in,
        // or the head image is empty or the text "null".
        if (cur == null || !cur.isUserLogin() || cur.getImgHead().equals("") || cur.getImgHead().equals("null")) {
            btn.setBorderWidth(0);
            btn.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
            return;
        }
        // Loads the head photo at 24dp by 24dp and adds a 1dp grey border.
        BitmapHelperQN.display_head_photo(btn, cur.getImgHead(), getActivityBase(), Helper.dip2px(24), Helper.dip2px(24), null);
        btn.setBorderColor(0xFF655F5F);
        btn.setBorderWidth(Helper.dip2px(1));
    }

    public void updateIncomeState() {
        // The selected button is blue and the other is grey.
        if (btnState != 1) {
            btn1.setTextColor(0xFFAAAAAA);
            btn2.setTextColor(0xFF2FB2E8);
        } else {
            btn1.setTextColor(0xFF2FB2E8);
            btn2.setTextColor(0xFFAAAAAA);
        }
    }

    public void updateUI() {
        if (btnState != 1) {
            // The page is inflated and added to pagesContainer only when its controller is not
            // initialised; otherwise it is only refreshed.
            if(viewManyBooks.isInit) {
                viewManyBooks.updateUI();
            } else {
                View content = getLayoutInflater(null).inflate(R.layout.report_many_books, null, false);
                viewManyBooks.init(content);
                pagesContainer.addView(content);
            }
            viewSingleBook.setVisibility(View.GONE);
            viewManyBooks.setVisibility(View.VISIBLE);

        } else {
            if(viewSingleBook.isInit) {
                viewSingleBook.updateUI();
            } else {
                View content = getLayoutInflater(null).inflate(R.layout.report_single_book, null, false);
                viewSingleBook.init(content);
                pagesContainer.addView(content);
            }
            viewSingleBook.setVisibility(View.VISIBLE);
            viewManyBooks.setVisibility(View.GONE);
        }
        // Runs after each page switch or refresh, so the avatar follows login changes and the view
        // returns to the top.
        setLoginUI();
        ClickToTop();
    }

}
