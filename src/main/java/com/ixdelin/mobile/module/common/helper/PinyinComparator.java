/*
 * Orders WheelItems alphabetically by the pinyin of their names, comparing the converted strings
 * with no separator and ignoring case.
 */
package com.ixdelin.mobile.module.common.helper;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelItem;

import java.util.Comparator;

/**
 * 拼音按 a-z排序
 *
 */
public class PinyinComparator implements Comparator<WheelItem> {
    @Override
    public int compare(WheelItem item1, WheelItem item2) {
        return compareByPinyin(item1, item2);
    }

    public int compareByPinyin(WheelItem item1, WheelItem item2) {
        String pinyin1 = "";
        // A null item, a null name or an empty name becomes the empty string, so such items sort
        // before every named item.
        if (item1 != null && item1.name != null && item1.name.length() >= 1) {
            pinyin1 = Pinyin.toPinyin(item1.name, "");
        }
        String pinyin2 = "";
        if (item2 != null && item2.name != null && item2.name.length() >= 1) {
            pinyin2 = Pinyin.toPinyin(item2.name, "");
        }
        return pinyin1.compareToIgnoreCase(pinyin2);
    }
}
