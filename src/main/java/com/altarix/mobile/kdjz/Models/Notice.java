/*
 * Holds one reminder both as a local table row, with a unique index on uuid so a duplicate uuid
 * cannot be inserted, and as a Gson object using the same snake_case names. getNoticeStatus puts
 * each reminder into one of four states from start_time, event_next and is_auto_record, and
 * compareTo orders reminders by those states and then by time or uuid. getAlarmTime and
 * getAlarmTag derive a firing time and an int tag from event_next, alert_offset and uuid. equals
 * and hashCode compare the reminder's own fields but not uuid, id, userId or deviceId.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.altarix.mobile.kdjz.Helper.Helper;

import lombok.Getter;
import lombok.Setter;

/**
 * 提醒数据库
 */
@Table(execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_notice ON notice(uuid)", name = "notice")
@Getter
@Setter
public class Notice extends ModelSync implements Comparable<Notice> {
    /**
     * 计算alarmTag时从uuid中减去的偏移量
     */
    private static final long AlarmTimeOffset = 14405611210000L;

    /**
     * Returned by name() below.
     */
    public static final String NAME = "Notice";

    @Column(column = "notice_name")
    @Expose
    @SerializedName("notice_name")
    private String notice_name;

    @Column(column = "notice_content")
    @Expose
    @SerializedName("notice_content")
    private String notice_content = "";

    @Column(column = "ctime")
    @Expose
    @SerializedName("ctime")
    private long ctime;

    @Column(column = "notice_icon")
    @Expose
    @SerializedName("notice_icon")
    private String notice_icon;

    /**
     * A value of 0 puts the reminder in the unsetting status whatever the other fields hold.
     */
    @Column(column = "start_time")
    @Expose
    @SerializedName("start_time")
    private long start_time;

    /**
     * Compared with System.currentTimeMillis, so it is in milliseconds; 0 is treated specially by
     * getNoticeStatus, which then reads is_auto_record to pick complete or overdue.
     */
    @Column(column = "event_next")
    @Expose
    @SerializedName("event_next")
    private long event_next;

    /**
     * Kept as a string; getMmoofset and setMmoofset convert it through Helper.getAdvanceTime.
     */
    @Column(column = "alert_offset")
    @Expose
    @SerializedName("alert_offset")
    private String alert_offset;

    @Column(column = "is_repeat")
    @Expose
    @SerializedName("is_repeat")
    private int is_repeat;

    @Column(column = "repeat_type")
    @Expose
    @SerializedName("repeat_type")
    private String repeat_type;

    @Column(column = "repeat_month")
    @Expose
    @SerializedName("repeat_month")
    private String repeat_month;

    @Column(column = "repeat_day")
    @Expose
    @SerializedName("repeat_day")
    private String repeat_day;

    @Column(column = "repeat_dayofweek")
    @Expose
    @SerializedName("repeat_dayofweek")
    private String repeat_dayofweek;

    /**
     * getNoticeStatus only tells 1 from 0 when event_next is 0; any other value there falls
     * through to the expire status.
     */
    @Column(column = "is_auto_record")
    @Expose
    @SerializedName("is_auto_record")
    private int is_auto_record;

    @Column(column = "auto_record_tpl")
    @Expose
    @SerializedName("auto_record_tpl")
    private String auto_record_tpl;

    @Expose
    @SerializedName("notice_id")
    @Transient
    public long noticeId;

    /**
     * One fixed comma-separated string of field names, not built from the annotations above, so a
     * newly synced column has to be added here by hand.
     */
    @Override
    public String getSyncParams() {
        return "user_id,notice_id,is_deleted,ctime,mtime,notice_name,notice_content,notice_icon,start_time,event_next,alert_offset,is_repeat,repeat_type,repeat_month,repeat_day,repeat_dayofweek,is_auto_record,auto_record_tpl";
    }

    /**
     * True when event_next is before now, so event_next 0 always counts as expired; this differs
     * from STATUS_EXPIRE, which also covers a non-zero event_next in the future.
     */
    public boolean isExpire() {
        return event_next >= System.currentTimeMillis() ? false : true;
    }

    /**
     * 表示提醒状态的静态值
     */
    private static final int STATUS_UNSETTING = 3;
    /**
     * These numbers set the order between statuses: compareTo puts 0 first and 3 last, and the
     * complete and expire cases return a subtraction of these values.
     */
    private static final int STATUS_COMPLETE = 2;
    private static final int STATUS_EXPIRE = 1;
    private static final int STATUS_OVERDUE = 0;


    /**
     * 获取提醒的状态
     *
     * @param notice
     * @return
     */
    private static int getNoticeStatus(Notice notice) {
        // The checks run in order, so start_time 0 wins over everything else. Example: start_time
        // 5, event_next 0, is_auto_record 1 gives STATUS_COMPLETE; the same with is_auto_record 2
        // gives STATUS_EXPIRE.
        int status;
        if (notice.getStart_time() == 0)
            status = STATUS_UNSETTING;
        else if (notice.getEvent_next() == 0 && notice.getIs_auto_record() == 1)
            status = STATUS_COMPLETE;
        else if (notice.getEvent_next() == 0 && notice.getIs_auto_record() == 0)
            status = STATUS_OVERDUE;
        else
            status = STATUS_EXPIRE;
        return status;
    }

    /**
     * * 即将过期的有效提醒最先
     * | 即将过期的无效提醒 |
     * | 未完成的过期的有效提醒 |
     * | 完成了一次的有效提醒 |
     * | 完成所有次的无效提醒 |
     * | 未设置的提醒 |
     * * 完成一次的提醒需要按照开始时间的顺序排列
     * * 未设置的提醒按照创建顺序排列
     *
     * @param o
     * @return 需要返回整型数字，正数表示大于，0表示等于，负数表示小于
     */
    @Override
    public int compareTo(Notice o) {
        // Across statuses the order is 0, then 1, then 2, then 3. For example, status 2 against
        // status 0 returns 2 - 0 = 2, so it sorts after. Within status 0, 1 or 2, ties return 0.
        long now = System.currentTimeMillis();
        switch (getNoticeStatus(this)) {
            // Unsetting sorts after every other status; between two unsetting reminders the
            // smaller uuid comes first.
            case STATUS_UNSETTING:
                return getNoticeStatus(o) == STATUS_UNSETTING
                        ? this.getUuid() <= o.getUuid() ? -1 : 1
                        : 1;
            // Against another status the result is 2 minus that status, e.g. 2 - 3 = -1 puts
            // complete before unsetting. Two complete reminders compare start_time reversed, so
            // the later start_time sorts first.
            case STATUS_COMPLETE:
                return getNoticeStatus(o) != STATUS_COMPLETE
                        ? STATUS_COMPLETE - getNoticeStatus(o)
                        : Long.compare(o.getStart_time(), this.getStart_time());
            // Two expire reminders compare by the distance of event_next from now, nearest first:
            // with now 1000, event_next 1200 (distance 200) precedes 500 (distance 500). Otherwise
            // 1 minus the other status gives 1 against overdue and -1 or -2 against complete or
            // unsetting.
            case STATUS_EXPIRE:
                return getNoticeStatus(o) == STATUS_EXPIRE
                        ? Long.compare(Math.abs(this.getEvent_next() - now), Math.abs(o.getEvent_next() - now))
                        : 1 - getNoticeStatus(o);
            // Overdue sorts before every other status. Two overdue reminders both have event_next
            // 0, so both distances equal now and the result is 0.
            case STATUS_OVERDUE:
                return getNoticeStatus(o) == STATUS_OVERDUE
                        ? Long.compare(Math.abs(o.getEvent_next() - now), Math.abs(this.getEvent_next() - now))
                        : -1;
            // Not reached, since getNoticeStatus returns only the four values handled above.
            default:
                return 0;
        }
    }

    /**
     * Subtracts the advance time and a further 30000 ms from event_next: with event_next 1,000,000
     * and getMmoofset 600,000 the result is 370,000.
     */
    public long getAlarmTime() {
        return getEvent_next() - getMmoofset() - 30000;
    }

    /**
     * Turns the stored alert_offset string into the amount getAlarmTime subtracts, via
     * Helper.getAdvanceTime.
     */
    public long getMmoofset() {
        return Helper.getAdvanceTime(getAlert_offset());
    }

    /**
     * 获取由于循环设定时添加到uuid中的日期所产生的时间
     *
     * @return
     */
    public int getAlarmTag() {
        // Subtracts AlarmTimeOffset from uuid and keeps only the low 32 bits through the int cast;
        // a uuid equal to the offset plus 42 yields 42.
        return (int) (getUuid() - AlarmTimeOffset);
    }

    /**
     * 获取本地的提醒图标
     *
     * @return
     */
    public int getLocalNotice_icon() {
        // 10001 is kept when notice_icon is null or not a decimal integer, since Integer.valueOf
        // throws NumberFormatException for both; "7" gives 7, "abc" gives 10001.
        int value = 10001;
        try {
            value = Integer.valueOf(notice_icon);
        } catch (Exception e) {
            // Not a Number
        }
        return value;
    }

    public void setLocalNotice_icon(int icon) {
        notice_icon = String.valueOf(icon);
    }

    /**
     * Uses the Helper.getAdvanceTime overload that takes a long and yields the String kept in
     * alert_offset.
     */
    public void setMmoofset(long offset) {
        setAlert_offset(Helper.getAdvanceTime(offset));
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    protected boolean canEqual(Object obj) {
        // equals calls this on the other object, so a subclass that overrides it to reject plain
        // Notice objects keeps equality symmetric.
        return obj instanceof Notice;
    }

    @Override
    public boolean equals(Object o) {
        // Compares noticeId, ctime and each Notice column field, with a null string equal only to
        // null; uuid, id, userId and deviceId are not compared, so rows with different uuids can
        // be equal.
        if (o == this) return true;
        if (!(o instanceof Notice)) return false;
        Notice other = (Notice) o;
        if (!other.canEqual(this)) return false;
        if (noticeId != other.noticeId) return false;
        if (ctime != other.ctime) return false;
        final Object this$notice_name = this.notice_name;
        final Object other$notice_name = other.notice_name;
        if (this$notice_name == null ? other$notice_name != null : !this$notice_name.equals(other$notice_name))
            return false;
        final Object this$notice_content = this.notice_content;
        final Object other$notice_content = other.notice_content;
        if (this$notice_content == null ? other$notice_content != null : !this$notice_content.equals(other$notice_content))
            return false;
        final Object this$notice_icon = this.notice_icon;
        final Object other$notice_icon = other.notice_icon;
        if (this$notice_icon == null ? other$notice_icon != null : !this$notice_icon.equals(other$notice_icon))
            return false;
        if (start_time != other.start_time) return false;
        if (event_next != other.event_next) return false;
        final Object this$alert_offset = this.alert_offset;
        final Object other$alert_offset = other.alert_offset;
        if (this$alert_offset == null ? other$alert_offset != null : !this$alert_offset.equals(other$alert_offset))
            return false;
        if (is_repeat != other.is_repeat) return false;
        final Object this$repeat_type = this.repeat_type;
        final Object other$repeat_type = other.repeat_type;
        if (this$repeat_type == null ? other$repeat_type != null : !this$repeat_type.equals(other$repeat_type))
            return false;
        final Object this$repeat_month = this.repeat_month;
        final Object other$repeat_month = other.repeat_month;
        if (this$repeat_month == null ? other$repeat_month != null : !this$repeat_month.equals(other$repeat_month))
            return false;
        final Object this$repeat_day = this.repeat_day;
        final Object other$repeat_day = other.repeat_day;
        if (this$repeat_day == null ? other$repeat_day != null : !this$repeat_day.equals(other$repeat_day))
            return false;
        final Object this$repeat_dayofweek = this.repeat_dayofweek;
        final Object other$repeat_dayofweek = other.repeat_dayofweek;
        if (this$repeat_dayofweek == null ? other$repeat_dayofweek != null : !this$repeat_dayofweek.equals(other$repeat_dayofweek))
            return false;
        if (is_auto_record != other.is_auto_record) return false;
        final Object this$auto_record_tpl = this.auto_record_tpl;
        final Object other$auto_record_tpl = other.auto_record_tpl;
        if (this$auto_record_tpl == null ? other$auto_record_tpl != null : !this$auto_record_tpl.equals(other$auto_record_tpl))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal notices hash alike; each long is
        // folded as its high 32 bits XOR its low 32 bits, e.g. ctime 5 contributes 5, and each
        // step multiplies the running result by 59.
        final int PRIME = 59;
        int result = 1;
        final long $noticeId = noticeId;
        result = result * PRIME + (int) ($noticeId >>> 32 ^ $noticeId);
        final long $ctime = ctime;
        result = result * PRIME + (int) ($ctime >>> 32 ^ $ctime);
        final Object $notice_name = this.notice_name;
        result = result * PRIME + ($notice_name == null ? 0 : $notice_name.hashCode());
        final Object $notice_content = this.notice_content;
        result = result * PRIME + ($notice_content == null ? 0 : $notice_content.hashCode());
        final Object $notice_icon = this.notice_icon;
        result = result * PRIME + ($notice_icon == null ? 0 : $notice_icon.hashCode());
        final long $start_time = start_time;
        result = result * PRIME + (int) ($start_time >>> 32 ^ $start_time);
        final long $event_next = event_next;
        result = result * PRIME + (int) ($event_next >>> 32 ^ $event_next);
        final Object $alert_offset = this.alert_offset;
        result = result * PRIME + ($alert_offset == null ? 0 : $alert_offset.hashCode());
        result = result * PRIME + this.is_repeat;
        final Object $repeat_type = this.repeat_type;
        result = result * PRIME + ($repeat_type == null ? 0 : $repeat_type.hashCode());
        final Object $repeat_month = this.repeat_month;
        result = result * PRIME + ($repeat_month == null ? 0 : $repeat_month.hashCode());
        final Object $repeat_day = this.repeat_day;
        result = result * PRIME + ($repeat_day == null ? 0 : $repeat_day.hashCode());
        final Object $repeat_dayofweek = this.repeat_dayofweek;
        result = result * PRIME + ($repeat_dayofweek == null ? 0 : $repeat_dayofweek.hashCode());
        result = result * PRIME + this.is_auto_record;
        final Object $auto_record_tpl = this.auto_record_tpl;
        result = result * PRIME + ($auto_record_tpl == null ? 0 : $auto_record_tpl.hashCode());
        return result;
    }
}
