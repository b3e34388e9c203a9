/*
 * Persists the income and expense categories of records and exchanges them with the server through
 * Gson and ModelSync. Static lookups load the categories of one direction into maps keyed by row
 * id or uuid, optionally limited to a book. A set of uuid helpers converts between short server
 * uuids and book-scoped local uuids by decimal arithmetic on a factor of 10000. isTypeCanDelete
 * relies on that conversion to protect a fixed set of server uuids. Colours are derived from the
 * image id through ResManager rather than read from storage.
 */
package com.altarix.mobile.kdjz.Models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Table(name = "com_altarix_mobile_kdjz_Models_RecordType",
        execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_record_type ON com_altarix_mobile_kdjz_Models_RecordType"
                + "(uuid)"
)
public class RecordType extends ModelSync {
    public static final String NAME = "recordType";
    /**
     * Factor that shifts a uuid four decimal places when a local uuid is formed.
     */
    public static final int CUSTOM_RECORDTYPE_UUID_MULTIPLE = 10000;
    public static int DefaultValue = 10086;
    public static int DefaultInComeHashValue = 1234567;
    /**
     * Only its length (four) is used, to split a uuid string into a prefix and its last four
     * digits.
     */
    public static String CUSTOM_RECORDTYPE_UUID_END = "0000";
    /**
     * Only read from JSON, never written to it; getColor does not use this field.
     */
    @Column(column = "color")
    @Expose(serialize = false, deserialize = true)
    public int color;
    @Column(column = "orderIndex")
    @SerializedName(value = "theorder")
    @Expose(serialize = true, deserialize = true)
    public int orderIndex;
    @Column(column = "isIncoming")
    @SerializedName(value = "income")
    @Expose(serialize = true, deserialize = true)
    public int isIncoming;
    /**
     * Not stored in the database but still exchanged with the server as type_id.
     */
    @Transient
    @SerializedName(value = "type_id")
    @Expose()
    public long typeId;
    @Column(column = "typeDesc")
    @SerializedName(value = "content")
    @Expose(serialize = true, deserialize = true)
    public String typeDesc;

    @Expose(serialize = true, deserialize = true)
    @Column(column = "list_id")
    @SerializedName(value = "list_id")
    public long bookUuid = 0L;

    @Column(column = "imgSrcId")
    @SerializedName(value = "img")
    @Expose(serialize = true, deserialize = true)
    private int imgSrcId;

    /**
     * Categories of every book are mixed in one map; a null result from findAll yields an empty
     * map.
     */
    public static Map<Integer, RecordType> getAll(DbUtils _DB, boolean isIncome) throws DbException {
        List<com.altarix.mobile.kdjz.Models.RecordType> list = _DB.findAll(Selector.from(com.altarix.mobile.kdjz.Models.RecordType.class).where("isIncoming", "=", isIncome ? 1 : 0));
        Map<Integer, RecordType> result = new HashMap<Integer, com.altarix.mobile.kdjz.Models.RecordType>();
        if (null != list) {
            for (com.altarix.mobile.kdjz.Models.RecordType item : list) {
                result.put(item.getId(), item);
            }
        }

        return result;
    }

    /**
     * Same query keyed by uuid; since all books are included, rows sharing a uuid overwrite each
     * other and the later one wins.
     */
    public static Map<Long, RecordType> getAllByUUid(DbUtils _DB, boolean isIncome) throws DbException {
        List<com.altarix.mobile.kdjz.Models.RecordType> list = _DB.findAll(Selector.from(com.altarix.mobile.kdjz.Models.RecordType.class).where("isIncoming", "=", isIncome ? 1 : 0));
        Map<Long, RecordType> result = new HashMap<Long, com.altarix.mobile.kdjz.Models.RecordType>();
        if (null != list) {
            for (com.altarix.mobile.kdjz.Models.RecordType item : list) {
                result.put(item.getUuid(), item);
            }
        }

        return result;
    }

    /**
     * Limited to the book the current user has selected, read through DataCenter.getUser() on
     * every call.
     */
    public static Map<Long, RecordType> getAllByUUidByBook(DbUtils _DB, boolean isIncome) throws DbException {
        List<com.altarix.mobile.kdjz.Models.RecordType> list = _DB.findAll(Selector.from(com.altarix.mobile.kdjz.Models.RecordType.class).where("isIncoming", "=", isIncome ? 1 : 0).and("list_id", "=", DataCenter.getUser().getUsedBookUuid()));
        Map<Long, RecordType> result = new HashMap<Long, com.altarix.mobile.kdjz.Models.RecordType>();
        if (null != list) {
            for (com.altarix.mobile.kdjz.Models.RecordType item : list) {
                result.put(item.getUuid(), item);
            }
        }

        return result;
    }

    public static Map<Long, RecordType> getAllByUUidByBook(DbUtils _DB, long bookuuid, boolean isIncome) throws DbException {
        List<com.altarix.mobile.kdjz.Models.RecordType> list = _DB.findAll(Selector.from(com.altarix.mobile.kdjz.Models.RecordType.class).where("isIncoming", "=", isIncome ? 1 : 0).and("list_id", "=", bookuuid));
        Map<Long, RecordType> result = new HashMap<Long, com.altarix.mobile.kdjz.Models.RecordType>();
        if (null != list) {
            for (com.altarix.mobile.kdjz.Models.RecordType item : list) {
                result.put(item.getUuid(), item);
            }
        }

        return result;
    }

    /**
     * Falls back to a fixed opaque colour when ResManager throws for an image id; the error is
     * only logged.
     */
    public static int getPayTypeColor(int imgSrcId) {
        int temp = 0xFF3EA6D6;
        try {
            temp = ResManager.getPayTypeIconResId(imgSrcId).color;
        } catch (Exception ex) {
            Logger.d(ex.toString(), 2);
        }

        return temp;
    }

    /**
     * Converts only uuids accepted by DataMocker.isShowingRecordType. A uuid of up to four digits
     * has the book placed above it; a longer one is shifted four places. Example: uuid 18 in book
     * 5 gives 18 + 5 × 10000 = 50018, and uuid 12345 gives 123450000.
     */
    public static long getLocalUuid(long uuid, long bookuuid) {
        if (DataMocker.isShowingRecordType(uuid)) {
            if (String.valueOf(uuid).length() <= 4) {
                return Long.valueOf(uuid + bookuuid * CUSTOM_RECORDTYPE_UUID_MULTIPLE);
            } else {
                return Long.valueOf(uuid * CUSTOM_RECORDTYPE_UUID_MULTIPLE);
            }
        }
        return uuid;
    }

    /**
     * Same conversion as the overload above, taking the book from the category itself.
     */
    public static long getLocalUuid(com.altarix.mobile.kdjz.Models.RecordType recordType) {
        long uuid = recordType.getUuid();
        if (DataMocker.isShowingRecordType(uuid)) {
            if (String.valueOf(recordType.getUuid()).length() <= 4) {
                return Long.valueOf(uuid + CUSTOM_RECORDTYPE_UUID_MULTIPLE * recordType.getBookUuid());
            } else {
                return Long.valueOf(uuid * CUSTOM_RECORDTYPE_UUID_MULTIPLE);
            }
        }
        return uuid;
    }

    /**
     * Reverses getLocalUuid for accepted uuids by splitting the decimal string before its last
     * four digits. Example: 50018 splits into 5 and 0018 and yields 18, while 123450000 ends in
     * 0000 and yields 12345.
     */
    public static long getServerUuid(long uuid) {
        long newuuid = uuid;
        String str = String.valueOf(newuuid);
        if (DataMocker.isShowingRecordType(uuid)) {
            // Digit count of a freshly generated uuid; an input of exactly that length is returned
            // unchanged.
            int seedlength = String.valueOf(Helper.uuid()).length();

            try {
                String lastStr = str.substring(str.length() - CUSTOM_RECORDTYPE_UUID_END.length(), str.length());
                String beforStr = str.substring(0, str.length() - CUSTOM_RECORDTYPE_UUID_END.length());

                switch (Integer.valueOf(lastStr)) {
                    case 0:
                        newuuid = Long.valueOf(beforStr);
                        break;
                    default:
                        newuuid = Long.valueOf(lastStr);
                        break;
                }

                if (beforStr.length() == seedlength - 4) {
                    return uuid;
                }
            } catch (Exception ex) {
                Log.d("debug", "ERROR getServerUuid:" + newuuid);
            }
            return newuuid;
        }
        return uuid;
    }

    /**
     * Decides by digit counts whether to convert. These are returned unchanged: 17-digit values
     * ending in 0000, and values not ending in 0000 whose prefix has 1 or 13 digits (50018 stays
     * 50018). These go through getLocalUuid: 13-digit values not ending in 0000, and values
     * shorter than four digits. Anything else yields 10001.
     */
    public static Long getSomeToLocalUuid(long uuid, long bookId) {
        long newuuid = uuid;
        String str = String.valueOf(newuuid);

        try {
            String lastStr = str.substring(str.length() - CUSTOM_RECORDTYPE_UUID_END.length(), str.length());
            String beforStr = str.substring(0, str.length() - CUSTOM_RECORDTYPE_UUID_END.length());

            if ((Integer.valueOf(lastStr) == 0) && (beforStr.length() == 13)) {
                return uuid;
            }
            if (Integer.valueOf(lastStr) != 0) {
                if (beforStr.length() == 1 || beforStr.length() == 13) {
                    return uuid;
                }
                if (str.length() == 13)
                    return getLocalUuid(uuid, bookId);
            }

        } catch (Exception ex) {
            return getLocalUuid(uuid, bookId);
        }

        return 10001L;

    }

    /**
     * For a non-negative uuid this is true exactly when it has at least four digits and not
     * thirteen. So 50018 and 123450000 count as local, while a 13-digit value or 211 does not.
     */
    public static boolean isLocalUuid(long uuid) {
        String str = String.valueOf(uuid);

        try {
            String lastStr = str.substring(str.length() - CUSTOM_RECORDTYPE_UUID_END.length(), str.length());
            String beforStr = str.substring(0, str.length() - CUSTOM_RECORDTYPE_UUID_END.length());

            if ((Integer.valueOf(lastStr) == 0) && (str.length() != 13)) {
                return true;
            }
            if ((Integer.valueOf(lastStr) != 0) && (str.length() != 13) && (str.length() > 3)) {
                return true;
            }

        } catch (Exception ex) {

            return false;
        }

        return false;


    }

    /**
     * Copies fields one by one. Reading old's image and colour may pass old to
     * DataCenter.setImgIdZero, and the colour copied is the one derived from the image.
     */
    public static RecordType RecordDeepCopy(RecordType old) {
        com.altarix.mobile.kdjz.Models.RecordType newitem = new com.altarix.mobile.kdjz.Models.RecordType();
        newitem.setId(old.getId());
        newitem.setOrderIndex(old.getOrderIndex());
        newitem.setMtime(old.getMtime());
        newitem.setTypeDesc(old.getTypeDesc());
        newitem.setTypeId(old.getTypeId());
        newitem.setColor(old.getColor());
        newitem.setImgSrcId(old.getImgSrcId());
        newitem.setIsIncoming(old.getIsIncoming());
        newitem.setIsDeleted(old.getIsDeleted());
        newitem.setUuid(old.getUuid());
        newitem.setBookUuid(old.getBookUuid());

        return newitem;
    }

    // Server uuids of record types that must not be deleted
    private static Long[] CANT_DELETE_IDS = new Long[]{
            1l,
            18l,
            211l,
            217l,
            308l,
            315l
    };

    /**
     * Converts to the server form first, so a local uuid such as 50018 is matched as 18 and
     * protected.
     */
    public static boolean isTypeCanDelete(long uuid) {
        for (int i = 0; i < CANT_DELETE_IDS.length; i++) {
            if (getServerUuid(uuid) == CANT_DELETE_IDS[i]) return false;
        }
        return true;
    }

    @Override
    public String name() {
        return "recordType";
    }

    /**
     * Server field names sent on sync; type_id is included even though typeId is not a database
     * column.
     */
    @Override
    public String getSyncParams() {
        return "content,income,img,type_id,list_id,theorder,device_key,user_id,is_deleted,mtime";
    }

    /**
     * A matching uuid always counts as equal. Otherwise image, description and income flag must
     * all match, and the book is not compared. A null argument fails the instanceof check and
     * returns false.
     */
    public boolean EqualsWithImgAndName(RecordType another) {
        if (another instanceof com.altarix.mobile.kdjz.Models.RecordType) {
            if (another.getUuid() != this.getUuid()) {
                if ((another.getImgSrcId() == this.getImgSrcId()) && (another.getTypeDesc().equals(this.getTypeDesc())) && (another.getIsIncoming() == this.getIsIncoming())) {
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    public int getOrderIndex() {
        return this.orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public int getIsIncoming() {
        return this.isIncoming;
    }

    public void setIsIncoming(int isIncoming) {
        this.isIncoming = isIncoming;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public int getImgSrcId() {
        // When the image is 0, or the uuid is DataMocker.recordType_accountChange or
        // recordType_accountTransfer, the instance is passed to DataCenter.setImgIdZero before the
        // field is read; the value returned is whatever that call leaves.
        if (imgSrcId == 0 || getUuid() == DataMocker.recordType_accountChange || getUuid() == DataMocker.recordType_accountTransfer) {
            DataCenter.setImgIdZero(this);
        }
        return imgSrcId;
    }

    public void setImgSrcId(int imgSrcId) {
        this.imgSrcId = imgSrcId;
    }

    public long getBookUuid() {
        return bookUuid;
    }

    public void setBookUuid(long bookUuid) {
        this.bookUuid = bookUuid;
    }

    /**
     * Derived from the image id on each call rather than read from the color field.
     */
    public int getColor() {
        return getPayTypeColor(getImgSrcId());
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIsIncome(boolean isIncome) {
        this.isIncoming = isIncome ? 1 : 0;
    }

    /**
     * A category's identity here is its description (null treated as empty), book, image and
     * income flag. Uuid and row id are ignored, so two rows with different uuids can be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RecordType) {
            RecordType other = (RecordType) obj;
            String thisDesc = null != typeDesc ? typeDesc : "";
            String otherDesc = null != other.typeDesc ? other.typeDesc : "";
            return thisDesc.equals(otherDesc) && bookUuid == other.bookUuid
                    && imgSrcId == other.imgSrcId && isIncoming == other.isIncoming;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String tempDesc = "";
        if (null != typeDesc) {
            tempDesc = typeDesc;
        }
        // Uses the same four fields as equals so equal categories hash alike, with the book
        // truncated to its low 32 bits. Example: empty description, book 2, image 3 and income 1
        // give 0 + 20172 + 3 + 1234567 = 1254742.
        return tempDesc.hashCode() + ((int) bookUuid) * DefaultValue + imgSrcId + isIncoming * DefaultInComeHashValue;
    }
}
