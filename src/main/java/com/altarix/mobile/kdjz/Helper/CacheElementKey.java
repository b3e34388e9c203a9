/*
 * String keys grouped by theme and guide tips. Each value equals its constant's name without the
 * _Key suffix.
 */
package com.altarix.mobile.kdjz.Helper;

public class CacheElementKey {
	
	// theme
	public static final String Theme_Frist_UnZipDefault_Key = "Theme_Frist_UnZipDefault";
	
	// tip
	public static final String GuideTip_Theme_Key = "GuideTip_Theme";
	public static final String GuideTip_Question_Key = "GuideTip_Question";
	public static final String GuideTip_More_Key = "GuideTip_More";
}
