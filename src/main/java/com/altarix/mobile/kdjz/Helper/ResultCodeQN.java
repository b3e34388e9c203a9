/*
 * Integer codes, one per screen or action, grouped in blocks of hundreds so related flows sit
 * together: camera and photo picking use 100–103, login 600–601 and gestures 1000–1001. All twenty
 * values are distinct, so a new code must take an unused number.
 */
package com.altarix.mobile.kdjz.Helper;

/**
 * 所有的回调值
 */

public class ResultCodeQN {
	
	public static final int CAMERA_WITH_DATA = 100;
	public static final int CAMERA_WITH_DATA_DIRECTLY = 101;
	public static final int PHOTO_PICKED_WITH_DATA = 102;
	public static final int PHOTO_EDITED = 103; 
	public static final int JI_YI_BI_ENTER = 200;
	public static final int BACKGROND_PICTURE_PICK = 300;
	public static final int SINGLE_PHOTO_PAGE = 400;
	public static final int BILL_DETAIL_PAGE = 500;
	public static final int LOGIN_PAGE = 600;
	public static final int LOGINED_PAGE = 601;
	public static final int MY_ACCOUNT_PAGE = 700;
	public static final int ACCOUNT_ADD_PAGE = 701;
	public static final int CONFIG_PAGE = 800;
	public static final int ADD_PAYTYPE_PAGE = 900;
	public static final int GESTURE_EDIT_PAGE = 1000;
	public static final int GESTURE_ENTER_PAGE = 1001;
    public static final int BUDGET_PAGE = 1100;
    public static final int YEAR_CALENDAR_PAGE = 1200;
    public static final int BOOK_MANAGE_PAGE = 1300;
    public static final int NOTICE_ADD_PAGE = 2000;

}
