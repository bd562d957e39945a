/*
 * Sends text parameters and files in one multipart/form-data POST. The body is built in this
 * order: all text parts, then one part per file in the order added, then the closing boundary.
 * upload() first adds up the exact body length from the encoded headers and file sizes, which
 * allows fixed-length streaming and gives progress a known total. It then streams the body,
 * reports progress and returns the status code together with the response or error body.
 */
package com.evtania.app.uploadservice;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP multipart/form-data upload of files and text parameters (POST).
 */
public class MultipartUploadRequest extends UploadRequest<MultipartUploadRequest> {

    private final URL url;
    private final List<String[]> parameters = new ArrayList<>();
    /**
     * Insertion order matters: upload() pairs fileHeads.get(i) with the i-th key from keySet(), so
     * both loops must see the files in the same order. Adding the same path twice keeps a single
     * entry with the later field name.
     */
    private final Map<File, String> fileFields = new LinkedHashMap<>();
    private String userAgent;
    private boolean fixedLengthStreaming = true;
    /**
     * Headers and parameter values are encoded with this charset. With the default US-ASCII,
     * non-ASCII characters in names, values or file names become replacement bytes, so use
     * setUtf8Charset for such text.
     */
    private Charset charset = Charset.forName("US-ASCII");

    public MultipartUploadRequest(Context context, String serverUrl) throws MalformedURLException {
        super(context);
        this.url = new URL(serverUrl);
    }

    public MultipartUploadRequest setCustomUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public MultipartUploadRequest setUsesFixedLengthStreamingMode(boolean fixedLength) {
        this.fixedLengthStreaming = fixedLength;
        return this;
    }

    public MultipartUploadRequest setUtf8Charset() {
        this.charset = Charset.forName("UTF-8");
        return this;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        File file = new File(path);
        // Rejects missing paths and directories before anything is recorded, so a failed call
        // leaves the request unchanged.
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        getParams().getFiles().add(file);
        fileFields.put(file, parameterName);
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        // A null value is sent as an empty string, so it still appears as a part in the form.
        parameters.add(new String[]{name, value == null ? "" : value});
        return this;
    }

    @Override
    protected ServerResponse upload() throws IOException {
        // Uses the current time so the boundary differs between requests.
        String boundary = "-------AndroidUploadService" + System.currentTimeMillis();
        byte[] head = partsHead(boundary);
        List<byte[]> fileHeads = new ArrayList<>();
        long total = head.length;
        for (Map.Entry<File, String> e : fileFields.entrySet()) {
            byte[] fh = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getValue()
                    + "\"; filename=\"" + e.getKey().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset);
            fileHeads.add(fh);
            // Each file part adds its header, its content length and 2 for the CRLF after the
            // content. For example, a 100-byte head, a 120-byte file header, a 1000-byte file and
            // a 40-byte tail give 100 + 120 + 1000 + 2 + 40 = 1262.
            total += fh.length + e.getKey().length() + 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(charset);
        total += tail.length;

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (fixedLengthStreaming) {
                // The declared length must equal the bytes written. If a file's size changes after
                // the count above, the written body differs from the declared length.
                conn.setFixedLengthStreamingMode(total);
            } else {
                // A chunk length of 0 lets HttpURLConnection choose its default chunk size.
                conn.setChunkedStreamingMode(0);
            }
            long sent = 0;
            OutputStream out = conn.getOutputStream();
            out.write(head);
            sent += head.length;
            int i = 0;
            for (File file : fileFields.keySet()) {
                byte[] fileHead = fileHeads.get(i++);
                out.write(fileHead);
                sent += fileHead.length;
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        sent += n;
                        // Progress is reported only while file content is copied, so a request
                        // with text parameters alone gets a single report, after the tail.
                        reportProgress(sent, total);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes(charset));
                sent += 2;
            }
            out.write(tail);
            sent += tail.length;
            // After the tail, sent equals total, so this final report shows completion.
            reportProgress(sent, total);
            out.close();
            int code = conn.getResponseCode();
            // Codes 400 and above carry their body on the error stream, which can be null, and a
            // null stream gives an empty body in ServerResponse.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new ServerResponse(code, in == null ? null : readAll(in));
        } finally {
            // disconnect runs even when writing or reading throws, which releases the connection
            // on every path.
            conn.disconnect();
        }
    }

    /**
     * Each parameter becomes a boundary line, a Content-Disposition header, a blank line, the
     * value and CRLF. With no parameters, the result is an empty array.
     */
    private byte[] partsHead(String boundary) {
        StringBuilder sb = new StringBuilder();
        for (String[] p : parameters) {
            sb.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(p[0]).append("\"\r\n\r\n")
                    .append(p[1]).append("\r\n");
        }
        return sb.toString().getBytes(charset);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // The loop stops at end of stream, when read returns -1. The stream is closed afterwards
        // only if no read throws.
        while ((n = in.read(buffer)) > 0) {
            bos.write(buffer, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }
}
