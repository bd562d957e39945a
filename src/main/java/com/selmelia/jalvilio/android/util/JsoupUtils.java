/*
 * Pulls a login link out of a page for WIFI use: from HTML it takes the href of the first anchor,
 * and from XML it takes the text of the first LoginURL element. Either method returns "" when no
 * such element exists.
 */
package com.selmelia.jalvilio.android.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.parser.XmlTreeBuilder;

/**
 * JSOUP工具类
 * 
 *
 */
public class JsoupUtils
{
    public static String getHrefFromHtmlForWIFI(String html)
    {
        String href = "";
        Document doc = Jsoup.parse(html);
        Element a = doc.select("a").first();
        if (a != null)
        {
            href = a.attr("href");
        }
        return href;
    }
    
    public static String getHrefFromXMLForWIFI(String xml)
    {
        String href = "";
        Document doc = Jsoup.parse(xml, "", new Parser(new XmlTreeBuilder()));
        Element a = doc.select("LoginURL").first();
        if (a != null)
        {
            href = a.text();
        }
        return href;
    }
}
