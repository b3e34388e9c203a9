/*
 * Bottom-anchored dialog for picking one book not marked deleted, built and used like the book
 * type picker. The constructor queries rows whose is_deleted is 0 and sizes the window. init
 * builds one row per book on its first call and only moves the check mark on later calls. Each row
 * shows the icon for the book's list type and the book's name, but carries the book's own uuid as
 * its tag. A tap writes that uuid and the name into the public fields and cancels the dialog.
 */
package com.altarix.mobile.kdjz.modules.Books;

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
 * 选择账本
 *
 */
public class SelectListBookDialog extends BaseDialog {

    private Activity ctx;
    private boolean isInit = false;
    private List<ListBook> datas;
    private List<ImageView> imgsGou;
    private int unitHeight = 51;

    public long BookSelectId;
    public String nameSelect = "";

    public SelectListBookDialog(Activity context) {
        super(context, R.style.dialog);
        BookSelectId = -1;
        ctx = context;
        setContentView(R.layout.account_select_dialog);
        getWindow().setGravity(Gravity.BOTTOM);

        unitHeight = Controller.dip2px(ctx, unitHeight);

        imgsGou = new ArrayList<ImageView>();

        // Only rows with is_deleted equal to 0 are loaded, so deleted books get no row.
        datas= DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0));

        int h = Controller.getDisplayHeight(ctx) - Controller.dip2px(ctx, 150);
        // The height is one unit beyond the row count, capped at screen height less 150 dp; for
        // example, 3 books at 102 px per unit give 408 px.
        int lh = (1 + datas.size()) * unitHeight;
        int wh = lh <= h ? lh : h;

        getWindow().setLayout(Controller.getDisplayWidth(ctx), wh);

    }

    public void init(long bookId) {

        BookSelectId = bookId;
        // An id of 0 selects the first loaded book, which requires at least one undeleted book.
        if (BookSelectId == 0) {
            BookSelectId = datas.get(0).getUuid();
        }

        if (isInit) {
            for (int i = 0; i < datas.size(); i++) {
                ImageView gou = imgsGou.get(i);
                gou.setVisibility(View.INVISIBLE);
                if (datas.get(i).getUuid() == BookSelectId) {
                    gou.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        isInit = true;

        TextViewTypeFaceXh txtXh = (TextViewTypeFaceXh) this.findViewById(R.id.textView12);
        txtXh.setText("选择账本");

        LinearLayout ll = (LinearLayout) this.findViewById(R.id.zhifufangshi_lyt);

        for (int i = 0; i < datas.size(); i++) {
            RelativeLayout bookunit = (RelativeLayout) ctx.getLayoutInflater().inflate(R.layout.book_select_type_unit, null);
            ImageView gou = (ImageView) bookunit.findViewById(R.id.booktype_gou);
            gou.setVisibility(View.INVISIBLE);
            ImageView icon = (ImageView) bookunit.findViewById(R.id.booktype_icon);
            // The icon is looked up by the book's list type, while the tag below uses the book's
            // uuid.
            icon.setImageResource(ResManager.getBookTypeIconByUuid(datas.get(i).getList_type()));
            TextView txtName = (TextView) bookunit.findViewById(R.id.booktype_name);
            txtName.setText(datas.get(i).getList_name());
            bookunit.setTag(datas.get(i).getUuid());
            bookunit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookSelectId = (long) v.getTag();
                    ImageView gou2 = (ImageView) v.findViewById(R.id.booktype_gou);
                    gou2.setVisibility(View.VISIBLE);
                    TextView txtName2 = (TextView) v.findViewById(R.id.booktype_name);
                    nameSelect = txtName2.getText().toString();
                    cancel();
                }
            });

            if (datas.get(i).getUuid() == BookSelectId) {
                gou.setVisibility(View.VISIBLE);
            }
            // Check marks are stored in row order, so a later init can match them with datas by
            // index.
            imgsGou.add(gou);
            ll.addView(bookunit);
        }

    }

}
