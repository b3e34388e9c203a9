/*
 * App-wide settings: photo site base, nickname length limit, upload compression quality, and two
 * mutable statics.
 */
package com.altarix.mobile.kdjz;

public class ConstGlobal {
    public final static String QI_NIU_SITE = "http://photos.example/";
    public static int constId = 1;
    //用户昵称的最大长度
    public final static int NICK_NAME_MAX_LENGTH = 16;
    public static String TOKEN_PHOTO = "";

    //为提升传输速度，上传头像采用压缩质量
    public final static int PHOTO_COMPRESS_QUALITY = 60;
}
