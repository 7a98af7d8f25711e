/*
 * Checks the Gloop template launch shortcut with Mockito by mocking Eclipse's static entry points.
 * DebugPlugin.getDefault hands out a deep-stubbed launch manager holding two configurations, and
 * IDE and DebugUITools are mocked where a launch runs. One test launches from a file selection and
 * checks that a refused save stops the launch. The other checks that an open template editor leads
 * to its file and to the one configuration naming it.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import static io.toro.coder.debug.util.DebugUtil.SERVICE_PATH;
import static io.toro.coder.gloop.template.debug.ui.Mocks.TYPE;
import static io.toro.coder.gloop.template.debug.ui.Mocks.config;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class GloopTemplateLaunchShortcutTest {

    private final IFile file = mock(IFile.class);

    private ILaunchConfiguration existing;

    private ILaunchManager launchManager;

    /**
     * The manager lists the other configuration first. A shortcut that took the first entry,
     * instead of matching SERVICE_PATH against the file's full path "/demo/page.gtpl", would fail
     * both tests.
     */
    @BeforeEach
    void setUp() throws Exception {
        when(file.getFullPath()).thenReturn(new Path("/demo/page.gtpl"));
        when(file.getFileExtension()).thenReturn("gtpl");
        existing = config(new HashMap<>(Map.of(SERVICE_PATH, "/demo/page.gtpl")));
        final ILaunchConfiguration other = config(new HashMap<>(Map.of(SERVICE_PATH, "/demo/other.gtpl")));
        // With deep stubs, getLaunchConfigurationType(TYPE) gives the same mock on every call, so
        // the stub set below also answers the shortcut's own lookup of that type.
        launchManager = mock(ILaunchManager.class, RETURNS_DEEP_STUBS);
        when(launchManager.getLaunchConfigurations(launchManager.getLaunchConfigurationType(TYPE)))
                .thenReturn(new ILaunchConfiguration[] { other, existing });
    }

    /**
     * A static mock holds only on the thread that opens it and only until it is closed, so callers
     * open it in try-with-resources inside the test.
     */
    private MockedStatic<DebugPlugin> debugPlugin() {
        final MockedStatic<DebugPlugin> debug = mockStatic(DebugPlugin.class);
        final DebugPlugin plugin = mock(DebugPlugin.class);
        when(plugin.getLaunchManager()).thenReturn(launchManager);
        debug.when(DebugPlugin::getDefault).thenReturn(plugin);
        return debug;
    }

    @Test
    void runAsOnAFileSavesFirstThenLaunchesItsExistingConfiguration() {
        try (MockedStatic<DebugPlugin> debug = debugPlugin(); MockedStatic<IDE> ide = mockStatic(IDE.class);
                MockedStatic<DebugUITools> tools = mockStatic(DebugUITools.class)) {
            // The first save reports false, as when the user cancels, and the second reports true.
            // So the first launch must stop before reaching DebugUITools, and the second must go
            // through.
            ide.when(() -> IDE.saveAllEditors(any(), eq(true))).thenReturn(false, true);
            final GloopTemplateLaunchShortcut shortcut = new GloopTemplateLaunchShortcut();

            shortcut.launch(new StructuredSelection(file), "run");
            tools.verifyNoInteractions();

            shortcut.launch(new StructuredSelection(file), "run");
            tools.verify(() -> DebugUITools.launch(existing, "run"));
        }
    }

    @Test
    void theOpenTemplateEditorFindsItsFileAndConfiguration() {
        final IFileEditorInput input = mock(IFileEditorInput.class);
        when(input.getFile()).thenReturn(file);
        when(input.getAdapter(IResource.class)).thenReturn(file);
        final GloopTemplateEditor editor = mock(GloopTemplateEditor.class);
        when(editor.getEditorInput()).thenReturn(input);
        try (MockedStatic<DebugPlugin> debug = debugPlugin()) {
            final GloopTemplateLaunchShortcut shortcut = new GloopTemplateLaunchShortcut();
            assertSame(file, shortcut.getLaunchableResource(editor));
            assertArrayEquals(new ILaunchConfiguration[] { existing }, shortcut.getLaunchConfigurations(editor));
            assertArrayEquals(new ILaunchConfiguration[] { existing },
                    shortcut.getLaunchConfigurations(new StructuredSelection(editor)));
            // A plain editor mock's getEditorInput gives null, so no file or configuration can be
            // found and the shortcut answers null.
            assertNull(shortcut.getLaunchConfigurations(mock(IEditorPart.class)));
        }
    }
}
