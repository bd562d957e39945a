/*
 * Stand-in for MagicIndicator's badge anchors (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM, CONTENT_LEFT, CONTENT_TOP, CONTENT_RIGHT, CONTENT_BOTTOM
}
