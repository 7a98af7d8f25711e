package io.toro.coder.gloop.debug.ui;

import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.gloop.debug.model.GloopStepBreakpoint;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.eclipse.xtext.xbase.lib.Exceptions;

/**
 * Stand-in for the IDE's Gloop debug UI bundle: the base of its service launch delegates. Each
 * launch first opens the delegate's input dialog and goes on only after OK.
 */
public abstract class GloopServiceLaunchDelegate extends LaunchConfigurationDelegate {

    protected abstract Dialog createInputDialog(ILaunchConfiguration config, String mode);

    @Override
    public boolean preLaunchCheck(final ILaunchConfiguration configuration, final String mode,
            final IProgressMonitor monitor) throws CoreException {
        final boolean[] ok = new boolean[1];
        PlatformUI.getWorkbench().getDisplay()
                .syncExec(() -> ok[0] = createInputDialog(configuration, mode).open() == Window.OK);
        return ok[0] && super.preLaunchCheck(configuration, mode, monitor);
    }

    /**
     * The configuration of that type for the service at that workspace path, or null.
     */
    public static ILaunchConfiguration findConfig(final String servicePath, final String typeId) {
        final ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
        try {
            for (ILaunchConfiguration config : manager.getLaunchConfigurations(manager.getLaunchConfigurationType(typeId))) {
                if (servicePath.equals(config.getAttribute(DebugUtil.SERVICE_PATH, ""))) {
                    return config;
                }
            }
            return null;
        } catch (CoreException e) {
            throw Exceptions.sneakyThrow(e);
        }
    }

    /**
     * Launches the file's configuration of that type, made and saved first when there is none.
     */
    public static void launchFromFile(final IFile file, final String mode, final String typeId) {
        final String servicePath = file.getFullPath().toString();
        ILaunchConfiguration config = findConfig(servicePath, typeId);
        try {
            if (config == null) {
                final ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
                final ILaunchConfigurationType type = manager.getLaunchConfigurationType(typeId);
                final ILaunchConfigurationWorkingCopy copy = type.newInstance(null,
                        manager.generateLaunchConfigurationName(file.getName()));
                copy.setAttribute(DebugUtil.SERVICE_PATH, servicePath);
                copy.setMappedResources(new IResource[] { file });
                config = copy.doSave();
            }
        } catch (CoreException e) {
            throw Exceptions.sneakyThrow(e);
        }
        DebugUITools.launch(config, mode);
    }

    public static class GloopServiceRunRequest {

        private final String serializedModel;

        private final List<GloopStepBreakpoint> breakpoints;

        public GloopServiceRunRequest(final String serializedModel, final List<GloopStepBreakpoint> breakpoints) {
            this.serializedModel = serializedModel;
            this.breakpoints = breakpoints;
        }

        public String getSerializedModel() {
            return serializedModel;
        }

        public List<GloopStepBreakpoint> getBreakpoints() {
            return breakpoints;
        }
    }
}
