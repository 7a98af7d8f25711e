package io.toro.coder.gloop.debug.model;

import io.toro.coder.debug.model.CoderDebugSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * Stand-in for the IDE's Gloop debug bundle: the process of a debug session in its launch. Its
 * output is what the stand-in debugger writes; terminating it ends the session on its instance.
 */
public class GloopServiceProcess extends PlatformObject implements IProcess {

    private final ILaunch launch;

    private final CoderDebugSession debugSession;

    private final Map<String, String> attributes = new HashMap<>();

    private final Monitor output = new Monitor();

    private final Monitor errors = new Monitor();

    private final IStreamsProxy streamsProxy = new IStreamsProxy() {

        @Override
        public IStreamMonitor getOutputStreamMonitor() {
            return output;
        }

        @Override
        public IStreamMonitor getErrorStreamMonitor() {
            return errors;
        }

        @Override
        public void write(final String input) {
        }
    };

    private boolean activeStreamProxy;

    private volatile boolean terminated;

    public GloopServiceProcess(final ILaunch launch, final CoderDebugSession debugSession) {
        this.launch = launch;
        this.debugSession = debugSession;
    }

    public CoderDebugSession getDebugSession() {
        return debugSession;
    }

    /**
     * Only an active streams proxy is handed out, to the one console that shows this process.
     */
    public void setActiveStreamProxy(final boolean activeStreamProxy) {
        this.activeStreamProxy = activeStreamProxy;
    }

    public void println(final String line, final boolean error) {
        (error ? errors : output).append(line + System.lineSeparator());
    }

    @Override
    public IStreamsProxy getStreamsProxy() {
        return activeStreamProxy ? streamsProxy : null;
    }

    @Override
    public String getLabel() {
        return debugSession.getServicePath() + " [" + debugSession.getContextId() + "]";
    }

    @Override
    public ILaunch getLaunch() {
        return launch;
    }

    @Override
    public void setAttribute(final String key, final String value) {
        attributes.put(key, value);
    }

    @Override
    public String getAttribute(final String key) {
        return attributes.get(key);
    }

    @Override
    public int getExitValue() throws DebugException {
        return 0;
    }

    @Override
    public boolean canTerminate() {
        return !terminated;
    }

    @Override
    public boolean isTerminated() {
        return terminated;
    }

    @Override
    public void terminate() {
        if (!terminated) {
            terminated = true;
            debugSession.getInstance().stop(debugSession.getContextId());
            DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) });
        }
    }

    private static class Monitor implements IStreamMonitor {

        private final StringBuilder contents = new StringBuilder();

        private final List<IStreamListener> listeners = new CopyOnWriteArrayList<>();

        synchronized void append(final String text) {
            contents.append(text);
            listeners.forEach(listener -> listener.streamAppended(text, this));
        }

        @Override
        public synchronized String getContents() {
            return contents.toString();
        }

        @Override
        public void addListener(final IStreamListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(final IStreamListener listener) {
            listeners.remove(listener);
        }
    }
}
