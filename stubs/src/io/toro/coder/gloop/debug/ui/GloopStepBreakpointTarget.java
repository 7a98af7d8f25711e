package io.toro.coder.gloop.debug.ui;

import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.gloop.debug.model.GloopStepBreakpoint;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.ide.ResourceUtil;

/**
 * Stand-in for the IDE's Gloop debug UI bundle: toggles a Gloop step breakpoint on the caret's
 * line of an editor.
 */
public class GloopStepBreakpointTarget implements IToggleBreakpointsTarget {

    @Override
    public void toggleLineBreakpoints(final IWorkbenchPart part, final ISelection selection) throws CoreException {
        final IResource resource = ResourceUtil.getResource(((IEditorPart) part).getEditorInput());
        final int line = ((ITextSelection) selection).getStartLine() + 1;
        for (GloopStepBreakpoint breakpoint : DebugUtil.<GloopStepBreakpoint>getBreakpoints(
                resource.getFullPath().toString(), GloopStepBreakpoint.MODEL_ID, false)) {
            if (breakpoint.getLineNumber() == line) {
                breakpoint.delete();
                return;
            }
        }
        DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(new GloopStepBreakpoint(resource, line));
    }

    @Override
    public boolean canToggleLineBreakpoints(final IWorkbenchPart part, final ISelection selection) {
        return part instanceof IEditorPart && selection instanceof ITextSelection;
    }

    @Override
    public void toggleMethodBreakpoints(final IWorkbenchPart part, final ISelection selection) {
    }

    @Override
    public boolean canToggleMethodBreakpoints(final IWorkbenchPart part, final ISelection selection) {
        return false;
    }

    @Override
    public void toggleWatchpoints(final IWorkbenchPart part, final ISelection selection) {
    }

    @Override
    public boolean canToggleWatchpoints(final IWorkbenchPart part, final ISelection selection) {
        return false;
    }
}
