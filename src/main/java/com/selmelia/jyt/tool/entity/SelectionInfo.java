/*
 * Holds a text selection as start and end offsets plus the selected text.
 */
package com.selmelia.jyt.tool.entity;

public class SelectionInfo {

    public int mStart;

    public int mEnd;

    public String mSelectionContent;
}
