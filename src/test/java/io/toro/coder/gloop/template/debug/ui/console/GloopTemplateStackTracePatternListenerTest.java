/*
 * Feeds the console pattern listener a match on a template path and line and checks that it adds
 * one hyperlink over exactly that range. The workspace is mocked statically so the path resolves
 * to a mocked file, and FileLink construction is intercepted to check the link's arguments.
 */
package io.toro.coder.gloop.template.debug.ui.console;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.ui.console.FileLink;
import org.eclipse.jface.text.Document;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;
import org.junit.jupiter.api.Test;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;

class GloopTemplateStackTracePatternListenerTest {

    @Test
    void aTemplatePathAndLineInTheConsoleLinksToThatLineOfTheFile() throws Exception {
        final IFile file = mock(IFile.class);
        final IWorkspace workspace = mock(IWorkspace.class, RETURNS_DEEP_STUBS);
        when(workspace.getRoot().findMember("/demo/page.gtpl")).thenReturn(file);
        final TextConsole console = mock(TextConsole.class);
        final String line = "Error: ${place} has no value at /demo/page.gtpl:2";
        when(console.getDocument()).thenReturn(new Document("Started\n" + line));
        try (MockedStatic<ResourcesPlugin> resources = mockStatic(ResourcesPlugin.class);
                MockedConstruction<FileLink> links = mockConstruction(FileLink.class,
                        (link, context) -> assertEquals(List.of(file, -1, -1, 2), context.arguments().subList(0, 5)
                                .stream().filter(a -> a != null).toList()))) {
            resources.when(ResourcesPlugin::getWorkspace).thenReturn(workspace);
            final GloopTemplateStackTracePatternListener listener = new GloopTemplateStackTracePatternListener();
            listener.connect(console);
            // "Started\n" is 8 characters long, and '/' sits at index 32 of the line, so the match
            // starts at offset 40 with length 17.
            final int start = 8 + line.indexOf('/');
            listener.matchFound(new PatternMatchEvent(console, start, "/demo/page.gtpl:2".length()));
            // The hyperlink must be the intercepted FileLink, placed over the matched offset and
            // length.
            verify(console).addHyperlink(links.constructed().get(0), start, "/demo/page.gtpl:2".length());
        }
    }
}
