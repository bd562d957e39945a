/*
 * Holds the display settings of one tab: an icon image URL and its selected-state variant, a label
 * word, a label color and its selected-state variant, and a URL for a web view. Instances are
 * filled and read through plain getters and setters. The class is Serializable, so a tab can be
 * passed around in serialized form.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;

/**
 * @Description: tab标签属性
 */
public class TabProperty implements Serializable {


    /**
     * String keys for the six properties. Each constant's text pairs with one field below, for
     * example ICON_WORD with word and ICON_COLOR_SELECT with wordColorSel.
     */
    public static final String ICON_PIC_URL = "icon_pic_url";

    public static final String ICON_PIC_URL_SELECT = "icon_pic_url_select";

    public static final String ICON_WORD = "icon_word";

    public static final String ICON_COLOR = "icon_color";

    public static final String ICON_COLOR_SELECT = "icon_color_select";

    public static final String WEBVIEW_URL = "webview_url";


    private String picUrl;

    private String picUrlSel;

    private String word;


    private String wordColor;

    private String wordColorSel;

    private String webViewUrl;


    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrlSel() {
        return picUrlSel;
    }

    public void setPicUrlSel(String picUrlSel) {
        this.picUrlSel = picUrlSel;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordColor() {
        return wordColor;
    }

    public void setWordColor(String wordColor) {
        this.wordColor = wordColor;
    }

    public String getWordColorSel() {
        return wordColorSel;
    }

    public void setWordColorSel(String wordColorSel) {
        this.wordColorSel = wordColorSel;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }
}
