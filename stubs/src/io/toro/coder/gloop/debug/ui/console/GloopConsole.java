package io.toro.coder.gloop.debug.ui.console;

import io.toro.coder.gloop.debug.model.GloopServiceProcess;

import java.io.IOException;

import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.IOConsoleOutputStream;

/**
 * Stand-in for the IDE's Gloop debug UI bundle: a console showing a process's output and errors.
 */
public class GloopConsole extends IOConsole {

    public static final String TYPE = "io.toro.coder.gloop.debug.ui.console";

    public GloopConsole(final GloopServiceProcess process) {
        super(process.getLabel(), TYPE, null, true);
        final IStreamsProxy proxy = process.getStreamsProxy();
        connect(proxy.getOutputStreamMonitor());
        connect(proxy.getErrorStreamMonitor());
    }

    private void connect(final IStreamMonitor monitor) {
        final IOConsoleOutputStream stream = newOutputStream();
        final IStreamListener listener = (text, m) -> {
            try {
                stream.write(text);
            } catch (IOException e) {
                // the console was closed; nothing is left to show the text
            }
        };
        synchronized (monitor) {
            listener.streamAppended(monitor.getContents(), monitor);
            monitor.addListener(listener);
        }
    }
}
