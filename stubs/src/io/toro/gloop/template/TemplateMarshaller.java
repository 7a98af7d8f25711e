package io.toro.gloop.template;

import io.toro.gloop.object.property.GloopModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Gloop runtime: reads a template's "${name}" placeholders.
 */
public final class TemplateMarshaller {

    public static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)}");

    private TemplateMarshaller() {
    }

    /**
     * The template whose input has an empty value per placeholder; a "${" that does not start a
     * placeholder is an error.
     */
    public static GloopTemplate unmarshall(final String name, final String text) {
        final GloopModel input = new GloopModel();
        final Matcher matcher = PLACEHOLDER.matcher(text);
        for (int start = text.indexOf("${"); start >= 0; start = text.indexOf("${", matcher.end())) {
            if (!matcher.find(start) || matcher.start() != start) {
                throw new IllegalArgumentException("Malformed placeholder in " + name + " at line " + lineOf(text, start));
            }
            input.getValues().putIfAbsent(matcher.group(1), "");
        }
        return new GloopTemplate(input);
    }

    public static int lineOf(final String text, final int offset) {
        return (int) text.chars().limit(offset).filter(c -> c == '\n').count() + 1;
    }
}
