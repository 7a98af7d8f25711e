/*
 * Adapts Gloop template editors to a Gloop step breakpoint target, so breakpoint toggle actions
 * have a target in that editor. A new target is created on each call, and any other object gets
 * null.
 */
package io.toro.coder.gloop.template.debug.ui.breakpoint;

import io.toro.coder.gloop.debug.ui.GloopStepBreakpointTarget;
import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;

public class GloopTemplateBreakpointAdapterFactory implements IAdapterFactory {

    @Override
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        if (adaptableObject instanceof GloopTemplateEditor) {
            GloopStepBreakpointTarget target = new GloopStepBreakpointTarget();
            // adapterType is not checked here; the only type this factory advertises in
            // getAdapterList is IToggleBreakpointsTarget.
            return (T)target;
        }

        return null;
    }

    @Override
    public Class<?>[] getAdapterList() {
        return new Class<?>[] {
                IToggleBreakpointsTarget.class
        };
    }
}
