package com.selmelia.jyt.sdk.view.flowtaglayout;

/**
 * on initialize the selected position listener
 */
public interface OnInitSelectedPosition {

    /**
     * get the selected position
     * 
     * @param position
     *            FlowTagLayout parent's index
     * @return the "position" position is selected
     */
    boolean isSelectedPosition(int position);
}
