/*
 * Shows one photo full screen with its date, amount and note taken from the launching intent's
 * extras. The back button, a tap on the photo and the delete button all route through
 * onBackPressed, which sets result code 400. The imgPath bundle is attached only after delete was
 * tapped. The photo is decoded no larger than the display, and a logged-in user's head image is
 * loaded at 50 dp square. When the class extra names RecordDetailActivity, the head image,
 * relativeLayout2 and the delete button are hidden.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetailActivity;

import java.util.Calendar;
import java.util.Date;

public class SinglePhotoActivity extends BaseActivity {
    private String imgPath = "", money, time, beizhu;
    private User userOne;
    private ImageView btnBack, btnDelete, imgHead;
    private boolean isShowDelete;
    private Bundle bdEnd;// 用来传递删除的照片路径
    /**
     * Defaults to empty so the class comparison at the end of onCreate is false when no name is
     * passed.
     */
    private String className = "";

    public SinglePhotoActivity() {

    }

    @Override
    public void onBackPressed() {
        new IntentController(this) {

            @Override
            public void CanDO() {
                Intent intent = new Intent();
                // A plain back leaves bdEnd null and sends an empty intent; after delete it
                // carries the photo path under imgPath.
                if (bdEnd != null) {
                    intent.putExtras(bdEnd);
                }
                setResult(400, intent);

                SinglePhotoActivity.this.onBackPressed();
                finishWithAnimation(true);

            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_photo);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            imgPath = bundle.getString("imgPath");
            money = bundle.getString("money");
            time = bundle.getString("time");
            beizhu = bundle.getString("beizhu");
            isShowDelete = bundle.getBoolean("delete");
            // getString with a default returns empty rather than null when the class extra is
            // absent.
            className = bundle.getString("class", "");
        }
        btnBack = (ImageView) findViewById(R.id.zhaopian_btn_fanhui);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnDelete = (ImageView) findViewById(R.id.zhaopian_btn_shanchu);
        // Hiding only changes visibility; the click listener below is still attached.
        if (!isShowDelete) {
            btnDelete.setVisibility(View.GONE);
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bdEnd = new Bundle();// 用来传递删除的照片路径
                bdEnd.putString("imgPath", imgPath);
                onBackPressed();

            }
        });
        findViewById(R.id.zhaopian_img_bg).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        Calendar c = Calendar.getInstance();
        Date d = new Date();
        // time must be a millisecond count in string form; Long.valueOf throws
        // NumberFormatException on null or non-numeric text.
        d.setTime(Long.valueOf(time));
        // Calendar months count from zero, hence the +1; the fields are printed unpadded as
        // year/month/day.
        c.setTime(d);
        ((TextView) findViewById(R.id.zhaopian_txt_shijian)).setText(
                c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/"
                        + c.get(Calendar.DATE));

        // money must be non-null here; an empty amount is shown as 0.00 before formatting.
        if (money.equals("")) {
            money = "0.00";
        }
        ((TextView) findViewById(R.id.zhaopian_txt_jinqian)).setText(Helper
                .formatNumber(money));
        ((TextView) findViewById(R.id.zhaopian_txt_beizhu)).setText(beizhu);

        BitmapDisplayConfig config = new BitmapDisplayConfig();
        // Capping at the display size keeps the decoded bitmap no bigger than the screen.
        config.setBitmapMaxSize(new BitmapSize(Controller
                .getDisplayWidth(this), Controller.getDisplayHeight(this)));

        // Only the file name part of imgPath is passed; on success the bitmap is set on the same
        // background view, and on failure the view is left as it was.
        BitmapHelperQN.display_photo((ImageView) findViewById(R.id.zhaopian_img_bg),
                Helper.getPhotoNameInFilePath(imgPath), this, config,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView image, String uri,
                                                Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        ((ImageView) findViewById(R.id.zhaopian_img_bg))
                                .setImageBitmap(bitmap);

                    }

                    @Override
                    public void onLoadFailed(ImageView arg0, String arg1,
                                             Drawable arg2) {

                    }

                });

        imgHead = (ImageView) findViewById(R.id.zhaopian_img_head);
        // A DbException is only printed, leaving userOne null so the head image is not loaded.
        try {
            userOne = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (userOne != null && userOne.isUserLogin()) {
            imgHead = (ImageView) findViewById(R.id.zhaopian_img_head);
            BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
            displayConfig.setBitmapMaxSize(new BitmapSize(Helper.dip2px(50),
                    Helper.dip2px(50)));
            BitmapHelperQN.display_head_photo(imgHead,
                    userOne.getImgHead(), this, Helper.dip2px(50),
                    Helper.dip2px(50), null);
        }
        // Checked last, so it overrides the delete button's earlier visibility for this caller.
        if (className.equals(RecordDetailActivity.class.getName())) {
            findViewById(R.id.zhaopian_img_head).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            findViewById(R.id.zhaopian_btn_shanchu).setVisibility(View.GONE);
        }

    }
}
