package io.toro.martini;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.martini.auth.SessionApi;

/**
 * Stand-in for the server's client library: the APIs of one instance.
 */
public class MartiniApiFactory {

    private final IntegrateInstance instance;

    public MartiniApiFactory(final IntegrateInstance instance) {
        this.instance = instance;
    }

    public SessionApi getSessionApi() {
        return new SessionApi(instance);
    }
}
