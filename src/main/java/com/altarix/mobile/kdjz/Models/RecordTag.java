/*
 * Model for a tag attached to a record, stored in table record_tag and exchanged with the server
 * as a ModelSync. Two tags are equal when memberId, tagName, bookUuid and createTime match,
 * without comparing superclass state, and hashCode mixes exactly those four fields.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * 记录的Tag，需要和服务器同步。
 */
@Table(name = "record_tag", execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_record_tag ON record_tag(uuid)")
public class RecordTag extends ModelSync {

    public static final String NAME = "RecordTag";

    @SerializedName("member_id")
    @Transient
    @Expose
    public long memberId;
    /**
     * Stored as tag_name but serialized as member_name.
     */
    @SerializedName("member_name")
    @Column(column = "tag_name")
    @Expose
    public String tagName;
    @SerializedName("list_id")
    @Column(column = "list_id")
    @Expose
    public long bookUuid;
    @SerializedName("ctime")
    @Expose
    @Column(column = "createTime")
    public long createTime;

    @Override
    public String name() {
        return NAME;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RecordTag;
    }

    /**
     * ctime, member_id and member_name match the serialized names above; user_id, is_deleted and
     * mtime are not declared in this class.
     */
    @Override
    public String getSyncParams() {
        return "member_id,member_name,list_id,user_id,is_deleted,ctime,mtime";
    }


    /**
     * Skips super.equals, so tags with different superclass state still match on the four fields;
     * Record.equals compares its recordTags lists with this method.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RecordTag)) return false;
        RecordTag other = (RecordTag) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getMemberId() != other.getMemberId()) return false;
        {
            String other$tagName = this.getTagName(),
                    this$tagName = other.getTagName();
            if (this$tagName == null ? other$tagName != null : !this$tagName.equals(other$tagName))
                return false;
        }
        if (this.getBookUuid() != other.getBookUuid()) return false;
        if (this.getCreateTime() != other.getCreateTime()) return false;
        return true;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        final long $memberId = this.getMemberId();
        result = result * PRIME + (int) ($memberId ^ ($memberId >>> 32));
        final Object $tagName = this.getTagName();
        result = result * PRIME + ($tagName == null ? 0 : $tagName.hashCode());
        final long $bookUuid = this.getBookUuid();
        result = result * PRIME + (int) ($bookUuid ^ ($bookUuid >>> 32));
        final long $createTime = this.getCreateTime();
        result = result * PRIME + (int) ($createTime ^ ($createTime >>> 32));
        return result;
    }

    public long getBookUuid() {
        return this.bookUuid;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getMemberId() {
        return this.memberId;
    }

    public String getTagName() {
        return this.tagName;
    }

    public void setBookUuid(long bookUuid) {
        this.bookUuid = bookUuid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

}
