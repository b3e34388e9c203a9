/*
 * Loads the bundled default categories for each book kind from XML and keeps them in static maps.
 * It copies the V2 set into the recordType table for a new book and reconciles existing rows
 * against the defaults. InitOriginalRecordType must run first, because InitCheckList reads
 * OriginalRecordType, CheckListForRecordTypeTable calls InitCheckList, and
 * InsertRecordTypeByBookUuid reads V2_OriginalRecordType. Reconciliation merges rows whose
 * hashCode collides and moves their records onto the surviving row. Rows that match a default
 * under a different uuid are given the local uuid built from that default.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import altarix.com.uilibrary.R;

/**
 * recordType表默认分类的读取、插入与校验
 */

public class RecordTypeUtil {
    /**
     * Default types keyed by the hashCode of a copy whose bookUuid is zeroed, so one key covers
     * the same type in every book kind; it is rebuilt on each InitCheckList call.
     */
    private static HashMap<Integer,RecordType> recordTypeCheckList;   //存储recordtype的列表
    /**
     * Maps each book kind (1 to 3) to the full list parsed from that kind's XML.
     */
    private static HashMap<Long,ArrayList<RecordType>> OriginalRecordType;      //备份原始数据
    /**
     * Per book kind, the parsed types whose typeId appears in v1_TypeList (this map) or
     * v2_TypeList (the next one).
     */
    public static HashMap<Long,ArrayList<RecordType>> V1_OriginalRecordType;
    public static HashMap<Long,ArrayList<RecordType>> V2_OriginalRecordType;

    public static final int DEFAULT_BOOK = 1;
    public static final int TRAVEL_BOOK = 2;
    public static final int COMPANY_BOOK = 3;

    /**
     * The book kinds InitOriginalRecordType loads; they are also the keys of the three maps above.
     */
    public static long[] bookTypeUuid = new long[]{DEFAULT_BOOK,TRAVEL_BOOK,COMPANY_BOOK};


    public static boolean hasUpdateDb = false;

    /**
     * V1版默认分类的typeId列表
     */
    public static final long[] v1_TypeList = new long[]{
            1,17,12,16,15,
            3,9,10,11,5,7,13,4,6,
            2,14,8,
            21,20,19,22,25,23,24,18,26,
            201,202,203,204,205,206,207,208,209,210,211,212,213,214,215,216,217,
            301,302,303,304,305,306,307,308,309,310,311,312,313,314,315};

    /**
     * V2版默认分类的typeId列表
     */
    public static final long[] v2_TypeList = new long[]{
            1,17,
            3,16,
            101,102,103,104,105,106,107,108,109,
            13,
            110,111,112,
            21,23,24,25,
            19,22,26,
            20,
            113,114,115,116,117,
            18,
            201,202,203,204,205,206,207,208,209,210,211,212,213,214,215,216,217,
            301,302,303,304,305,306,307,308,309,310,311,312,313,314,315};





    /**
     * Reads every non-deleted row except the account-change and transfer types, then keeps one
     * survivor per hashCode in checkhm.
     */
    public static void CheckListForRecordTypeTable(){

        InitCheckList();
        List<RecordType> localRecordType = DataCenter.findAll_db(Selector.from(RecordType.class)
                .where("is_deleted", "=", 0)
                .and("uuid", "<>", DataMocker.recordType_accountChange)
                .and("uuid", "<>", DataMocker.recordType_accountTransfer));
        HashMap<Integer,RecordType> checkhm = new HashMap<>();
        for (int i =localRecordType.size()-1;i>=0; i--){        //把已经存在的hashcode选项存进表中，遇到冲突则删除本地库和服务器的对应数据，为了方便在删除的过程中，不用再对hm里面冲突的对应进行删除操作，因此从后往前遍历，而不从前往后。
                RecordType lt = localRecordType.get(i);

                // put returns the row already stored under this hash, if any, which marks lt as a
                // duplicate of that row.
                RecordType rt = checkhm.put(lt.hashCode(),lt);
                if (rt != null){
                    // With a different uuid, lt's records are repointed to the survivor and lt is
                    // deleted through delete_db_im. With the same uuid the identical row is stored
                    // twice, so only the extra copy is removed with delete_db_real, and a failure
                    // there is only printed.
                    if (rt.getUuid() != lt.getUuid()){
                        List<Record> lr = DataCenter.findAll_db(Selector.from(Record.class).where("typeId", "=", lt.getUuid()));     //有相同的选项，因此去掉这个选项，把对应的typeUuid改成另一个
                        for (Record r: lr){
                            r.setTypeId(rt.getUuid());
                            DataCenter.update_db_im(r);
                        }
                        DataCenter.delete_db_im(lt,true);
                    }else {
                        try {
                            DataCenter.delete_db_real(lt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // The put above replaced the survivor with lt, so the survivor is stored again
                    // to keep later duplicates merging into it.
                    checkhm.put(rt.hashCode(),rt);
                }else {
                    //hashmap中没有，进入检测环节,checklist中能找到相同选项，但是uuid不同。
                    RecordType tmrt = recordTypeCheckList.get(lt.hashCode() - (int)lt.getBookUuid()*RecordType.DefaultValue);
                    if (tmrt == null || tmrt.getUuid() == RecordType.getServerUuid(lt.getUuid()))   //没有对应选项，或者选项的uuid使用的是服务器的uuid，则跳过这次循环
                        continue;

                    List<Record> lr = DataCenter.findAll_db(Selector.from(Record.class).where("typeId", "=", lt.getUuid()));     //检测到有对应选项，但uuid不同，因此更新对应的record里面的分类uuid
                    for (Record r: lr){
                        r.setTypeId(RecordType.getLocalUuid(tmrt.getUuid(),lt.getBookUuid()));
                        DataCenter.update_db_im(r);
                    }
                    // The copy is taken before delete_db_im removes lt, then inserted under the
                    // local uuid built from the default's uuid and this book. It is registered in
                    // checkhm so later rows with the same hash merge into it instead of being
                    // renumbered again.
                    RecordType nrt = RecordType.RecordDeepCopy(lt);
                    DataCenter.delete_db_im(lt);
                    nrt.setUuid(RecordType.getLocalUuid(tmrt.getUuid(),nrt.getBookUuid()));
                    DataCenter.insert_db_im(nrt);
                    checkhm.put(nrt.hashCode(),nrt);
                }
        }


    }

    /**
     * 开始对照表的列表函数
     */
    public  static void InitCheckList(){
        // Rebuilt from scratch on each call; this needs InitOriginalRecordType to have filled
        // OriginalRecordType first.
        recordTypeCheckList = new HashMap<Integer, RecordType>();
        for (Map.Entry<Long,ArrayList<RecordType>> entry: OriginalRecordType.entrySet()){
            for (RecordType rt: entry.getValue()){
                RecordType nrt = RecordType.RecordDeepCopy(rt);
                // Zeroing bookUuid makes a type shared by several book kinds land on one key; a
                // later collision overwrites the earlier entry and is only logged.
                nrt.setBookUuid(0);
                RecordType test = recordTypeCheckList.put(nrt.hashCode(),nrt);
                if (test != null) {
                    Log.d("debug", "type重复" + rt.getTypeDesc() + "--" + test.getTypeDesc() + "hash:::"+rt.hashCode());
                }
            }

        }
    }

    public static void InitOriginalRecordType(Context context){
        OriginalRecordType = new HashMap<>();
        V1_OriginalRecordType = new HashMap<>();
        V2_OriginalRecordType = new HashMap<>();

        // For each kind, parse its XML, store the list, then split it by typeId. A type can land
        // in both subsets: typeId 1 is in both lists, 2 is only in V1 and 101 is only in V2.
        for (int i =0; i<bookTypeUuid.length;i++){
            ArrayList<RecordType> al = null;
            try {
                al = getRecordTypeXMLData(context, bookTypeUuid[i]);
            } catch (Exception e) {
                Log.d("debug","mockRecordTypeNew Error :" + e.toString());
            }
            OriginalRecordType.put(bookTypeUuid[i],al);

            ArrayList<RecordType> al1 = new ArrayList<>();
            ArrayList<RecordType> al2 = new ArrayList<>();
            for (RecordType rt: al){
                if (IsListHasElement(v1_TypeList,rt.getTypeId()))
                    al1.add(rt);
                if (IsListHasElement(v2_TypeList,rt.getTypeId()))
                    al2.add(rt);
            }

            V1_OriginalRecordType.put(bookTypeUuid[i],al1);
            V2_OriginalRecordType.put(bookTypeUuid[i],al2);
        }

    }

    /**
     * 应用包内的“普通账本”，“旅游账本”，“公司账本”等初始数据来源
     */


    public  static ArrayList<RecordType> getRecordTypeXMLData(Context context, long BookUuid) throws XmlPullParserException, IOException {

        XmlResourceParser xmlParse = null;
        // Any kind other than 1 to 3 falls back to the default book's XML.
        switch ((int)BookUuid){
            case DEFAULT_BOOK:
                xmlParse = context.getResources().getXml(R.xml.default_book);
                break;
            case TRAVEL_BOOK:
                xmlParse = context.getResources().getXml(R.xml.travel_book);
                break;
            case COMPANY_BOOK:
                xmlParse = context.getResources().getXml(R.xml.company_book);
                break;
            default:
                xmlParse = context.getResources().getXml(R.xml.default_book);
        }

        ArrayList<RecordType> recordTypes = new ArrayList<RecordType>();
        RecordType rt = null;

        int eventType = xmlParse.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    break;
                case XmlPullParser.START_TAG:
                    String nodeName = xmlParse.getName();
                    // Each recordtype start tag begins a new object, and the child tags after it
                    // fill that latest object; tags before the first recordtype are ignored
                    // because rt is still null.
                    if ("recordtype".equals(nodeName)){
                        rt = new RecordType();
                        recordTypes.add(rt);
                    }
                    if (rt != null){
                        // nextText reads the element's text. A malformed number or color throws
                        // out of the method, while IsIncome becomes false for any text other than
                        // "true", ignoring case.
                        if ("Uuid".equals(nodeName))
                            rt.setUuid(Long.parseLong(xmlParse.nextText()));
                        if("TypeDesc".equals(nodeName))
                            rt.setTypeDesc(xmlParse.nextText());
                        if ("IsIncome".equals(nodeName))
                            rt.setIsIncome(Boolean.parseBoolean(xmlParse.nextText()));
                        if ("OrderIndex".equals(nodeName))
                            rt.setOrderIndex(Integer.parseInt(xmlParse.nextText()));
                        if ("TypeId".equals(nodeName))
                            rt.setTypeId(Long.parseLong(xmlParse.nextText()));
                        if ("BookUuid".equals(nodeName))
                            rt.setBookUuid(Long.parseLong(xmlParse.nextText()));
                        if ("Color".equals(nodeName))
                            rt.setColor(Color.parseColor(xmlParse.nextText()));
                        if ("ImgSrcId".equals(nodeName))
                            rt.setImgSrcId(Integer.parseInt(xmlParse.nextText()));
                    }

                    break;
                case XmlPullParser.END_TAG:

                    break;
            }
            eventType = xmlParse.next();

        }
        xmlParse.close();
        return recordTypes;
    }


    /**
     * 按账本类型把V2版默认分类以及转账、余额变更分类插入recordType表
     * @throws DbException
     */
    public static void InsertRecordTypeByBookUuid(long BookUuid) throws DbException{
        // The book's list_type picks which V2 default list is copied.
        ListBook lb = (ListBook)DataCenter.findFirst_db(Selector.from(ListBook.class).where("uuid", "=", BookUuid));
        ArrayList<RecordType> al =  V2_OriginalRecordType.get(lb.getList_type());
        for (int i=0; i<al.size();i++) {
            RecordType nrt = RecordType.RecordDeepCopy(al.get(i));
            nrt.setBookUuid(BookUuid);
            // Example: book 5 with default uuid 3 gives 50003; the result stays distinct across
            // books only while default uuids stay below 10000.
            nrt.setUuid(BookUuid*10000L+nrt.getUuid()); //加上bookUuid，本地uuid作为区分，避免不同账本间recordType产生冲突
            DataCenter.insert_db(nrt);
        }

        // The transfer and balance-change types get isIncoming -1 and the fixed DataMocker uuids
        // that CheckListForRecordTypeTable excludes; the balance-change row is inserted before the
        // transfer row.
        RecordType rtt = new RecordType();
        rtt.setUuid(DataMocker.recordType_accountTransfer);
        rtt.setIsIncoming(-1);
        rtt.setTypeDesc("转账");
        rtt.setBookUuid(BookUuid);

        RecordType rt = new RecordType();
        rt.setUuid(DataMocker.recordType_accountChange);
        rt.setIsIncoming(-1);
        rt.setTypeDesc("余额变更");
        rt.setBookUuid(BookUuid);
        DataCenter.insert_db(rt);
        DataCenter.insert_db(rtt);

    }

    /**
     * Linear scan that returns false for an empty array.
     */
    public static boolean IsListHasElement(long[] tl,long typeId){
        for (long l: tl){
            if (l == typeId)
                return true;
        }
        return false;
    }

}
