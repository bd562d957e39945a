/*
 * Converts one audio file to MP3 through the converter library and hands the absolute path of the
 * new file to a listener. getAndroidAudioConverter returns a fresh instance; setContext, setUrl
 * with the source file and setAndroidAudioConverterUrl can be chained in any order, but all of
 * them have to come before start. The result comes back through the library's callback. On failure
 * only a debug line is logged, and the listener is not called.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;

import java.io.File;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

/**
 * 音频转换：把录音文件转成mp3，转换完成后回调新文件的路径
 */
public class AndroidAudioConverterUtils {

    private static final String TAG = "AndroidAudioConverterUtils";

    private Context context;
    private File file;
    private AndroidAudioConverterUrl androidAudioConverterUrl;

    public interface AndroidAudioConverterUrl {
        /**
         * @param url 转换后的文件路径
         */
        void onConverted(String url);
    }

    /**
     * Each call makes a new instance, so two conversions never share a file or a listener.
     */
    public static AndroidAudioConverterUtils getAndroidAudioConverter() {
        return new AndroidAudioConverterUtils();
    }

    public AndroidAudioConverterUtils setContext(Context context) {
        this.context = context;
        return this;
    }

    public AndroidAudioConverterUtils setAndroidAudioConverterUrl(AndroidAudioConverterUrl androidAudioConverterUrl) {
        this.androidAudioConverterUrl = androidAudioConverterUrl;
        return this;
    }

    public AndroidAudioConverterUtils setUrl(File file) {
        this.file = file;
        return this;
    }

    public void start() {
        AndroidAudioConverter.with(context)
                .setFile(file)
                .setFormat(AudioFormat.MP3)
                .setCallback(new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        // The listener is optional; without one, the converted path is dropped.
                        if (androidAudioConverterUrl != null) {
                            androidAudioConverterUrl.onConverted(convertedFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        LogUtils.debug(TAG, "音频转换失败");
                    }
                })
                .convert();
    }
}
