/*
 * Checks that the adapter factory returns a GloopStepBreakpointTarget as the toggle-breakpoints
 * target for a template editor, and null for any other editor part.
 */
package io.toro.coder.gloop.template.debug.ui.breakpoint;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import io.toro.coder.gloop.debug.ui.GloopStepBreakpointTarget;
import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;

import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;

class GloopTemplateBreakpointAdapterFactoryTest {

    @Test
    void templateEditorsToggleGloopStepBreakpointsAndOtherPartsGetNoTarget() {
        final GloopTemplateBreakpointAdapterFactory factory = new GloopTemplateBreakpointAdapterFactory();
        assertInstanceOf(GloopStepBreakpointTarget.class,
                factory.getAdapter(mock(GloopTemplateEditor.class), IToggleBreakpointsTarget.class));
        assertNull(factory.getAdapter(mock(IEditorPart.class), IToggleBreakpointsTarget.class));
    }
}
