package io.toro.coder.debug.ui.console;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;

/**
 * Stand-in for the IDE's debug UI bundle: adds consoles to the Console view and shows them.
 */
public class CoderConsoleManager {

    public void addConsole(final IConsole console) {
        final IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
        manager.addConsoles(new IConsole[] { console });
        manager.showConsoleView(console);
    }
}
