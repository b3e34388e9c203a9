/*
 * Holds one downloadable theme, both as a row of the theme table with every column prefixed theme_
 * and as a Gson object with fields marked @Expose. Plain getters and setters expose the fields,
 * and getSyncParams reports the column names for ModelSync.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "theme")
public class Theme extends ModelSync {

    @Column(column = "theme_id")
    @Expose()
    private long theme_id;

    @Column(column = "theme_name")
    @Expose()
    private String name;

    @Column(column = "theme_imgdesc")
    @Expose()
    private String imgdesc;

    @Column(column = "theme_desc")
    @Expose()
    private String desc;

    @Column(column = "theme_img")
    @Expose()
    private String img;

    /**
     * Deletion and download state are booleans, and their getters keep the field names
     * is_deleted() and is_download() instead of get-style names.
     */
    @Column(column = "theme_is_del")
    @Expose()
    private boolean is_deleted;

    @Column(column = "theme_mtime")
    @Expose()
    private long mtime;

    @Column(column = "theme_version")
    @Expose()
    private String version;

    @Column(column = "theme_resurl")
    @Expose()
    private String resurl;

    @Column(column = "theme_is_download")
    @Expose()
    private boolean is_download;

    @Column(column = "theme_file_name")
    @Expose()
    private String fileName;

    /**
     * Size is kept as text, not as a number.
     */
    @Column(column = "theme_size")
    @Expose()
    private String theme_size;

    public String getName() {
        return name;
    }

    public long getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(long theme_id) {
        this.theme_id = theme_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgdesc() {
        return imgdesc;
    }

    public void setImgdesc(String imgdesc) {
        this.imgdesc = imgdesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean is_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getResurl() {
        return resurl;
    }

    public void setResurl(String resurl) {
        this.resurl = resurl;
    }

    public boolean is_download() {
        return is_download;
    }

    public void setIs_download(boolean is_download) {
        this.is_download = is_download;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTheme_size() {
        return theme_size;
    }

    public void setTheme_size(String theme_size) {
        this.theme_size = theme_size;
    }

    /**
     * Lists the database column names, which for most fields differ from the JSON keys Gson uses.
     */
    @Override
    public String getSyncParams() {
        return "theme_id,theme_name,theme_desc,theme_imgdesc,theme_img,theme_is_del,theme_mtime,theme_version,theme_resurl,theme_is_download,theme_file_name,theme_size";
    }

}
