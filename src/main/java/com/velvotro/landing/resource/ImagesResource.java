/*
 * Builds, once at class load, the emoji drawable table for a paged picker. The static initializer
 * resolves each name in imageId to a drawable id, fills the id array and two lookup maps, then
 * cuts the ids into pages of pageSize, each ending with the delete icon. The getters hand out
 * these shared structures directly, so a caller's changes are seen everywhere. The application
 * context must already exist when the class is first used, since every resource lookup goes
 * through it.
 */
package com.velvotro.landing.resource;

import com.velvotro.landing.AppApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagesResource {

    /**
     * Resource id of the delete key appended to every page; resolved by name, so a missing
     * drawable gives 0.
     */
    private final static int delIcon = AppApplication.getContext().getResources().getIdentifier("del_face", "drawable",
            AppApplication.getContext().getPackageName());

    private static int pageSize = 20;// 每页的数量
    public static List<Integer[]> pagedEmojiLists = new ArrayList<>();

    /**
     * Array order is display order: page n shows entries n*20 to n*20+19, so the out-of-sequence
     * names put those emojis at exactly those slots.
     */
    private static final String[] imageId = new String[]{
            "bq0", "bq1", "bq2", "bq3", "bq4",
            "bq5", "bq6", "bq7", "bq8", "bq9",
            "bq10", "bq11", "bq12", "bq13", "bq94",
            "bq95", "bq96", "bq97", "bq98", "bq99",
            "bq100", "bq101", "bq102", "bq103", "bq104",
            "bq105", "bq106", "bq107", "bq108", "bq109",
            "bq110", "bq111", "bq112", "bq113", "bq114",
            "bq115", "bq116", "bq117", "bq118", "bq119",
            "bq120", "bq121", "bq122", "bq123", "bq124",
            "bq125", "bq126", "bq127", "bq128", "bq129",
            "bq130", "bq131", "bq132", "bq133", "bq134",
            "bq135", "bq136", "bq137", "bq138", "bq139",
            "bq140", "bq141", "bq142", "bq143", "bq144",
            "bq145", "bq146", "bq147", "bq148", "bq149",
            "bq150", "bq14", "bq24", "bq25", "bq15",
            "bq16", "bq17", "bq18", "bq19", "bq20",
            "bq21", "bq22", "bq23", "bq151", "bq152",
            "bq153", "bq26", "bq27", "bq28", "bq29",
            "bq30", "bq31", "bq32", "bq33", "bq34",
            "bq35", "bq36", "bq37", "bq38", "bq39",
            "bq40", "bq41", "bq42", "bq43", "bq44",
            "bq45", "bq46", "bq47", "bq48", "bq49",
            "bq50", "bq51", "bq52", "bq53", "bq54",
            "bq55", "bq56", "bq57", "bq58", "bq59",
            "bq60", "bq61", "bq62", "bq63", "bq64",
            "bq65", "bq66", "bq67", "bq68", "bq69",
            "bq70", "bq71", "bq72", "bq73", "bq74",
            "bq75", "bq76", "bq77", "bq78", "bq79",
            "bq80", "bq81", "bq82", "bq83", "bq84",
            "bq85", "bq86", "bq87", "bq88", "bq89",
            "bq90", "bq91", "bq92", "bq93"
    };

    private static Integer[] ids = new Integer[imageId.length];
    private static HashMap<String, Integer> image2ResIdMap = new HashMap<>();// 图片对应的资源id
    private static HashMap<Integer, String> resNoMap = new HashMap<>();// 资源id对应的图片

    static{
        // Runs after the field initializers above because static initialization follows source
        // order; placed above them it would see null arrays and maps.
        for (int i = 0; i < imageId.length; i++) {
            int resid = AppApplication.getContext().getResources().getIdentifier(imageId[i], "drawable",
                    AppApplication.getContext().getPackageName());
            ids[i] = resid;

            // Keys drop the prefix, so bq94 is stored under 94; resNoMap maps the id back to the
            // full name.
            image2ResIdMap.put(imageId[i].replace("bq", ""), resid);
            resNoMap.put(resid, imageId[i]);
        }

        // 计算有多少页图片
        double data = ids.length / pageSize;
        // The division is done on ints, so 154 / 20 gives 7; adding 0.1 before ceil yields 8
        // pages, the last one holding the remaining 14 ids.
        int page = (int) Math.ceil(data + 0.1);
        for (int i = 0; i < page; i++) {
            Integer[] gvList = getData(i);
            pagedEmojiLists.add(gvList);
        }
    }

    public static Integer[] getBgImages() {
        return ids;
    }

    public static Map<String, Integer> getWeiXinToolImages2ResidMap() {
        return image2ResIdMap;
    }

    public static Map<Integer, String> getResNoMap() {
        return resNoMap;
    }

    /**
     * 获取指定页数的图片
     */
    private static Integer[] getData(int presentPage) {
        // Page 7 gives start 140 and end 160, clamped to 154, so it holds 14 ids plus the delete
        // icon; full pages hold 21 entries.
        int start = presentPage * pageSize;
        int end = presentPage * pageSize + pageSize;
        if (end > imageId.length) {
            end = imageId.length;
        }
        List<Integer> list = new ArrayList<>();
        list.addAll(Arrays.asList(ids).subList(start, end));// 过滤使list长度为20
        list.add(delIcon);
        Integer[] gvIds = list.toArray(new Integer[list.size()]);

        return gvIds;
    }
}
