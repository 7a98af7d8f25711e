/*
 * Registers a launch listener with the Eclipse debug launch manager when the bundle starts and
 * removes it when the bundle stops, logging each step. The listener instance is kept in a field so
 * that stop unregisters the same object that start added.
 */
package io.toro.coder.gloop.template.debug.ui;

import io.toro.coder.gloop.template.debug.ui.launch.GloopTemplateLaunchListener;
import io.toro.coder.xtend.common.annotations.Logger;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.debug.core.DebugPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.LoggerFactory;

@Logger
public class GloopTemplateDebugUIPlugin extends Plugin {

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(GloopTemplateDebugUIPlugin.class);

    @Override
    public void start(final BundleContext context) throws Exception {
        super.start(context);

        logger.info(GloopTemplateDebugUIPlugin.class.getSimpleName() + " started");

        // The listener is created and stored in the field in one expression, and stop relies on
        // this assignment having happened.
        DebugPlugin.getDefault()
                .getLaunchManager().addLaunchListener(launchListener = new GloopTemplateLaunchListener());
    }

    /**
     * Holds the listener created in start, which is the only reference stop has for removing it.
     */
    private GloopTemplateLaunchListener launchListener;

    @Override
    public void stop(final BundleContext context) throws Exception {
        super.stop(context);

        logger.info(GloopTemplateDebugUIPlugin.class.getSimpleName() + " stopped");

        DebugPlugin.getDefault()
                .getLaunchManager().removeLaunchListener(launchListener);
    }
}
