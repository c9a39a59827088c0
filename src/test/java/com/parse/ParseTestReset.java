package com.parse;

/**
 * Parse settings for tests; reset lets the next test's Application initialise Parse again in
 * this JVM.
 */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    /** Failed requests are retried after 10 ms, 20 ms, ... instead of seconds. */
    public static void shortRetries() {
        // The delay is in milliseconds, so tests with failing requests wait tens of ms, not
        // seconds.
        ParseRequest.setDefaultInitialRetryDelay(10);
    }

    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
