/*
 * Keeps app-wide static UI resources: the shared Context, two typefaces, a member color palette, a
 * currency table, and lookup tables that map numeric ids to drawable resource ids and ARGB colors.
 * Most tables are built lazily on first lookup and then reused for the life of the process.
 * Background-dependent lookups first resolve a background id to its theme string through
 * BackgroundXmlUnitData, then map that theme to a line color, text color or arrow drawable. init
 * must run before anything that reads ctx, which covers typefaceInit, every bitmap decode and
 * every background lookup.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import altarix.com.uilibrary.R;

public class ResManager
{
    /**
     * Set only by init; every method that decodes a bitmap, reads assets or loads background data
     * uses it, so those calls need init to have run first.
     */
    public static Context ctx;
    /**
     * Both stay null until typefaceInit is called; nothing in this class calls it on its own.
     */
    public static Typeface typefaceXh, typefaceZh;
    /**
     * These values double as map keys in bookLineMap and topSanjiao, and getBgTextColor keys its
     * map with the literal strings "deep" and "light", so the values must keep matching those
     * literals.
     */
    static public String THEME_LIGHT = "light", THEME_DEEP = "deep";
    /**
     * Twenty ARGB colors that getRandMemberColor picks from by index.
     */
    public static int[] MemberColor = {0xFF2FB2E8, 0xFFF3BD5D, 0xFF519DDD, 0xFFF39C12, 0xFF5B7ED5, 0xFFD18A37, 0xFF6666AA, 0xFFF3955D, 0xFF8EBCDF, 0xFFEA7067, 0xFF5FB0C5, 0xFFDD3131,
            0xFF45BDB3, 0xFFFF9999, 0xFF45BC80, 0xFFFF9AB6, 0xFFB5BA3E, 0xFFEB8ABE, 0xFFB3B671, 0xFF9361A2};
    /**
     * Keyed by currency code; each key equals the code passed as the Currency's second constructor
     * argument. It stays null until InitCurrency runs, which either getter triggers on its first
     * call.
     */
    public static HashMap<String, Currency> mCurrencyMap;

    /**
     * Builds the currency table on first use. The values come from a HashMap, so the list order
     * follows hash order, not the insertion order or the running numbers 1 to 50.
     */
    public static List<Currency> getAllCurrencyList()
    {
        if (mCurrencyMap == null)
            InitCurrency();


        // Wrapping the values in a new ArrayList means callers can sort or edit the returned list
        // without touching mCurrencyMap.
        return  new ArrayList<Currency>(mCurrencyMap.values());
    }

    /**
     * Looks up a currency by its code, for example "USD". An unknown code, or null, finds no entry
     * and returns null.
     */
    public static Currency getCurrencyByEnglishName(String nEname)
    {
        if (mCurrencyMap == null)
            InitCurrency();


        return mCurrencyMap.get(nEname);
    }

    /**
     * Rebuilds the whole table every time it is called, so any entry that was added to the
     * previous map from outside is dropped.
     */
    public static void InitCurrency()
    {
        // A fresh map replaces the old one rather than clearing it, so a list taken earlier from
        // getAllCurrencyList keeps its own copies of the values.
        mCurrencyMap = new HashMap<>();
        // Each Currency gets its display name, its code (which matches the key), its symbol and a
        // running number that goes 1 to 50 in put order.
        mCurrencyMap.put("CNY",new Currency("人民币","CNY","¥",1));
        mCurrencyMap.put("USD",new Currency("美元","USD","$",2));
        mCurrencyMap.put("EUR",new Currency("欧元","EUR","€",3));
        mCurrencyMap.put("JPY",new Currency("日元","JPY","￥",4));
        mCurrencyMap.put("GBP",new Currency("英镑","GBP","£",5));
        mCurrencyMap.put("AUD",new Currency("澳大利亚元","AUD","A$",6));
        mCurrencyMap.put("CAD",new Currency("加拿大元","CAD","C$",7));
        mCurrencyMap.put("HKD",new Currency("港币","HKD","HK$",8));
        mCurrencyMap.put("MOP",new Currency("澳门元","MOP","MOP$",9));
        mCurrencyMap.put("NZD",new Currency("新西兰元","NZD","NZD$",10));
        mCurrencyMap.put("THB",new Currency("泰铢","THB","฿",11));
        mCurrencyMap.put("INR",new Currency("印度卢比","INR","₹",12));
        mCurrencyMap.put("SGD",new Currency("新加坡元","SGD","S$",13));
        mCurrencyMap.put("KRW",new Currency("韩元","KRW","₩",14));
        mCurrencyMap.put("TWD",new Currency("新台币","TWD","NT$",15));
        mCurrencyMap.put("AED",new Currency("阿联酋迪拉姆","AED","د.إ",16));
        mCurrencyMap.put("ARS",new Currency("阿根廷比索","ARS","ARS$",17));
        mCurrencyMap.put("BRL",new Currency("巴西雷亚尔","BRL","R$",18));
        mCurrencyMap.put("BYR",new Currency("白俄罗斯卢布","BYR","Br",19));
        mCurrencyMap.put("CHF",new Currency("瑞士法郎","CHF","SF",20));
        mCurrencyMap.put("CLP",new Currency("智利比索","CLP","CLP",21));
        mCurrencyMap.put("COP",new Currency("哥伦比亚比索","COP","COL$",22));
        mCurrencyMap.put("DKK",new Currency("丹麦克朗","DKK","KR",23));
        mCurrencyMap.put("EGP",new Currency("埃及镑","EGP","EGP",24));
        mCurrencyMap.put("IDR",new Currency("印度尼西亚盾","IDR","IDR",25));
        mCurrencyMap.put("JMD",new Currency("牙买加元","JMD","J$",26));
        mCurrencyMap.put("KHR",new Currency("柬埔寨瑞尔","KHR","៛",27));
        mCurrencyMap.put("LAK",new Currency("老挝基普","LAK","₭",28));
        mCurrencyMap.put("LBP",new Currency("黎巴嫩镑","LBP","ل.ل",29));
        mCurrencyMap.put("LKR",new Currency("斯里兰卡卢比","LKR","₨",30));
        mCurrencyMap.put("LTL",new Currency("立陶宛立特","LTL","Lt",31));
        mCurrencyMap.put("MYR",new Currency("马来西亚林吉特","MYR","RM",32));
        mCurrencyMap.put("MMK",new Currency("缅甸元","MMK","MMK",33));
        mCurrencyMap.put("MXN",new Currency("墨西哥比索","MXN","Mex$",34));
        mCurrencyMap.put("MVR",new Currency("马尔代夫卢非亚","MVR","MVR",35));
        mCurrencyMap.put("NOK",new Currency("挪威克朗","NOK","kr",36));
        mCurrencyMap.put("NPR",new Currency("尼泊尔卢比","NPR","RS",37));
        mCurrencyMap.put("PHP",new Currency("菲律宾比索","PHP","P",38));
        mCurrencyMap.put("PEN",new Currency("秘鲁新索尔","PEN","S/.",39));
        mCurrencyMap.put("RON",new Currency("罗马尼亚列伊","RON","L",40));
        mCurrencyMap.put("RUB",new Currency("卢布","RUB","Rbs",41));
        mCurrencyMap.put("SEK",new Currency("瑞典克朗","SEK","kr",42));
        mCurrencyMap.put("SYP",new Currency("叙利亚镑","SYP","£",43));
        mCurrencyMap.put("TRY",new Currency("土耳其里拉","TRY","t",44));
        mCurrencyMap.put("VND",new Currency("越南盾","VND","₫",45));
        mCurrencyMap.put("XAF",new Currency("中非金融合作法郎","XAF","XAF",46));
        mCurrencyMap.put("XPF",new Currency("太平洋法郎","XPF","F",47));
        mCurrencyMap.put("ZAR",new Currency("南非兰特","ZAR","R",48));
        mCurrencyMap.put("BND",new Currency("文莱元","BND","B$",49));
        // The table ends at 50 entries. A code not put here, for example "XYZ", makes
        // getCurrencyByEnglishName return null.
        mCurrencyMap.put("PKR",new Currency("巴基斯坦卢比","PKR","Rs",50));



    }

    /**
     * Must be called before any other method that reads ctx. Each call also rebuilds
     * bgTextColorCustom, so calling it again drops any colors added to that list in the meantime.
     */
    public static void init(Context context)

    {
        ctx = context;
        // bgTextColorCustom stays null until init runs, and the first three colors are always the
        // ones added here.
        bgTextColorCustom = new ArrayList<>();
        bgTextColorCustom.add(0xFF333333);
        bgTextColorCustom.add(0xFF655F5F);
        bgTextColorCustom.add(0xFFFFFFFF);
    }

    /**
     * Needs ctx, so call it after init. Both font file names come from string resources, which
     * lets the font assets be renamed without changing code.
     */
    public static void typefaceInit()
    {
        typefaceXh = Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.font_fzltxh));
        typefaceZh = Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.font_fzltzhjt));
    }

    /**
     * Maps any non-negative seed onto the palette by taking the remainder. For example, seed 23
     * gives 23 % 20 = 3, which selects 0xFFF39C12. A negative seed gives a negative remainder, so
     * callers must pass 0 or more.
     */
    public static int getRandMemberColor(int seed)
    {
        return MemberColor[seed % MemberColor.length];
    }

    /**
     * Decodes the normal account-type icon with the shared ctx. An out-of-range id passes 0 to the
     * decoder.
     */
    public static Bitmap getPayAccountTypeIconBitmap(int accountTypeId)
    {
        int resId = getPayAccountTypeIconPath(accountTypeId);
        return BitmapHelperQN.DecodeResource(resId, ctx);
    }

    /**
     * Returns the drawable id for an account type by using the id directly as a list index. The
     * list is filled once on first call.
     */
    public static int getPayAccountTypeIconPath(int accountTypeId)
    {


        // Built lazily. The list position is the account type id, so the add order below is what
        // fixes which type gets which icon.
        if (iconPayAccountResId == null)
        {
            iconPayAccountResId = new ArrayList<>();
            // Index 0 holds 0 so that ids 1 to 6 line up with their positions. Asking for type 0
            // therefore yields 0, the same result as an unknown id.
            iconPayAccountResId.add(0);//0
            iconPayAccountResId.add(R.drawable.icon_account_xianjin);//1
            iconPayAccountResId.add(R.drawable.icon_account_yinhangka);//2
            iconPayAccountResId.add(R.drawable.icon_account_xinyongka);//3
            iconPayAccountResId.add(R.drawable.wangluozhanghu);//4
            iconPayAccountResId.add(R.drawable.icon_account_gupiao);//5
            iconPayAccountResId.add(R.drawable.icon_account_chuzhika);//6
        }
        int realResId = 0;
        // Valid ids are 0 to 6. For example, 7 or -1 returns 0 instead of throwing
        // IndexOutOfBoundsException from get.
        if (accountTypeId < 0 || accountTypeId >= iconPayAccountResId.size())
            return realResId;
        realResId = iconPayAccountResId.get(accountTypeId);
        return realResId;

    }

    public static ArrayList<Integer> iconPayAccountGreyResId;
    /**
     * Both lists are filled lazily by their getters, and each list index is an account type id.
     */
    public static ArrayList<Integer> iconPayAccountResId;

    /**
     * Greyed counterpart of getPayAccountTypeIconPath. It uses the same index layout, so both
     * lists must be changed together to keep types matched.
     */
    public static int getPayAccountTypeIconGrey(int accountTypeId)
    {


        if (iconPayAccountGreyResId == null)
        {
            iconPayAccountGreyResId = new ArrayList<>();
            iconPayAccountGreyResId.add(0);//0
            iconPayAccountGreyResId.add(R.drawable.icon_account_xianjin_gray);//1
            iconPayAccountGreyResId.add(R.drawable.icon_account_yinhangka_gray);//2
            iconPayAccountGreyResId.add(R.drawable.icon_account_xinyongka_gray);//3
            iconPayAccountGreyResId.add(R.drawable.wangluozhanghu_gray);//4
            iconPayAccountGreyResId.add(R.drawable.icon_account_gupiao_gray);//5
            iconPayAccountGreyResId.add(R.drawable.icon_account_chuzhika_gray);//6
        }
        int realResId = 0;
        // Same range rule as the normal icons: anything outside 0 to 6 returns 0.
        if (accountTypeId < 0 || accountTypeId >= iconPayAccountGreyResId.size())
            return realResId;

        realResId = iconPayAccountGreyResId.get(accountTypeId);

        return realResId;

    }

    /**
     * Decodes the greyed icon with the shared ctx, so init must have run.
     */
    public static Bitmap getPayAccountTypeIconGreyBitmap(int accountTypeId)
    {
        return BitmapHelperQN.DecodeResource(getPayAccountTypeIconGrey(accountTypeId), ctx);
    }

    /**
     * Value holder for one category icon: the id it is keyed under, a sort position, a drawable
     * resource id and an ARGB color.
     */
    public static class iconPayTypeRes
    {
        /**
         * Repeats the map key the entry is stored under; the fallback in getPayTypeIconResId uses
         * 1 here whatever id was asked for.
         */
        public int imgId;
        /**
         * Runs from 1 to 124 for the first block of categories; the second block uses values above
         * 1000.
         */
        public int orderIndex;
        public int drawableId;
        public int color;

        public iconPayTypeRes(int inpImgId, int inpOrderIndex, int inpDrawId, int inpColor)
        {
            imgId = inpImgId;
            orderIndex = inpOrderIndex;
            drawableId = inpDrawId;
            color = inpColor;
        }
    }

    public static HashMap<Integer, iconPayTypeRes> iconPayTypeResIdAll;
    /**
     * Filled once by getPayTypeIconResId and keyed by category id. HashMap iteration does not
     * follow orderIndex, so anything that lists categories has to sort by orderIndex itself.
     */
    public static HashMap<Integer, iconPayTypeRes> iconPayTypeResId_down;

    /**
     * Two-step lookup: the background id resolves to a theme string, and the theme gives the line
     * color. An unknown background falls back to THEME_DEEP, which gives 0xff4D4D4D.
     */
    public static int getTopBookLineColor(int bgId)
    {
        String theme = getBgColorType(bgId);
        return getTopBookLineColor(theme);
    }

    /**
     * The map holds only the two theme keys. Any other theme gets null from get, and unboxing null
     * to int throws NullPointerException, so callers must pass THEME_LIGHT or THEME_DEEP.
     */
    public static int getTopBookLineColor(String theme)
    {
        if (bookLineMap == null)
        {
            bookLineMap = new HashMap<String, Integer>();
            bookLineMap.put(THEME_LIGHT, 0xffffffff);
            bookLineMap.put(THEME_DEEP, 0xff4D4D4D);
        }
        return bookLineMap.get(theme);
    }

    /**
     * 背景样式图片
     *
     * @param bgId
     * @return
     */
    public static String getPictureBgLocalPath(int bgId)
    {
        // Reloads the background list on each call and searches it linearly by id. It returns the
        // entry's resName, or an empty string when the list is null or no id matches.
        ArrayList<BackgroundXmlUnitData> bgList = BackgroundXmlUnitData.getData(ctx, false);
        if (bgList != null)
            for (int i = 0; i < bgList.size(); i++)
            {
                if (bgList.get(i).id == bgId)
                {
                    return bgList.get(i).resName;

                }
            }


        return "";
    }

    /**
     * 获取背景缩略图路径
     *
     * @param bgId
     * @return
     */
    public static String getPictureBgThumbnialLocalPath(int bgId)
    {
        // Uses the same search and the same resName field as getPictureBgLocalPath, so for any
        // bgId both methods return the same string.
        ArrayList<BackgroundXmlUnitData> bgList = BackgroundXmlUnitData.getData(ctx, false);
        if (bgList != null)
            for (int i = 0; i < bgList.size(); i++)
            {
                if (bgList.get(i).id == bgId)
                {
                    return bgList.get(i).resName;

                }
            }


        return "";
    }


    /**
     * The flag picks the arrow: false takes position 0 of the theme's pair and true takes position
     * 1. The theme comes from getBgColorType, so an unknown bgId uses the deep-theme pair.
     */
    public static int getTopSanjiaoImg(int bgId, boolean b)
    {
        String theme = getBgColorType(bgId);
        if (!b)
            return getTopSanjiaoImg(theme).get(0);
        else
            return getTopSanjiaoImg(theme).get(1);
    }

    /**
     * Returns the shared list stored in the map, not a copy, so a caller that changes it changes
     * every later lookup.
     */
    public static ArrayList<Integer> getTopSanjiaoImg(String theme)
    {

        // Each theme's list holds exactly two drawables, and that is what makes indexes 0 and 1 in
        // the overload above valid.
        if (topSanjiao == null)
        {
            topSanjiao = new HashMap<>();
            ArrayList<Integer> deeps = new ArrayList<>();
            deeps.add(R.drawable.sanjiaojiantou_shang);
            deeps.add(R.drawable.sanjiaojiantou_xia);

            ArrayList<Integer> light = new ArrayList<>();
            light.add(R.drawable.sanjiaojiantou_shang_bai);
            light.add(R.drawable.sanjiaojiantou_xia_bai);
            topSanjiao.put(THEME_LIGHT, light);
            topSanjiao.put(THEME_DEEP, deeps);

        }
        // A theme other than the two constants returns null, and the int overload would then throw
        // NullPointerException when it calls get on it.
        return topSanjiao.get(theme);
    }

    /**
     * Checks the two notice-only ids first. Any other id falls through to the category table,
     * which returns a default entry for unknown ids, so this method in effect always returns an
     * entry.
     */
    public static iconPayTypeRes getNoticeIconById(int iconId)
    {
        if (NoticeIconRes == null)
        {
            NoticeIconRes = new HashMap<>();
            NoticeIconRes.put(10001, new iconPayTypeRes(10001, 10001, R.drawable.morentixing, 0xFF3EA6D6));
            NoticeIconRes.put(10002, new iconPayTypeRes(10002, 10002, R.drawable.zhuanzhang1, 0xFFDF476C));
        }
        // The two entries use the same number for imgId and orderIndex; they sit outside the
        // category table and are looked up here first.
        iconPayTypeRes noticeIcon = NoticeIconRes.get(iconId);
        if (noticeIcon == null)
        {
            if ((getPayTypeIconResId(iconId)) == null)
                return null;
            else
                return getPayTypeIconResId(iconId);
        }
        return noticeIcon;
    }

    /**
     * Uses the shared ctx, so init must have run first.
     */
    public static Bitmap getIconPaytypeBitmap(int iconId)
    {


        return getIconPaytypeBitmap(iconId, ctx);
    }

    /**
     * The ctx parameter shadows the static field and is the context that is actually used for
     * decoding, which lets callers decode before init or with another context.
     */
    public static Bitmap getIconPaytypeBitmap(int iconId, Context ctx)
    {

        iconPayTypeRes iconObj = getPayTypeIconResId(iconId);
        // This dereference is always possible because getPayTypeIconResId returns either a stored
        // entry or a fresh default, never null.
        int realIconRes = iconObj.drawableId;

        Bitmap iconBitmap = BitmapHelperQN.DecodeResource(realIconRes, ctx);
        return iconBitmap;
    }

    /**
     * Builds the category table on first call, then returns the entry for iconId. When iconId has
     * no entry it returns a new default object that copies the values stored under key 1.
     */
    public static iconPayTypeRes getPayTypeIconResId(int iconId)
    {
        if (iconPayTypeResId_down == null)
        {
            iconPayTypeResId_down = new HashMap<>();


            // The constructor arguments are: the key repeated, the sort position, the drawable,
            // and the color. A key that is put twice keeps only the last put, since HashMap.put
            // overwrites.
            iconPayTypeResId_down.put(17, new iconPayTypeRes(17, 1, R.drawable.icon_zhichu_type_canyin, 0xffb5ba3e));
            iconPayTypeResId_down.put(3067, new iconPayTypeRes(3067, 2, R.drawable.maicai, 0xff5dbf92));
            iconPayTypeResId_down.put(16, new iconPayTypeRes(16, 3, R.drawable.jiushui, 0xffb42712));
            iconPayTypeResId_down.put(12, new iconPayTypeRes(12, 4, R.drawable.icon_zhichu_type_shuiguolingshi, 0xff6faa70));
            iconPayTypeResId_down.put(3069, new iconPayTypeRes(3069, 5, R.drawable.yan, 0xff7a6bd6));
            iconPayTypeResId_down.put(3001, new iconPayTypeRes(3001, 6, R.drawable.lingshi, 0xffef417a));
            iconPayTypeResId_down.put(3002, new iconPayTypeRes(3002, 7, R.drawable.zaocan, 0xfffcb577));
            iconPayTypeResId_down.put(3003, new iconPayTypeRes(3003, 8, R.drawable.zhongfan, 0xffff6c00));
            iconPayTypeResId_down.put(3004, new iconPayTypeRes(3004, 9, R.drawable.wanfan, 0xffcf0c11));
            iconPayTypeResId_down.put(3005, new iconPayTypeRes(3005, 10, R.drawable.chashuikafei, 0xff7f5c1e));
            iconPayTypeResId_down.put(3006, new iconPayTypeRes(3006, 11, R.drawable.fanka, 0xff9cd2e6));
            iconPayTypeResId_down.put(204, new iconPayTypeRes(204, 12, R.drawable.icon_lingshixiaochi, 0xffb9965e));
            iconPayTypeResId_down.put(1007, new iconPayTypeRes(1007, 13, R.drawable.icon_add_7, 0xffc0ab58));
            iconPayTypeResId_down.put(3008, new iconPayTypeRes(3008, 14, R.drawable.xiaochi, 0xff4c6f01));
            iconPayTypeResId_down.put(1008, new iconPayTypeRes(1008, 15, R.drawable.icon_add_8, 0xffeebb96));
            iconPayTypeResId_down.put(3009, new iconPayTypeRes(3009, 16, R.drawable.yifu, 0xfffd557d));
            iconPayTypeResId_down.put(3010, new iconPayTypeRes(3010, 17, R.drawable.kuzi, 0xff5085bc));
            iconPayTypeResId_down.put(3011, new iconPayTypeRes(3011, 18, R.drawable.xiezi, 0xff9659ae));
            iconPayTypeResId_down.put(3012, new iconPayTypeRes(3012, 19, R.drawable.mao, 0xfff4d041));
            iconPayTypeResId_down.put(3013, new iconPayTypeRes(3013, 20, R.drawable.baobao, 0xff9cc051));
            iconPayTypeResId_down.put(3014, new iconPayTypeRes(3014, 21, R.drawable.huazhuangpin, 0xffd36aa8));
            iconPayTypeResId_down.put(3015, new iconPayTypeRes(3015, 22, R.drawable.shipin, 0xffcdba7f));
            iconPayTypeResId_down.put(14, new iconPayTypeRes(14, 23, R.drawable.icon_zhichu_type_meirongjianshen, 0xffe2728e));
            iconPayTypeResId_down.put(3068, new iconPayTypeRes(3068, 24, R.drawable.fangzu, 0xffad234b));
            iconPayTypeResId_down.put(201, new iconPayTypeRes(201, 25, R.drawable.zhusu, 0xff7d6c65));
            iconPayTypeResId_down.put(9, new iconPayTypeRes(9, 26, R.drawable.icon_zhichu_type_jujia, 0xffb36a66));
            iconPayTypeResId_down.put(3016, new iconPayTypeRes(3016, 27, R.drawable.dianfei, 0xffe0a902));
            iconPayTypeResId_down.put(3017, new iconPayTypeRes(3017, 28, R.drawable.shuifei, 0xff47a7e6));
            iconPayTypeResId_down.put(202, new iconPayTypeRes(202, 29, R.drawable.icon_jiaotongchuxing, 0xffa88983));
            iconPayTypeResId_down.put(1019, new iconPayTypeRes(1019, 30, R.drawable.icon_add_19, 0xff9c939e));
            iconPayTypeResId_down.put(3018, new iconPayTypeRes(3018, 31, R.drawable.sijiache, 0xffb4ca5c));
            iconPayTypeResId_down.put(3, new iconPayTypeRes(3, 32, R.drawable.icon_zhichu_type_jiaotong, 0xfff39c12));
            iconPayTypeResId_down.put(3019, new iconPayTypeRes(3019, 33, R.drawable.gonggongqiche, 0xff366fe6));
            iconPayTypeResId_down.put(3020, new iconPayTypeRes(3020, 34, R.drawable.fangdai, 0xffa587c4));
            iconPayTypeResId_down.put(3021, new iconPayTypeRes(3021, 35, R.drawable.wuye, 0xff826d7b));
            iconPayTypeResId_down.put(3022, new iconPayTypeRes(3022, 36, R.drawable.tingchefei, 0xfffe463d));
            iconPayTypeResId_down.put(3023, new iconPayTypeRes(3023, 37, R.drawable.weixiubaoyang, 0xff1c7998));
            iconPayTypeResId_down.put(1002, new iconPayTypeRes(1002, 38, R.drawable.icon_add_2, 0xff66a6d1));
            iconPayTypeResId_down.put(3024, new iconPayTypeRes(3024, 39, R.drawable.huochepiao, 0xffbc4938));
            iconPayTypeResId_down.put(303, new iconPayTypeRes(303, 40, R.drawable.icon_jaotongyunshu, 0xffd18a37));
            iconPayTypeResId_down.put(3025, new iconPayTypeRes(3025, 41, R.drawable.feijipiao, 0xff33475f));
            iconPayTypeResId_down.put(3026, new iconPayTypeRes(3026, 42, R.drawable.chuanpiao, 0xff68abb5));
            iconPayTypeResId_down.put(13, new iconPayTypeRes(13, 43, R.drawable.icon_zhichu_type_taobao, 0xffdd6032));
            iconPayTypeResId_down.put(10, new iconPayTypeRes(10, 44, R.drawable.icon_zhichu_type_shoujitongxun, 0xffb485b0));
            iconPayTypeResId_down.put(3027, new iconPayTypeRes(3027, 45, R.drawable.zuojifei, 0xffee8359));
            iconPayTypeResId_down.put(3028, new iconPayTypeRes(3028, 46, R.drawable.wangfei, 0xffcc5151));
            iconPayTypeResId_down.put(3029, new iconPayTypeRes(3029, 47, R.drawable.richangyongpin, 0xff09ace9));
            iconPayTypeResId_down.put(6, new iconPayTypeRes(6, 48, R.drawable.icon_zhichu_type_yiliaojiaoyu, 0xffeb8abe));
            iconPayTypeResId_down.put(206, new iconPayTypeRes(206, 49, R.drawable.icon_gouwu, 0xff7faf1b));
            iconPayTypeResId_down.put(15, new iconPayTypeRes(15, 50, R.drawable.icon_zhichu_type_gouwu, 0xffe7c03e));
            iconPayTypeResId_down.put(3030, new iconPayTypeRes(3030, 51, R.drawable.wanggou, 0xff5c9b8c));
            iconPayTypeResId_down.put(3031, new iconPayTypeRes(3031, 52, R.drawable.haiwaidaigou, 0xff749cce));
            iconPayTypeResId_down.put(8, new iconPayTypeRes(8, 53, R.drawable.icon_zhichu_type_chongwu, 0xffa1b2a5));
            iconPayTypeResId_down.put(3032, new iconPayTypeRes(3032, 54, R.drawable.shumachanpin, 0xff2cb7bc));
            iconPayTypeResId_down.put(3033, new iconPayTypeRes(3033, 55, R.drawable.naifen, 0xff4978d0));
            iconPayTypeResId_down.put(1014, new iconPayTypeRes(1014, 56, R.drawable.icon_add_14, 0xffe880a2));
            iconPayTypeResId_down.put(1020, new iconPayTypeRes(1020, 57, R.drawable.icon_add_20, 0xffbfb2be));
            iconPayTypeResId_down.put(302, new iconPayTypeRes(302, 58, R.drawable.icon_menmianzujin, 0xff6d6e89));
            iconPayTypeResId_down.put(3034, new iconPayTypeRes(3034, 59, R.drawable.xuefei, 0xff0088b0));
            iconPayTypeResId_down.put(2, new iconPayTypeRes(2, 60, R.drawable.icon_zhichu_type_shuji, 0xff9e7866));
            iconPayTypeResId_down.put(3035, new iconPayTypeRes(3035, 61, R.drawable.baojian, 0xff0c9d19));
            iconPayTypeResId_down.put(312, new iconPayTypeRes(312, 62, R.drawable.icon_daigou, 0xff749cce));
            iconPayTypeResId_down.put(1016, new iconPayTypeRes(1016, 63, R.drawable.icon_add_16, 0xff61d2d6));
            iconPayTypeResId_down.put(304, new iconPayTypeRes(304, 64, R.drawable.icon_bangongyongpin, 0xfff963a0));
            iconPayTypeResId_down.put(3036, new iconPayTypeRes(3036, 65, R.drawable.yaopinfei, 0xffd53062));
            iconPayTypeResId_down.put(3037, new iconPayTypeRes(3037, 66, R.drawable.lifa, 0xff2672c0));
            iconPayTypeResId_down.put(3038, new iconPayTypeRes(3038, 67, R.drawable.xizao, 0xff9ea66a));
            iconPayTypeResId_down.put(3039, new iconPayTypeRes(3039, 68, R.drawable.ad, 0xfff5534b));
            iconPayTypeResId_down.put(3040, new iconPayTypeRes(3040, 69, R.drawable.dianying, 0xff926550));
            iconPayTypeResId_down.put(3041, new iconPayTypeRes(3041, 70, R.drawable.lvyoudujia, 0xff706faa));
            iconPayTypeResId_down.put(7, new iconPayTypeRes(7, 71, R.drawable.icon_zhichu_type_yule, 0xffd6a834));
            iconPayTypeResId_down.put(3042, new iconPayTypeRes(3042, 72, R.drawable.youxi, 0xfff95318));
            iconPayTypeResId_down.put(205, new iconPayTypeRes(205, 73, R.drawable.icon_menpiao, 0xffb55a42));
            iconPayTypeResId_down.put(208, new iconPayTypeRes(208, 74, R.drawable.icon_yule, 0xffdd3131));
            iconPayTypeResId_down.put(306, new iconPayTypeRes(306, 75, R.drawable.icon_shichanghuodong, 0xffe56274));
            iconPayTypeResId_down.put(1005, new iconPayTypeRes(1005, 76, R.drawable.icon_add_5, 0xff6797a8));
            iconPayTypeResId_down.put(3043, new iconPayTypeRes(3043, 77, R.drawable.yundongjianshen, 0xffde9eee));
            iconPayTypeResId_down.put(210, new iconPayTypeRes(210, 78, R.drawable.icon_lvxingzhuangbei, 0xff1a94ca));
            iconPayTypeResId_down.put(3044, new iconPayTypeRes(3044, 79, R.drawable.wanju, 0xff7f401e));
            iconPayTypeResId_down.put(3045, new iconPayTypeRes(3045, 80, R.drawable.party, 0xfff0bd33));
            iconPayTypeResId_down.put(3046, new iconPayTypeRes(3046, 81, R.drawable.dapai, 0xfffe663d));
            iconPayTypeResId_down.put(3047, new iconPayTypeRes(3047, 82, R.drawable.majiang, 0xff056d4e));
            iconPayTypeResId_down.put(3048, new iconPayTypeRes(3048, 83, R.drawable.fuwu, 0xffd05793));
            iconPayTypeResId_down.put(3049, new iconPayTypeRes(3049, 84, R.drawable.huwaishebei, 0xffa6a4df));
            iconPayTypeResId_down.put(3050, new iconPayTypeRes(3050, 85, R.drawable.yiwaisuode, 0xffff7f00));
            iconPayTypeResId_down.put(3051, new iconPayTypeRes(3051, 86, R.drawable.daoyou, 0xff749ca0));
            iconPayTypeResId_down.put(24, new iconPayTypeRes(24, 87, R.drawable.icon_shouru_type_hongbao, 0xffe05b27));
            iconPayTypeResId_down.put(4, new iconPayTypeRes(4, 88, R.drawable.icon_zhichu_type_renqingsongli, 0xffdba7bc));
            iconPayTypeResId_down.put(5, new iconPayTypeRes(5, 89, R.drawable.icon_zhichu_type_jiechu, 0xffd54465));
            iconPayTypeResId_down.put(26, new iconPayTypeRes(26, 90, R.drawable.icon_shouru_type_jieru, 0xffb5a353));
            iconPayTypeResId_down.put(3052, new iconPayTypeRes(3052, 91, R.drawable.xiaojingjiazhang, 0xffa2a9cb));
            iconPayTypeResId_down.put(22, new iconPayTypeRes(22, 92, R.drawable.icon_shouru_type_touzishouru, 0xffcc6603));
            // The key and imgId come from DataMocker constants rather than literals. If such a
            // constant equals a literal key elsewhere in this table, whichever put runs later
            // replaces the other entry.
            iconPayTypeResId_down.put(DataMocker.recordType_accountTransfer, new iconPayTypeRes(DataMocker.recordType_accountTransfer, 93, R.drawable.zhuanzhang1, 0xffdf476c));
            iconPayTypeResId_down.put(3053, new iconPayTypeRes(3053, 94, R.drawable.tuikuan, 0xffbb49c5));
            iconPayTypeResId_down.put(3070, new iconPayTypeRes(3070, 95, R.drawable.zhifubao, 0xff2dc0fc));
            iconPayTypeResId_down.put(21, new iconPayTypeRes(21, 96, R.drawable.icon_shouru_type_gongzi, 0xff6b83b7));
            iconPayTypeResId_down.put(3054, new iconPayTypeRes(3054, 97, R.drawable.huankuan, 0xff65dfbb));
            iconPayTypeResId_down.put(3055, new iconPayTypeRes(3055, 98, R.drawable.xianjin, 0xffbe7676));
            iconPayTypeResId_down.put(3056, new iconPayTypeRes(3056, 99, R.drawable.baoxiao, 0xff6666aa));
            iconPayTypeResId_down.put(20, new iconPayTypeRes(20, 100, R.drawable.icon_shouru_type_jiangjin, 0xffed9241));
            iconPayTypeResId_down.put(3057, new iconPayTypeRes(3057, 101, R.drawable.xinyongkahuankuan, 0xff5d5d5d));
            iconPayTypeResId_down.put(212, new iconPayTypeRes(212, 102, R.drawable.icon_youqingzanzhu, 0xff3498db));
            iconPayTypeResId_down.put(3058, new iconPayTypeRes(3058, 103, R.drawable.lingqian, 0xff3b5998));
            iconPayTypeResId_down.put(25, new iconPayTypeRes(25, 104, R.drawable.icon_shouru_type_linghuaqian, 0xff889174));
            iconPayTypeResId_down.put(23, new iconPayTypeRes(23, 105, R.drawable.icon_shouru_type_shenghuofei, 0xffd1b95d));
            iconPayTypeResId_down.put(3059, new iconPayTypeRes(3059, 106, R.drawable.quxian, 0xffa66a79));
            iconPayTypeResId_down.put(3060, new iconPayTypeRes(3060, 107, R.drawable.baoxian, 0xff008e56));
            iconPayTypeResId_down.put(DataMocker.recordType_accountChange, new iconPayTypeRes(DataMocker.recordType_accountChange, 108, R.drawable.yuebiangeng, 0xffccc259));
            iconPayTypeResId_down.put(3061, new iconPayTypeRes(3061, 109, R.drawable.yinhangshouxufei, 0xff93adb7));
            iconPayTypeResId_down.put(3062, new iconPayTypeRes(3062, 110, R.drawable.anjie, 0xff3aab7c));
            iconPayTypeResId_down.put(1001, new iconPayTypeRes(1001, 111, R.drawable.icon_add_1, 0xff8ebcdf));
            iconPayTypeResId_down.put(1010, new iconPayTypeRes(1010, 112, R.drawable.icon_add_10, 0xffff9999));
            iconPayTypeResId_down.put(3063, new iconPayTypeRes(3063, 113, R.drawable.icon_shouru_type_qita, 0xff3ea6d6));
            iconPayTypeResId_down.put(1011, new iconPayTypeRes(1011, 114, R.drawable.icon_add_11, 0xffff6b6b));
            iconPayTypeResId_down.put(1012, new iconPayTypeRes(1012, 115, R.drawable.icon_add_12, 0xffdf3c3c));
            iconPayTypeResId_down.put(313, new iconPayTypeRes(313, 116, R.drawable.icon_weishang, 0xffd24e4e));
            iconPayTypeResId_down.put(310, new iconPayTypeRes(310, 117, R.drawable.icon_lingshou, 0xff68c6de));
            iconPayTypeResId_down.put(311, new iconPayTypeRes(311, 118, R.drawable.icon_daikuan, 0xffd6a970));
            iconPayTypeResId_down.put(209, new iconPayTypeRes(209, 119, R.drawable.icon_lvxingtuanfei, 0xff18b272));
            iconPayTypeResId_down.put(3064, new iconPayTypeRes(3064, 120, R.drawable.youfei, 0xff0e5a3a));
            iconPayTypeResId_down.put(307, new iconPayTypeRes(307, 121, R.drawable.icon_peishangfakuan, 0xfff5534b));
            iconPayTypeResId_down.put(19, new iconPayTypeRes(19, 122, R.drawable.icon_shouru_type_jianzhiwaikuai, 0xff5fb0c5));
            iconPayTypeResId_down.put(3065, new iconPayTypeRes(3065, 123, R.drawable.zawu, 0xff7c195d));
            iconPayTypeResId_down.put(3066, new iconPayTypeRes(3066, 124, R.drawable.yiwaiposun, 0xfff1ad43));

            //其他账目的类别图标
            iconPayTypeResId_down.put(1, new iconPayTypeRes(1, 1053, R.drawable.icon_shouru_type_qita, 0xff3ea6d6));
            // Entries in this block reuse drawables and colors from the main block but carry
            // orderIndex values above 1000, so they sort after all of the 1 to 124 entries.
            iconPayTypeResId_down.put(11, new iconPayTypeRes(11, 1061, R.drawable.baoxiao, 0xff6666aa));
            iconPayTypeResId_down.put(18, new iconPayTypeRes(18, 1077, R.drawable.icon_shouru_type_qita, 0xff3ea6d6));

            // The ids 1003 to 1018 that are missing from this group are already put in the main
            // block with low orderIndex values.
            iconPayTypeResId_down.put(1003, new iconPayTypeRes(1003, 1035, R.drawable.icon_add_3, 0xff26b6df));
            iconPayTypeResId_down.put(1004, new iconPayTypeRes(1004, 1036, R.drawable.lingqian, 0xff6b83b7));
            iconPayTypeResId_down.put(1006, new iconPayTypeRes(1006, 1038, R.drawable.icon_yule, 0xfff0d878));
            iconPayTypeResId_down.put(1009, new iconPayTypeRes(1009, 1041, R.drawable.icon_add_9, 0xffff7f00));
            iconPayTypeResId_down.put(1013, new iconPayTypeRes(1013, 1045, R.drawable.baobao, 0xffff9ab6));
            iconPayTypeResId_down.put(1015, new iconPayTypeRes(1015, 1047, R.drawable.fangzu, 0xffad234b));
            iconPayTypeResId_down.put(1017, new iconPayTypeRes(1017, 1049, R.drawable.dianying, 0xff9e7866));
            iconPayTypeResId_down.put(1018, new iconPayTypeRes(1018, 1050, R.drawable.icon_gouwu, 0xffb19994));


            // The 2xx and 3xx ids here fill gaps between the main block's keys; for example, 203
            // gets the same drawable and color as key 17.
            iconPayTypeResId_down.put(203, new iconPayTypeRes(203, 1018, R.drawable.icon_zhichu_type_canyin, 0xffb5ba3e));
            iconPayTypeResId_down.put(207, new iconPayTypeRes(207, 1022, R.drawable.icon_zhichu_type_renqingsongli, 0xffdba7bc));
            iconPayTypeResId_down.put(211, new iconPayTypeRes(211, 1026, R.drawable.icon_shouru_type_qita, 0xff3ea6d6));
            iconPayTypeResId_down.put(213, new iconPayTypeRes(213, 1028, R.drawable.baoxiao, 0xff6666aa));
            iconPayTypeResId_down.put(214, new iconPayTypeRes(214, 1029, R.drawable.icon_shouru_type_hongbao, 0xffe05b27));
            iconPayTypeResId_down.put(215, new iconPayTypeRes(215, 1030, R.drawable.icon_shouru_type_jiangjin, 0xffed9241));
            iconPayTypeResId_down.put(216, new iconPayTypeRes(216, 1031, R.drawable.icon_shouru_type_jianzhiwaikuai, 0xff5fb0c5));
            iconPayTypeResId_down.put(217, new iconPayTypeRes(217, 1032, R.drawable.icon_shouru_type_qita, 0xff3ea6d6));
            iconPayTypeResId_down.put(301, new iconPayTypeRes(301, 1001, R.drawable.icon_add_16, 0xff61d2d6));
            iconPayTypeResId_down.put(305, new iconPayTypeRes(305, 1005, R.drawable.icon_add_5, 0xff6797a8));
            iconPayTypeResId_down.put(308, new iconPayTypeRes(308, 1008, R.drawable.icon_shouru_type_qita, 0xff3ea6d6));
            iconPayTypeResId_down.put(309, new iconPayTypeRes(309, 1009, R.drawable.xianjin, 0xffbe7676));
            iconPayTypeResId_down.put(314, new iconPayTypeRes(314, 1014, R.drawable.icon_zhichu_type_taobao, 0xffdd6032));
            iconPayTypeResId_down.put(315, new iconPayTypeRes(315, 1015, R.drawable.icon_shouru_type_qita, 0xff3ea6d6));
        }
        iconPayTypeRes re;
        // For an unknown id such as 99999, this builds a new object each time instead of returning
        // the stored key-1 entry, so callers get a separate instance that matches it in every
        // field.
        if(iconPayTypeResId_down.get(iconId)==null)
            re = new iconPayTypeRes(1, 1053, R.drawable.icon_shouru_type_qita, 0xff3ea6d6);
        else
            re = iconPayTypeResId_down.get(iconId);
        return re;
    }

    /**
     * Maps a 1-based type number onto the ids array: 1 gives book_type_icon0 and 3 gives
     * book_type_icon2. Values outside 1 to 3 fall outside the array and throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int getBookTypeIconByUuid(long typeUuid)
    {
        // Casting to int before subtracting means a long larger than the int range wraps before it
        // is used as an index.
        return ids[(int) typeUuid - 1];
    }

    /**
     * Filled lazily by getBgTextColor, with the two theme strings as keys.
     */
    public static HashMap<String, Integer> bgTextColor;
    /**
     * Filled lazily by getTopBookLineColor(String); it holds only the light and deep entries.
     */
    public static HashMap<String, Integer> bookLineMap;
    /**
     * Created and seeded with three colors by init, so it stays null until init is called.
     */
    public static ArrayList<Integer> bgTextColorCustom;

    /**
     * Finds the background by id and maps its theme to a text color. An unmatched id, or a null
     * list, falls back to the deep color 0xff655f5f.
     */
    public static int getBgTextColor(int bgId)
    {
        // The literal keys here have to match the THEME constants' values, because both the theme
        // field of the loaded backgrounds and the fallback lookup read this map.
        if (bgTextColor == null)
        {
            bgTextColor = new HashMap<>();
            bgTextColor.put("deep", 0xff655f5f);
            bgTextColor.put("light", 0xffffffff);

        }
        ArrayList<BackgroundXmlUnitData> bgList = BackgroundXmlUnitData.getData(ctx, false);
        if (bgList != null)
            for (int i = 0; i < bgList.size(); i++)
            {
                if (bgList.get(i).id == bgId)
                {
                    // A matched background whose theme is neither "deep" nor "light" gets null
                    // here, and unboxing it to int throws NullPointerException.
                    return bgTextColor.get(bgList.get(i).theme);
                }
            }

        // Used when no background matches, including when getData returns null.
        return bgTextColor.get(THEME_DEEP);
    }

    /**
     * Linear search over freshly loaded background data. It returns the matching entry's theme, or
     * THEME_DEEP when nothing matches, so callers always get a non-null string unless the entry's
     * own theme is null.
     */
    public static String getBgColorType(int bgId)
    {
        ArrayList<BackgroundXmlUnitData> bgList = BackgroundXmlUnitData.getData(ctx, false);
        if (bgList != null)
            for (int i = 0; i < bgList.size(); i++)
            {
                if (bgList.get(i).id == bgId)
                {
                    return bgList.get(i).theme;
                }
            }

        // This default is what makes every theme-keyed lookup in the class fall back to deep
        // styling for unknown background ids.
        return THEME_DEEP;
    }


    /**
     * getBookTypeIconByUuid reads this array 1-based, so its length sets the highest valid type
     * number, currently 3.
     */
    public static int ids[] = {R.drawable.book_type_icon0, R.drawable.book_type_icon1, R.drawable.book_type_icon2,};

    /**
     * Keyed by theme. Each list holds two drawable ids in a fixed order that getTopSanjiaoImg(int,
     * boolean) reads by index.
     */
    public static HashMap<String, ArrayList<Integer>> topSanjiao;
    /**
     * Filled lazily by getNoticeIconById with two entries that are checked before the category
     * table.
     */
    public static HashMap<Integer, iconPayTypeRes> NoticeIconRes;
    public static HashMap<Integer, String> pictureBgThumbnialLocalPath;

    public static HashMap<Integer, String> pictureBgLocalPath;
    public static ArrayList<Integer> pictureBgThumbnial;
    public static ArrayList<Integer> pictureBg;


}
