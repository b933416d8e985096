/*
 * Keeps one server in a static field and supplies the waits tests use to see network answers land
 * on the main thread.
 */
package com.brivazo.testing;

import stubserver.Server;

/**
 * The backend stand-in for tests, started once per class loader on a free local port; the app reads its
 * address from the "brivazo.server" property, so call {@link #url()} before the app's classes load.
 */
public final class TestServer {

    private static Server server;

    private TestServer() {
    }

    /**
     * Synchronized so only the first caller starts the server; port 0 picks a free port, and a
     * start failure becomes an unchecked exception so static initializers can call this.
     */
    public static synchronized String url() {
        if (server == null) {
            try {
                server = Server.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("brivazo.server", "http://127.0.0.1:" + server.port());
        }
        return System.getProperty("brivazo.server");
    }

    /** Runs the main looper until done holds (the app's network calls answer on other threads). */
    public static void await(java.util.function.BooleanSupplier done) {
        // A 20-second wall-clock limit; the condition is checked first, so one already true
        // returns without pumping.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass runs what other threads posted to the main looper, then sleeps 20 ms to
            // let them post more.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the latest toast says text. */
    public static void awaitToast(String text) {
        // A toast with this text still latest from earlier also satisfies the wait at once.
        await(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
