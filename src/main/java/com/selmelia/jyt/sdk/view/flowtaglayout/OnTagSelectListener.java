/*
 * Callback that receives the layout and the list of selected tag positions.
 */
package com.selmelia.jyt.sdk.view.flowtaglayout;

import java.util.List;

public interface OnTagSelectListener {

    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
