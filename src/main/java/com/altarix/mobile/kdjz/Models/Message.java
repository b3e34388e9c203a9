/*
 * Stores a synced message, with notice id, creation time and content, in the "message" table and
 * in JSON through Gson. messageId travels only in JSON. equals treats two messages as the same
 * when either their uuids or their ctimes match, and hashCode depends only on ctime.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "message")
public class Message extends ModelSync {

    public static final String NAME = "Message";

    @Transient
    @Expose
    @SerializedName("message_id")
    public String messageId;

    @Column(column = "notice_id")
    @Expose
    @SerializedName("notice_id")
    public long notice_id;

    @Column(column = "ctime")
    @Expose
    @SerializedName("ctime")
    public long ctime;

    @Column(column = "content")
    @Expose
    @SerializedName("content")
    public String content; // 消息内容

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(long notice_id) {
        this.notice_id = notice_id;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof Message))
            return false;
        // Either match is enough: messages with different uuids but the same ctime compare equal.
        // There is no identity check, but an object still equals itself because its uuid matches.
        if(this.getUuid() == ((Message) o).getUuid() || this.ctime == ((Message) o).getCtime()){
            return true;
        }
        return false;
    }

    @Override
    public String getSyncParams(){
        // The sync keys use message_id rather than uuid, and they leave out device and user keys.
        return "message_id,notice_id,ctime,content,is_deleted,mtime";
    }

    public int hashCode(){
        // Casting the long to int keeps only its low 32 bits, so ctimes that differ only in the
        // high bits collide.
        return (int)ctime;
    }

    @Override
    public String name() {
        return NAME;
    }
}
