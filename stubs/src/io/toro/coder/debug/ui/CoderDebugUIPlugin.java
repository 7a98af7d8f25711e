package io.toro.coder.debug.ui;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.debug.ui.console.CoderConsoleManager;

/**
 * Stand-in for the IDE's debug UI bundle: its shared console manager.
 */
public final class CoderDebugUIPlugin {

    private CoderDebugUIPlugin() {
    }

    public static CoderConsoleManager getConsoleManager() {
        return CoderServiceUtil.getBundleService(CoderConsoleManager.class);
    }
}
