/*
 * Checks that start registers a GloopTemplateLaunchListener with the launch manager and that stop
 * removes that same object. DebugPlugin.getDefault is mocked statically so that the plugin reaches
 * a mocked manager. The captor keeps the registered listener so that the removal can be checked
 * against it.
 */
package io.toro.coder.gloop.template.debug.ui;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import io.toro.coder.gloop.template.debug.ui.launch.GloopTemplateLaunchListener;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.ILaunchesListener;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.osgi.framework.BundleContext;

class GloopTemplateDebugUIPluginTest {

    @Test
    void startRegistersTheLaunchListenerAndStopRemovesThatInstance() throws Exception {
        final ILaunchManager launchManager = mock(ILaunchManager.class);
        final DebugPlugin debugPlugin = mock(DebugPlugin.class);
        when(debugPlugin.getLaunchManager()).thenReturn(launchManager);
        try (MockedStatic<DebugPlugin> debug = mockStatic(DebugPlugin.class)) {
            debug.when(DebugPlugin::getDefault).thenReturn(debugPlugin);
            final GloopTemplateDebugUIPlugin plugin = new GloopTemplateDebugUIPlugin();
            // Deep stubs let start call into the bundle context without further setup.
            final BundleContext context = mock(BundleContext.class, RETURNS_DEEP_STUBS);

            plugin.start(context);
            final ArgumentCaptor<ILaunchesListener> added = ArgumentCaptor.forClass(ILaunchesListener.class);
            // Captures the single listener added during start. Verifying again after stop then
            // holds stop to that instance.
            verify(launchManager).addLaunchListener(added.capture());
            assertInstanceOf(GloopTemplateLaunchListener.class, added.getValue());

            plugin.stop(context);
            verify(launchManager).removeLaunchListener(added.getValue());
        }
    }
}
