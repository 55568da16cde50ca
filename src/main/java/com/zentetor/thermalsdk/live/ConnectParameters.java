package com.zentetor.thermalsdk.live;

/**
 * Used to configure the connection request
 */
public class ConnectParameters {
    /**
     * Sets the timeout for the connection request (in milliseconds).
     * A timeout value of -1 means the default timeout value is used.
     */
    public final long timeout;

    /**
     * -1 indicates System default timeout
     */
    private final long useDefaultTimeout = -1;

    /**
     * Uses -1, the value that selects the system default timeout.
     */
    public ConnectParameters() {
        timeout = useDefaultTimeout;
    }

    /**
     * Stored unchecked, so passing -1 here also selects the default.
     */
    public ConnectParameters(long timeout) {
        this.timeout = timeout;
    }
}
