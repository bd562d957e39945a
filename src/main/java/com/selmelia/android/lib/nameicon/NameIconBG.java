/*
 * Builds a name avatar for an ImageView. setNameICON picks one of six background colours from the
 * name's hash and rounds all four corners by the same radius. It then gives a NameGradientDrawable
 * the last two characters of the name as its text. A null name is hashed as an empty string and
 * yields empty text, so only the background shows.
 */
package com.selmelia.android.lib.nameicon;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 根据名字生成带背景色的名字图标
 */
public class NameIconBG
{
    private static final String[] colorStr = { "#70bff9", "#5cc8c1", "#26d7a4", "#fbca61", "#f7b55e", "#b38979" };

    public static int getRandomSixColor(String name)
    {
        int hashCode = name.hashCode();
        // The remainder by 6 lies in -5..5, and abs turns it into an index 0..5; for example, a
        // hash of -13 gives -1 and then index 1.
        int which = Math.abs(hashCode % 6);
        return Color.parseColor(colorStr[ which ]);
    }

    public static int getRandomColor(String name)
    {
        int hashCode = name.hashCode();
        // OR with 0xFF000000 forces full alpha on top of the remainder's bits.
        return hashCode % 0xFFFFFF | 0xFF000000;
    }

    public static String getCutName(String fullName)
    {
        String nameIcon = "";
        if (TextUtils.isEmpty(fullName))
        {
            return nameIcon;
        }

        if (fullName.length() <= 2)
        {
            return fullName;
        }
        else
        {
            // Longer names keep only their last two characters; a four-character name shows its
            // third and fourth.
            return fullName.substring(fullName.length() - 2);
        }
    }

    public static void setNameICON(ImageView imageView, int roundRadius, String fullName)
    {
        NameGradientDrawable drawable = new NameGradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(getRandomSixColor(fullName == null ? "" : fullName));
        // The eight values are the x and y radii of the four corners, all set to roundRadius.
        drawable.setCornerRadii(new float[] { roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius,
                roundRadius });
        drawable.setName(getCutName(fullName));
        imageView.setImageDrawable(drawable);
    }

}
