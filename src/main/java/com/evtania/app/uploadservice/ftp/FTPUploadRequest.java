/*
 * Sends files over FTP on one control connection per upload() call: it logs in, switches to binary
 * type and, if asked, to MODE Z. For each file it starts from the root, walks the folder path and
 * creates the folders that are missing. It then opens a passive data connection, sends STOR,
 * streams the bytes and waits for the completion reply. addFileToUpload keeps three lists
 * index-aligned: the base class's files, targets and permissions. A run ends with QUIT and a fixed
 * 200 response, since FTP has no HTTP status.
 */
package com.evtania.app.uploadservice.ftp;

import android.content.Context;

import com.evtania.app.uploadservice.ServerResponse;
import com.evtania.app.uploadservice.UploadRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

/**
 * Uploads files to an FTP server (passive mode, binary type). Missing remote folders are created
 * and, with permissions given, set by SITE CHMOD.
 */
public class FTPUploadRequest extends UploadRequest<FTPUploadRequest> {

    /**
     * 15 s connect timeout for both sockets and read timeout on the control socket; a timeout is
     * an IOException, so runUpload retries it.
     */
    private static final int TIMEOUT = 15 * 1000;

    private final String host;
    private final int port;
    private String username = "anonymous";
    private String password = "";
    private boolean compressed;
    /**
     * Each entry is {local path, remote folder}, at the same index as its permissions and its File
     * in getParams().
     */
    private final List<String[]> targets = new ArrayList<>();
    private final List<UnixPermissions> permissions = new ArrayList<>();

    public FTPUploadRequest(Context context, String host, int port) {
        super(context);
        this.host = host;
        this.port = port;
    }

    public FTPUploadRequest setUsernameAndPassword(String username, String password) {
        this.username = username;
        this.password = password;
        return this;
    }

    /**
     * Asks the server for the zlib transfer mode (MODE Z); when it refuses, the stream mode is used.
     */
    public FTPUploadRequest useCompressedFileTransferMode(boolean compressed) {
        this.compressed = compressed;
        return this;
    }

    public FTPUploadRequest addFileToUpload(String path, String remoteFolder, UnixPermissions folderPermissions) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        getParams().getFiles().add(file);
        // A null folder becomes "", which uploads into the root, since upload() first changes to
        // "/" and then has no folder to enter.
        targets.add(new String[]{path, remoteFolder == null ? "" : remoteFolder});
        permissions.add(folderPermissions);
        return this;
    }

    @Override
    protected ServerResponse upload() throws IOException {
        Socket control = new Socket();
        control.connect(new InetSocketAddress(host, port), TIMEOUT);
        control.setSoTimeout(TIMEOUT);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
            Writer writer = new OutputStreamWriter(control.getOutputStream(), "UTF-8");
            expect(reply(reader), 2);
            String r = command(writer, reader, "USER " + username);
            // A 3xx reply to USER asks for a password; a 2xx reply such as 230 means the login
            // needs no PASS. Either way the last reply must be 2xx.
            if (r.startsWith("3")) {
                r = command(writer, reader, "PASS " + password);
            }
            expect(r, 2);
            expect(command(writer, reader, "TYPE I"), 2);
            // MODE Z is only sent when compression was asked for; a non-2xx reply leaves the
            // default stream mode and plain output.
            boolean zlib = compressed && command(writer, reader, "MODE Z").startsWith("2");
            // Progress covers the whole request. For files of 1000 and 3000 bytes, the end of the
            // first file reports 1000 of 4000.
            long total = 0;
            for (File f : getParams().getFiles()) {
                total += f.length();
            }
            long sent = 0;
            for (int i = 0; i < targets.size(); i++) {
                File file = new File(targets.get(i)[0]);
                // The reply is not checked; each target starts from "/" so its folder path is
                // walked from the root.
                command(writer, reader, "CWD /");
                // "a/b" splits into "a" and "b", while a leading slash or an empty folder gives
                // empty parts, which are skipped.
                for (String folder : targets.get(i)[1].split("/")) {
                    if (folder.isEmpty()) {
                        continue;
                    }
                    // An existing folder is entered directly; otherwise MKD must succeed, then the
                    // optional chmod runs, and entering the folder must then succeed.
                    if (!command(writer, reader, "CWD " + folder).startsWith("2")) {
                        expect(command(writer, reader, "MKD " + folder), 2);
                        UnixPermissions p = permissions.get(i);
                        // Null permissions, or UnixPermissions built with null, skip the chmod;
                        // the SITE CHMOD reply is ignored.
                        if (p != null && p.toString() != null) {
                            command(writer, reader, "SITE CHMOD " + p + " " + folder);
                        }
                        expect(command(writer, reader, "CWD " + folder), 2);
                    }
                }
                Socket data = openPassive(command(writer, reader, "PASV"));
                try {
                    // The data socket is already connected; STOR must answer with a 1xx
                    // preliminary reply before bytes may be sent.
                    expect(command(writer, reader, "STOR " + file.getName()), 1);
                    OutputStream out = zlib ? new DeflaterOutputStream(data.getOutputStream()) : data.getOutputStream();
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // Progress is reported after each chunk of up to 4096 bytes.
                            reportProgress(sent, total);
                        }
                    } finally {
                        in.close();
                    }
                    // Closing the stream ends the file for the server, and with MODE Z it flushes
                    // the last deflate block; the final reply below only comes after this.
                    out.close();
                } finally {
                    data.close();
                }
                // The transfer-complete reply, for example 226, must be 2xx before the next file
                // starts.
                expect(reply(reader), 2);
            }
            command(writer, reader, "QUIT");
            // The fixed 200 with no body lets runUpload treat the run as a success.
            return new ServerResponse(200, null);
        } finally {
            control.close();
        }
    }

    private Socket openPassive(String reply) throws IOException {
        expect(reply, 2);
        Matcher m = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)").matcher(reply);
        if (!m.find()) {
            throw new IOException("FTP: cannot parse passive reply: " + reply);
        }
        String address = m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4);
        int dataPort = Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6));
        Socket data = new Socket();
        data.connect(new InetSocketAddress(address, dataPort), TIMEOUT);
        return data;
    }

    private static String command(Writer writer, BufferedReader reader, String line) throws IOException {
        writer.write(line + "\r\n");
        writer.flush();
        return reply(reader);
    }

    /**
     * Reads one reply, skipping the continuation lines of a multi-line reply.
     */
    private static String reply(BufferedReader reader) throws IOException {
        String line = reader.readLine();
        if (line == null) {
            throw new IOException("FTP: connection closed");
        }
        // A reply like "230-" continues until a line that starts with "230 "; only the first line
        // is returned, so callers test its code.
        if (line.length() > 3 && line.charAt(3) == '-') {
            String end = line.substring(0, 3) + " ";
            String next;
            do {
                next = reader.readLine();
                if (next == null) {
                    throw new IOException("FTP: connection closed");
                }
            } while (!next.startsWith(end));
        }
        return line;
    }

    private static void expect(String reply, int firstDigit) throws IOException {
        // Checks only the first character; firstDigit 2 accepts any 2xx reply, and an empty reply
        // always fails.
        if (reply.isEmpty() || reply.charAt(0) != (char) ('0' + firstDigit)) {
            throw new IOException("FTP: " + reply);
        }
    }
}
