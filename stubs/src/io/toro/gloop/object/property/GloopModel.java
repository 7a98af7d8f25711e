package io.toro.gloop.object.property;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Gloop runtime: a model of named text values, serialized as "name=value" lines.
 */
public class GloopModel {

    private final Map<String, String> values = new LinkedHashMap<>();

    public Map<String, String> getValues() {
        return values;
    }

    public String serialize() {
        final StringBuilder text = new StringBuilder();
        values.forEach((name, value) -> text.append(name).append('=').append(value).append('\n'));
        return text.toString();
    }

    public static GloopModel parse(final String serialized) {
        final GloopModel model = new GloopModel();
        for (String line : serialized.split("\n")) {
            final int equals = line.indexOf('=');
            if (equals > 0) {
                model.values.put(line.substring(0, equals), line.substring(equals + 1));
            }
        }
        return model;
    }
}
