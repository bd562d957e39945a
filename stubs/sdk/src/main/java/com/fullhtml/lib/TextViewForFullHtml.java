/*
 * Stand-in for the HTML text view (com.fullhtml.lib.TextViewForFullHtml), which no registry serves:
 * a TextView that shows an HTML fragment through android.text.Html.
 */
package com.fullhtml.lib;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

public class TextViewForFullHtml extends TextView {

    public TextViewForFullHtml(Context context) {
        super(context);
    }

    public void loadContent(String html) {
        setText(html == null ? "" : Html.fromHtml(html));
    }
}
