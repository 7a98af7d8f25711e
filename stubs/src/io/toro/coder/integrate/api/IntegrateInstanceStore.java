package io.toro.coder.integrate.api;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;

import java.util.Optional;

/**
 * Stand-in for the IDE's server bundle: the instances that services live on. The one local
 * instance owns every file of the workspace.
 */
public class IntegrateInstanceStore {

    public Optional<IntegrateInstance> getInstanceByLocation(final String location) {
        return CoderResourceUtil.findFile(location).map(file -> CoderServiceUtil.getBundleService(IntegrateInstance.class));
    }
}
