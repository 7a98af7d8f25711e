/*
 * Shared helpers for the tests here. config backs a mocked working copy with the caller's own map,
 * and it changes that map in place, so a test can assert on the map after the code under test has
 * saved. workbench installs a mocked workbench into a PlatformUI static mock that the caller opens
 * and closes. find walks an SWT widget tree.
 */
package io.toro.coder.gloop.template.debug.ui;

import static org.mockito.Mockito.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.mockito.MockedStatic;
import org.mockito.stubbing.Answer;

/**
 * Test helpers: a launch configuration over a map, a workbench whose display runs its runnables at
 * once, and widget look-ups.
 */
public final class Mocks {

    /**
     * The launch configuration type id that TemplateLaunchTester accepts as a template launch.
     */
    public static final String TYPE = "io.toro.coder.gloop.template.debug.GloopTemplateLaunchConfigurationType";

    private Mocks() {
    }

    /**
     * A configuration, its own working copy, reading and writing the attributes in that map.
     */
    public static ILaunchConfigurationWorkingCopy config(final Map<String, Object> attributes) throws CoreException {
        final ILaunchConfigurationWorkingCopy config = mock(ILaunchConfigurationWorkingCopy.class);
        // getOrDefault returns the caller's default argument for a missing key, just as
        // getAttribute does.
        final Answer<Object> get = i -> attributes.getOrDefault(i.getArgument(0), i.getArgument(1));
        when(config.getAttribute(anyString(), anyString())).thenAnswer(get);
        when(config.getAttribute(anyString(), anyBoolean())).thenAnswer(get);
        when(config.getAttribute(anyString(), anySet())).thenAnswer(get);
        when(config.hasAttribute(anyString())).thenAnswer(i -> attributes.containsKey(i.getArgument(0)));
        // The put result is returned only because Answer needs a value; the setters are void.
        final Answer<Object> set = i -> attributes.put(i.getArgument(0), i.getArgument(1));
        doAnswer(set).when(config).setAttribute(anyString(), anyString());
        doAnswer(set).when(config).setAttribute(anyString(), anyBoolean());
        doAnswer(set).when(config).setAttribute(anyString(), anySet());
        // The working copy is the configuration itself, so reads and writes through either one
        // reach the same map.
        when(config.getWorkingCopy()).thenReturn(config);
        return config;
    }

    /**
     * The display runs every asyncExec and syncExec runnable at once on the calling thread, so
     * code under test finishes its UI work before returning. isWorkbenchRunning reports true.
     */
    public static IWorkbench workbench(final MockedStatic<PlatformUI> platform) {
        final IWorkbench workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
        final Display display = mock(Display.class);
        final Answer<Object> run = i -> {
            i.<Runnable>getArgument(0).run();
            return null;
        };
        doAnswer(run).when(display).asyncExec(any());
        doAnswer(run).when(display).syncExec(any());
        when(workbench.getDisplay()).thenReturn(display);
        platform.when(PlatformUI::getWorkbench).thenReturn(workbench);
        platform.when(PlatformUI::isWorkbenchRunning).thenReturn(true);
        return workbench;
    }

    /**
     * Depth-first pre-order: the control itself comes first, then each child's subtree in
     * getChildren order. Callers that pick results by index rely on this order.
     */
    public static <T extends Control> List<T> find(final Control control, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
