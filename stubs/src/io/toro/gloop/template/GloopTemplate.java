package io.toro.gloop.template;

import io.toro.gloop.object.property.GloopModel;

/**
 * Stand-in for the Gloop runtime: a parsed template; its input is one value per placeholder.
 */
public class GloopTemplate {

    private final GloopModel input;

    public GloopTemplate(final GloopModel input) {
        this.input = input;
    }

    public GloopModel getInput() {
        return input;
    }
}
