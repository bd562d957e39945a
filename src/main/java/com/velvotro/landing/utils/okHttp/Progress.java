/*
 * Downloads a URL into a file on an OkHttp background thread and reports byte progress while it
 * runs. run builds a client whose network interceptor replaces each response body with a
 * ProgressResponseBody. That body's source counts bytes as they are read and passes running totals
 * to the ProgressListener. The enqueue callback copies the body into savePath chunk by chunk and
 * checks the DownloadCancelSignal after each chunk. It reports the outcome through OnCompletion or
 * OnFailure, and cancelTask only has an effect once run has stored the Call.
 */
package com.velvotro.landing.utils.okHttp;

import com.velvotro.landing.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class Progress {

    private ProgressListener progressListener;
    private String downloadUrl;
    private String savePath;
    private OnCompletion onCompletion;
    private OnFailure onFailure;
    /**
     * Polled once after each written chunk; when null, the download cannot be cancelled this way.
     */
    private DownloadCancelSignal downloadCancelSignal;
    /**
     * Assigned only by run, so calling cancelTask before run does nothing.
     */
    private Call call;
    public Progress(ProgressListener progressListener, String downloadUrl, String savePath, OnCompletion onCompletion, OnFailure onFailure, DownloadCancelSignal downloadCancelSignal) {
        this.progressListener = progressListener;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.onCompletion = onCompletion;
        this.onFailure = onFailure;
        this.downloadCancelSignal = downloadCancelSignal;
    }

    public interface ProgressListener {
        /**
         * Called on the thread that reads the body, with the running byte total and the body's
         * length, which OkHttp gives as -1 when the server sends none; done is true only for the
         * read that hits end of stream.
         */
        void update(long bytesRead, long contentLength, boolean done);
    }


    /**
     * Returns as soon as the call is queued; all file writes and callbacks happen later on an
     * OkHttp dispatcher thread.
     */
    public void run()  throws Exception{
        Request.Builder builder = new Request.Builder().url(downloadUrl);
        Request request = builder.build();
        // A new client is built on each run, so its interceptor is bound to this instance's
        // listener.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(
                        new Interceptor() {
                            @Override
                            public Response intercept(Interceptor.Chain chain) throws IOException {
                                Response originalResponse = chain.proceed(chain.request());
                                // Wrapping the body here means every byte onResponse pulls from
                                // byteStream passes through the counting source.
                                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), progressListener)).build();
                            }
                        })
                .build();
        call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers network errors and cancellation through call.cancel(); the message passed
                // on may be null.
                e.printStackTrace();
                if (onFailure != null) {
                    onFailure.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx status the failure callback gets the HTTP reason phrase, then the
                // response is closed and an IOException leaves the callback.
                if (!response.isSuccessful()) {

                    if (onFailure != null) {
                        onFailure.onFailure(response.message());
                    }
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                RandomAccessFile raf = null;
                try {
                    InputStream is = response.body().byteStream();
                    File file = new File(savePath);
                    // savePath must contain a parent directory component; missing parent
                    // directories are created before the file is opened.
                    if (!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    raf = new RandomAccessFile(file, "rw");
                    // Truncating first keeps a shorter new download from leaving trailing bytes of
                    // an older file at the same path.
                    raf.setLength(0);
                    raf.seek(0);
                    byte[] data= new byte[10240];
                    int offset=0;
                    // offset is the number of bytes read this time, which can be less than 10240,
                    // so only that many bytes are written.
                    while((offset=is.read(data)) != -1){
                        raf.write(data,0,offset);
                        // The check comes after the chunk is written, so a cancelled download
                        // leaves the partial data in the file; the finally block still closes the
                        // response and the file.
                        if (downloadCancelSignal != null) {
                            if (downloadCancelSignal.isCanceled()) {
                                if (null != onFailure)
                                    onFailure.onFailure("取消下载");
                                cancelTask();
                                return;
                            }
                        }
                        // A 10 ms pause per chunk means full 10240-byte reads can move at most
                        // about 1,024,000 bytes per second.
                        Thread.sleep(10);

                    }
                    is.close();
                    raf.close();
                    // Runs only after end of stream is reached and both streams are closed.
                    if (onCompletion != null) {
                        onCompletion.onCompete();
                    }

                } catch (Exception e) {
                    // Any exception in the copy, including InterruptedException from the sleep, is
                    // printed, logged and passed to onFailure as its message.
                    e.printStackTrace();
                    LogUtils.error("error.out", e);
                    if (onFailure != null) {
                        onFailure.onFailure(e.getMessage());
                    }
                } finally {
                    // Runs on every path, including the early return after cancellation.
                    response.close();
                    if (raf != null) {
                        raf.close();
                    }
                }
            }
        });

    }

    /**
     * Cancelling a running call makes its pending reads fail with an IOException, which the catch
     * in onResponse reports.
     */
    public void cancelTask() {
        if (null != call)
            call.cancel();
    }

    /**
     * A body wrapping a response body.
     * */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        /**
         * Created on the first source() call and reused, so all reads share one buffer and one
         * running total.
         */
        private BufferedSource bufferedSource;
        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }
        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }
        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }
        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }
        private Source source(Source source) {
            return new ForwardingSource(source) {
                // The total belongs to this one wrapper, so it counts only bytes read through it.
                long totalBytesRead = 0L;
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // An end-of-stream result of -1 adds nothing. For example, reads of 8192, 1808
                    // and -1 report totals 8192, 10000 and 10000, with done true only on the last.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }

    public interface DownloadCancelSignal {
        boolean isCanceled();
    }

    public interface OnFailure {
        void onFailure(String msg);
    }

    public interface OnCompletion {
        void onCompete();
    }

}
