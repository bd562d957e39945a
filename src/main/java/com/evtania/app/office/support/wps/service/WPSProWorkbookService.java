/*
 * Keeps the spreadsheet Workbook handed over by the connection service in a static field, so a
 * document counts as opened once a Workbook has arrived. When the created service is a Workbook,
 * it is stored and an open event is sent with the document type from mParams and the raw file
 * type's name, or "unknown" when that type is null.
 */
package com.evtania.app.office.support.wps.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

import cn.wps.moffice.service.spreadsheet.Workbook;

public class WPSProWorkbookService extends WPSProConnectionService {

    /**
     * Static, so every instance of this service sees the same Workbook and the same opened state.
     */
    private static Workbook mWorkbook;

    @Override
    protected boolean isDocumentOpened() {
        return mWorkbook != null;
    }

    @Override
    protected void onCreateService(IInterface service) {
        // Services of any other interface type are ignored, which leaves the opened state
        // unchanged.
        if (service instanceof Workbook) {
            mWorkbook = (Workbook) service;
            loadCheck();
        }
    }

    private void loadCheck() {
        onDocLoaded();
    }

    private void onDocLoaded() {
        if(mParams!=null){
            sendOpenEvent(mParams.getDocType(), mParams.getRawFileType()!=null
                    ?mParams.getRawFileType().name() : "unknown");
        }

    }

    @Override
    protected void returnInternalProperties(String s, Bundle bundle, Messenger messenger) throws RemoteException {

    }
}
