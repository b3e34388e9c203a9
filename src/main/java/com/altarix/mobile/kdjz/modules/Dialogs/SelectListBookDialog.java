/*
 * Builds a bottom-anchored list of every book not marked deleted and tracks which one the user
 * picks. The constructor loads the books once and sizes the window. init must be called before
 * showing: on the first call it inflates one row per loaded book, and on later calls it only moves
 * the check mark. A row tap stores the chosen book, its uuid and its shown name in public fields
 * and cancels the dialog, so callers read those fields after the dialog closes.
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
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：SelectListBookDialog<br>
 * 功能描述：账本列表选择<br>
 */
public class SelectListBookDialog extends BaseDialog {

    private Activity ctx;
    /**
     * Holds 51 in dp until the constructor converts it to pixels. From then on it is the pixel
     * height of one row and drives the window height.
     */
    private int unitHeight = 51;
    private boolean isInit = false;
    public ListBook bookDataSelect;
    private List<ListBook> datas;
    /**
     * Check-mark views in the same order as datas, so index i in both lists refers to the same
     * book; re-initialisation relies on this pairing.
     */
    private List<ImageView> imgsGou;
    public String nameSelect = "";
    public long BookSelectId = -1;

    public SelectListBookDialog(Activity context) {
        super(context, R.style.dialog);
        this.ctx = context;
        setContentView(R.layout.account_select_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        unitHeight = Controller.dip2px(ctx, unitHeight);
        imgsGou = new ArrayList<ImageView>();
        // Loads the list once here, synchronously. Later init calls reuse it, so books added or
        // deleted afterwards are not shown until a new dialog is built.
        datas = DataCenter
                .findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0));
        // The height is one unit more than the number of books, capped at the screen height minus
        // 150dp. For example, 3 books at density 3 give 4 × 153 = 612px; on a 1920px screen the
        // cap is 1920 − 450 = 1470, so the window is 612px tall.
        int maxHeight = Controller.getDisplayHeight(ctx) - Controller.dip2px(ctx, 150);
        int curHeight = (datas.size() + 1) * unitHeight;
        if (curHeight <= maxHeight) {
            maxHeight = curHeight;
        }
        getWindow().setLayout(Controller.getDisplayWidth(ctx), maxHeight);
    }

    /**
     **必须调用此方法初始化页面
     * @param xb 选中账本的uuid，为0时选中第一个账本
     */
    public void init(long xb){
        BookSelectId = xb;
        // A zero argument selects the first loaded book. This requires at least one non-deleted
        // book, since get(0) on an empty list throws.
        if (BookSelectId == 0) {
            BookSelectId = datas.get(0).getUuid();
        }
        //只初始化一次
        if (isInit) {
            // Later calls skip inflation and just show the mark on the row whose uuid matches
            // BookSelectId. Every other mark, including one left visible by a previous tap, is
            // hidden.
            for (int i = 0; i < datas.size(); i++) {
                ImageView readOnly1 = imgsGou.get(i);
                readOnly1.setVisibility(View.INVISIBLE);
                if (datas.get(i).getUuid() == BookSelectId) {
                    readOnly1.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        isInit = true;
        TextViewTypeFaceXh tezhengzhi1 = (TextViewTypeFaceXh) findViewById(R.id.textView12);
        tezhengzhi1.setText("选择账本");
        LinearLayout viewG = (LinearLayout) findViewById(R.id.zhifufangshi_lyt);
        for (int i = 0; i < datas.size(); i++) {
            RelativeLayout zhifufangshi_ = (RelativeLayout) ctx.getLayoutInflater().inflate(
                    R.layout.book_select_type_unit, null);
            ImageView readOnly1 = (ImageView) zhifufangshi_.findViewById(R.id.booktype_gou);
            readOnly1.setVisibility(View.INVISIBLE);
            ImageView biaoIcon = (ImageView) zhifufangshi_.findViewById(R.id.booktype_icon);
            biaoIcon.setImageResource(ResManager
                    .getBookTypeIconByUuid(datas.get(i).getList_type()));
            TextView biaoName = (TextView) zhifufangshi_.findViewById(R.id.booktype_name);
            biaoName.setText(datas.get(i).getList_name());
            zhifufangshi_.setTag(datas.get(i));
            zhifufangshi_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's tag is its ListBook, so the selection comes from the tag rather
                    // than an index. The shown name is read back from the row's TextView before
                    // the dialog closes.
                    bookDataSelect = (ListBook) v.getTag();
                    BookSelectId = bookDataSelect.getUuid();
                    ImageView r = (ImageView) v.findViewById(R.id.booktype_gou);
                    r.setVisibility(View.VISIBLE);
                    TextView view = (TextView) v.findViewById(R.id.booktype_name);
                    nameSelect = view.getText().toString();
                    SelectListBookDialog.this.cancel();
                }
            });
            // Rows whose uuid equals BookSelectId start with their mark visible. If no book
            // matches, no mark is shown.
            if (datas.get(i).getUuid() == BookSelectId) {
                readOnly1.setVisibility(View.VISIBLE);
            }
            imgsGou.add(readOnly1);
            viewG.addView(zhifufangshi_);
        }
    }
}
