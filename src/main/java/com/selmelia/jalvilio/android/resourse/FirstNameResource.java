/*
 * Static lookup from Chinese surnames to their surname reading in capital pinyin without tones,
 * filled once when the class loads. Keys are either two-character compound surnames or single
 * characters whose surname reading differs from their common one. Because 单于 and 单 are both keys,
 * looking up a name's first two characters before its first one gives CHANYU rather than SHAN.
 */
package com.selmelia.jalvilio.android.resourse;

import java.util.HashMap;
import java.util.Map;

/**
 * 姓氏读音表：多音字姓氏和复姓按姓氏的读音取拼音（大写，不带声调）
 */
public abstract class FirstNameResource {

    /**
     * Keys are surname strings of one or two characters. Values are uppercase pinyin with no
     * spaces, for example 欧阳 gives OUYANG.
     */
    public static final Map<String, String> firstNameMap = new HashMap<String, String>();

    static {
        // 复姓
        firstNameMap.put("万俟", "MOQI");
        firstNameMap.put("尉迟", "YUCHI");
        firstNameMap.put("长孙", "ZHANGSUN");
        firstNameMap.put("澹台", "TANTAI");
        firstNameMap.put("单于", "CHANYU");
        firstNameMap.put("令狐", "LINGHU");
        firstNameMap.put("皇甫", "HUANGFU");
        firstNameMap.put("欧阳", "OUYANG");
        firstNameMap.put("上官", "SHANGGUAN");
        firstNameMap.put("司马", "SIMA");
        firstNameMap.put("诸葛", "ZHUGE");
        firstNameMap.put("东方", "DONGFANG");
        firstNameMap.put("公孙", "GONGSUN");
        firstNameMap.put("慕容", "MURONG");
        firstNameMap.put("宇文", "YUWEN");
        firstNameMap.put("夏侯", "XIAHOU");
        firstNameMap.put("司徒", "SITU");
        firstNameMap.put("濮阳", "PUYANG");
        // 多音字单姓
        firstNameMap.put("单", "SHAN");
        // Each single character appears once. A later put with the same key would silently replace
        // the earlier value.
        firstNameMap.put("曾", "ZENG");
        firstNameMap.put("区", "OU");
        firstNameMap.put("仇", "QIU");
        firstNameMap.put("解", "XIE");
        firstNameMap.put("朴", "PIAO");
        firstNameMap.put("查", "ZHA");
        firstNameMap.put("盖", "GE");
        firstNameMap.put("乐", "YUE");
        firstNameMap.put("秘", "BI");
        firstNameMap.put("繁", "PO");
        firstNameMap.put("黑", "HE");
        firstNameMap.put("员", "YUN");
        firstNameMap.put("覃", "QIN");
        firstNameMap.put("召", "SHAO");
        firstNameMap.put("缪", "MIAO");
        firstNameMap.put("沈", "SHEN");
        firstNameMap.put("柏", "BAI");
        firstNameMap.put("薄", "BO");
        firstNameMap.put("卜", "BU");
        // The single character reads CHANG while the compound 长孙 reads ZHANGSUN, so the result
        // depends on which key matches.
        firstNameMap.put("长", "CHANG");
        firstNameMap.put("种", "CHONG");
        firstNameMap.put("都", "DU");
        firstNameMap.put("干", "GAN");
        firstNameMap.put("华", "HUA");
        firstNameMap.put("纪", "JI");
        firstNameMap.put("那", "NA");
        firstNameMap.put("宁", "NING");
        firstNameMap.put("任", "REN");
        firstNameMap.put("石", "SHI");
        firstNameMap.put("宿", "SU");
        // Different characters can share one value: 洗 and 冼 both give XIAN, as 翟 and 祭 give ZHAI
        // and 藏 and 臧 give ZANG.
        firstNameMap.put("洗", "XIAN");
        firstNameMap.put("冼", "XIAN");
        firstNameMap.put("燕", "YAN");
        firstNameMap.put("尉", "YU");
        firstNameMap.put("翟", "ZHAI");
        firstNameMap.put("祭", "ZHAI");
        firstNameMap.put("折", "SHE");
        firstNameMap.put("隗", "WEI");
        firstNameMap.put("谌", "CHEN");
        firstNameMap.put("蕃", "PI");
        firstNameMap.put("能", "NAI");
        firstNameMap.put("阚", "KAN");
        firstNameMap.put("曲", "QU");
        firstNameMap.put("重", "CHONG");
        firstNameMap.put("贾", "JIA");
        firstNameMap.put("藏", "ZANG");
        firstNameMap.put("臧", "ZANG");
    }
}
