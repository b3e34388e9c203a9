/*
 * Drives the single-page report's book picker. setView binds the tappable layout and its label,
 * then setSelectList asks DataCenter.findAll_db for the ListBook records, shows the name of the
 * one matching curBookUuid, and wires the layout to open a SelectListBookDialog. The dialog is
 * built once and reused; when it is cancelled with a book chosen, the selector stores that uuid,
 * relabels itself and posts a ReportSingleBookSelectEvent. setView must run before setSelectList,
 * because the load callback uses spinner and txtSelector.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksSingle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ReportSingleBookSelectEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectListBookDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 单页报表里的账本选择器
 */
public class BooksSelector extends BaseController {

    private List<ListBook>        listBooks;

    private RelativeLayout        spinner;
    /**
     * Uuid of the book shown; it is matched against the loaded books to pick the label, and passed
     * to mDialog.init before each show.
     */
    public long                   curBookUuid;
    TextView                      txtSelector;
    SelectListBookDialog          mDialog;

    public BooksSelector(Activity fActivity) {
        super(fActivity);

    }

    /**
     * Only the dialog is released, and only if it was ever opened.
     */
    public void onDestory() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    public void setSelectList() {
        DataCenter.findAll_db(ListBook.class, new DataCenter.OnFindAllHandler() {

            @Override
            public void onSuccess(List dataList) {

                listBooks = dataList;
                // There is no break, so if several books shared the uuid the last match's name
                // wins; with no match the label keeps its previous text.
                for (int i = 0; i < listBooks.size(); i++) {
                    if (listBooks.get(i).getUuid() == curBookUuid)
                        txtSelector.setText(listBooks.get(i).getList_name());
                }
                // Each successful load replaces the click listener, so repeated calls leave a
                // single handler rather than stacking them.
                spinner.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Lazy creation attaches the cancel listener once; later taps reuse the
                        // same dialog and listener.
                        if (mDialog == null) {
                            mDialog = new SelectListBookDialog(mAty);
                            mDialog.setOnCancelListener(new OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface arg0) {
                                    // The choice is read on cancel; a null bookDataSelect leaves
                                    // the current uuid, label and other modules unchanged.
                                    if (mDialog.bookDataSelect != null) {
                                        curBookUuid = mDialog.bookDataSelect.getUuid();
                                        txtSelector.setText(mDialog.bookDataSelect.getList_name());
                                        // 通知其他模块
                                        EventCenter.post(new ReportSingleBookSelectEvent(mDialog.bookDataSelect));
                                    }

                                }
                            });

                        }
                        mDialog.init(curBookUuid);
                        mDialog.show();
                        MobclickAgent.onEvent(mAty, "baobiao3");
                    }
                });
            }

            // A failed load leaves the label and any click listener from an earlier load as they
            // were.
            @Override
            public void onFailure(Exception arg0) {
            }
        });
    }

    public void setView(RelativeLayout fView) {
        spinner = fView;
        txtSelector = (TextView) spinner.findViewById(R.id.report_single_book_seletor_txt);
    }
}
