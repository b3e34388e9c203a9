/*
 * Base for models kept in step with a server: adds userId and deviceId columns, both starting as
 * empty strings rather than null, and requires each subclass to return its sync parameter list
 * from getSyncParams.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;

/**
 * 本地数据表如果需要和服务器同步到数据表需要继承此类
 */
public abstract class ModelSync extends Model{

    @Column(column = "user_id")
    @Expose
    @SerializedName("user_id")
    public String userId = "";

    /**
     * The table column is device_id but the JSON key is device_key, so renaming one side does not
     * rename the other.
     */
    @Column(column = "device_id")
    @Expose
    @SerializedName("device_key")
    public String deviceId = "";

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String name() {
        return "ModelSync";
    }

    /**
     * 获取需要用来和服务器通信同步数据需要用到的参数
     * @return
     */
    public abstract String getSyncParams();


}
