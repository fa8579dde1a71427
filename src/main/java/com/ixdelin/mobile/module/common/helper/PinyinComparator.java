package com.ixdelin.mobile.module.common.helper;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelItem;

import java.util.Comparator;

/**
 * 拼音按 a-z排序
 *
 */
public class PinyinComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        WheelItem item1 = (WheelItem) object1;
        WheelItem item2 = (WheelItem) object2;
        return compareByPinyin(item1, item2);
    }

    public int compareByPinyin(WheelItem item1, WheelItem item2) {
        String memberName1 = "";
        if (item1 != null && item1.name != null && item1.name.length() >= 1) {
            memberName1 = Pinyin.toPinyin(item1.name, "");
        }
        String memberName2 = "";
        if (item2 != null && item2.name != null && item2.name.length() >= 1) {
            memberName2 = Pinyin.toPinyin(item2.name, "");
        }
        return memberName1.compareToIgnoreCase(memberName2);
    }
}
