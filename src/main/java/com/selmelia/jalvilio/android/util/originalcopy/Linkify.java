/*
 * Finds web addresses, e-mail addresses and phone numbers in a Spannable and marks each one with a
 * CustomURLSpan. addLinks clears the old URLSpans, collects LinkSpec candidates for each enabled
 * mask bit, and prunes overlapping candidates. It then sets one span for each candidate that
 * remains. Web matches get a scheme prefix, e-mails get mailto: and numbers get tel:.
 */
package com.selmelia.jalvilio.android.util.originalcopy;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import com.selmelia.jalvilio.android.view.textview.CustomURLSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统Linkify的拷贝：链接用CustomURLSpan，网址在应用内打开；电话号码按国内格式识别
 */
public class Linkify {

    /**
     * Returns false when mask is 0, which leaves existing links untouched. It also returns false
     * when nothing is found, but by then the old URLSpans have already been removed.
     */
    public static final boolean addLinks(Spannable text, int mask) {
        if (mask == 0) {
            return false;
        }
        // 先清掉已有的链接，重复调用时替换而不是叠加
        URLSpan[] old = text.getSpans(0, text.length(), URLSpan.class);
        for (int i = old.length - 1; i >= 0; i--) {
            text.removeSpan(old[i]);
        }
        ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();
        if ((mask & android.text.util.Linkify.WEB_URLS) != 0) {
            // Web matches must also pass the platform's sUrlMatchFilter.
            gatherLinks(links, text, Patterns.WEB_URL, new String[] {"http://", "https://", "rtsp://"},
                    android.text.util.Linkify.sUrlMatchFilter);
        }
        if ((mask & android.text.util.Linkify.EMAIL_ADDRESSES) != 0) {
            gatherLinks(links, text, Pattern.compile("[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}"),
                    new String[] {"mailto:"}, null);
        }
        if ((mask & android.text.util.Linkify.PHONE_NUMBERS) != 0) {
            gatherTelLinks(links, text);
        }
        pruneOverlaps(links);
        if (links.size() == 0) {
            return false;
        }
        for (LinkSpec link : links) {
            // SPAN_INCLUSIVE_INCLUSIVE means that text typed at either edge of a link becomes part
            // of the link.
            text.setSpan(new CustomURLSpan(link.url), link.start, link.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return true;
    }

    private static void gatherLinks(ArrayList<LinkSpec> links, Spannable s, Pattern pattern, String[] schemes,
            android.text.util.Linkify.MatchFilter matchFilter) {
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            if (matchFilter == null || matchFilter.acceptMatch(s, start, end)) {
                LinkSpec spec = new LinkSpec();
                spec.url = makeUrl(m.group(0), schemes);
                spec.start = start;
                spec.end = end;
                links.add(spec);
            }
        }
    }

    private static String makeUrl(String url, String[] prefixes) {
        for (String prefix : prefixes) {
            if (url.regionMatches(true, 0, prefix, 0, prefix.length())) {
                // 统一前缀的大小写
                return prefix + url.substring(prefix.length());
            }
        }
        return prefixes[0] + url;
    }

    private static void gatherTelLinks(ArrayList<LinkSpec> links, Spannable s) {
        // 带区号的固话如 0571-1234567，其余为至少7位的连续数字
        Pattern pattern = Pattern.compile("\\d{3}-\\d{8}|\\d{3}-\\d{7}|\\d{4}-\\d{8}|\\d{4}-\\d{7}|\\d{7,}");
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            // 超过20位的数字不当作电话
            if (m.group().length() > 20) {
                continue;
            }
            LinkSpec spec = new LinkSpec();
            spec.url = "tel:" + m.group();
            spec.start = m.start();
            spec.end = m.end();
            links.add(spec);
        }
    }

    private static void pruneOverlaps(ArrayList<LinkSpec> links) {
        // 按起点升序，起点相同时长的在前
        Collections.sort(links, new Comparator<LinkSpec>() {
            @Override
            public int compare(LinkSpec a, LinkSpec b) {
                if (a.start != b.start) {
                    return a.start < b.start ? -1 : 1;
                }
                return a.end == b.end ? 0 : (a.end < b.end ? 1 : -1);
            }
        });
        int i = 0;
        while (i < links.size() - 1) {
            LinkSpec a = links.get(i);
            LinkSpec b = links.get(i + 1);
            // Because the list is sorted by start, a.end > b.start means the two spans overlap.
            if (a.end > b.start) {
                // 重叠时保留较长的一个
                int remove = -1;
                // b is dropped when a contains it or a is longer, and a is dropped when b is
                // longer. Example: [0,10) and [4,8) drop [4,8). Partly overlapping spans of equal
                // length are both kept.
                if (b.end <= a.end || (a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }
                if (remove != -1) {
                    links.remove(remove);
                    // i stays the same after a removal, so the survivor is compared with its next
                    // neighbour.
                    continue;
                }
            }
            i++;
        }
    }

    private static class LinkSpec {
        int start;
        int end;
        String url;
    }
}
