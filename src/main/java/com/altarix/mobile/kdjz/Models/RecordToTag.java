/*
 * Stores the links between a record and its tags as rows of record_to_tag, with a unique index on
 * uuid. Each link also carries the book and a creation time. saveRecordTag compares a record's
 * stored links with a new tag selection through DataCenter: it soft-deletes links that are no
 * longer chosen, revives or adds the rest, then caches the selection on the record. The rest of
 * the class supplies the sync name and field list used by ModelSync, and a value equality over the
 * four link fields.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;

import java.util.ArrayList;
import java.util.List;

@Table(name = "record_to_tag",
        execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_record_to_tag ON record_to_tag(uuid)"
)
public class RecordToTag extends ModelSync {
    public static final String NAME = "RecordToTag";
    @Column(column = "record_id")
    @SerializedName(value = "record_id")
    @Expose
    public long RecordUuid;

    /**
     * The database column is tag_id but JSON uses member_id, so the same value travels under
     * different keys locally and on the wire.
     */
    @Column(column = "tag_id")
    @SerializedName(value = "member_id")
    @Expose
    public long RecordTagUuid;

    @Column(column = "list_id")
    @SerializedName(value = "list_id")
    @Expose
    public long bookUuid;
    @Column(column = "createTime")
    @SerializedName(value = "ctime")
    @Expose
    public long createTime;

    public static void saveRecordTag(DbUtils DB, Record entity, List<RecordTag> recordTags) {
        ArrayList<RecordToTag> newDatas = new ArrayList<>();
        // Copied before the loop below removes matched tags from recordTags, which changes the
        // caller's list; the copy keeps the full selection for the assignment at the end.
        List<RecordTag> selectedTags = null == recordTags ? null : new ArrayList<>(recordTags);
        List<RecordToTag> list = DataCenter.findAll_db(Selector.from(RecordToTag.class).where("record_id", "=", entity.getUuid()));
        // Mark every existing link deleted, then revive those whose tag is still selected
        for (RecordToTag item : list) {
            item.setIsDeleted(1);
            if (null != recordTags) {

                // Walks backward so that removing an element does not shift the ones still to be
                // visited; every matching tag is taken out, so only unmatched tags remain for new
                // links.
                for (int i = recordTags.size() - 1; i >= 0; i--) {
                    RecordTag tag = recordTags.get(i);
                    if (item.getRecordTagUuid() == tag.getUuid()) {
                        item.setIsDeleted(0);
                        recordTags.remove(tag);
                    }
                }
            }
        }
        // Example: with stored links to tags A and B and a selection of B and C, A stays deleted,
        // B is revived and C is left here to get a new link. A null selection soft-deletes every
        // stored link and adds none.
        if (null != recordTags) {
            for (RecordTag tag : recordTags) {
                RecordToTag rtt = new RecordToTag();
                rtt.setRecordUuid(entity.getUuid());
                rtt.setRecordTagUuid(tag.getUuid());
                rtt.setBookUuid(entity.getBookUuid());
                newDatas.add(rtt);
            }
        }
        // Existing links are updated before new ones are saved; new links get only record, tag and
        // book set here.
        DataCenter.updateAll_db(list, true, true, null);
        DataCenter.saveAll_db(newDatas, true, true, null);
        entity.recordTags = selectedTags;
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public String getSyncParams() {
        return "uuid,record_id,member_id,list_id,user_id,is_deleted,ctime";
    }

    public long getRecordUuid() {
        return RecordUuid;
    }

    public void setRecordUuid(long recordUuid) {
        RecordUuid = recordUuid;
    }

    public long getRecordTagUuid() {
        return RecordTagUuid;
    }

    public void setRecordTagUuid(long recordTagUuid) {
        RecordTagUuid = recordTagUuid;
    }

    public long getBookUuid() {
        return bookUuid;
    }

    public void setBookUuid(long bookUuid) {
        this.bookUuid = bookUuid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RecordToTag;
    }

    /**
     * Compares only record, tag, book and creation time, so uuid and deletion state are ignored;
     * canEqual keeps the check symmetric with subclasses.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RecordToTag)) return false;
        RecordToTag other = (RecordToTag) o;
        if (!other.canEqual(this)) return false;
        return this.getRecordUuid() == other.getRecordUuid() && this.getRecordTagUuid() == other.getRecordTagUuid() && this.getBookUuid() == other.getBookUuid() && this.getCreateTime() == other.getCreateTime();
    }

    /**
     * Mixes the four fields compared by equals with prime 59, folding each long into an int by
     * XORing its high and low halves, so equal links hash alike.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $RecordUuid = this.getRecordUuid();
        result = result * PRIME + (int) ($RecordUuid >>> 32 ^ $RecordUuid);
        final long $RecordTagUuid = this.getRecordTagUuid();
        result = result * PRIME + (int) ($RecordTagUuid >>> 32 ^ $RecordTagUuid);
        final long $BookUuid = this.getBookUuid();
        result = result * PRIME + (int) ($BookUuid >>> 32 ^ $BookUuid);
        final long $createTime = this.getCreateTime();
        result = result * PRIME + (int) ($createTime >>> 32 ^ $createTime);
        return result;
    }

}
