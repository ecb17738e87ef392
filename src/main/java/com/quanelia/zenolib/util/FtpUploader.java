package com.quanelia.zenolib.util;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a file to the file host by FTP into UploadDataDir/&lt;folder&gt;/&lt;name&gt;, the place that
 * the callers then share as ftp://host:21/UploadDataDir/folder/name.
 */
public class FtpUploader {

    public static String host = "files.example";
    public static int port = 21;
    public static String user = "anonymous";
    public static String password = "";
    static final String ROOT_DIR = "UploadDataDir";

    private UploadProgressListener listener;

    public FtpUploader setProgressListener(UploadProgressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @param in     the data; it is closed here
     * @param length its length in bytes, for the progress
     * @return whether the whole file was stored
     */
    public boolean upload(InputStream in, final long length, String folder, String fileName) {
        FTPClient ftp = new FTPClient();
        try {
            ftp.setConnectTimeout(15000);
            ftp.connect(host, port);
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(user, password)) {
                return false;
            }
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            for (String dir : new String[]{ROOT_DIR, folder}) {
                if (!ftp.changeWorkingDirectory(dir)) {
                    ftp.makeDirectory(dir);
                    if (!ftp.changeWorkingDirectory(dir)) {
                        return false;
                    }
                }
            }
            ftp.setCopyStreamListener(new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                    if (listener != null && length > 0) {
                        listener.onProgressChanged(100F * totalBytesTransferred / length);
                    }
                }
            });
            boolean stored = ftp.storeFile(fileName, in);
            ftp.logout();
            return stored;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
