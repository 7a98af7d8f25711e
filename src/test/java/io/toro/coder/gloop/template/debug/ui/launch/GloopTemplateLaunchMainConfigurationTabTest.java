/*
 * Tests how the main tab builds a service input from a template's current buffer text. The result
 * holds one value per distinct placeholder, in order of first appearance. A malformed template is
 * reported to the StatusManager and gives null, and an unknown path gives null. ResourcesPlugin,
 * FileBuffersPlugin, FileBuffers and StatusManager are all mocked statically for the test's
 * duration.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.util.List;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.internal.filebuffers.FileBuffersPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.Document;
import org.eclipse.ui.statushandlers.StatusManager;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class GloopTemplateLaunchMainConfigurationTabTest {

    /**
     * Returns the open static mock; the caller closes it in try-with-resources.
     */
    private static MockedStatic<ResourcesPlugin> workspace(final IWorkspace workspace) {
        final MockedStatic<ResourcesPlugin> resources = mockStatic(ResourcesPlugin.class);
        resources.when(ResourcesPlugin::getWorkspace).thenReturn(workspace);
        return resources;
    }

    @Test
    void theInputIsOneValuePerPlaceholderOfTheCurrentTextAndAMalformedTemplateIsReported() throws Exception {
        final IFile file = mock(IFile.class);
        when(file.getName()).thenReturn("page.gtpl");
        when(file.getFullPath()).thenReturn(new Path("/demo/page.gtpl"));
        final IWorkspace workspace = mock(IWorkspace.class, RETURNS_DEEP_STUBS);
        when(workspace.getRoot().findMember("/demo/page.gtpl")).thenReturn(file);
        // name appears twice and place once.
        final Document document = new Document("<h1>${name}</h1>\n<p>${place}, ${name}</p>");
        final StatusManager statusManager = mock(StatusManager.class);
        try (MockedStatic<ResourcesPlugin> resources = workspace(workspace);
                MockedStatic<FileBuffersPlugin> plugin = mockStatic(FileBuffersPlugin.class);
                MockedStatic<FileBuffers> fileBuffers = mockStatic(FileBuffers.class);
                MockedStatic<StatusManager> status = mockStatic(StatusManager.class)) {
            final ITextFileBufferManager buffers = mock(ITextFileBufferManager.class, RETURNS_DEEP_STUBS);
            // The buffer is stubbed on the file's full path with kind IFILE, and it always returns
            // this same Document. The later document.set therefore changes what the tab reads.
            when(buffers.getTextFileBuffer(file.getFullPath(), LocationKind.IFILE).getDocument()).thenReturn(document);
            fileBuffers.when(FileBuffers::getTextFileBufferManager).thenReturn(buffers);
            status.when(StatusManager::getManager).thenReturn(statusManager);
            final GloopTemplateLaunchMainConfigurationTab tab = new GloopTemplateLaunchMainConfigurationTab();

            // Duplicate placeholders collapse: three placeholders give two keys, name then place.
            assertEquals(List.of("name", "place"), List.copyOf(tab.getServiceInput("/demo/page.gtpl").getValues().keySet()));

            // An unclosed placeholder makes the template malformed.
            document.set("<p>${name</p>");
            assertNull(tab.getServiceInput("/demo/page.gtpl"));
            verify(statusManager).handle(argThat((IStatus s) -> s.getMessage().equals("Failed to load service's input model")),
                    eq(StatusManager.LOG | StatusManager.SHOW));
            // One disconnect for each of the two loads of the existing file, the failing load
            // included.
            verify(buffers, times(2)).disconnect(any(), eq(LocationKind.IFILE), any());
            // A path other than the stubbed one yields null.
            assertNull(tab.getServiceInput("/demo/gone.gtpl"));
        }
    }
}
