/*
 * Stand-in for the app's file host: the FTP server that FtpUploader writes to (files.example:21 and the other file
 * host names of stubs/hosts, anonymous log-in, UploadDataDir/<folder>/<name>), run by Apache FtpServer on loopback
 * port 21. What arrives is also served over HTTP by the web host under each file host name and the same path, as the
 * app fetches uploaded files at http://<file host>/UploadDataDir/.... The app packs an upload as a header (int
 * name length, the name's bytes, byte flag 1 = deflated, int original length) and the zlib-deflated file; the file
 * host serves the unpacked file.
 */
package com.velbetor.youshi.stubs;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.InflaterInputStream;

public class FileServer {

    public static final int PORT = 21;
    static final String[] HOSTS = {"files.example", "files.messaging.example", "files.school.example"};

    private final FtpServer server;

    public FileServer(final Stubs stubs, int port) throws IOException {
        final File home = Files.createTempDirectory("file-host").toFile();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        ConnectionConfigFactory connections = new ConnectionConfigFactory();
        connections.setAnonymousLoginEnabled(true);
        factory.setConnectionConfig(connections.createConnectionConfig());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(home.getAbsolutePath());
        anonymous.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.setFtplets(Collections.singletonMap("web", new DefaultFtplet() {
            @Override
            public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
                String path = session.getFileSystemView().getFile(request.getArgument()).getAbsolutePath();
                byte[] bytes = unpack(Files.readAllBytes(new File(home, path).toPath()));
                for (String host : HOSTS) {
                    stubs.web.put(host, path, bytes);
                }
                return FtpletResult.DEFAULT;
            }
        }));
        FtpServer started = null;
        try {
            factory.getUserManager().save(anonymous);
            started = factory.createServer();
            started.start();
        } catch (FtpException | RuntimeException e) {
            // port 21 needs root: without it only the uploads of files fail
            System.err.println("File host stand-in not started on port " + port + ": " + e);
            started = null;
        }
        server = started;
    }

    /** The file that the app packed, or the bytes as they came when they are not packed. */
    static byte[] unpack(byte[] upload) {
        ByteBuffer in = ByteBuffer.wrap(upload).order(ByteOrder.LITTLE_ENDIAN);
        if (upload.length < 9 || in.getInt() < 0 || in.getInt(0) > upload.length - 9) {
            return upload;
        }
        in.position(4 + in.getInt(0));
        int flag = in.get();
        int length = in.getInt();
        if (flag != 1 || length < 0) {
            return upload;
        }
        try (InflaterInputStream inflater = new InflaterInputStream(
                new ByteArrayInputStream(upload, in.position(), in.remaining()))) {
            byte[] file = new byte[length];
            new DataInputStream(inflater).readFully(file);
            return file;
        } catch (IOException e) {
            return upload;
        }
    }

    public void close() {
        if (server != null) {
            try {
                server.stop();
            } catch (UnsupportedOperationException e) {
                // FtpServer 1.2.0 stops its listeners, then fails to clear their unmodifiable map: the port is free
            }
        }
    }
}
