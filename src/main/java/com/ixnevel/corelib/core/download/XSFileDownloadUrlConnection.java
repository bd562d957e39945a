/*
 * Gives FileDownloader its connections through Creator, which passes the configuration it was
 * built with to each new connection for a URL. The connection class adds nothing to the library
 * class it extends.
 */
package com.ixnevel.corelib.core.download;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;

/**
 * The URLConnection used by FileDownloader, with the timeouts and proxy of its Configuration.
 */
public class XSFileDownloadUrlConnection extends FileDownloadUrlConnection {

    public XSFileDownloadUrlConnection(String originUrl, FileDownloadUrlConnection.Configuration configuration) throws IOException {
        super(originUrl, configuration);
    }

    /**
     * Connect/read timeouts and proxy of the connections.
     */
    public static class Configuration extends FileDownloadUrlConnection.Configuration {
    }

    /**
     * One Creator shares a single configuration object with every connection it makes; create may
     * throw IOException while the connection is set up.
     */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {

        private final FileDownloadUrlConnection.Configuration configuration;

        public Creator(FileDownloadUrlConnection.Configuration configuration) {
            this.configuration = configuration;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            return new XSFileDownloadUrlConnection(url, configuration);
        }
    }
}
