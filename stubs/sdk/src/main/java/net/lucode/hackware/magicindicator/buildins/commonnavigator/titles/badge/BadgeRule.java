/*
 * Stand-in for MagicIndicator's badge position rule (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule):
 * an anchor on the title and an offset from it in pixels.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeRule {

    private BadgeAnchor anchor;
    private int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
