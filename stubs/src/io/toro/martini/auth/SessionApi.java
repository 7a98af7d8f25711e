package io.toro.martini.auth;

import io.toro.coder.integrate.api.IntegrateInstance;

/**
 * Stand-in for the server's client library: the IDE's session on an instance.
 */
public class SessionApi {

    private final IntegrateInstance instance;

    public SessionApi(final IntegrateInstance instance) {
        this.instance = instance;
    }

    public Session getSession() {
        return new Session(instance.getSessionId());
    }

    public record Session(String id) {
    }
}
