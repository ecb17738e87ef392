/*
 * Starts the stand-in servers of stubs/ on this machine: the root server on the port that the app names
 * (rootserver.example:8000, which stubs/hosts points here) and the web host on the HTTP proxy port that pom.xml
 * gives the JVM. One set serves the whole JVM; its store is emptied by reset().
 */
package com.velbetor.youshi.stubs;

import java.io.IOException;

public final class Stubs {

    public static final int ROOT_PORT = 8000;
    public static final int WEB_PORT = Integer.getInteger("http.proxyPort", 18080);

    private static Stubs running;

    public StubStore store = new StubStore();
    public final RootServer root;
    public final WebHost web;

    private Stubs() throws IOException {
        root = new RootServer(this, ROOT_PORT);
        web = new WebHost(this, WEB_PORT);
    }

    static Stubs running() {
        return running;
    }

    /** Starts the stand-ins once, or empties the store of the running ones. */
    public static synchronized Stubs start() throws IOException {
        if (running == null) {
            running = new Stubs();
        } else {
            running.store = new StubStore();
        }
        return running;
    }
}
