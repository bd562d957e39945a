/*
 * Resolves a fixed list of bq drawable names to resource ids once, when the class loads, and keeps
 * three shared views of them: the ids in list order, a map from the number part of each name to
 * its id with the reverse map from id to name, and pages of 20 ids that each end with the delete
 * icon. Every lookup in the static initializer goes through the application object, so the
 * application must exist before this class is first used. The getters hand out these shared
 * arrays, maps and list themselves.
 */
package com.selmelia.jalvilio.android.resourse;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagesResource {

    /**
     * The order here, not the numbers in the names, fixes the order of ids and so which images
     * fall on which page.
     */
    private final static String[] imageId = {"bq0", "bq1", "bq2", "bq3", "bq4", "bq5", "bq6", "bq7", "bq8", "bq9",
            "bq10", "bq11", "bq12", "bq13", "bq94", "bq95", "bq96", "bq97", "bq98", "bq99", "bq100", "bq101", "bq102",
            "bq103", "bq104", "bq105", "bq106", "bq107", "bq108", "bq109", "bq110", "bq111", "bq112", "bq113", "bq114",
            "bq115", "bq116", "bq117", "bq118", "bq119", "bq120", "bq121", "bq122", "bq123", "bq124", "bq125", "bq126",
            "bq127", "bq128", "bq129", "bq130", "bq131", "bq132", "bq133", "bq134", "bq135", "bq136", "bq137", "bq138",
            "bq139", "bq140", "bq141", "bq142", "bq143", "bq144", "bq145", "bq146", "bq147", "bq148", "bq149", "bq150",
            "bq14", "bq24", "bq25", "bq15", "bq16", "bq17", "bq18", "bq19", "bq20", "bq21", "bq22", "bq23", "bq151",
            "bq152", "bq153", "bq26", "bq27", "bq28", "bq29", "bq30", "bq31", "bq32", "bq33", "bq34", "bq35", "bq36",
            "bq37", "bq38", "bq39", "bq40", "bq41", "bq42", "bq43", "bq44", "bq45", "bq46", "bq47", "bq48", "bq49",
            "bq50", "bq51", "bq52", "bq53", "bq54", "bq55", "bq56", "bq57", "bq58", "bq59", "bq60", "bq61", "bq62",
            "bq63", "bq64", "bq65", "bq66", "bq67", "bq68", "bq69", "bq70", "bq71", "bq72", "bq73", "bq74", "bq75",
            "bq76", "bq77", "bq78", "bq79", "bq80", "bq81", "bq82", "bq83", "bq84", "bq85", "bq86", "bq87", "bq88",
            "bq89", "bq90", "bq91", "bq92", "bq93"};

    /**
     * Parallel to imageId: ids[i] is the resource id found for imageId[i].
     */
    private static Integer[] ids = new Integer[imageId.length];

    private static HashMap<String, Integer> image2ResidMap = new HashMap<String, Integer>();
    private static HashMap<Integer, String> resNoMap = new HashMap<Integer, String>();
    private static int pageSize = 20;
    public static List<Integer[]> pagedEmojiLists = new ArrayList<Integer[]>();
    /**
     * Static initializers run in text order, so this id is resolved before the static block below
     * calls getData, which appends it to every page.
     */
    private static final int delIcon = AppApplication.getApplication()
            .getResources()
            .getIdentifier("del_face", "drawable", AppApplication.getApplication().getPackageName());
    static {
        // 载入字符串到id的map
        for (int i = 0; i < imageId.length; i++) {

            int value = AppApplication.getApplication()
                    .getResources()
                    .getIdentifier(imageId[i], "drawable",
                            AppApplication.getApplication().getPackageName());
            ids[i] = value;
            // Keyed by the name with its bq prefix removed, passed through
            // StringUtil.addStringLeft with "0" and 2.
            image2ResidMap.put(
                    StringUtil.addStringLeft(imageId[i].replace("bq", ""), "0",
                            2), value);
            resNoMap.put(value, imageId[i]);
        }
        // Integer division happens first: with 154 names, 154 / 20 is 7, plus 0.1 is 7.1, and the
        // ceiling gives 8 pages.
        int pager = (int) Math.ceil(ids.length / pageSize + 0.1);
        for (int i = 0; i < pager; i++) {
            pagedEmojiLists.add(getData(i));
        }

    }

    public static Integer[] getWeiXinToolImages() {
        List<Integer> images = new ArrayList<Integer>();
        images.add(R.drawable.chat_tool_camera);
        images.add(R.drawable.chat_tool_photo);
        images.add(R.drawable.chat_tool_doc);

        return images.toArray(new Integer[images.size()]);
    }

    public static Integer[] getBgImages() {
        return ids;
    }

    public static Map<String, Integer> getWeiXinToolImages2ResidMap() {
        return image2ResidMap;
    }

    public static Map<Integer, String> getResNoMap() {
        return resNoMap;
    }

    /**
     * Slices ids for one page and appends the delete icon; for page 7 the range 140 to 160 is
     * clipped to 154, giving 14 ids plus the icon.
     */
    private static Integer[] getData(int page) {
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > imageId.length) {
            endIndex = imageId.length;
        }
        // 不这么写，不能动态添加
        List<Integer> app = new ArrayList<Integer>();
        app.addAll(Arrays.asList(ids).subList(startIndex, endIndex));
        app.add(delIcon);

        return app.toArray(new Integer[app.size()]);
    }

    public static List<Integer[]> getPagedEmojiLists() {
        return pagedEmojiLists;
    }
}
