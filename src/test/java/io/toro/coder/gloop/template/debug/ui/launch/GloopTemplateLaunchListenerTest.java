/*
 * Terminates three launches and checks that only the browser editor whose tooltip equals the
 * internal-browser launch's preview URL is closed, without saving. The editors differ by id and
 * URL: one browser editor matches the first launch's URL, another matches the two launches that
 * use the external browser or set no browser, and a text editor matches the first URL but is not a
 * browser editor. Mocks.workbench provides a display that runs runnables at once, and the test
 * adds one window with one page.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import static io.toro.coder.gloop.template.debug.ui.Mocks.config;
import static org.mockito.Mockito.*;

import io.toro.coder.gloop.template.debug.ui.Mocks;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class GloopTemplateLaunchListenerTest {

    private final IWorkbenchPage page = mock(IWorkbenchPage.class);

    @Test
    void aTerminatedLaunchClosesOnlyTheBrowserEditorsOfItsPreview() throws Exception {
        final IEditorReference preview = editor("org.eclipse.ui.browser.editor", "http://h/p/1");
        final IEditorReference otherPreview = editor("org.eclipse.ui.browser.editor", "http://h/p/2");
        final IEditorReference text = editor("org.eclipse.ui.DefaultTextEditor", "http://h/p/1");
        when(page.getEditorReferences()).thenReturn(new IEditorReference[] { preview, otherPreview, text });
        try (MockedStatic<PlatformUI> platform = mockStatic(PlatformUI.class)) {
            final IWorkbench workbench = Mocks.workbench(platform);
            final IWorkbenchWindow window = mock(IWorkbenchWindow.class);
            when(window.getPages()).thenReturn(new IWorkbenchPage[] { page });
            when(workbench.getWorkbenchWindows()).thenReturn(new IWorkbenchWindow[] { window });

            // The third launch has no browser attribute; the assertions below require that it
            // closes nothing, just like the external one.
            new GloopTemplateLaunchListener().launchesTerminated(new ILaunch[] {
                    launch("http://h/p/1", Map.of("browser", "internalBrowser")),
                    launch("http://h/p/2", Map.of("browser", "externalBrowser")),
                    launch("http://h/p/2", Map.of()) });

            // Only the matching browser editor is closed, with save set to false.
            verify(page).closeEditors(new IEditorReference[] { preview }, false);
            // Exactly one closeEditors call across all three launches.
            verify(page, times(1)).closeEditors(any(), anyBoolean());
        }
    }

    /**
     * The URL is exposed as the input's tooltip text, and the reference points back to the shared
     * page.
     */
    private IEditorReference editor(final String id, final String url) throws Exception {
        final IEditorReference reference = mock(IEditorReference.class);
        final IEditorInput input = mock(IEditorInput.class);
        when(input.getToolTipText()).thenReturn(url);
        when(reference.getId()).thenReturn(id);
        when(reference.getEditorInput()).thenReturn(input);
        when(reference.getPage()).thenReturn(page);
        return reference;
    }

    /**
     * The configuration wraps a copy of the attributes, and previewUrl is returned under the
     * attribute name the delegate records.
     */
    private static ILaunch launch(final String previewUrl, final Map<String, Object> attributes) throws Exception {
        final ILaunch launch = mock(ILaunch.class);
        final var config = config(new HashMap<>(attributes));
        when(launch.getLaunchConfiguration()).thenReturn(config);
        when(launch.getAttribute("previewUrl")).thenReturn(previewUrl);
        return launch;
    }
}
