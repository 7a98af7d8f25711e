package io.toro.coder.integrate.api;

import io.toro.martini.MartiniApiFactory;

import java.util.Optional;

/**
 * Stand-in for the IDE's server bundle: the API clients of each instance.
 */
public class IntegrateInstanceManager {

    public Optional<MartiniApiFactory> getApiFactory(final IntegrateInstance instance) {
        return Optional.of(new MartiniApiFactory(instance));
    }
}
