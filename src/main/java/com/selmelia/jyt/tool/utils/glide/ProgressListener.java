/*
 * Callback contract reporting a load's progress as an int.
 */
package com.selmelia.jyt.tool.utils.glide;

public interface ProgressListener {

    void onProgress(int progress);

}
