/*
 * Stand-in for the XS speech evaluation SDK's engine base (com.xs.BaseSingEngine): its callbacks.
 */
package com.xs;

import org.json.JSONObject;

public abstract class BaseSingEngine {

    public interface ResultListener {

        void onBegin();

        void onResult(JSONObject result);

        void onEnd(int code, String msg);

        void onUpdateVolume(int volume);

        void onRecordingBuffer(byte[] data, int size);

        void onReady();

        void onRecordStop();

        void onPlayCompeleted();

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordLengthOut();
    }

    public interface OnRestartListener {

        void onStartChangeUrl();

        void onEndChangeUrl();
    }

    public interface EvalReturnTokenIdCallback {

        void onGetEvalTokenId(String tokenId);
    }
}
