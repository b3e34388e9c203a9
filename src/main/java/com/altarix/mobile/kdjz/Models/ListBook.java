/*
 * Stores one account-book list both as a row of the "listbook" table and as a sync JSON object,
 * with xUtils column annotations and Gson expose/name annotations on public fields. getSyncParams
 * names the keys that take part in sync. Helper methods turn the comma-joined rate list into a
 * List and back, turn stored six-digit hex colour strings into opaque colour ints and back, and
 * fill an empty background id with a default that is written back through DataCenter. equals and
 * hashCode use the same set of list fields, and neither looks at the inherited uuid, mtime or
 * isDeleted.
 */
package com.altarix.mobile.kdjz.Models;

import android.graphics.Color;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The unique index is created straight after the table, so the database rejects a second row with
 * a uuid that is already stored.
 */
@Table(name = "listbook",
       execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_listbook ON listbook(uuid)")
public class ListBook extends ModelSync implements Serializable{
    /**
     * Returned by name(), which Model.insert and Model.update pass to WaterLog and put into the
     * save-failure message.
     */
    public static final String NAME = "list";

    @Expose
    @SerializedName("is_default")
    @Column(column = "is_default")
    public int    is_default;

    /**
     * Starts as the empty string both in Java and as the column default, so a new object or a row
     * with no name holds "" rather than null.
     */
    @Expose
    @SerializedName("list_name")
    @Column(column = "list_name" , defaultValue = "")
    public String list_name  = "";

    @Expose
    @SerializedName("list_color")
    @Column(column = "list_color")
    public String list_color;

    @Expose
    @SerializedName("list_order")
    @Column(column = "list_order")
    public int    list_order;

    @Expose
    @SerializedName("list_type")
    @Column(column = "list_type")
    public long   list_type;

    @Expose
    @SerializedName("list_cover")
    @Column(column = "list_cover")
    public String list_cover;

    @Expose
    @SerializedName("list_bg_img")
    @Column(column = "list_bg_img")
    public String list_bg_img;

    @Expose
    @SerializedName("list_bg_cimg")
    @Column(column = "list_bg_cimg")
    public String list_bg_cimg;

    //自定义背景是否同步失败标志
    @Column(column = "is_bg_img_custom_synced")
    private int isBgImgCustomSynced = 0;

    @Expose
    @SerializedName("list_text_color")
    @Column(column = "list_text_color")
    public String list_text_color;

    @Expose
    @SerializedName("is_activated")
    @Column(column = "is_activated")
    public int is_activated;

    @Expose
    @SerializedName("ctime")
    @Column(column = "ctime")
    public long ctime;

    /**
     * A boxed Double, so it can be null; equals and hashCode handle null separately instead of
     * unboxing it.
     */
    @Expose
    @SerializedName("list_budget")
    @Column(column = "list_budget")
    public Double list_budget;

    @Expose
    @SerializedName("list_budget_show")
    @Column(column = "list_budget_show")
    public String list_budget_show;

    @Expose
    @SerializedName("list_budget_ishide")
    @Column(column = "list_budget_ishide")
    public int list_budget_ishide;

    /**
     * The JSON key and column are both "rate_name" while the Java field is usedCurrency, so sync
     * data under rate_name lands here.
     */
    @Expose
    @SerializedName("rate_name")
    @Column(column = "rate_name")
    public String usedCurrency;

    @Expose
    @SerializedName("list_budget_ratename")
    @Column(column = "list_budget_ratename")
    public String list_budget_ratename;

    /**
     * Holds the rate entries as one comma-joined string; setRateArrayList writes it and
     * getRateArrayList splits it.
     */
    @Expose
    @SerializedName("rate_list")
    @Column(column = "rate_list")
    public String RateList;

    @Expose
    @SerializedName("list_rate_budget")
    @Column(column = "list_rate_budget")
    public double list_rate_budget;

    /**
     * New objects start at 1 unless a row or JSON value overrides it.
     */
    @Expose
    @SerializedName("date_start")
    @Column(column = "date_start")
    public int dateStart = 1;

    public void setIsBgImgCustomSynced(int isBgImgCustomSynced){
        this.isBgImgCustomSynced = isBgImgCustomSynced;
    }

    public int getIsBgImgCustomSynced(){
        return this.isBgImgCustomSynced;
    }

    public void setDateStart(int date){
        this.dateStart = date;
    }

    public int getDateStart(){
        return dateStart;
    }

    /**
     * Joins the entries with commas and no trailing comma: ["a","b","c"] becomes "a,b,c". A null
     * or empty list stores "". An entry that itself holds a comma comes back as two entries after
     * a split.
     */
    public void setRateArrayList(List<String> mRateList){
        String tmpStr = "";

        if(mRateList == null || mRateList.size() == 0){
            tmpStr = "";
        } else{
            for (int i = 0; i < mRateList.size(); i++) {
                tmpStr += mRateList.get(i);
                if(i!=mRateList.size() -1 )
                    tmpStr += ",";
            }
        }

        setRateList(tmpStr);
    }

    public List<String> getRateArrayList(){
        List<String> list = null;
        try {
            // Arrays.asList returns a fixed-size list, so calling add or remove on the result
            // throws UnsupportedOperationException. A stored "" splits into a one-element list
            // holding "", not an empty list.
            list = Arrays.asList(getRateList().split(","));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("debug", "getRateArrayList Error  :List="+getRateList());
        }

        // Only the null case reaches this point, and it returns a growable empty ArrayList instead
        // of null.
        if(list == null){
            list = new ArrayList<>();
        }

        return list;
    }

    public void setRateList(String mList){
        this.RateList = mList;
    }

    public String getRateList(){
        return RateList;
    }

    public void setList_rate_budget(double mBudget){
        this.list_rate_budget = mBudget;
    }

    public double getList_rate_budget(){
        return this.list_rate_budget;
    }

    public String getUsedCurrency(){
        return usedCurrency;
    }

    public void setUsedCurrency(String mBudgetShow){
        this.usedCurrency = mBudgetShow;
    }

    public int getList_budget_ishide(){
        return list_budget_ishide;
    }

    /**
     * Only the exact value 1 means hidden; 0 or any other number returns false.
     */
    public boolean getIsHideBudget(){
        boolean isHideBudget = false;
        if(list_budget_ishide == 1){
            isHideBudget = true;
        }

        return isHideBudget;
    }

    public void setList_budget_ishide(int hide){
        this.list_budget_ishide = hide;
    }


    public void setList_budget_show(String s){
        this.list_budget_show = s;
    }

    public String getList_budget_show(){
        return this.list_budget_show;
    }


    public void setList_budget_ratename(String rName){
        this.list_budget_ratename = rName;
    }

    public String getList_budget_ratename(){
        return list_budget_ratename;
    }

    public void setList_budget(Double budget){
        this.list_budget = budget;
    }

    public Double getList_budget(){
        return list_budget;
    }


    /**
     * sync 时同步字段
     */
    @Override
    public String getSyncParams(){
        // Mixes inherited keys (uuid, user_id, mtime, is_deleted) with this class's columns.
        // is_bg_img_custom_synced is left out and has no @Expose, so it stays on the device.
        return "uuid,user_id,ctime,mtime,is_deleted,is_activated,is_default,list_name,list_color,list_order,list_type,list_cover,list_bg_img,list_bg_cimg,list_text_color,list_budget,list_budget_show,list_budget_ishide,list_budget_ratename,rate_name,rate_list,list_rate_budget,date_start";
    }

    /**
     * 默认 Color
     */
    public static String getDefaultColor(String default_color){
        // An empty string or "0" is replaced by the hex text of the text colour that ResManager
        // gives for the white background. A null argument gets past this check and throws
        // NullPointerException at length() below.
        if("".equals(default_color) || "0".equals(default_color)){
            default_color = Integer.toHexString(ResManager.getBgTextColor(DataMocker.bg_white_id));
        }

        //获取最后6位  RGB color
        if(default_color.length() >= 6){
            // Keeps only the last six hex digits and drops any alpha prefix: "ff655f5f" becomes
            // "655f5f". Strings shorter than six characters are returned unchanged.
            default_color = default_color.substring(default_color.length() - 6, default_color.length());
        }

        return default_color;
    }

    public ListBook(){
    }

    /**
     * Checks canEqual in both directions so a subclass can refuse equality. It then compares each
     * persisted list field of this class, including the local isBgImgCustomSynced flag.
     */
    @Override
    public boolean equals(Object o) {

        if (o == this)
            return true;
        if(!(o instanceof ListBook))
            return false;

        if(!((ListBook) o).canEqual(this))
            return  false;

        if(this.getCtime() != ((ListBook) o).getCtime())
            return false;

        if(this.getIs_default() != ((ListBook) o).getIs_default()){
            return false;
        }

        String list_name = this.getList_name();
        String o_list_name = ((ListBook) o).getList_name();
        if(list_name != null? !list_name.equals(o_list_name) : o_list_name != null)
            return false;

        String list_color = this.getList_color();
        String o_list_color = ((ListBook) o).getList_color();
        if(list_color != null ? !list_color.equals(o_list_color) : o_list_color != null)
            return false;

        if(this.getList_order() != ((ListBook) o).getList_order())
            return false;

        if(this.getList_type() != ((ListBook) o).getList_type())
            return false;

        String list_bg_img = this.getList_bg_img();
        String o_list_bg_img = ((ListBook) o).getList_bg_img();
        if(list_bg_img != null ?  !list_bg_img.equals(o_list_bg_img) : o_list_bg_img != null)
            return false;

        String list_bg_cimg = this.getList_bg_cimg();
        String o_list_bg_cimg = ((ListBook) o).getList_bg_cimg();
        if(list_bg_cimg != null ?  !list_bg_cimg.equals(o_list_bg_cimg) : o_list_bg_cimg != null)
            return false;

        String list_cover = this.getList_cover();
        String o_list_cover = ((ListBook) o).getList_cover();
        if(list_cover != null ?  !list_cover.equals(o_list_cover) : o_list_cover != null)
            return false;

        String list_text_color = this.getList_text_color();
        String o_list_text_color = ((ListBook) o).getList_text_color();
        if(list_text_color != null ?  !list_text_color.equals(o_list_text_color) : o_list_text_color != null)
            return false;

        if(this.getIs_activated() != ((ListBook) o).getIs_activated())
            return false;

        Double list_budget = this.getList_budget();
        Double o_list_budget = ((ListBook) o).getList_budget();
        if(list_budget != null ?  !list_budget.equals(o_list_budget) : o_list_budget != null)
            return false;

        String list_budget_show = this.getList_budget_show();
        String o_list_budget_show = ((ListBook) o).getList_budget_show();
        if(list_budget_show != null ?  !list_budget_show.equals(o_list_budget_show) : o_list_budget_show != null)
            return false;

        if(this.getList_budget_ishide() != ((ListBook) o).getList_budget_ishide())
            return false;

        if(this.getIsBgImgCustomSynced() != ((ListBook) o).getIsBgImgCustomSynced())
            return false;

        String usedCurrency = this.getUsedCurrency();
        String o_usedCurrency = ((ListBook) o).getUsedCurrency();
        if(usedCurrency != null ?  !usedCurrency.equals(o_usedCurrency) : o_usedCurrency != null)
            return false;

        String list_budget_ratename = this.getList_budget_ratename();
        String o_list_budget_ratename = ((ListBook) o).getList_budget_ratename();
        if(list_budget_ratename != null ?  !list_budget_ratename.equals(o_list_budget_ratename) : o_list_budget_ratename != null)
            return false;

        String RateList = this.getRateList();
        String o_RateList = ((ListBook) o).getRateList();
        if(RateList != null ?  !RateList.equals(o_RateList) : o_RateList != null)
            return false;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // this check consistent with the doubleToLongBits hash below.
        if(Double.compare(this.getList_rate_budget(), ((ListBook) o).getList_rate_budget()) != 0)
            return false;

        if(this.getDateStart() != ((ListBook) o).getDateStart())
            return false;


        return true;

    }

    protected boolean canEqual(Object o){
        return o instanceof ListBook;
    }

    /**
     * Mixes the same fields as equals, in the same order, with multiplier 59, so equal objects
     * hash alike. Each long is folded as high ^ low 32 bits. Example: ctime 0 gives 1*59+0 = 59,
     * then is_default 1 gives 59*59+1 = 3482.
     */
    public int hashCode() {
        int result = 1;

        long $ctime = this.getCtime();
        result = result * 59 + (int)($ctime >>> 32 ^ $ctime);

        result = result * 59 + this.getIs_default();

        String list_name = this.getList_name();
        result = result * 59 + (list_name != null ? list_name.hashCode() : 0);

        String list_color = this.getList_color();
        result = result * 59 + (list_color != null ? list_color.hashCode() : 0);
        result = result * 59 + this.getList_order();

        long $list_type = this.getList_type();
        result = result * 59 + (int)($list_type >>> 32 ^ $list_type);

        String list_bg_img = this.getList_bg_img();
        result = result * 59 + (list_bg_img != null ? list_bg_img.hashCode() : 0);
        String list_bg_cimg = this.getList_bg_cimg();
        result = result * 59 + (list_bg_cimg != null ? list_bg_cimg.hashCode() : 0);
        String list_cover = this.getList_cover();
        result = result * 59 + (list_cover != null ? list_cover.hashCode() : 0);
        String list_text_color = this.getList_text_color();
        result = result * 59 + (list_text_color != null ? list_text_color.hashCode() : 0);
        result = result * 59 + this.getIs_activated();

        Double list_budget = this.getList_budget();
        result = result * 59 + (list_budget != null ? list_budget.hashCode() : 0);

        String list_budget_show = this.getList_budget_show();
        result = result * 59 + (list_budget_show != null ? list_budget_show.hashCode() : 0);

        result = result * 59 + this.getList_budget_ishide();

        result = result * 59 + this.getIsBgImgCustomSynced();

        String usedCurrency = this.getUsedCurrency();
        result = result * 59 + (usedCurrency != null ? usedCurrency.hashCode() : 0);

        String list_budget_ratename = this.getList_budget_ratename();
        result = result * 59 + (list_budget_ratename != null ? list_budget_ratename.hashCode() : 0);

        String RateList = this.getRateList();
        result = result * 59 + (RateList != null ? RateList.hashCode() : 0);

        long $list_rate_budget = Double.doubleToLongBits(this.getList_rate_budget());
        result = result * 59 + (int)($list_rate_budget >>> 32 ^ $list_rate_budget);

        result = result * 59 + this.getDateStart();

        return result;
    }

    public String getList_name(){
        return list_name;
    }

    public String getList_color(){
        return list_color;
    }

    public int  getList_order(){
        return list_order;
    }

    public long getList_type(){
        return list_type;
    }

    /**
     * Calling this can write to the database. When list_bg_img is exactly "", it stores the white
     * background id as text and saves the row through DataCenter.update_db. It skips the save and
     * returns that id at once when DataCenter has no database. A null value is not replaced.
     */
    public int getBgImgId(){
        int default_id = DataMocker.bg_white_id;
        if("".equals(getList_bg_img())){
            setList_bg_img(String.valueOf(default_id));
            if(DataCenter.getDb() == null){
                return default_id;
            }

            DataCenter.update_db(this);
        }
        int id = 0;

        try{
            // A null or non-numeric value throws, is caught, and leaves id at 0.
            id = Integer.valueOf(getList_bg_img());
        }catch(Exception e){
            e.printStackTrace();
        }

        return id;
    }

    public String getList_bg_img(){
        return list_bg_img;
    }

    public String getList_bg_cimg(){
        return list_bg_cimg;
    }

    public String getList_cover(){
        return list_cover;
    }


    public String getList_text_color(){
        return list_text_color;
    }

    /**
     * Goes through getColorReal, so an empty, "0", null or unparsable stored value still yields an
     * opaque colour.
     */
    public int getList_text_TrueColor(){
        return getColorReal(list_text_color);
    }

    /**
     * Stores only the last six hex digits of the int, so any alpha in the argument is lost.
     */
    public void setList_text_Truecolor(int color){
        this.list_text_color = setColorReal(color);
    }

    public int  getIs_default(){
        return is_default;
    }

    public int  getIs_activated(){
        return is_activated;
    }

    //parse a stored hex rgb color into an opaque color int
    public int getColorReal(String colorStr){
        // Stays 0 when normalising or parsing throws; a null colorStr throws inside
        // getDefaultColor and is swallowed here.
        int color = 0;
        try {
            colorStr = getDefaultColor(colorStr);
            // Forces full alpha: "655f5f" becomes "#ff655f5f", which is 0xFF655F5F. Text that is
            // not valid hex makes parseColor throw IllegalArgumentException, which is caught
            // above.
            color = Color.parseColor("#ff" + colorStr);
        } catch (Exception e) {
        }

        // With alpha fixed at ff a parsed color is never 0, so 0 here means no color was stored
        // or parsing failed; fall back to the default color.
        if(color == 0){
            color = Color.parseColor("#ff" +getDefaultColor(""));
        }

        return color;
    }

    /**
     * Integer.toHexString drops leading zeros. 0xFF00FF00 gives "ff00ff00" and keeps "00ff00", but
     * 0x000000FF gives "ff", which is too short for the substring.
     */
    public String setColorReal(int color){
        String colorStr = Integer.toHexString(color);

        try {
            colorStr = colorStr.substring(colorStr.length() - 6,colorStr.length());
        } catch (Exception e) {
            // The short-string case lands here and returns this fixed fallback string instead of
            // the colour that was passed in.
            colorStr = "655f5f";
        }

        return colorStr;
    }


    public void setList_name(String name){
        this.list_name = name;
    }

    public void setList_color(String color){
        this.list_color = color;
    }

    public void setList_order(int order){
        this.list_order = order;
    }

    public void setList_type(long type){
        this.list_type = type;
    }

    public void setList_bg_img(String bg_img){
        this.list_bg_img = bg_img;
    }

    public void setList_bg_cimg(String bg_cimg){
        this.list_bg_cimg = bg_cimg;
    }

    public void setList_cover(String cover){
        this.list_cover = cover;
    }


    public void setList_text_color(String color){
        this.list_text_color = color;
    }

    public void setIs_default(int is_default){
        this.is_default = is_default;
    }

    public void setIs_activated(int is_activated){
        this.is_activated = is_activated;
    }

    public long getCtime(){
        return ctime;
    }

    public void setCtime(long ctime){
        this.ctime = ctime;
    }


    @Override
    public String name() {
        return  NAME;
    }

    /**
     * uuid and mtime are inherited fields; these overrides simply read and write them.
     */
    @Override
    public long getUuid() {
        return uuid;
    }

    @Override
    public long getMtime() {
        return mtime;
    }

    @Override
    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setMtime(long mtime) {
      this.mtime = mtime;
    }

}
