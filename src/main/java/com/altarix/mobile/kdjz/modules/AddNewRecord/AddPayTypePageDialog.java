/*
 * A full-screen dialog for creating a new pay or income category in the book currently in use.
 * init runs from onCreate and fills a grid with icon buttons that also belong to one
 * ButtonGroupQN. Tapping an icon previews it in the header, and the group's selected button later
 * supplies the icon id to save. Pressing OK checks the name, builds a RecordType and inserts it.
 * Whether the insert succeeds or fails, the callback runs onEnd, which refreshes the record page,
 * posts an AddPayTypeEvent and closes the dialog. svH and svMaxH are shared between the layout
 * listener and both close paths to judge whether the keyboard is still open.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.OnButtonGroupChangeListener;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.AddPayTypeEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.ButtonGroupQN;
import com.altarix.mobile.kdjz.common.UIWithLayout.ButtonQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.ObservableScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AddPayTypePageDialog extends Dialog {
    private Activity ctx;
    private Boolean mIsIncome;
    private RecordType typesCur;
    private GestureDetector detector;
    private ImageView btnX;
    /**
     * svH is the scroll view's latest height and svMaxH the largest seen so far. Under
     * adjust-resize the window shrinks while the soft keyboard is up, so svH < svMaxH means the
     * keyboard is probably still showing.
     */
    private int svH, svMaxH;
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 此处是我用来监听屏幕左右滑动事件
            DisplayMetrics dm = new DisplayMetrics();
            ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // A horizontal fling counts only if it covers at least a fifth of the screen width,
            // e.g. 216 px on a 1080 px wide display. A right-to-left fling triggers this toast and
            // a left-to-right fling triggers the next one.
            if (e1.getX() - e2.getX() >= dm.widthPixels / 5) {
                Toast.makeText(getContext(), "aa", Toast.LENGTH_SHORT).show();
            }
            if (e2.getX() - e1.getX() >= dm.widthPixels / 5) {
                Toast.makeText(getContext(), "bb", Toast.LENGTH_SHORT).show();
            }
            // Every fling is reported as handled, whatever its length or direction.
            return true;
        }
    };

    public AddPayTypePageDialog(Context context, int dialog, boolean incomeType) {
        super(context, dialog);
        mIsIncome = incomeType;
        // The context must be an Activity, because the gesture listener and keyboard hiding use
        // its window; any other context throws ClassCastException here.
        ctx = (Activity) context;
        detector = new GestureDetector(getContext(), onGestureListener);
    }

    public void animateEnter() {
    }

    public void animateExit() {
    }

    /** The income flag of this dialog is used for the lookup, not the parameter. */
    public boolean hasSameNameType(String name, boolean isIncome) {
        // Matches a non-deleted type with exactly this name, the dialog's income flag and the
        // current book's uuid, and keeps the row found in typesCur.
        typesCur = (RecordType) DataCenter.findFirst_db(Selector.from(RecordType.class).where("typeDesc", "=", name).and("is_deleted", "=", 0).
                and("isIncoming", "=", (mIsIncome == false) ? 0 : 1)
                .and("list_id", "=", DataCenter.getUser().getUsedBookUuid()));
        return (typesCur == null) ? false : true;
    }

    OnButtonGroupChangeListener lsner = new OnButtonGroupChangeListener() {
        @Override
        public void onClick(View v) {

            // Button names hold the icon id as decimal text, set in addUnit, so parsing the name
            // yields the id whose bitmap is previewed.
            int imgType = Integer.valueOf(((ButtonQN) v).name);
            imgCur.setImageBitmap(ResManager.getIconPaytypeBitmap(imgType));
        }
    };
    View.OnClickListener lsnerBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard check waits 300 ms, so it runs after the dismiss below has taken
            // effect. It hides the keyboard only if the scroll view is still shorter than its
            // tallest recorded height.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (svH < svMaxH) {
                        Helper.hideKeyboardForced(ctx);
                        Log.d("debug", "closeKeyBoard");
                    }
                }
            }, 300);
            // Closing this way refreshes the record page but posts no AddPayTypeEvent, unlike
            // onEnd. A failure anywhere in the refresh chain is only printed.
            dismiss();
            try {
                JiyibiActivity.JYB.getController().getFragment().InitView(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener lsnerOkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (txtName.getText().length() == 0) {
                Helper.showToast("请输入名称");
                return;
            }
            // The duplicate check runs before anything is built, so an existing name in the same
            // book and direction leaves the database untouched.
            if (hasSameNameType(txtName.getText().toString(), mIsIncome)) {
                Helper.showToast("不能创建名字相同的分类");
                return;
            }

            // The icon id comes from whichever grid button the group has selected. init preselects
            // the first one, so a user who never taps an icon gets the lowest-ordered icon.
            int type = Integer.valueOf(btnGrp.getButtonSelected().name);

            RecordType typeToSave = new RecordType();
            typeToSave.setImgSrcId(type);
            typeToSave.setColor(RecordType.getPayTypeColor(type));
            typeToSave.setIsIncome(mIsIncome);
            typeToSave.setTypeDesc(txtName.getText().toString());

            typeToSave.setBookUuid(DataCenter.getUser().getUsedBookUuid());

            // The new type goes last. Every stored type is sorted by orderIndex ascending and the
            // new index is the highest plus one, e.g. indexes 3, 7, 5 sort to 3, 5, 7 and give 8.
            // All books and both directions take part in this.
            List<RecordType> allTypes = DataCenter.findAll_db(RecordType.class);
            Collections.sort(allTypes, new Comparator<RecordType>() {

                @Override
                public int compare(RecordType a, RecordType b) {
                    return (a.getOrderIndex() > b.getOrderIndex() ? 1 : (a.getOrderIndex() < b.getOrderIndex() ? -1 : 0));
                }
            });
            typeToSave.setOrderIndex(allTypes.get(allTypes.size() - 1).getOrderIndex() + 1);

            typeToSave.setUuid(Helper.uuid() * 10000L);
            // Both outcomes end in onEnd, so the dialog closes and listeners are notified even
            // when the insert fails.
            DataCenter.insert_db(typeToSave, new DataCenter.OnSqlExecutedHandler() {
                @Override
                public void onSuccess() {
                    onEnd();
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    onEnd();
                }
            });
        }
    };
    private ImageView btnClose;
    private EditText txtName;
    private ButtonGroupQN btnGrp;
    private ImageView imgCur;
    private ImageView btnok;
    private ObservableScrollView scrollView;

    /**
     * Assigns every view field and wires the listeners. The click, scroll and gesture handlers
     * read these fields, so this must run before any of them fires; onCreate calls it.
     */
    public void init() {
        setContentView(R.layout.paytype_add);
        Window dialogWindow = getWindow();
        // Adjust-resize lets the soft keyboard shrink the window, which is what changes the scroll
        // view height tracked below.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);

        btnok = (ImageView) findViewById(R.id.jiyibi_paytype_add_btn_right);
        btnClose = (ImageView) findViewById(R.id.jiyibi_paytype_add_btn_close);
        GridView gvTypes = (GridView) findViewById(R.id.jiyibi_gv_paytypeadd);

        imgCur = (ImageView) findViewById(R.id.jiyibi_icon_select_paytypeadd);
        btnX = (ImageView) findViewById(R.id.jiyibi_paytype_btn_back);

        txtName = (EditText) findViewById(R.id.jiyibi_paytypeadd_txt_tianjialeibie);
        txtName.requestFocus();
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView4);
        // The keyboard is opened from the show callback, once the dialog window is visible, so the
        // focused name field can receive it.
        this.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                Helper.showKeyboardImmediate(txtName, getContext());
            }
        });
        Log.d("debug", "showKeyBoard");
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Records each laid-out height and keeps the maximum; the close paths compare the
                // two.
                svH = scrollView.getHeight();
                if (svH > svMaxH)
                    svMaxH = svH;
                Log.d("debug", "Listener " + scrollView.getHeight() + "");
            }
        });

        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {

            @Override
            public void onScroll(int y) {
                // Scrolling more than 100 px hides the keyboard.
                if (y > 100)
                    Helper.HideKeyboard(scrollView);
            }
        });
        btnGrp = new ButtonGroupQN(ctx);

        IconPayTypeNoNameAdapter adapterIcons = new IconPayTypeNoNameAdapter(ctx);
        // Icons are copied out of the shared map and sorted by their own orderIndex ascending, so
        // the grid and the button group list them in that order.
        List<Map.Entry<Integer, ResManager.iconPayTypeRes>> imgtypes = new ArrayList<Map.Entry<Integer, ResManager.iconPayTypeRes>>(ResManager.iconPayTypeResId_down.entrySet());
        Collections.sort(imgtypes, new Comparator<Map.Entry<Integer, ResManager.iconPayTypeRes>>() {
            // 升序排序
            @Override
            public int compare(Map.Entry<Integer, ResManager.iconPayTypeRes> o1, Map.Entry<Integer, ResManager.iconPayTypeRes> o2) {
                return o1.getValue().orderIndex - o2.getValue().orderIndex;
            }
        });
        for (int i = 0; i < imgtypes.size(); i++) {
            adapterIcons.addUnit(imgtypes.get(i).getValue());
        }
        gvTypes.setAdapter(adapterIcons);
        // Touches on the grid are fed to the fling detector, and its result becomes the touch
        // listener's return value.
        gvTypes.setOnTouchListener(new View.OnTouchListener() {
            // 当然也可以对整个施加手势事件！
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        btnX.setOnClickListener(lsnerBackClick);
        btnClose.setOnClickListener(lsnerBackClick);
        btnGrp.setOnClickListener(lsner);
        // Selecting index 0 after all buttons are added gives the OK handler a selected button, as
        // long as the grid has at least one icon.
        btnGrp.setSelectUnit(0);
        btnok.setOnClickListener(lsnerOkClick);
    }

    /**
     * Holds ready-made views instead of inflating them on demand. Each ButtonQN is created once in
     * addUnit and also registered in btnGrp, so grid cells and group selection refer to the same
     * objects.
     */
    class IconPayTypeNoNameAdapter extends BaseAdapter {

        public ArrayList<View> mUnits;

        private Context mContext;

        public IconPayTypeNoNameAdapter(Context ctx) {
            mContext = ctx;
            mUnits = new ArrayList<View>();
        }

        /**
         * Because icons arrive in sorted order, the first entry for a given drawable wins and
         * later entries pointing at it are dropped.
         */
        public void addUnit(ResManager.iconPayTypeRes type) {
            // skip icons whose drawable is already in the group
            for (int i = 0; i < mUnits.size(); i++) {
                ButtonQN b = (ButtonQN) mUnits.get(i);
                if (ResManager.getPayTypeIconResId(Integer.valueOf(b.name)).drawableId == type.drawableId) {
                    return;
                }
            }

            LayoutParams lpImg = new LayoutParams(Helper.dip2px(72), Helper.dip2px(73));

            ButtonQN img = new ButtonQN(ctx, lpImg);
            img.setNormalResId(type.drawableId);
            img.name = "" + type.imgId;
            img.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.img.setPadding(Helper.dip2px(18), Helper.dip2px(20), Helper.dip2px(18), 0);

            btnGrp.addButton(img);
            mUnits.add(img);
        }

        public void addUnitCustomze(View img) {
            mUnits.add(img);
        }

        @Override
        public int getCount() {
            return mUnits.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Items are just positions; the views in mUnits are the real content.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View contentView, ViewGroup arg2) {
            // Returns the stored view and ignores contentView, so nothing is recycled and each
            // position always shows its own button.
            return mUnits.get(arg0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init runs here, so the dialog's views exist only once the dialog has been created.
        init();
    }

    /**
     * Shared end of the save path. It hides the keyboard after 300 ms if it still seems open,
     * refreshes the record page, posts AddPayTypeEvent and then cancels the dialog. A refresh
     * failure is logged and does not stop the event or the cancel.
     */
    public void onEnd() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (svH < svMaxH) {
                    Helper.hideKeyboardForced(ctx);
                    Log.d("debug", "closeKeyBoard");
                }
            }
        }, 300);
        try {
            JiyibiActivity.JYB.getController().getFragment().InitView(true);
        } catch (Exception e) {
            Log.d("debug", "onEnd Error");
            e.printStackTrace();
        }
        EventCenter.post(new AddPayTypeEvent());
        // cancel runs any cancel listener before dismissing.
        cancel();
    }
}
