package io.toro.coder.debug.debugger;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.gloop.debug.GloopDebuggerHandler;
import io.toro.coder.gloop.debug.model.GloopServiceProcess;
import io.toro.coder.gloop.debug.model.GloopStepBreakpoint;
import io.toro.coder.gloop.debug.ui.GloopServiceLaunchDelegate.GloopServiceRunRequest;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;

/**
 * Stand-in for the IDE's debugger: hands a run request to the instance that owns the service, adds
 * the session's process to the launch and writes what happens to that process's output.
 */
public class CoderDebugger {

    public CoderDebugSession debug(final ILaunch launch, final String mode, final GloopDebuggerHandler handler,
            final GloopServiceRunRequest request) throws CoderDebuggerException {
        try {
            final String servicePath = launch.getLaunchConfiguration().getAttribute(DebugUtil.SERVICE_PATH, "");
            final IntegrateInstance instance = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class)
                    .getInstanceByLocation(servicePath)
                    .orElseThrow(() -> new CoderDebuggerException("No instance owns " + servicePath, null));
            final CoderDebugSession session = new CoderDebugSession(instance, launch, servicePath, request);
            final GloopServiceProcess process = new GloopServiceProcess(launch, session);
            launch.addProcess(process);
            process.println("Started " + mode + " session " + session.getContextId() + " of " + servicePath, false);
            for (GloopStepBreakpoint breakpoint : request.getBreakpoints()) {
                process.println("Breakpoint at " + servicePath + ":" + breakpoint.getLineNumber(), false);
            }
            return session;
        } catch (CoreException e) {
            throw new CoderDebuggerException(e.getMessage(), e);
        }
    }

    /**
     * Runs the session's service on its instance; the errors it reports go to the process's error
     * output.
     */
    public void resume(final CoderDebugSession session) throws CoderDebuggerException {
        final GloopServiceProcess process = DebugUtil.getProcess(session.getLaunch(), GloopServiceProcess.class).get();
        try {
            session.getInstance().run(session.getContextId(), session.getServicePath(), session.getRequest(),
                    error -> process.println(error, true));
        } catch (Exception e) {
            throw new CoderDebuggerException("Running " + session.getServicePath() + " failed: " + e, e);
        }
        process.println("Running; preview at context " + session.getContextId(), false);
    }
}
