/*
 * Command handler that resolves the first selected item to a debug launch, finds its Gloop service
 * process, and asks the template launch delegate to open the preview for that process's debug
 * session. If the selection does not lead to a launch, or the launch has no such process, nothing
 * happens.
 */
package io.toro.coder.gloop.template.debug.ui;

import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.gloop.debug.model.GloopServiceProcess;
import io.toro.coder.gloop.template.debug.ui.launch.GloopTemplateLaunchDelegate;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.xtext.xbase.lib.Exceptions;

public class OpenGloopTemplatePreviewHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final Object selection =
                HandlerUtil.getCurrentStructuredSelection(event)
                        .getFirstElement();

        final ILaunch launch;
        // A launch, any debug element and any process all lead to the same launch, so selecting
        // the launch node or one of its children in the Debug view behaves the same.
        if (selection instanceof ILaunch) {
            launch = (ILaunch) selection;
        } else if (selection instanceof DebugElement) {
            launch = ((DebugElement) selection).getLaunch();
        } else if (selection instanceof IProcess) {
            launch = ((IProcess) selection).getLaunch();
        } else {
            launch = null;
        }

        if (launch != null) {
            DebugUtil.getProcess(launch, GloopServiceProcess.class)
                    .ifPresent(process -> {
                        try {
                            GloopTemplateLaunchDelegate.openPreview(launch, process.getDebugSession());
                        } catch (Throwable e) {
                            // openPreview can throw checked exceptions, which the Optional
                            // consumer cannot declare, so they are rethrown unchecked.
                            throw Exceptions.sneakyThrow(e);
                        }
                    });
        }

        return null;
    }
}
