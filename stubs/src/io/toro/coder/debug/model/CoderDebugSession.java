package io.toro.coder.debug.model;

import io.toro.coder.integrate.api.IntegrateInstance;

import java.util.UUID;

import org.eclipse.debug.core.ILaunch;

/**
 * Stand-in for the IDE's debug bundle: one run of a service on an instance, known there by its
 * context id.
 */
public class CoderDebugSession {

    private final String contextId = UUID.randomUUID().toString();

    private final IntegrateInstance instance;

    private final ILaunch launch;

    private final String servicePath;

    private final Object request;

    public CoderDebugSession(final IntegrateInstance instance, final ILaunch launch, final String servicePath,
            final Object request) {
        this.instance = instance;
        this.launch = launch;
        this.servicePath = servicePath;
        this.request = request;
    }

    public IntegrateInstance getInstance() {
        return instance;
    }

    public String getContextId() {
        return contextId;
    }

    public ILaunch getLaunch() {
        return launch;
    }

    public String getServicePath() {
        return servicePath;
    }

    public Object getRequest() {
        return request;
    }
}
