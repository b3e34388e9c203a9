/*
 * Bottom-anchored dialog listing every stored book type as an inflated row with an icon, a name
 * and a check mark. The constructor loads the types from the database and sizes the window once.
 * init must be called before showing: on its first call it builds the rows, and on later calls it
 * only moves the check mark. Tapping a row stores its uuid and name in the public fields and
 * cancels the dialog, so callers read the choice from those fields afterwards.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBookType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择账本种类
 *
 */
public class SelectBookTypeDialog extends BaseDialog {

    private Activity ctx;
    private boolean isInit = false;
    private List<ListBookType> datas;
    private List<ImageView> imgsGou;
    /**
     * Row height, given in dp here and converted to pixels in the constructor, so it holds pixels
     * from then on.
     */
    private int unitHeight = 51;

    /**
     * Uuid of the chosen type: -1 until init runs, then the preselected or tapped type.
     */
    public long BookTypeSelectId;
    public String nameSelect = "";

    public SelectBookTypeDialog(Activity context) {
        super(context, R.style.dialog);
        BookTypeSelectId = -1;
        ctx = context;
        setContentView(R.layout.account_select_dialog);
        getWindow().setGravity(Gravity.BOTTOM);

        unitHeight = Controller.dip2px(ctx, unitHeight);

        imgsGou = new ArrayList<ImageView>();

        datas = DataCenter.findAll_db(ListBookType.class);

        int h = Controller.getDisplayHeight(ctx) - Controller.dip2px(ctx, 150);
        // The window is one unit taller than the row count, capped at screen height minus 150 dp;
        // with 4 types and 102 px units that is 510 px unless the cap is smaller.
        int lh = (1 + datas.size()) * unitHeight;
        int wh = lh <= h ? lh : h;

        getWindow().setLayout(Controller.getDisplayWidth(ctx), wh);

    }

    public void init(long bookTypeId) {

        BookTypeSelectId = bookTypeId;
        // An id of 0 falls back to the first loaded type, so in that case the list must not be
        // empty.
        if (BookTypeSelectId == 0) {
            BookTypeSelectId = datas.get(0).getUuid();
        }

        // Later calls reuse the built rows; imgsGou was filled in the same order as datas, so
        // index i pairs each check mark with its type.
        if (isInit) {
            for (int i = 0; i < datas.size(); i++) {
                ImageView gou = imgsGou.get(i);
                gou.setVisibility(View.INVISIBLE);
                if (datas.get(i).getUuid() == BookTypeSelectId) {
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
            icon.setImageResource(ResManager.getBookTypeIconByUuid(datas.get(i).getUuid()));
            TextView txtName = (TextView) bookunit.findViewById(R.id.booktype_name);
            txtName.setText(datas.get(i).getTypeName());
            bookunit.setTag(datas.get(i).getUuid());
            bookunit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the row's uuid, set above, so the choice comes from the tapped
                    // row rather than from the loop index.
                    BookTypeSelectId = (long) v.getTag();
                    ImageView gou2 = (ImageView) v.findViewById(R.id.booktype_gou);
                    gou2.setVisibility(View.VISIBLE);
                    TextView txtName2 = (TextView) v.findViewById(R.id.booktype_name);
                    nameSelect = txtName2.getText().toString();
                    cancel();
                }
            });

            if (datas.get(i).getUuid() == BookTypeSelectId) {
                gou.setVisibility(View.VISIBLE);
            }
            imgsGou.add(gou);
            ll.addView(bookunit);
        }

    }

}
