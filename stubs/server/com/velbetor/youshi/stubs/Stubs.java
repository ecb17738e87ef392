/*
 * Starts the stand-in servers of stubs/ on this machine: the root server on the port that the app names
 * (rootserver.example:8000, which stubs/hosts points here) and the web host on the HTTP proxy port that pom.xml
 * gives the JVM. One set serves the JVM at a time; start() empties its store. Robolectric loads this class anew for
 * each kind of sandbox, so the set that another class loader started is closed (through the system properties, as
 * an AutoCloseable) before this one takes the ports. start() also points android-query's own HTTP client at the web
 * host, as the JVM's proxy setting does for the other http:// clients.
 */
package com.velbetor.youshi.stubs;

import java.io.IOException;

public final class Stubs implements AutoCloseable {

    public static final int ROOT_PORT = 8000;
    public static final int WEB_PORT = Integer.getInteger("http.proxyPort", 18080);

    private static Stubs running;

    public StubStore store = new StubStore();
    public RootServer root;
    public WebHost web;
    public GroupServer groups;
    public MessageServer messages;
    public FileServer files;
    public MeetingServer meetings;
    public MediaServer media;

    private Stubs() throws IOException {
        try {
            root = new RootServer(this, ROOT_PORT);
            web = new WebHost(this, WEB_PORT);
            groups = new GroupServer(this, GroupServer.PORT);
            messages = new MessageServer(this, MessageServer.PORT);
            files = new FileServer(this, FileServer.PORT);
            meetings = new MeetingServer(this, MeetingServer.PORT);
            media = new MediaServer(MediaServer.PORT);
        } catch (IOException | RuntimeException e) {
            // a port still taken: the servers already started give theirs back, or no later start could take them
            close();
            throw e;
        }
    }

    static Stubs running() {
        return running;
    }

    /** Starts the stand-ins, or empties the store of the ones that this class loader runs. */
    public static synchronized Stubs start() throws IOException {
        Object current = System.getProperties().get(Stubs.class.getName());
        if (running == null || current != running) {
            if (current instanceof AutoCloseable) {
                try {
                    ((AutoCloseable) current).close();
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            running = new Stubs();
            System.getProperties().put(Stubs.class.getName(), running);
        } else {
            running.store = new StubStore();
            running.groups.reset();
            running.messages.reset();
            running.meetings.reset();
            running.media.reset();
        }
        proxyAQuery();
        return running;
    }

    /** android-query loads over its own Apache HttpClient, which ignores the JVM's proxy setting: it gets the web host. */
    private static void proxyAQuery() throws IOException {
        try {
            java.lang.reflect.Method client = com.androidquery.callback.AbstractAjaxCallback.class.getDeclaredMethod("getClient");
            client.setAccessible(true);
            ((org.apache.http.impl.client.DefaultHttpClient) client.invoke(null)).getParams().setParameter(
                    org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, new org.apache.http.HttpHost("127.0.0.1", WEB_PORT));
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /** Closes the servers that have started. */
    @Override
    public void close() throws IOException {
        if (root != null) {
            root.close();
        }
        if (web != null) {
            web.close();
        }
        if (groups != null) {
            groups.close();
        }
        if (messages != null) {
            messages.close();
        }
        if (files != null) {
            files.close();
        }
        if (meetings != null) {
            meetings.close();
        }
        if (media != null) {
            media.close();
        }
    }
}
