package com.ixnevel.corelib.core.base;

import com.ixnevel.corelib.core.base.uioption.IUIOption;

/**
 * Base presenter.
 * 1,bind{@link XSCommonPresenter#attach(IUIOption)}view{@link IUIOption}
 * 2,attach interface
 *
 * @param <T> the View layer interface type
 */

public class XSCommonPresenter<T extends IUIOption> {
    protected T mUIOption;

    /**
     * T Typically the V layer operation interface
     * T is an interface object type for the View layer
     *
     * @param uiOption
     */
    public void attach(IUIOption uiOption) {
        // The cast to T is unchecked and erased, so a wrong type fails only where mUIOption is
        // used as its concrete type.
        mUIOption = (T) uiOption;
    }

    /**
     * 向P层脱离
     */
    public void deAttach() {
        // Cleared before onDestroy runs, so isAttached is already false inside it.
        mUIOption = null;
        onDestroy();
    }

    public boolean isAttached() {
        return mUIOption != null;
    }

    protected void onDestroy() {

    }

    public void onStart() {

    }

}
