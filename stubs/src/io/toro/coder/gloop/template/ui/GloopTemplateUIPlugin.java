package io.toro.coder.gloop.template.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Stand-in for the IDE's template UI bundle: the activator of the stand-ins bundle.
 */
public class GloopTemplateUIPlugin extends AbstractUIPlugin {

    private static GloopTemplateUIPlugin instance;

    public GloopTemplateUIPlugin() {
        instance = this;
    }

    public static GloopTemplateUIPlugin getInstance() {
        return instance;
    }
}
