package com.ixnevel.corelib.core.base.uioption;

/**
 * The UI a presenter drives (an activity or fragment attached to an XSCommonPresenter).
 */
public interface IUIOption {
}
