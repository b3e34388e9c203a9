/*
 * Local-database and JSON model for one bookkeeping entry, exchanged with the server as a
 * ModelSync using the field list in getSyncParams. Timestamps feed derived date columns:
 * setRtimeDate and dateInit recompute year, month, day, theDate and theHour from rtime, while
 * settcreatetime derives year, month and day from createTime, so whichever ran last decides those
 * three. The static reduce methods run grouped sum queries over the record table through a DbUtils
 * handle, and deal171_OldRecordType rewrites money and content of account-change and transfer
 * entries in place. equals and hashCode cover the same fields, superclass state included.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The unique index on uuid makes inserting a second row with an already stored uuid fail with a
 * constraint error.
 */
@Table(name = Record.NAME, execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq ON record(uuid)")
public class Record extends ModelSync implements Serializable {

    public static final String NAME = "record";

    /**
     * 账户
     */
    @SerializedName("account_id")
    @Expose
    @Column(column = "accountId")
    public long accountId;
    /**
     * 金额
     */
    @Column(column = "money")
    @Expose
    public double money;
    /**
     * 记录类型
     */
    @SerializedName("rt_id")
    @Column(column = "typeId")
    @Expose
    public long typeId;
    /**
     * 创建时间
     */
    @SerializedName("ctime")
    @Column(column = "createTime")
    @Expose
    public long createTime;
    /**
     * 描述
     */
    @Column(column = "content")
    @Expose
    public String content = "";

    /**
     * Filled by dateInit or settcreatetime; month is zero-based as in Calendar.MONTH, so January
     * is 0.
     */
    @Column(column = "year")
    public int year;
    @Column(column = "month")
    public int month;
    @Column(column = "day")
    public int day;

    /**
     * 照片
     */
    @SerializedName("img")
    @Column(column = "photo1")
    @Expose
    public String photo1 = "";
    /**
     * 照片
     */
    @Column(column = "photo2")
    public String photo2 = "";
    /**
     * 照片
     */
    @Column(column = "photo3")
    public String photo3 = "";

    /**
     * Milliseconds passed to new Date in dateInit to derive the date columns; the reduce queries
     * filter on this column, inclusive at both ends.
     */
    @SerializedName("rtime")
    @Expose
    @Column(column = "rtime")
    public long rtime = 0;

    /**
     * Stored and sent as list_id; the ByBook queries filter on this column.
     */
    @SerializedName("list_id")
    @Expose
    @Column(column = "list_id")
    public long bookUuid = 1;

    /**
     * Built by dateInit as year*10000 + zero-based month*100 + day; keeps this fixed default until
     * dateInit runs.
     */
    @SerializedName("thedate")
    @Expose
    @Column(column = "the_date")
    public int theDate = 20150101;
    /**
     * Hour 0 to 23 from Calendar.HOUR_OF_DAY, set by dateInit.
     */
    @SerializedName("thehour")
    @Expose
    @Column(column = "the_hour")
    public int theHour = 1;

    @Column(column = "synced1")
    public int synced1 = 0;

    public List<RecordTag> recordTags;

    @SerializedName("source")
    @Expose
    @Column(column = "source")
    public String source = "";
    @SerializedName("action_id")
    @Expose
    @Column(column = "action_id")
    public long actionId;
    @SerializedName("notice_id")
    @Expose
    @Column(column = "notice_id")
    public long notice_id;
    @SerializedName("rate_name")
    @Expose
    @Column(column = "rate_name")
    public String rateName;
    @SerializedName("rate_money")
    @Expose
    @Column(column = "rate_money")
    public double rateMoney;

    /**
     * Not stored as a column, but still part of equals and hashCode.
     */
    @Transient
    public boolean isDayFakeData = false;

    public static String version20Str = "v2";

    /**
     * Works only on the two record types checked below, and both checks run independently; other
     * records pass through untouched.
     */
    public static void deal171_OldRecordType(Record record) {
        // 账户变动：从金额中扣除 content 里记录的变动值，并给 content 加上版本前缀
        if (record.getTypeId() == DataMocker.recordType_accountChange) {
            try {
                String content = record.getContent();
                // Takes the text after the first colon: content "a:12.5" with money 100 ends as
                // money 87.5 and content "v2a:12.5". A missing colon or a non-numeric value throws
                // before setMoney, so the catch leaves money unchanged but still adds the prefix.
                String changeStr = content.split(":")[1];
                double changeMoney = Double.parseDouble(changeStr);
                record.setMoney(record.getMoney() - changeMoney);
                record.setContent(version20Str + content);
            } catch (Exception e) {
                e.printStackTrace();
                record.setContent(version20Str + record.getContent());
            }
        }
        // 转账：按金额正负只保留箭头一侧的内容，并加上版本前缀
        if (record.getTypeId() == DataMocker.recordType_accountTransfer) {
            String content = record.getContent();
            try {
                // Zero money takes the else branch. With no arrow, index 0 is the whole text and
                // still gets the prefix, while index 1 throws, leaving content unchanged and
                // unprefixed.
                if (record.getMoney() > 0) {
                    content = content.split("→")[0];
                } else {
                    content = content.split("→")[1];
                }
                record.setContent(version20Str + content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param useRtime 开始和结束日期
     * @param time types
     * @return  typeid withSum(income or outcome)
     * @throws DbException
     */
    public static List<DbModel> reduceByTypeId(final DbUtils db, long[] useRtime,Object[] time) throws DbException {
        List<DbModel> result;
        // useRtime[0] and useRtime[1] bound rtime inclusively and time lists the type ids for the
        // IN clause; rows are unordered and cover every book.
        result =   reduceByTypeIdOrderMoney(db,useRtime,time,false);
        return result;
    }

    /**
     * Unordered sums limited to the current user's book via the four-argument overload, so the
     * result is never null.
     */
    public static List<DbModel> reduceByTypeIdByBook(final DbUtils db, long[] useRtime,Object[] time) throws DbException {
        List<DbModel> result;
        result =   reduceByTypeIdOrderMoneyByBook(db,useRtime,time,false);
        return result;
    }


    /**
     * One row per typeId with columns sum(money) and typeId, over non-deleted rows whose typeId is
     * in time and whose rtime lies in the inclusive range; a type with no matching rows gets no
     * row. With orderByMoney the rows are sorted by the sum, descending. The result is returned as
     * findDbModelAll gives it, without the null-to-empty step the ByBook variants apply.
     */
    public static List<DbModel> reduceByTypeIdOrderMoney(final DbUtils db, long[] useRtime,Object[] time,boolean orderByMoney) throws DbException {
        List<DbModel> result;
        if(orderByMoney){
            result = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId").groupBy("typeId").where("typeId", "IN", time).and("rtime", ">=", useRtime[0]).and("rtime", "<=", useRtime[1]).and("is_deleted", "=", 0).orderBy("sum(money)",true));
        }else {
            result = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId").groupBy("typeId").where("typeId", "IN", time).and("rtime", ">=", useRtime[0]).and("rtime", "<=", useRtime[1]).and("is_deleted", "=", 0));
        }
        return result;
    }

    /**
     * Same query further restricted to list_id equal to bookaddress; a null result becomes an
     * empty list so callers can iterate directly.
     */
    public static List<DbModel> reduceByTypeIdOrderMoneyByBook(final DbUtils db, long[] useRtime,Object[] time,long bookaddress,boolean orderByMoney) throws DbException {
        List<DbModel> result;
        if(orderByMoney){
            result = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId").groupBy("typeId").where("typeId", "IN", time).and("rtime", ">=", useRtime[0]).and("rtime", "<=", useRtime[1]).and("is_deleted", "=", 0).and("list_id","=",bookaddress).orderBy("sum(money)",true));
        }else {
            result = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId").groupBy("typeId").where("typeId", "IN", time).and("rtime", ">=", useRtime[0]).and("rtime", "<=", useRtime[1]).and("is_deleted", "=", 0).and("list_id","=",bookaddress));
        }
        if(result==null){
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Same as the bookaddress overload, except the book is DataCenter.getUser().getUsedBookUuid(),
     * read while the query is built.
     */
    public static List<DbModel> reduceByTypeIdOrderMoneyByBook(final DbUtils db, long[] useRtime,Object[] time,boolean orderByMoney) throws DbException {
        List<DbModel> result;
        if(orderByMoney){
            result = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId").groupBy("typeId").where("typeId", "IN", time).and("rtime", ">=", useRtime[0]).and("rtime", "<=", useRtime[1]).and("is_deleted", "=", 0).and("list_id","=",DataCenter.getUser().getUsedBookUuid()).orderBy("sum(money)",true));
        }else {
            result = db.findDbModelAll(Selector.from(Record.class).select("sum(money)", "typeId").groupBy("typeId").where("typeId", "IN", time).and("rtime", ">=", useRtime[0]).and("rtime", "<=", useRtime[1]).and("is_deleted", "=", 0).and("list_id","=",DataCenter.getUser().getUsedBookUuid()));
        }
        if(result==null){
            result = new ArrayList<>();
        }
        return result;
    }

    @Override
    public String name() {
        return NAME;
    }

    /**
     * Checked from both sides in equals, so a subclass that overrides this can refuse equality in
     * either direction.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Record;
    }

    public void dateInit() {
        Calendar cal = Calendar.getInstance(); // 当前日期
        cal.setTime(new Date(getRtime()));
        setYear(cal.get(Calendar.YEAR));
        setMonth(cal.get(Calendar.MONTH));
        setDay(cal.get(Calendar.DAY_OF_MONTH));
        // Uses the default time zone of Calendar.getInstance(). For MONTH 2, DAY_OF_MONTH 15 at
        // 14:30 local time, theDate = year*10000 + 215 and theHour = 14.
        theDate = cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
        theHour = cal.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public boolean equals(Object o) {
        // money and rateMoney compare through Double.compare, so NaN equals NaN and 0.0 differs
        // from -0.0.
        if (o == this) return true;
        if (!(o instanceof Record)) return false;
        Record other = (Record) o;
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        if (Double.compare(this.getMoney(), other.getMoney()) != 0) return false;
        if (this.getTypeId() != other.getTypeId()) return false;
        if (this.getCreateTime() != other.getCreateTime()) return false;
        {
            String other$content = this.getContent(),
                    this$content = other.getContent();
            if (this$content == null ? other$content != null : !this$content.equals(other$content))
                return false;
        }
        if (this.getYear() != other.getYear()) return false;
        if (this.getMonth() != other.getMonth()) return false;
        if (this.getDay() != other.getDay()) return false;
        {
            String other$photo = this.getPhoto1(),
                    this$photo = other.getPhoto1();
            if (this$photo == null ? other$photo != null : !this$photo.equals(other$photo))
                return false;
        }
        if (this.getSynced1() != other.getSynced1()) return false;
        {
            String other$photo2 = this.getPhoto2(),
                    this$photo2 = other.getPhoto2();
            if (this$photo2 == null ? other$photo2 != null : !this$photo2.equals(other$photo2))
                return false;
        }
        {
            String other$photo3 = this.getPhoto3(),
                    this$photo3 = other.getPhoto3();
            if (this$photo3 == null ? other$photo3 != null : !this$photo3.equals(other$photo3))
                return false;
        }
        if (this.getRtime() != other.getRtime()) return false;
        if (this.getAccountId() != other.getAccountId()) return false;
        if (this.getBookUuid() != other.getBookUuid()) return false;
        if (this.getTheDate() != other.getTheDate()) return false;
        if (this.getTheHour() != other.getTheHour()) return false;
        if(this.getNotice_id() != other.getNotice_id())return false;
        {
            String other$source = this.getSource(),
                    this$source = other.getSource();
            if (this$source == null ? other$source != null : !this$source.equals(other$source))
                return false;
        }
        if(this.getActionId() != other.getActionId()) return false;
        {
            String other$rateName = this.getRateName(),
                    this$rateName = other.getRateName();
            if (this$rateName == null ? other$rateName != null : !this$rateName.equals(other$rateName))
                return false;
        }
        if(Double.compare(this.getRateMoney(),other.getRateMoney()) != 0)return false;
        // Because this flag is not stored, a record read back from the database differs from the
        // same record flagged in memory.
        if(this.isDayFakeData != other.isDayFakeData)return false;
        {
            // A null tag list is not equal to an empty one.
            List other$recordTags = this.recordTags,
                    this$recordTags = other.recordTags;
            if (this$recordTags == null ? other$recordTags != null : !this$recordTags.equals(other$recordTags))
                return false;
        }
        return true;
    }

    @Override
    public String getSyncParams() {
        // Server field names for sync; most match this class's @SerializedName values, while
        // device_key, is_deleted, mtime, uuid and user_id are not declared here, and thedate,
        // thehour and source are absent from the list.
        return "list_id,account_id,content,ctime,money,img,rtime,rt_id,device_key,is_deleted,mtime,uuid,user_id,notice_id,action_id,rate_name,rate_money";
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Prefer this to setRtime when the derived columns must follow; setRtime alone leaves year,
     * month, day, theDate and theHour at their old values.
     */
    public void setRtimeDate(long rtime) {
        this.rtime = rtime;
        dateInit();
    }

    public long getAccountId() {
        return accountId;
    }

    public long getActionId() {
        return actionId;
    }

    public long getBookUuid() {
        return bookUuid;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDay() {
        return day;
    }

    public double getMoney() {
        return money;
    }

    public int getMonth() {
        return month;
    }

    public long getNotice_id() {
        return notice_id;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public double getRateMoney() {
        return rateMoney;
    }

    public String getRateName() {
        return rateName;
    }

    public long getRtime() {
        return rtime;
    }

    public String getSource() {
        return source;
    }

    public int getSynced1() {
        return synced1;
    }

    public int getTheDate() {
        return theDate;
    }

    public int getTheHour() {
        return theHour;
    }

    public long getTypeId() {
        return typeId;
    }

    public int getYear() {
        return year;
    }

    @Override
    public int hashCode() {
        // Mixes in the same fields equals compares, with multiplier 59, so equal records hash
        // alike; each long folds as x ^ (x >>> 32), and each double goes through
        // Double.doubleToLongBits first.
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + super.hashCode();
        final long $money = Double.doubleToLongBits(getMoney());
        result = result * PRIME + (int) ($money ^ ($money >>> 32));
        final long $typeId = getTypeId();
        result = result * PRIME + (int) ($typeId ^ ($typeId >>> 32));

        final long $createTime = getCreateTime();
        result = result * PRIME + (int) ($createTime ^ ($createTime >>> 32));

        final Object $content = getContent();
        result = result * PRIME + ($content == null ? 0 : $content.hashCode());

        result = result * PRIME + getYear();
        result = result * PRIME + getMonth();
        result = result * PRIME + getDay();
        final Object $photo = getPhoto1();
        result = result * PRIME + ($photo == null ? 0 : $photo.hashCode());
        result = result * PRIME + getSynced1();
        final Object $photo2 = getPhoto2();
        result = result * PRIME + ($photo2 == null ? 0 : $photo2.hashCode());
        final Object $photo3 = getPhoto3();
        result = result * PRIME + ($photo3 == null ? 0 : $photo3.hashCode());
        final long $rtime = getRtime();
        result = result * PRIME + (int) ($rtime ^ ($rtime >>> 32));

        final long $accountId = getAccountId();
        result = result * PRIME + (int) ($accountId ^ ($accountId >>> 32));
        final long $bookUuid = getBookUuid();
        result = result * PRIME + (int) ($bookUuid ^ ($bookUuid >>> 32));
        result = result * PRIME + getTheDate();
        result = result * PRIME + getTheHour();
        final long $notice_id = getNotice_id();
        result = result * PRIME + (int) ($notice_id ^ ($notice_id >>> 32));
        final Object $source = getSource();
        result = result * PRIME + ($source == null ? 0 : $source.hashCode());
        final long $actionId = getActionId();
        result = result * PRIME + (int) ($actionId ^ ($actionId >>> 32));
        final Object $rateName = getRateName();
        result = result * PRIME + ($rateName == null ? 0 : $rateName.hashCode());
        final long $rateMoney = Double.doubleToLongBits(getRateMoney());
        result = result * PRIME + (int) ($rateMoney ^ ($rateMoney >>> 32));
        result = result * PRIME + (this.isDayFakeData ? 79 : 97);
        final Object $recordTags = this.recordTags;
        result = result * PRIME + ($recordTags == null ? 0 : $recordTags.hashCode());
        return result;
    }


    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public void setBookUuid(long bookUuid) {
        this.bookUuid = bookUuid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setNotice_id(long notice_id) {
        this.notice_id = notice_id;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public void setRateMoney(double rateMoney) {
        this.rateMoney = rateMoney;
    }

    public void setRateName(String rateName) {
        this.rateName = rateName;
    }

    public void setRtime(long rtime) {
        this.rtime = rtime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSynced1(int synced1) {
        this.synced1 = synced1;
    }

    public void setTheDate(int theDate) {
        this.theDate = theDate;
    }

    public void setTheHour(int theHour) {
        this.theHour = theHour;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Sets createTime and derives year, month and day from it but leaves theDate and theHour
     * alone, so afterwards those two may still describe rtime.
     */
    public void settcreatetime(long tcreatetime) {
        setCreateTime(tcreatetime);
        Calendar cal = Calendar.getInstance(); // 当前日期
        cal.setTime(new Date(tcreatetime));
        setYear(cal.get(Calendar.YEAR));
        setMonth(cal.get(Calendar.MONTH));
        setDay(cal.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public String toString() {
        // The leading newline puts each record on its own line when several are printed together.
        String psStr = "\n";
        psStr += " id:" + getId();
        psStr += " money:" + money;
        psStr += " typeId:" + typeId;
        psStr += " createTime:" + createTime;
        psStr += " rtime:" + rtime;
        psStr += " mtime:" + mtime;
        psStr += " accountId:" + accountId;
        psStr += " content:" + content;
        psStr += " bookUuid:" + bookUuid;
        return psStr;
    }

    /**
     * Repeats the field defaults; theDate and theHour keep theirs until dateInit or setRtimeDate
     * runs.
     */
    public Record() {
        rtime = 0;
        bookUuid = 1;
        theDate = 20150101;
        theHour = 1;
        source = "";
        isDayFakeData = false;
    }
}
