/*
 * Holds one category's totalled sum with its image, color, description and id.
 */
package com.altarix.mobile.kdjz.Models.DataStructure;

//按类别汇总展示的数据结构
public class ReduceByTypeData {
	public double sum;
	public int image;
	public int color;
	public String typeDesc;
	public Long typeId;
}
