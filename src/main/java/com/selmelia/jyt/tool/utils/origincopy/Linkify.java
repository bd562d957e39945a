/*
 * Finds web addresses, e-mail addresses and phone-like digit runs in a Spannable and turns each
 * into a clickable CustomURLSpan. addLinks drives the pass. It clears the old URLSpans. For each
 * kind chosen in the mask, gatherLinks or gatherTelLinks appends LinkSpec entries to one shared
 * list. pruneOverlaps then drops overlapping matches, and applyLink attaches a span for each entry
 * left. makeUrl gives each web or e-mail match a lowercase scheme before it is stored.
 */
package com.selmelia.jyt.tool.utils.origincopy;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.selmelia.jyt.tool.common.Constants;
import com.selmelia.jyt.tool.view.textview.CustomURLSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * A linkify helper class
 * </p>
 */
public class Linkify {

    /**
     * Scans the text of the provided Spannable 可获取实现scheme（点击支持），自定义点击样式
     */
    public static final boolean addLinks(final Context context, Spannable text,
                                         int mask) {
        // A zero mask returns before any span is touched. With any other mask, the old URLSpans
        // are removed even if no new link is found.
        if (mask == 0) {
            return false;
        }
        URLSpan[] old = text.getSpans(0, text.length(), URLSpan.class);
        // Every URLSpan in the whole text is removed, so links set by earlier passes or other code
        // do not stack with the new ones.
        for (int i = old.length - 1; i >= 0; i--) {
            text.removeSpan(old[i]);
        }
        ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();
        if ((mask & android.text.util.Linkify.WEB_URLS) != 0) {
            gatherLinks(links, text,
                    Constants.WEB_URL,
                    new String[]{"http://",
                            "https://",
                            "rtsp://"},
                    android.text.util.Linkify.sUrlMatchFilter, null);
        }
        if ((mask & android.text.util.Linkify.EMAIL_ADDRESSES) != 0) {
            gatherLinks(links, text, Pattern
                            .compile("[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}"),
                    new String[]{"mailto:"}, null, null);
        }
        if ((mask & android.text.util.Linkify.PHONE_NUMBERS) != 0) {
            gatherTelLinks(links, text);
        }
        // Links of all kinds are pruned together, so a digit run inside a web address loses to the
        // longer web match.
        pruneOverlaps(links);
        // Returns false when nothing survives pruning; true means at least one span was applied.
        if (links.size() == 0) {
            return false;
        }
        Iterator<LinkSpec> it = links.iterator();
        while (it.hasNext()) {
            LinkSpec link = it.next();
            applyLink(context, link.url, link.start, link.end, text);
        }
        return true;
    }

    private static final void applyLink(Context context, String url, int start, int end,
                                        Spannable text) {
        CustomURLSpan span = new CustomURLSpan(context, url);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link outside of
        // it.
        text.setSpan(span, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static final void gatherLinks(ArrayList<LinkSpec> links,
                                          Spannable s, Pattern pattern, String[] schemes,
                                          android.text.util.Linkify.MatchFilter matchFilter, android.text.util.Linkify.TransformFilter transformFilter) {
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            if (matchFilter == null
                    || matchFilter.acceptMatch(s, start, end)) {
                LinkSpec spec = new LinkSpec();
                spec.url = makeUrl(m.group(0), schemes, m, transformFilter);
                spec.start = start;
                spec.end = end;
                links.add(spec);
            }
        }
    }

    private static final String makeUrl(String url, String[] prefixes,
                                        Matcher m, android.text.util.Linkify.TransformFilter filter) {
        if (filter != null) {
            url = filter.transformUrl(m, url);
        }
        boolean hasPrefix = false;
        for (int i = 0; i < prefixes.length; i++) {
            if (url.regionMatches(true, 0, prefixes[i], 0,
                    prefixes[i].length())) {
                hasPrefix = true;
                // Fix capitalization if necessary
                if (!url.regionMatches(false, 0, prefixes[i], 0,
                        prefixes[i].length())) {
                    url = prefixes[i] + url.substring(prefixes[i].length());
                }

                break;
            }
        }
        if (!hasPrefix) {
            url = prefixes[0] + url;
        }
        return url;
    }

    /**
     * Matches a 3 or 4 digit area code, a dash and 7 or 8 digits, or any run of 7 or more digits.
     * For example, "010-12345678" becomes "tel:010-12345678".
     */
    private static final void gatherTelLinks(ArrayList<LinkSpec> links,
                                             Spannable s) {
        Pattern pattern = Pattern
                .compile("\\d{3}-\\d{8}|\\d{3}-\\d{7}|\\d{4}-\\d{8}|\\d{4}-\\d{7}|\\d{7,}");
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            LinkSpec spec = new LinkSpec();
            // Matches longer than 20 characters are skipped. Only the bare digit alternative can
            // reach that length, so a 25-digit run gives no link.
            if(m.group().length() > 20){
                continue;
            }
            spec.url = "tel:" + m.group();
            spec.start = m.start();
            spec.end = m.end();
            links.add(spec);
        }

    }

    private static final void pruneOverlaps(ArrayList<LinkSpec> links) {
        // Sorts by start position ascending. When two entries start at the same place, the longer
        // one (larger end) comes first, so a containing link always precedes the links it
        // contains.
        Collections.sort(links, new Comparator<LinkSpec>() {
            @Override
            public final int compare(LinkSpec a, LinkSpec b) {
                if (a.start < b.start) {
                    return -1;
                }

                if (a.start > b.start) {
                    return 1;
                }

                if (a.end < b.end) {
                    return 1;
                }

                if (a.end > b.end) {
                    return -1;
                }

                return 0;
            }

            @Override
            public final boolean equals(Object o) {
                return false;
            }
        });

        int len = links.size();
        int i = 0;
        // Compares each pair of neighbours. The inner link is removed, or else the shorter of two
        // overlapping links. After a removal, i stays put, so the survivor is checked against its
        // new neighbour. Two overlapping links of equal length are both kept.
        while (i < len - 1) {
            LinkSpec a = links.get(i);
            LinkSpec b = links.get(i + 1);
            int remove = -1;

            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    continue;
                }

            }

            i++;
        }
    }

    /**
     * A pending link: the URL to attach and the half-open character range [start, end) it covers
     * in the text.
     */
    private static class LinkSpec {
        int start;
        int end;
        String url;
    }
}
