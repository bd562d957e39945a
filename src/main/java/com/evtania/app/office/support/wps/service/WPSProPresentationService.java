/*
 * Presentation variant of the connection service: when the office service returns a Presentation,
 * it is stored and an open event is sent at once with the current params. The reference is static,
 * so isDocumentOpened reports true for every instance once any presentation has opened. Property
 * queries get no reply, because returnInternalProperties is empty.
 */
package com.evtania.app.office.support.wps.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

import cn.wps.moffice.service.presentation.Presentation;

public class WPSProPresentationService extends WPSProConnectionService {

    private static Presentation mPresentation = null;

    private Handler presentationLoadCheckHandler = new Handler();

    @Override
    protected boolean isDocumentOpened() {
        return mPresentation != null;
    }

    @Override
    protected void onCreateService(IInterface iInterface) {
        // Any other interface type is ignored, and no open event is sent.
        if (iInterface instanceof Presentation) {
            mPresentation = (Presentation) iInterface;
            loadCheck();
        }
    }

    private void loadCheck() {
        onDocLoaded();
    }

    private void onDocLoaded() {
        if (mParams != null) {
            sendOpenEvent(mParams.getDocType(), mParams.getRawFileType() == null ? "unknown" : mParams.getRawFileType().name());
        }
    }

    @Override
    protected void returnInternalProperties(String prop, Bundle desc, Messenger message) throws RemoteException {
    }
}
