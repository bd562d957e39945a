/*
 * Turns a list of menu entries into an alphabetic index. Entries are grouped by their first
 * letter, each group is sorted by pinyin, and the groups are laid out in one flat list with a
 * SplitMenuDto header before each group. sortByFirstLetterList is the public entry and calls
 * sortByFirstLetterMap to build the groups; when present, the "#" group is placed last.
 */
package com.selmelia.jalvilio.android.model;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.ActivityMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.Contact;
import com.selmelia.jalvilio.android.entity.Power;
import com.selmelia.jalvilio.android.entity.SelectionMenuDto;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.util.CharacterParser;
import com.selmelia.jalvilio.android.util.LogUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendModel {

    private CharacterParser characterParser;

    @DebugLog
    public List<BaseMenuDto> sortByFirstLetterList(List<BaseMenuDto> inputList) {
        List<BaseMenuDto> allList = new ArrayList<BaseMenuDto>();
        if (Validators.isEmpty(inputList)) {
            // Empty input returns the shared immutable empty list rather than allList, so callers
            // must not add to the result in that case.
            return Collections.emptyList();
        }
        Map<String, List<BaseMenuDto>> inputMap = sortByFirstLetterMap(inputList);
        Map<String, List<BaseMenuDto>> resultMap = new LinkedHashMap<String, List<BaseMenuDto>>();
        List<String> keyList = new ArrayList<String>();
        for (Map.Entry<String, List<BaseMenuDto>> entry : inputMap.entrySet()) {
            keyList.add(entry.getKey());
        }
        // Key order puts "@" before everything and "#" after everything, and sorts other keys by
        // String.compareTo. For example, "@", "B", "#", "A" become "@", "A", "B", "#".
        Collections.sort(keyList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                if (s1.equals("@") || s2.equals("#")) {
                    return -1;
                } else if (s1.equals("#") || s2.equals("@")) {
                    return 1;
                } else {
                    return s1.compareTo(s2);
                }
            }
        });
        for (String key : keyList) {
            resultMap.put(key, inputMap.get(key));
            LogUtils.debug("key",key);
        }

        // The "#" group is taken out here and appended at the very end with its own header,
        // whatever its sorted position.
        List<BaseMenuDto> otherList = resultMap.get("#");
        if (otherList != null) {
            resultMap.remove("#");
        }
        for (Map.Entry<String, List<BaseMenuDto>> entry : resultMap.entrySet()) {
            String currentKey = entry.getKey();
            // Keys that Validators.isEmpty treats as empty are dropped together with their
            // entries.
            if ( Validators.isEmpty(currentKey) ) {
                continue;
            }
            List<BaseMenuDto> currentList = entry.getValue();
            // allList.get(0) is always a header. The first group starts with one, and every later
            // group is either appended or put in front together with its header.
            if (Validators.isEmpty(allList)) {
                allList.add(new SplitMenuDto(currentKey));
                allList.addAll(currentList);
            } else {
                SplitMenuDto menuUnion = (SplitMenuDto) allList.get(0);
                // Only first characters are compared. A key whose first character is greater than
                // the front header's is appended; any other key goes to the front. So keys "A"
                // then "Ab" give [Ab header, Ab entries, A header, A entries].
                if (currentKey.charAt(0) > menuUnion.getName().charAt(0)) {
                    allList.add(new SplitMenuDto(currentKey));
                    allList.addAll(currentList);
                } else {
                    allList.addAll(0, currentList);
                    allList.add(0, new SplitMenuDto(currentKey));
                }
            }
        }
        if (otherList != null) {
            allList.add(new SplitMenuDto("#"));
            for (BaseMenuDto selectUser : otherList) {
                allList.add(selectUser);
            }
        }
        return allList;
    }

    @DebugLog
    private Map<String, List<BaseMenuDto>> sortByFirstLetterMap(List<BaseMenuDto> inputList) {
        if (Validators.isEmpty(inputList)) {
            return Collections.emptyMap();
        }
        Map<String, List<BaseMenuDto>> resultMap = new HashMap<String, List<BaseMenuDto>>();
        Set<String> keySet = new HashSet<String>();
        for (BaseMenuDto selectUser : inputList) {
            // Entries of any type other than the four handled fall into "#". For the handled
            // types, the getter's letter is used as the key exactly as returned.
            String firstLetter = "#";
            if(selectUser instanceof ActivityMenuDto){
                firstLetter = ((ActivityMenuDto) selectUser).getUser().getFirstLetter();
            } else if (selectUser instanceof SelectionMenuDto) {
                firstLetter = ((SelectionMenuDto) selectUser).getUser().getFirstLetter();
            } else if (selectUser instanceof Power) {
                firstLetter = ((Power) selectUser).getFirstLetter();
            } else if (selectUser instanceof Contact) {
                firstLetter = ((Contact) selectUser).getFirstLetter();
            }
            keySet.add(firstLetter);
            List<BaseMenuDto> list = resultMap.get(firstLetter);
            if (list == null) {
                list = new ArrayList<BaseMenuDto>();
                resultMap.put(firstLetter, list);
            }
            list.add(selectUser);
        }
        LogUtils.debug("sortdebug", "开始1");
        for (String key : keySet) {
            List<BaseMenuDto> list = resultMap.get(key);
            LogUtils.debug("sortdebug", "开始2"+"字母："+key+"，list.size()："+list.size());


            // Each group is sorted in place by String.compareTo on pinyin, so the lists inside
            // resultMap come back sorted. An entry of any other type compares as the empty string
            // and so sorts first.
            Collections.sort(list, new Comparator<BaseMenuDto>() {

                @Override
                public int compare(BaseMenuDto lhs, BaseMenuDto rhs) {
                    String lhsPinYin = "";
                    if(lhs instanceof ActivityMenuDto){
                        lhsPinYin = ((ActivityMenuDto) lhs).getUser().getPinyin();
                    } else if (lhs instanceof SelectionMenuDto) {
                        lhsPinYin = ((SelectionMenuDto) lhs).getUser().getPinyin();
                    } else if (lhs instanceof Power) {
                        lhsPinYin = ((Power) lhs).getPinYin();
                    } else if (lhs instanceof Contact) {
                        lhsPinYin = ((Contact) lhs).getPinYin();
                    }

                    String rhsPinYin = "";
                    if(rhs instanceof ActivityMenuDto){
                        rhsPinYin = ((ActivityMenuDto) rhs).getUser().getPinyin();
                    }else if (rhs instanceof SelectionMenuDto) {
                        rhsPinYin = ((SelectionMenuDto) rhs).getUser().getPinyin();
                    } else if (rhs instanceof Power) {
                        rhsPinYin = ((Power) rhs).getPinYin();
                    } else if (rhs instanceof Contact) {
                        rhsPinYin = ((Contact) rhs).getPinYin();
                    }



                    return lhsPinYin.compareTo(rhsPinYin);
                }
            });
            LogUtils.debug("sortdebug", "结束3");
        }
        LogUtils.debug("sortdebug", "结束4");
        return resultMap;
    }
}
