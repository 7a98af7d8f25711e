package io.toro.coder.filesystem.resources;

import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Stand-in for the IDE's bundle: workspace look-ups.
 */
public final class CoderResourceUtil {

    private CoderResourceUtil() {
    }

    /**
     * The workspace file at that full path, if there is one.
     */
    public static Optional<IFile> findFile(final String path) {
        return Optional.ofNullable(ResourcesPlugin.getWorkspace().getRoot().findMember(path))
                .filter(IFile.class::isInstance).map(IFile.class::cast);
    }
}
