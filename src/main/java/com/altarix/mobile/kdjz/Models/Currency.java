/*
 * Describes a currency by Chinese name, English name and symbol, with an index that alone decides
 * its sort position.
 */
package com.altarix.mobile.kdjz.Models;

import lombok.Getter;
import lombok.Setter;

public class Currency implements Comparable {

    /**
     * 中文名
     */
    @Getter
    @Setter
    public String chineseName;
    /**
     * 英文名
     */
    @Getter
    @Setter
    public String englishName;
    /**
     * 符号
     */
    @Getter
    @Setter
    public String symbol;

    /**
     * 排序使用
     */
    public int index; // 币种排序所用序号

    public Currency(String chineseName, String englishName, String symbol, int index) {
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.symbol = symbol;
        this.index = index;
    }

    @Override
    public int compareTo(Object o) {
        // Sorts ascending by index: 2 against 5 gives -3, so the first sorts ahead; a non-Currency
        // argument throws ClassCastException at this cast.
        Currency currency = (Currency)o;
        return this.index -  currency.index; // 根据 index 进行排序
    }
}
