/*
 * Maps one row of the guide_tip table: the tip text, its UI form, the tip that must come before
 * it, and an int flag telling whether it has fired.
 */
package com.altarix.mobile.kdjz.Models;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import lombok.Data;

@Table(name = "guide_tip")
@Data
public class GuideTip extends ModelBase {
    @Column(column = "pre_guide_tip_id")
    public int preGuideTipid;//触发某个提示的前置提示
    @Column(column = "bind_ui_id")
    public int bindUIId;//本提示在UI上的表现形式
    @Column(column = "desc")
    public String desc;//提示内容
    @Column(column = "is_triggered")
    public int isTriggered;//状态位，表示本提示是否已经触发过
}
