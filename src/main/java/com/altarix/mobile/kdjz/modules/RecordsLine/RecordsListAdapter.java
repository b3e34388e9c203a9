/*
 * Backs a timeline list of bookkeeping entries built from a flat list of integer ids. Negative
 * markers encode a month or a day, positive values are record ids, and a trailing -1 becomes a
 * closing row that shows the first install time. setDatas must run before the list asks for rows.
 * getView then decodes each id and binds a month divider, a day total or a record taken from a
 * cache or the database, with records and daily sums memoized in maps keyed by id. A header
 * registered through setListViewHeaderView shows the totals for the visible month, and tapping a
 * record opens animated edit and delete buttons; delete corrects the account and asks the owner to
 * reload.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.QnTheme;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.AddPayTypeEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.JiyibiIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.SinglePhotoIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as a SectionIndexer in which each section is one month divider: mMons holds the
 * section labels and mPositions holds each divider's row index in ascending order.
 */
public class RecordsListAdapter extends BaseAdapter implements SectionIndexer {


    //风格化:列表数字文字颜色
    public static boolean isplayunitmovie=false;
    /**
     * Set by setIsBlack from the current book theme, true only for the dark theme; setMonthUnit
     * picks the year-dot colours from it.
     */
    public         boolean isColorBlack =false;
    /**
     * Supplied through setOnMingxiList; the delete flow calls it after its database work, so it
     * must be set before any delete can run.
     */
    private UpdateListHandler billUpdate;
    /**
     * Records already loaded, keyed by record id, so rebinding a row scrolled back into view skips
     * the database; notifyDataSetChanged(1) empties it.
     */
    public Map<Integer,Record> recordsCache;
    /**
     * Income and payout sums per day, keyed by the negative day-marker id; every
     * notifyDataSetChanged call drops both maps.
     */
    public Map<Integer,Double> dayIncomeCache;
    public Map<Integer,Double> dayPayoutCache;
    /**
     * Start delay in milliseconds for the slide-and-fade animations of playViewLeftAnimation and
     * playViewRightAnimation.
     */
    private int delay = 100;
    private View mListHeader;
    /**
     * Called each time the closing row view is inflated, not when a recycled one is rebound.
     */
    private OnFirstSymbolInit firstSymbolinitListener;

    //单位和
    private ArrayList<ViewListUnithold> holdersUnit=new ArrayList<>();

    //底部第一个单位的对象
    public ViewSymbolHold symbolHold;

    /**
     * Month index last written to the header; setListViewHeaderUI skips its work while the visible
     * section keeps the same month.
     */
    private int lastTitle = -1;
    private int mLocationPosition = -1;
    /**
     * Income and payout type maps and id lists, rebuilt together by setRecordTypesOne; the id
     * lists feed the IN filters of the day and month sum queries.
     */
    private HashMap recordTypesIncomeOne;
    private HashMap recordTypesPayoutOne;
    private List recordTypesIncomeIds;
    private List recordTypesPayoutIds;
    /**
     * Record types minus the account-change and account-transfer types, loaded lazily by
     * getRecordTypesDbData and scanned when binding records.
     */
    private List<RecordType> recordTypesAll;
    /**
     * Negative values are decoded by DaySimpleStruct after negation, positive values are record
     * ids, and the single -1 at the end is appended by setDatas.
     */
    public List<Integer> mDatasId; //所有的数据(include月份/分割条/实际数据)
    private List<String> mMons; //分割条的显示内容
    private List<Integer> mPositions; //每个分割条的位置

    /**
     * Prefix placed before the header's month totals; each three-argument setListViewHeaderUI call
     * replaces it.
     */
    public String mSymbol = "￥";

    //activity实例
    private final Activity ctx;
    private final LayoutInflater inflater;


    //头顶的UI引用
    private TextView txtYueListHeaderLeft;
    private TextView txtMoneyListHeaderLeft;
    private TextView txtYueListHeaderRight;
    private TextView txtMoneyListHeaderRight;
    private TextView textMonthListHeader;

    //本子
    ListBook book;



    /**
     * Loads and splits the record types up front so binding can look them up, then registers with
     * EventCenter; onDestory must be called to unregister.
     */
    public RecordsListAdapter(final Activity context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
        recordsCache=new HashMap<Integer, Record>();
        dayIncomeCache=new HashMap<Integer, Double>();
        dayPayoutCache=new HashMap<Integer, Double>();
        getRecordTypesDbData(); //预缓存recordType
        EventCenter.register(this);
    }

    /**
     * 获取币种和折合后的内容str
     * @param aData
     * @return
     */
    private String getRateMoneyBeizhu(Record aData) {
        // Stays empty unless the record names a currency and its converted amount differs from its
        // money; then it becomes the currency symbol and the converted amount wrapped in
        // parentheses, appended to the row's note.
        String rateBeizhu="";
        if(aData.getRateName()!=null&&!aData.getRateName().equals("")){
            if(aData.getRateMoney()!=aData.getMoney()){
                // If this lookup fails and throws, setBillUintData catches it and the row shows no
                // currency note.
                Currency currency= DataCenter.findCurrencyByEName(aData.getRateName());
                rateBeizhu="("+currency.getSymbol()+aData.getRateMoney()+")";
            }
        }
        return rateBeizhu;
    }

    /**
     * Opens the entry editor with the record serialized under "data", started for a result.
     */
    public void JumpToJiyibi(Record rData) {
        Bundle bg = new Bundle();
        bg.putSerializable("data",rData);
        new JiyibiIntent(ctx,bg).startForResult();
    }

    /**
     * Opens the single-photo viewer with the photo's full path plus the record's amount, time and
     * note as strings, and the "delete" flag set to false.
     */
    public void JumpToSinglePhoto(Record aData , String photoFileName ){
        Bundle bg = new Bundle();
        bg.putString("imgPath", Helper.getFullBitmapPath(photoFileName));
        bg.putString("money",String.valueOf(aData.getMoney()));
        bg.putString("time",aData.getRtime()+"");
        bg.putString("beizhu",aData.getContent());
        bg.putBoolean("delete",false);
        new SinglePhotoIntent(ctx,bg).startForResult();
    }

    /**
     * Splits the type list four ways through DataCenter: income and payout maps plus income and
     * payout id lists.
     */
    private void setRecordTypesOne(List<RecordType> recordTypesAll) {
        List<RecordType> list=recordTypesAll;
        this.recordTypesIncomeOne = DataCenter.getRecordTypesMapByIncome(list, true);
        this.recordTypesPayoutOne = DataCenter.getRecordTypesMapByIncome(list, false);
        this.recordTypesIncomeIds = DataCenter.getRecordTypeIdAryByIncome(list, true);
        this.recordTypesPayoutIds = DataCenter.getRecordTypeIdAryByIncome(list, false);
    }

    /**
     * Hook for subclasses to add animators to the row expansion; playUnitExpand sizes its array
     * from this, so in this class only the height animator plays.
     */
    protected Animator[] getAdditionalAnimators() {
        return new Animator[0];
    }

    /**
     * Collapses the two action buttons toward the screen centre. Each one slides to the midpoint
     * minus half of 25dp while spinning back to zero rotation, over 400 ms with an anticipate
     * curve. openBianjiShanchu and clearBtnBianjiShanchu pass the delete button as viewLeft and
     * the edit button as viewRight.
     */
    public void InBtnAnimate(View viewLeft,View viewRight){
        //右侧按钮
        AnimatorSet animSet2 = new AnimatorSet();
        Animator[] animatRight = new Animator[2];
        // The target x centres a 25dp button: with a width of 1080 px and 25dp equal to 75 px, the
        // button ends near x 502.
        animatRight[0] = ObjectAnimator.ofFloat(viewRight, "x", Helper.getDisplayWidth()-Helper.dip2px(65), Helper.getDisplayWidth()/2-Helper.dip2px(25)/2);
        animatRight[1] = ObjectAnimator.ofFloat(viewRight, "rotation", 360,0);
        animSet2.playTogether(animatRight);
        animSet2.setDuration(400);
        animSet2.setInterpolator(new AnticipateInterpolator());
        animSet2.start();
        animSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end the button turns transparent, and 100 ms later it is hidden and
                // returned to full alpha so the next fly-out starts visible.
                viewRight.setAlpha(0);
                //延时消失
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        viewRight.setVisibility(View.GONE);
                        viewRight.setAlpha(1);
                    }
                }, 100);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        //左侧按钮
        AnimatorSet animSet1 = new AnimatorSet();
        Animator[] animatLeft = new Animator[2];
        // The left button rests 40dp from the left edge, mirroring the right button's rest
        // position 65dp in from the right edge.
        animatLeft[0] = ObjectAnimator.ofFloat(viewLeft, "x" , Helper.dip2px(40),Helper.getDisplayWidth()/2-Helper.dip2px(25)/2);
        animatLeft[1] = ObjectAnimator.ofFloat(viewLeft, "rotation", -360,0);
        animSet1.playTogether(animatLeft);
        animSet1.setDuration(400);
        animSet1.setInterpolator(new AnticipateInterpolator());
        animSet1.start();
        animSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }
            @Override
            public void onAnimationEnd(Animator animator) {
                viewLeft.setAlpha(0);
                //延时消失
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        viewLeft.setVisibility(View.GONE);
                        viewLeft.setAlpha(1);
                    }
                }, 100);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Reverse of InBtnAnimate: both buttons fly from the centre to their rest positions, the right
     * one spinning from -270 to 360 degrees and the left one from 270 to -360, with an overshoot
     * curve. Visibility is not changed here, so callers make the buttons visible first.
     */
    public void OutBtnAnimate(View viewLeft,View viewRight){
        //右侧按钮
        AnimatorSet animSet2 = new AnimatorSet();
        Animator[] animatRight = new Animator[2];
        animatRight[0] = ObjectAnimator.ofFloat(viewRight, "x", Helper.getDisplayWidth()/2-Helper.dip2px(25)/2,Helper.getDisplayWidth()-Helper.dip2px(65));
        animatRight[1] = ObjectAnimator.ofFloat(viewRight, "rotation", -270,360);
        animSet2.playTogether(animatRight);
        animSet2.setDuration(400);
        animSet2.setInterpolator(new OvershootInterpolator());
        animSet2.start();

        //左侧按钮
        AnimatorSet animSet1 = new AnimatorSet();
        Animator[] animatLeft = new Animator[2];
        animatLeft[0] = ObjectAnimator.ofFloat(viewLeft, "x" , Helper.getDisplayWidth()/2-Helper.dip2px(25)/2,Helper.dip2px(40));
        animatLeft[1] = ObjectAnimator.ofFloat(viewLeft, "rotation", 270,-360);
        animSet1.playTogether(animatLeft);
        animSet1.setDuration(400);
        animSet1.setInterpolator(new OvershootInterpolator());
        animSet1.start();
    }

    /**
     * Builds the pop-in for the type icon: a scale from nothing to full size about its centre,
     * held still for 220 ms and then played over 300 ms with overshoot.
     */
    public AnimationSet IconAnimation(final View convertView) {
        Animation animation1;
        AnimationSet set;
        set = new AnimationSet(true);
        animation1 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setFillAfter(true);
        animation1.setStartOffset(220); //动画开始前保持静止的时间
        animation1.setDuration(300);

        animation1.setInterpolator(new OvershootInterpolator());
        set.addAnimation(animation1);
        set.setInterpolator(new OvershootInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //移除的时候才显示
                convertView.findViewById(R.id.img_paytype).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.bill_list_units_detail_line_anim).setVisibility(View.GONE);
                convertView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        return set;
    }

    @Override
    public int getCount() {
        // Includes the trailing -1 row; mDatasId starts null, so this fails until setDatas has
        // run.
        return mDatasId.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw id (a marker, a record id or -1), not a model object.
        return mDatasId.get(position);
    }

    /*小副屏底栏*/
    public View getFirstUnit(View convertView){
        // A fresh closing row is filled once with the install time, formatted as month, day, hour
        // and minute with Chinese units; if the package lookup fails, the current moment is shown
        // instead. Both paths refresh symbolHold and its colours, but only inflation notifies the
        // init listener.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.records_line_list_unit_firstsymbol, null);

            //初始化日期
            Calendar c = Calendar.getInstance();
            long firstInstallTime = 0;
            Date d = new Date();

            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(ctx.getPackageName(), 0);
                firstInstallTime = pi.firstInstallTime;
                d.setTime(firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            c.setTime(d);
            // Calendar.MONTH is zero-based, so one is added for display.
            String date_text = String.valueOf(c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日" + c.get(Calendar.HOUR_OF_DAY) + "时" + c.get(Calendar.MINUTE) + "分";
            ((TextView) convertView.findViewById(R.id.zhangeben_bill_list_firstsymbol_day)).setText(date_text);

            symbolHold = new ViewSymbolHold();
            symbolHold.icon=(ImageView)convertView.findViewById(R.id.zhangben_bill_list_unit_icon_symbol);
            symbolHold.txtDay=((TextView) convertView.findViewById(R.id.zhangeben_bill_list_firstsymbol_day));
            symbolHold.txtWord=((TextView) convertView.findViewById(R.id.zhangeben_bill_list_firstsymbol_text));
            symbolHold.lineUp=((LinearLayout) convertView.findViewById(R.id.zhangben_bill_list_firstsymbol_line_up));
            symbolHold.lineUp.setBackgroundColor(RecordDetailsController.lineColor);
            convertView.setTag(symbolHold);
            setFirstSymbolColor();
            if(firstSymbolinitListener != null){
                firstSymbolinitListener.onInit();
            }
        } else {
            symbolHold = (ViewSymbolHold) convertView.getTag();
            setFirstSymbolColor();
        }
        return convertView;
    }

    /**
     * Negates the id and keeps the last decimal digit, which tells the marker kind apart. For
     * example, marker -123 gives 123 % 10 = 3, while record id 57 gives -57 % 10 = -7, so a
     * positive record id never yields a positive digit.
     */
    public int getIdEnd(int position){
        return - mDatasId.get(position) % 10;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the -1 sentinel uses the closing-row layout. Month, day and record rows share type
        // 0, so a recycled view can move between these kinds and must be fully reset on every
        // bind.
        return  mDatasId.get(position)==-1 ? 1:0;
    }

    @Override
    public View getView(final int aPos, View aConvertView, final ViewGroup aParent) {

        // Captured for the asynchronous record callback, which binds with the position that made
        // the request.
        final int curPosition=aPos;
        //第一个单位显示期间
        if (getItemViewType(aPos) == 1) {
            aConvertView=getFirstUnit(aConvertView);
        }else {
            ViewListUnithold vh = null;
            if (aConvertView == null) {
                aConvertView = this.inflater.inflate(R.layout.records_line_list_unit, null);
                vh=getViewHoldObject(aConvertView);
                aConvertView.setTag(vh);
            } else {
                vh = (ViewListUnithold) aConvertView.getTag();
                aParent.setAnimationCacheEnabled(false);
                aParent.setPersistentDrawingCache(0);
            }

            // The action buttons are hidden on every bind, so a recycled row never shows buttons
            // left open for another record.
            vh.btnbianji.setVisibility(View.GONE);
            vh.btnshanchu.setVisibility(View.GONE);
            // Each bind appends the holder again, so the list can contain the same holder several
            // times until setDatas or notifyDataSetChanged replaces it. openBianjiShanchu,
            // clearBtnBianjiShanchu, setIsBlack and setTextHoldColor all scan this list.
            holdersUnit.add(vh);
            if(vh==null){
                return   aConvertView;
            }
            // Clears the previous binding first; the id, line visibility and colours, and text
            // colour are then set for every row kind before the kind-specific binding.
            clearConverViewData(vh);
            // Stored so an asynchronous load can tell whether this row has since been rebound to
            // another id.
            vh.id = mDatasId.get(aPos);
            vh.lineUp.setVisibility(View.GONE);
            vh.lineUp.setBackgroundColor(RecordDetailsController.lineColor);
            vh.lineDown.setBackgroundColor(RecordDetailsController.lineColor);
            vh.lineAmin.setVisibility(View.GONE);
            vh.lineAmin.setBackgroundColor(RecordDetailsController.lineColor);
            setTextColorUnit(vh,RecordDetailsController.textColor);

            // The marker digit from getIdEnd chooses the branch; an id matching neither marker
            // constant is treated as a record.
            if (getIdEnd(aPos) == DataCenter.ID_MONTH_LAST) {
                //月份单位
                setMonthUnit(vh, aPos, aConvertView);

            } else if (getIdEnd(aPos) == DataCenter.ID_DAY_LAST) {
                //每日加总额单位
                setDayUnitData(aPos, vh);
                //布局内容高度控制
                if (aPos == 0) {
                    // At the top row, the content block's layout params are replaced with full
                    // width and wrap-content height.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    aConvertView.findViewById(R.id.lyt_bill_paytype_unit).setLayoutParams(lp);
                }

            } else {
                final ViewListUnithold finalAVh = vh;
                final View finalAConvertView = aConvertView;
                // The animated path runs only while the static flag is set and only at position 1.
                // It loads the record synchronously so the animation can start at once, and it
                // caches the record.
                if (isplayunitmovie && aPos==1) {
                    //游戏动画
                    playUnitExpand(finalAConvertView,aParent);
                    Record tmpData = (Record)DataCenter.findFirst_db(Record.class, mDatasId.get(aPos));
                    recordsCache.put(tmpData.getId(),tmpData);
                    onRecordGotHandler(finalAVh, finalAConvertView, aParent, tmpData, aPos);
                }else{
                    Record tdata = null;
                    try {
                        // This is a cache hit: bind immediately. On a miss the record is loaded
                        // asynchronously, cached, and then bound if the row still shows it.
                        tdata = recordsCache.get(mDatasId.get(aPos));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(tdata!=null){
                        onRecordGotHandler(finalAVh,finalAConvertView,aParent,tdata,curPosition);
                    }else{
                        //普通显示
                        DataCenter.findFirst_db(Record.class, mDatasId.get(aPos), new DataCenter.OnFindFirstHandler() {
                            @Override
                            public void onSuccess(ModelBase obj) {
                                if (obj != null) {
                                    recordsCache.put(obj.getId(), (Record)obj);
                                    // Guards against recycling: if the holder now shows another
                                    // id, the loaded record is only cached and not bound.
                                    if (finalAVh.id == obj.getId()) {
                                        onRecordGotHandler(finalAVh, finalAConvertView, aParent, (Record) obj, curPosition);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                // A failed load leaves the row with its cleared contents.
                                Logger.e(ex);
                            }
                        });
                    }
                }
                // Only the top row shows the upper timeline line.
                if (aPos == 0) {
                    vh.lineUp.setVisibility(View.VISIBLE);
                }
                vh.monHead.setVisibility(View.GONE);
                vh.unitCon.setVisibility(View.VISIBLE);
            }
        }
        return aConvertView;
    }

    /**
     * Looks up every child of the record-row layout once; getView stores the holder as the view's
     * tag so reuse skips these lookups.
     */
    public ViewListUnithold getViewHoldObject(View aConvertView) {
        ViewListUnithold vh = null;
        vh = new ViewListUnithold();
        vh.textIn = (TextView) aConvertView.findViewById(R.id.bill_list_unit_txt_in);
        vh.textOut = (TextView) aConvertView.findViewById(R.id.bill_list_unit_txt_out);
        vh.btnbianji = (ImageView) aConvertView.findViewById(R.id.bill_list_btn_bianji);
        vh.btnshanchu = (ImageView) aConvertView.findViewById(R.id.bill_list_btn_shanchu);
        vh.imgPayType = (ImageView) aConvertView.findViewById(R.id.img_paytype);
        vh.txtDay = (TextView) aConvertView.findViewById(R.id.bill_list_unit_txt_day);
        vh.imgConL = (LinearLayout) aConvertView.findViewById(R.id.bill_list_units_imgs_left);
        vh.imgConR = (LinearLayout) aConvertView.findViewById(R.id.bill_list_units_imgs_right);
        vh.txtBeizhuLeft = (TextView) aConvertView.findViewById(R.id.bill_list_units_beizhu_left);
        vh.txtBeizhuRight = (TextView) aConvertView.findViewById(R.id.bill_list_units_beizhu_right);

        vh.conBeizhuL = (LinearLayout) aConvertView.findViewById(R.id.bill_list_units_bzimg_con_left);
        vh.conBeizhuR = (LinearLayout) aConvertView.findViewById(R.id.bill_list_units_bzimg_con_right);

        vh.lineUp = (LinearLayout) aConvertView.findViewById(R.id.bill_list_units_detail_line_up);
        vh.lineDown = (LinearLayout) aConvertView.findViewById(R.id.bill_list_units_detail_line_down);
        vh.lineAmin = (FrameLayout) aConvertView.findViewById(R.id.bill_list_units_detail_line_anim);

        vh.monHead = (RelativeLayout) aConvertView.findViewById(R.id.yt_bill_paytype_unit_mon);
        vh.monHeadTxt = (TextView) aConvertView.findViewById(R.id.zhangben_bill_list_shijian);
        vh.unitCon = (RelativeLayout) aConvertView.findViewById(R.id.lyt_bill_paytype_unit);
        vh.headLineUp = (LinearLayout) aConvertView.findViewById(R.id.zhangben_list_unit_year_line_up);
        vh.headLineDown = (LinearLayout) aConvertView.findViewById(R.id.zhangben_list_unit_year_line_down);
        vh.yearDot=(FrameLayout)aConvertView.findViewById(R.id.records_line_unit_year_dot);
        return vh;
    }

    @Override
    public int getViewTypeCount() {
        // One layout serves the closing row and one is shared by month, day and record rows.
        return 2 ;
    }

    /**
     * With cacheType 1, loaded records are also discarded so edited records are fetched again;
     * other values keep them. Day sums and the holder list are always reset before the list
     * redraws.
     */
    public void notifyDataSetChanged(int cacheType){

        if(cacheType==1){
            recordsCache.clear();
            recordsCache=new HashMap<Integer, Record>();
        }

        dayIncomeCache.clear();
        dayIncomeCache=new HashMap<Integer, Double>();
        dayPayoutCache.clear();
        dayPayoutCache=new HashMap<Integer, Double>();
        //重置这里
        holdersUnit = new ArrayList<>();

        super.notifyDataSetChanged();
    }

    /**
     * Scans every row and returns the last index whose id equals the value, or 0 when none
     * matches; the Integer is unboxed and widened to long for the comparison.
     */
    public int getPositionByUuid(long uuid) {
        int position = 0;
        for (int i = 0; i < mDatasId.size(); i++) {
            if (mDatasId.get(i) == uuid) {
                position = i;
            }
        }
        return position;
    }

    public int getPositionForSection(int section) {
        // The bounds are checked against mMons but the value is read from mPositions, so both
        // lists must have the same length.
        if (section < 0 || section >= mMons.size()) {
            return -1;
        }

        return mPositions.get(section);
    }

    /**
     * After the first load this returns the cached list without querying.
     */
    public List<RecordType> getRecordTypesDbData() {
        return  getRecordTypesDbData(false);
    }

    public List<RecordType> getRecordTypesDbData(boolean isUpdate) {
        // Queries only on first use or when isUpdate is true, and each query also rebuilds the
        // income and payout splits.
        if (recordTypesAll == null|| isUpdate) {
            recordTypesAll = DataCenter.findAll_db(Selector.from(RecordType.class).where(
                    "uuid", "!=", DataMocker.recordType_accountChange).and(
                    "uuid", "!=", DataMocker.recordType_accountTransfer
            ));
            setRecordTypesOne(recordTypesAll);
        }

        return recordTypesAll;
    }

    public int getSectionForPosition(int pos) {
        // Returns -1 for positions outside the list, including the closing row's index when it is
        // the last one.
        if (pos < 0 || pos >= getCount()) {
            return -1;
        }

        // On a miss the binary search returns minus the insertion point minus one, and -index - 2
        // turns that into the section that starts before pos. For example, starts [0, 5, 12] and
        // pos 7 give -3 from the search and section 1; a pos before the first divider gives -1.
        int index = Arrays.binarySearch(mPositions.toArray(), pos);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        return mMons.toArray();
    }
    /**
     * Linear search of the cached types by uuid; returns null when none matches.
     */
    public RecordType getTypeByUuid(long typeId) {
        List<RecordType> list = getRecordTypesDbData();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid() == typeId) {
                return list.get(i);
            }
        }
        return null;
    }


    /**
     * Binds the record, then for the animated row hides the content and stages its entrance. After
     * 200 ms the icon pops in; the type is then read synchronously, and the texts slide in on the
     * income or payout side. With no matching type, only the icon animates.
     */
    public void onRecordGotHandler(final ViewListUnithold finalVh,final View finalAConvertView,final ViewGroup aParent ,final Record tmpData ,final int position){
        setUnitData(finalVh, tmpData, position);
        if (isplayunitmovie && position==1) {  //游戏动画执行
            finalVh.lineAmin.setVisibility(View.VISIBLE);
            finalVh.imgPayType.setVisibility(View.INVISIBLE);
            finalVh.textIn.setVisibility(View.INVISIBLE);
            finalVh.textOut.setVisibility(View.INVISIBLE);
            finalVh.conBeizhuL.setVisibility(View.INVISIBLE);
            finalVh.conBeizhuR.setVisibility(View.INVISIBLE);
            finalVh.imgConL.setVisibility(View.INVISIBLE);
            finalVh.imgConR.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finalVh.imgPayType.startAnimation(IconAnimation(finalAConvertView));
                    RecordType rType = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, tmpData.getTypeId());
                            Logger.d("records_list", "typeId:"+tmpData.getTypeId());
                    if(rType!=null){
                        playIconEndAnimation(finalVh,rType.getIsIncoming()==1);
                    }
                }
            }, 200);

        }

    }

    /**
     * Income content enters on the left half and payout content on the right. Each view is made
     * transparent and visible first so the fade starts from nothing. The x targets are absolute:
     * for example, income text goes to 10dp and its thumbnails to half the display width plus
     * 13dp.
     */
    public void playIconEndAnimation(ViewListUnithold unit,boolean isInCome) {
        if (isInCome) {
            unit.textIn.setAlpha(0);
            unit.imgConL.setAlpha(0);
            unit.conBeizhuL.setAlpha(0);
            unit.textIn.setVisibility(View.VISIBLE);
            unit.imgConL.setVisibility(View.VISIBLE);
            unit.conBeizhuL.setVisibility(View.VISIBLE);
            playViewLeftAnimation(unit.textIn, Helper.dip2px(10));
            playViewRightAnimation(unit.imgConL, Helper.getDisplayWidth() / 2+Helper.dip2px(13));
            playViewLeftAnimation(unit.conBeizhuL, 0);
        } else {
            unit.textOut.setAlpha(0);
            unit.imgConR.setAlpha(0);
            unit.conBeizhuR.setAlpha(0);
            unit.textOut.setVisibility(View.VISIBLE);
            unit.imgConR.setVisibility(View.VISIBLE);
            unit.conBeizhuR.setVisibility(View.VISIBLE);

            playViewRightAnimation(unit.textOut, Helper.getDisplayWidth() / 2+Helper.dip2px(23));
            playViewLeftAnimation(unit.imgConR, 0);
            playViewRightAnimation(unit.conBeizhuR, Helper.getDisplayWidth() / 2+Helper.dip2px(23));
        }
    }

    /**
     * Routes the tap through an IntentController subclass whose CanDO callback opens the buttons
     * for the record tagged on v.
     */
    public void openBJSC(View v){
        final View finalV = v;
        new IntentController(ctx) {
            @Override
            public void CanDO() {
                openBianjiShanchu(finalV);
            }
        };

    }

    /**
    * 点击编辑删除
    * */
    public void openBianjiShanchu(View v){
        // A tap while any row's buttons are open only closes them with animation, so buttons are
        // open on at most one row at a time.
        if (clearBtnBianjiShanchu(true)) { //清除存在的
            return;
        }
        // Every clickable part of a record row carries its Record as tag, set by setUnitData or
        // setImages.
        final Record rData = (Record) v.getTag();
        ViewListUnithold vhr = null;
        // Takes the last tracked holder whose id matches the record; holders with non-positive ids
        // belong to marker rows and are skipped.
        for (ViewListUnithold vh : holdersUnit) {
            if (vh.id > 0) {
                if (vh.id == rData.getId()) {
                    vhr = vh;
                }
            }
        }

        if(vhr!=null){
            View viewBianji = vhr.btnbianji;
            View viewShanchu = vhr.btnshanchu;
            if(viewBianji.getVisibility()==View.GONE ){
                viewBianji.setVisibility(View.VISIBLE);
                viewShanchu.setVisibility(View.VISIBLE);
            }else{
                InBtnAnimate(viewShanchu,viewBianji);
                return;
            }
        }else{
            // If no tracked holder shows this record, nothing opens.
            return;
        }
        // The buttons were just made visible, so the fly-out can run from the centre.
        OutBtnAnimate(vhr.btnshanchu,vhr.btnbianji);

        vhr.btnbianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToJiyibi(rData);
                clearBtnBianjiShanchu(false);
            }
        });
        vhr.btnshanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete runs as one SQL task through ThreadSqlOperateUtil. The type and the
                // account are read before the record is deleted because the balance correction
                // needs both.
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                    @Override
                    public void runOperate() throws Exception {
                        RecordType rType = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, rData.getTypeId());
                        Account account = (Account) DataCenter.findFirstByUuid_db(Account.class, rData.getAccountId());
                        //delete db
                        DataCenter.delete_db_im(rData);
                        // The balance is corrected only for records later than the account's
                        // lastBtime; older records leave it alone. A payout or unknown type is
                        // added back and an income is taken off, so deleting a payout of 30 from
                        // an account holding 500 leaves 530.
                        if(rData.getRtime()>account.getLastBtime()){
                            //更新账本持有金额
                            if (rType == null || rType.getIsIncoming() != 1) {
                                account.setMoney(account.getMoney() + rData.getMoney());
                            } else {
                                account.setMoney(account.getMoney() - rData.getMoney());
                            }

                            DataCenter.update_db_im(account);
                            MobclickAgent.onEvent(ctx,"shiguangzhou2");//账本单详情删除
                        }
                    }

                    @Override
                    public void onOperatedEnd(Exception exception) {
                        // Runs whether or not the task threw: it reloads the list through
                        // billUpdate and hides the buttons without animation.
                        billUpdate.doUpdateList();
                        clearBtnBianjiShanchu(false);
                    }
                });

            }
        });

    }

    /**
     * Resets what a previous binding left on a recycled row; removing the icon's click and
     * long-click listeners keeps day and month rows from opening edit buttons.
     */
    public void clearConverViewData(ViewListUnithold vh) {
        vh.txtBeizhuLeft.setText("");
        vh.txtBeizhuRight.setText("");
        vh.imgConL.removeAllViewsInLayout();
        vh.imgConR.removeAllViewsInLayout();
        vh.monHeadTxt.setText("");
        vh.txtDay.setText("");
        vh.imgPayType.setLongClickable(false);
        vh.imgPayType.setOnClickListener(null);
        vh.imgPayType.setOnLongClickListener(null);
    }

    /**
     * Finds the first tracked holder whose edit button is visible and closes its buttons, animated
     * or at once. The return value tells openBianjiShanchu whether the tap should only close.
     */
    public Boolean clearBtnBianjiShanchu(boolean isanimation){
        Boolean yes = false;
        int index=0;
        for(index = 0; index < holdersUnit.size(); index++){
            if(holdersUnit.get(index).btnbianji.getVisibility()==View.VISIBLE){
                yes=true;
                break;
            }
        }
        if (yes) {
            if(isanimation){
                InBtnAnimate(holdersUnit.get(index).btnshanchu,holdersUnit.get(index).btnbianji);
            }else{
                holdersUnit.get(index).btnshanchu.setVisibility(View.GONE);
                holdersUnit.get(index).btnbianji.setVisibility(View.GONE);
            }
        }

        return yes;

    }


    /**
     * 从左侧滑入并淡入
     * @param view
     */
    public void playViewLeftAnimation(View view,float moveX) {

        // Slides the view from 100 px left of moveX to moveX while fading in, over 250 ms after
        // the shared delay; moveX is an absolute x, not an offset.
        AnimatorSet animSet = new AnimatorSet();
        Animator[] animators=new Animator[2];
        animators[0] = ObjectAnimator.ofFloat(view, "x" , moveX - 100, moveX);
        animators[1] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animSet.playTogether(animators);
        animSet.setDuration(250);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setStartDelay(delay);
        animSet.start();
    }

    /**
     * Mirror of playViewLeftAnimation, entering from 100 px right of moveX.
     */
    public void playViewRightAnimation(View view,float moveX) {
        AnimatorSet animSet = new AnimatorSet();
        Animator[] animators=new Animator[2];
        animators[0] = ObjectAnimator.ofFloat(view, "x" , moveX + 100, moveX);
        animators[1] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animSet.playTogether(animators);
        animSet.setDuration(250);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setStartDelay(delay);
        animSet.start();
    }

    /**
     * 自动收缩展开动画
     * @param view
     */
    public void playUnitExpand(final View view ,final ViewGroup group) {
        // Measures the content block to get its natural height, then grows its layout height from
        // near zero back to that height.
        final View viewUnit = view.findViewById(R.id.lyt_bill_paytype_unit);
        viewUnit.setDrawingCacheEnabled(false);
        viewUnit.measure(View.MeasureSpec.makeMeasureSpec(
                ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
        final int originalHeight = viewUnit.getMeasuredHeight();
        // Start and end values are equal, so the animated value never changes; the work happens in
        // the custom interpolator, which is called on every frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(originalHeight, originalHeight);
        valueAnimator.setInterpolator(new AccelerateInterpolator(){
            @Override
            public float getInterpolation(float input) {
                // Height follows the square of the elapsed fraction: halfway through, a 100 px
                // block is 25 px tall. A height of zero is raised to 1. When the animation
                // finishes, the block keeps a fixed height equal to the measured value.
                float x2 = (float)Math.pow(input, 2);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewUnit.getLayoutParams();
                layoutParams.height = (int) (originalHeight * x2);
                //高度最小为1
                if (layoutParams.height == 0) {
                    layoutParams.height = 1;
                }
                viewUnit.requestLayout();
                return x2;
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(final Animator arg0) {
                // Clearing the static flag makes the expansion play once; later binds of position
                // 1 take the normal path.
                isplayunitmovie=false;
                viewUnit.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {

            }
        });
        // The array has room for subclass animators, but only its first slot is filled here.
        final Animator[] animators=new Animator[1+getAdditionalAnimators().length];
        animators[0] = valueAnimator;
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animators);
        animSet.setDuration(400);
        animSet.start();
    }

    /**
     * Finds the type in the cached list, where the last match wins. If none matches, a default
     * payout type with image id 1 and the description "一般" is used so the row still renders.
     */
    public void setBillUintData( int position,ViewListUnithold vh, final Record tmpData) {
        //设置单元格内容
        RecordType type = null;
        for (int i = 0; i < recordTypesAll.size(); i++) {
            if (recordTypesAll.get(i).getUuid()== tmpData.getTypeId()) {
                type = recordTypesAll.get(i);
            }
        }
        if(type==null){
            type = new RecordType();
            type.setIsIncoming(0);
            type.setUuid(10001);
            type.setImgSrcId(1);
            type.setTypeDesc("一般");
        }
        //获取币种和折合后
        String rateBeizhu="";
        // Any failure while building the currency note is swallowed and leaves the note empty.
        try {
            rateBeizhu=getRateMoneyBeizhu(tmpData);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Income rows fill the left column with the amount before the type name; payout rows fill
        // the right column with the type name before the amount.
        if (type.getIsIncoming() == 1) {
            //设置左
            vh.textIn.setText(Helper.formatNumber(tmpData.money) + " " + type.getTypeDesc());
            setImages(vh.imgConL,tmpData,type.getIsIncoming() == 1);
            vh.textIn.setVisibility(View.VISIBLE);
            vh.imgConL.setVisibility(View.VISIBLE);
            vh.textOut.setText("");
            vh.textOut.setVisibility(View.GONE);
            vh.imgConR.setVisibility(View.GONE);
            if(tmpData.getContent()!=null&&!tmpData.getContent().equals("")){
                vh.txtBeizhuLeft.setVisibility(View.VISIBLE);
                vh.txtBeizhuLeft.setText(tmpData.getContent());
            }else{
                vh.txtBeizhuLeft.setText("");
                vh.txtBeizhuLeft.setVisibility(View.GONE);
            }
            // The currency note is appended after the note text and makes the note visible even
            // when the record has no text.
            if(!rateBeizhu.equals("")){
                vh.txtBeizhuLeft.setText(vh.txtBeizhuLeft.getText().toString()+rateBeizhu);
                vh.txtBeizhuLeft.setVisibility(View.VISIBLE);
            }
        } else {
            //设置右
            vh.textOut.setText(type.getTypeDesc() + " " + Helper.formatNumber(tmpData.money));
            setImages(vh.imgConR, tmpData, type.getIsIncoming() == 1);
            vh.textIn.setText("");
            vh.textIn.setVisibility(View.GONE);
            vh.imgConL.setVisibility(View.GONE);
            vh.textOut.setVisibility(View.VISIBLE);
            vh.imgConR.setVisibility(View.VISIBLE);
            vh.txtBeizhuRight.setText("");
            if(tmpData.getContent()!=null&&!tmpData.getContent().equals("")){
                vh.txtBeizhuRight.setVisibility(View.VISIBLE);
                vh.txtBeizhuRight.setText(tmpData.getContent());
            }else{
                vh.txtBeizhuRight.setVisibility(View.GONE);
            }
            if(!rateBeizhu.equals("")){
                vh.txtBeizhuRight.setText(vh.txtBeizhuRight.getText().toString()+rateBeizhu);
                vh.txtBeizhuRight.setVisibility(View.VISIBLE);
            }
        }

        vh.imgPayType.setBackgroundResource(0);
        vh.imgPayType.setImageResource(ResManager.getPayTypeIconResId(type.getImgSrcId()).drawableId);
        // Returns false for every event, so touches still reach the click and long-click
        // listeners.
        vh.imgPayType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return false;
            }
        });

        vh.imgPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击详情
                openBJSC(view);
                MobclickAgent.onEvent(ctx,"shiguangzhou14");//账本详情,点击图标的编辑与删除按钮
            }
        });
        // Returning false leaves the long press unconsumed, so releasing still delivers the click
        // and opens the buttons.
        vh.imgPayType.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //长按
                MobclickAgent.onEvent(ctx,"shiguangzhou15");//账本详情,长按图标

                return false;
            }
        });
        // Record rows hide the day label that day rows show.
        vh.txtDay.setVisibility(View.GONE);
        vh.txtBeizhuLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBJSC(view);
            }
        });
        vh.txtBeizhuRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBJSC(view);
            }
        });
        vh.textIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBJSC(view);
            }
        });
        vh.textOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBJSC(view);
            }
        });
    }

    /**
     * Keeps the given lists and appends the -1 closing row to the caller's list itself, so each
     * call needs a fresh list. Holders are reset and the types are reloaded from the database.
     */
    public void setDatas(List<Integer> aDatas, List<String> aMons, List<Integer> aPositions) {
        mDatasId = aDatas;
        mDatasId.add(-1); //第一个单位
        mMons = aMons;
        mPositions = aPositions;
        //重置holders
        holdersUnit = new ArrayList<>();
        getRecordTypesDbData(true);
    }

    /**
     * Binds a day row: it decodes the date from the negated id, labels today or yesterday, tints
     * the icon background for the current book's theme, and fills the day's income and payout sums
     * from the caches or an asynchronous query.
     */
    public void setDayUnitData(int aPos, final ViewListUnithold vh) {
        // -1 marks a cache miss: a missing key unboxes null and throws, the exception is
        // swallowed, and -1 remains, which triggers a query. A stored sum of exactly -1 is also
        // queried again.
        double d_in = -1.0d;
        double d_out = -1.0d;
        //日期类型。
        if (aPos == 0) {
            vh.lineUp.setVisibility(View.VISIBLE);
        }
        //月份隐藏。
        vh.monHead.setVisibility(View.GONE);
        vh.unitCon.setVisibility(View.VISIBLE);

        vh.imgPayType.setLongClickable(true);
        vh.txtDay.setVisibility(View.VISIBLE);
        vh.imgPayType.setBackgroundResource(R.drawable.record_line_list_unit_bg);
        // The month is zero-based like Calendar.MONTH, since the checks below compare them
        // directly.
        final DaySimpleStruct dss = DaySimpleStruct.IntegerToStruct(- mDatasId.get(aPos));
        int year = dss.getYear();
        int month = dss.getMonth();
        int day = dss.getDate();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        String dayFormat = String.valueOf(day) ;

        if(now.get(Calendar.YEAR)==year
            &&now.get(Calendar.DAY_OF_MONTH)==day
            &&now.get(Calendar.MONTH)==month
            ){
            dayFormat="今";
        }
        // Yesterday is matched only within the same month and year, so on the first of a month no
        // row gets that label.
        if(now.get(Calendar.YEAR)==year
                &&(now.get(Calendar.DAY_OF_MONTH)-1)==day
                &&now.get(Calendar.MONTH)==month
                ){
            dayFormat="昨";
        }
        vh.txtDay.setText( dayFormat+ "日");
        vh.imgPayType.setImageResource(0);
        // Relies on the background set just above being a GradientDrawable; its colour and the
        // icon alpha are applied when the book query returns.
        final GradientDrawable drawable = (GradientDrawable) vh.imgPayType.getBackground();

        // Reads the book in use on every bind. A non-dark theme gives one fill at alpha 0.2, and
        // the dark theme another fill at 0.26, matching setIsBlack.
        DataCenter.findFirst_db(Selector.from(ListBook.class).where("uuid", "=", DataCenter.getUser().getUsedBookUuid()), new DataCenter.OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase obj) {
                book=(ListBook) obj;
                if (DataCenter.getThemeCurBook(book) != QnTheme.QN_THEME_DARK) {
                    drawable.setColor(0xFFFFFFFF);
                    vh.imgPayType.setAlpha((float)0.2);
                }else{
                    drawable.setColor(0xFF4D4D4D);
                    vh.imgPayType.setAlpha((float)0.26);
                }
            }

            @Override
            public void onFailure(Exception ex) {

            }
        });
        // Both sum labels stay visible; an empty string stands for a zero or failed sum.
        vh.textOut.setVisibility(View.VISIBLE);
        vh.textIn.setVisibility(View.VISIBLE);

        try {
            d_in= (double)dayIncomeCache.get(mDatasId.get(aPos));
        }catch (Exception e){

        }
        try {
            d_out= (double)dayPayoutCache.get(mDatasId.get(aPos));
        }catch (Exception e){

        }

        final int finalAPos = aPos;
        if (d_in==-1) {
            DataCenter.getDayMoney(new DaySimpleStruct(year, month, day), recordTypesIncomeIds, new DataCenter.OnGetDayMoney() {
                @Override
                public void onSuccess(double money) {
                    // The sum is cached even when it is zero, so an empty day is not queried
                    // again; a zero sum shows no text.
                    dayIncomeCache.put(mDatasId.get(finalAPos),money);
                    if (money!=0) {
                        vh.textIn.setText(
                                Helper.formatNumber(money) + " 收入");
                    }else{
                        vh.textIn.setText("");
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    vh.textIn.setText("");
                }
            });
        }else if(d_in!=0){
            vh.textIn.setText(Helper.formatNumber(d_in) + " 收入");
        }else{
            vh.textIn.setText("");
        }

        if (d_out==-1) {
            DataCenter.getDayMoney(new DaySimpleStruct(year, month, day), recordTypesPayoutIds, new DataCenter.OnGetDayMoney() {
                @Override
                public void onSuccess(double money) {
                    dayPayoutCache.put(mDatasId.get(finalAPos),money);
                    if (money!=0) {
                        vh.textOut.setText("支出 " + Helper.formatNumber(money));
                    }else{
                        vh.textOut.setText("");
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    vh.textOut.setText("");
                }
            });
        }else if (d_out!=0){
            vh.textOut.setText("支出 " + Helper.formatNumber(d_out));
        }else{
            vh.textOut.setText("");
        }
        // Day rows show no thumbnails but draw the lower timeline line.
        vh.imgConL.setVisibility(View.GONE);
        vh.imgConR.setVisibility(View.GONE);
        vh.lineDown.setVisibility(View.VISIBLE);
    }

    /**
     * Recolours the closing row once it has been built. The theme derived from the text colour
     * only selects the icon variant; text and line colours come from RecordDetailsController in
     * both branches.
     */
    public void setFirstSymbolColor(){
        if(symbolHold!=null){
            int textColor=RecordDetailsController.textColor;
            String theme=DataCenter.getThemeCurBookByTextColor(textColor);
            if (!theme.equals(QnTheme.QN_THEME_DARK)) {
                symbolHold.icon.setImageResource(R.drawable.xiaolian_baise);
                symbolHold.txtDay.setTextColor(textColor);
                symbolHold.txtWord.setTextColor(textColor);
                symbolHold.lineUp.setBackgroundColor(RecordDetailsController.lineColor);
            }else{
                symbolHold.icon.setImageResource(R.drawable.xiaolian);
                symbolHold.txtDay.setTextColor(textColor);
                symbolHold.txtWord.setTextColor(textColor);
                symbolHold.lineUp.setBackgroundColor(RecordDetailsController.lineColor);
            }
        }
    }

    /**
     * Shared by all thumbnails: reads the record from the tag and opens its first photo.
     */
    View.OnClickListener imgClk1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Record rData = (Record) v.getTag();
            JumpToSinglePhoto(rData, rData.getPhoto1());
        }
    };
    /**
     * Shows a 26dp centre-cropped thumbnail of photo1 when its name is non-empty and otherwise
     * leaves the container empty; tapping the thumbnail opens the photo viewer.
     */
    public void setImages(LinearLayout ly, Record record , boolean isIncoming) {
        ImageView imgView;
        ly.removeAllViewsInLayout();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Helper.dip2px(26),Helper.dip2px(26));
        if (!record.getPhoto1().equals("")) {
            imgView = new ImageView(ctx);
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            BitmapHelperQN.display_photo(imgView, record.getPhoto1(), ctx, config, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    // The callback sets the bitmap itself; a failed load leaves the view blank.
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });

            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ly.addView(imgView, lp);
            imgView.setTag(record);
            imgView.setOnClickListener(imgClk1);
        }
    }

    /**
     * 更新黑白配文字颜色
     */
    public void setIsBlack(){
        // Applies the current theme to every tracked holder. Holders never bound to a record, such
        // as day and month rows, also get their icon background and year dot recoloured; every
        // holder gets its line colours.
        if (DataCenter.getThemeCurBook() != QnTheme.QN_THEME_DARK) {
            isColorBlack = false;
        } else {
            isColorBlack = true;
        }
        setFirstSymbolColor();
        for(int i=0;i<holdersUnit.size();i++){
            ViewListUnithold vh = holdersUnit.get(i);
            if(vh.dataVh==null){
                // if day unit
                GradientDrawable drawable=(GradientDrawable)vh.imgPayType.getBackground();
                if (!isColorBlack) {
                    drawable.setColor(0xFFFFFFFF);
                    vh.imgPayType.setAlpha((float) 0.2);
                } else {
                    drawable.setColor(0xFF4D4D4D);
                    vh.imgPayType.setAlpha((float) 0.26);
                }
                GradientDrawable drawable_dot=(GradientDrawable)vh.yearDot.getBackground();
                if (!isColorBlack) {
                    drawable_dot.setColor(0x22FFFFFF);
                    drawable_dot.setStroke(2,0x44FFFFFF);
                } else {
                    drawable_dot.setColor(0x224D4D4D);
                    drawable_dot.setStroke(2,0x444D4D4D);
                }
            }
            vh.lineUp.setBackgroundColor(RecordDetailsController.lineColor);
            vh.lineDown.setBackgroundColor(RecordDetailsController.lineColor);
            vh.lineAmin.setBackgroundColor(RecordDetailsController.lineColor);
            vh.headLineUp.setBackgroundColor(RecordDetailsController.lineColor);
            vh.headLineDown.setBackgroundColor(RecordDetailsController.lineColor);
        }
    }

    /**
     * Keeps the current symbol and updates only if the month has changed.
     */
    public void setListViewHeaderUI(int position) {
        setListViewHeaderUI(position, false, mSymbol);
    }

    public void setListViewHeaderUI(int position, boolean forceUpdate, String symbol){
        mSymbol = symbol;
        // The section for the top visible position gives the month label; with no section, the
        // current Calendar month is used. When the month differs from lastTitle or forceUpdate is
        // set, the header is recoloured and the book is reloaded before updateHeadUI computes the
        // totals. setListViewHeaderView must have run first.
        int section = getSectionForPosition(position);
        // Section labels must parse as integers in the same zero-based form as Calendar.MONTH,
        // because updateHeadUI adds one for display.
        int title = (section != -1) ? Integer.valueOf((String) getSections()[section]) : Calendar.getInstance().get(Calendar.MONTH);

        // updateHeaderTitle
        if (lastTitle != title || forceUpdate) {
            // updateHeaderText
            lastTitle = title;
            setTextColorTitle(RecordDetailsController.textColor);
            final int finalTitle = title;
            //更新列表底栏总数额
            DataCenter.findFirst_db(Selector.from(ListBook.class).where("uuid", "=", DataCenter.getUser().getUsedBookUuid()), new DataCenter.OnFindFirstHandler() {
                @Override
                public void onSuccess(ModelBase obj) {
                    book=(ListBook) obj;
                    updateHeadUI(finalTitle,position);
                }

                @Override
                public void onFailure(Exception ex) {
                }
            });

        }
    }

    /**
     * Caches the header's text views; setTextColorTitle and updateHeadUI use them without null
     * checks.
     */
    public void setListViewHeaderView(View rView) {
        this.mListHeader = rView;

        this.txtYueListHeaderLeft = (TextView) this.mListHeader.findViewById(R.id.records_line_listview_header_txt_yue_shouru);
        this.txtMoneyListHeaderLeft = (TextView) this.mListHeader.findViewById(R.id.records_line_listview_header_txt_shouru);
        this.txtYueListHeaderRight = (TextView) this.mListHeader.findViewById(R.id.records_line_listview_header_txt_yue_zhichu);
        this.txtMoneyListHeaderRight = (TextView) this.mListHeader.findViewById(R.id.records_line_listview_header_txt_zhichu);
        this.textMonthListHeader = (TextView) this.mListHeader.findViewById(R.id.records_line_listview_header_txt_month);
    }

    /**
     * Binds a month divider. The label includes the year only when the previous section decodes to
     * a later year, which marks the first month reached in each older year; for example, a
     * December following a January of the next year reads year and month.
     */
    public void setMonthUnit(ViewListUnithold vh, int position, View view) {
        vh.monHead.setVisibility(View.VISIBLE);
        vh.unitCon.setVisibility(View.GONE);
        try {
            int displayYear = 0;
            DaySimpleStruct dss = DaySimpleStruct.IntegerToStruct(-mDatasId.get(position));
            int nowSectionTag = getSectionForPosition(position);
            // Section 0 never shows its year.
            if (nowSectionTag >= 1) {
                int prevYear = DaySimpleStruct.IntegerToStruct(
                        -mDatasId.get(getPositionForSection(nowSectionTag - 1))).getYear();
                if (dss.getYear() < prevYear) {
                    displayYear = 1;
                }
            }

            int year = dss.getYear();
            int mon = dss.getMonth() + 1;
            if (displayYear != 0) {
                vh.monHeadTxt.setText(year + "年" + mon + "月");
            } else {
                vh.monHeadTxt.setText(mon + "月");
            }

            //点mini
            GradientDrawable drawable_dot=(GradientDrawable)vh.yearDot.getBackground();
            if (isColorBlack) {
                drawable_dot.setColor(0x224D4D4D);
                drawable_dot.setStroke(2,0x444D4D4D);
            } else {
                drawable_dot.setColor(0x22FFFFFF);
                drawable_dot.setStroke(2,0x44FFFFFF);
            }

        } catch (Exception ex) {
            // Any decode failure is printed and the label keeps its cleared text, but the line
            // colours below are still applied.
            ex.printStackTrace();
        }

        int lineCol=RecordDetailsController.lineColor;
        view.findViewById(R.id.zhangben_list_unit_year_line_up).setBackgroundColor(lineCol);
        view.findViewById(R.id.zhangben_list_unit_year_line_down).setBackgroundColor(lineCol);
    }

    public void setOnFirstSymbolInit(OnFirstSymbolInit listener) {
        this.firstSymbolinitListener = listener;
    }
    /**
     * Supplies the reload callback that the delete flow calls.
     */
    public void setOnMingxiList(UpdateListHandler updatehandler){
        this.billUpdate=updatehandler;
    }

    public void setTextColorTitle(int color){
        txtMoneyListHeaderLeft.setTextColor(color);
        txtMoneyListHeaderRight.setTextColor(color);
        txtYueListHeaderLeft.setTextColor(color);
        txtYueListHeaderRight.setTextColor(color);
    }

    /**
     * Applies one text colour to a single holder; getView calls this on every bind with
     * RecordDetailsController.textColor.
     */
    public void setTextColorUnit(ViewListUnithold vh,int textCol){
        vh.textIn.setTextColor(textCol);
        vh.textOut.setTextColor(textCol);
        vh.txtBeizhuLeft.setTextColor(textCol);
        vh.txtBeizhuRight.setTextColor(textCol);
        vh.monHeadTxt.setTextColor(textCol);
    }
    /**
     * Recolours every tracked holder at once, so a colour change applies without rebinding the
     * rows.
     */
    public void setTextHoldColor(int textCol){

        for(int i=0;i<holdersUnit.size();i++){
            holdersUnit.get(i).textIn.setTextColor(textCol);
            holdersUnit.get(i).textOut.setTextColor(textCol);
            holdersUnit.get(i).txtBeizhuLeft.setTextColor(textCol);
            holdersUnit.get(i).txtBeizhuRight.setTextColor(textCol);
            holdersUnit.get(i).monHeadTxt.setTextColor(textCol);
        }
    }
    /**
     * 插入数据
     *
     * @param vh
     * @param dataVh
     * @param position
     */
    public void setUnitData(ViewListUnithold vh, Record dataVh, int position) {
        // Tags every clickable part with the record so the click handlers can read it back, and
        // sets dataVh, which setIsBlack uses to tell record holders apart. Full alpha undoes the
        // dim alpha a day row may have left on the icon.
        vh.imgConL.setTag(dataVh);
        vh.imgConR.setTag(dataVh);
        vh.dataVh = dataVh;
        vh.imgPayType.setAlpha((float) 1);
        vh.imgPayType.setTag(dataVh);
        vh.textOut.setTag(dataVh);
        vh.textIn.setTag(dataVh);
        vh.txtBeizhuRight.setTag(dataVh);
        vh.txtBeizhuLeft.setTag(dataVh);
        setBillUintData(position,vh, dataVh);
    }

    /**
     * Writes the month labels, then sums income and payout for that month, year and current book
     * through ThreadSqlOperateUtil.startThread and shows both sums with the currency symbol.
     */
    public void updateHeadUI(final int title,final int position){
        // When the book's budget flag is 1, the labels leave out the month number.
        if(book!=null&&book.getList_budget_ishide()==1){
            txtYueListHeaderLeft.setText("收入");
            txtYueListHeaderRight.setText("支出");
        }else{
            txtYueListHeaderLeft.setText(String.valueOf((title + 1) + "月收入"));
            txtYueListHeaderRight.setText(String.valueOf((title + 1) + "月支出"));
        }
        textMonthListHeader.setText(String.valueOf((title + 1) + "月"));
        final int year ;
        // The year comes from the marker when the row holds one, and otherwise from the record
        // loaded synchronously by id.
        if(getIdEnd(position)==DataCenter.ID_MONTH_LAST||getIdEnd(position)==DataCenter.ID_DAY_LAST){
            year = DaySimpleStruct.IntegerToStruct(-mDatasId.get(position)).getYear();
        }else{
            Record rt = (Record) DataCenter.findFirst_db(Record.class, mDatasId.get(position));
            year = rt.getYear();
        }
        Logger.d("listviewUI" ,"id:"+mDatasId.get(position)+" year:"+year  +" mon:"+title);
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            double incomesum = 0;
            double paySum = 0;
            @Override
            public void doInThread() throws Exception {
                DbModel model;
                model= DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").where(
                        "typeId", "IN", recordTypesIncomeIds).and(
                        "list_id", "=", DataCenter.getUser().getUsedBookUuid()).and(
                        "year","=",year).and(
                        "month","=",title).and("is_deleted", "=", 0));
                try {
                     // A missing or unreadable sum is swallowed and leaves zero.
                     incomesum =model.getDouble("sum(money)");

                }catch (Exception e){
                }
                model=DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").where(
                        "typeId", "IN", recordTypesPayoutIds).and(
                        "list_id", "=", DataCenter.getUser().getUsedBookUuid()).and(
                        "year","=",year).and(
                        "month","=",title).and("is_deleted", "=", 0));
                try{
                    paySum =model.getDouble("sum(money)");

                } catch (Exception e){
                }

            }

            @Override
            public void onThreadEndCall(Exception ex) {
                // If the task threw, the exception is logged and the totals keep their previous
                // text.
                if(ex!=null){
                    Logger.e(ex);
                    return;
                }
                txtMoneyListHeaderRight.setText(mSymbol + Helper.formatNumber(paySum));
                txtMoneyListHeaderLeft.setText(mSymbol + Helper.formatNumber(incomesum));
            }
        });
    }

    /**
     * Handles the new-type event. Because the no-argument overload queries only while the list is
     * null, after construction this call returns the cached list.
     */
    public void onAddNewPayType(AddPayTypeEvent e) {
        getRecordTypesDbData();
    }

    /**
     * Pairs with the constructor's registration and should run when the adapter is discarded.
     */
    public void onDestory() {
        EventCenter.unRegister(this);
    }

    //需要知道id 和holder
    class ViewListUnithold {
        /**
         * The mDatasId value last bound; it is compared with loaded record ids to drop stale
         * results and to find the row for the edit buttons.
         */
        int id;
        /**
         * The last record bound. clearConverViewData does not reset it, so a recycled holder keeps
         * it while showing a day or month.
         */
        Record dataVh;
        ImageView imgPayType;
        TextView txtDay;
        LinearLayout imgConL;
        LinearLayout imgConR;

        TextView txtBeizhuLeft;
        TextView txtBeizhuRight;
        TextView textIn;
        TextView textOut;
        ImageView btnbianji;
        ImageView btnshanchu;

        LinearLayout conBeizhuL;
        LinearLayout conBeizhuR;

        LinearLayout headLineUp;
        LinearLayout headLineDown;
        FrameLayout yearDot;

        /**
         * Month header block, shown instead of unitCon for month markers.
         */
        RelativeLayout monHead;
        TextView monHeadTxt;

        RelativeLayout unitCon;

        LinearLayout lineUp;
        LinearLayout lineDown;
        /**
         * Line shown only during the entrance animation and hidden again when the icon pop-in
         * ends.
         */
        FrameLayout lineAmin;
    }

    /**
     * Views of the closing row, kept in symbolHold so setFirstSymbolColor can recolour them later.
     */
    class ViewSymbolHold {

        ImageView icon;
        TextView txtDay;
        TextView txtWord;
        LinearLayout lineUp;
    }

    /**
     * Notified by getFirstUnit when the closing row is inflated.
     */
    public interface OnFirstSymbolInit{
        public void onInit();
    }

    /**
     * Implemented by the owner to reload the list after a delete.
     */
    interface UpdateListHandler{
        public void doUpdateList();
    }
}
