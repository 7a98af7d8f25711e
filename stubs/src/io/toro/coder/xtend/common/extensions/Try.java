package io.toro.coder.xtend.common.extensions;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Stand-in for the IDE's bundle: try-with-resources as a function.
 */
public final class Try {

    private Try() {
    }

    public static <T extends AutoCloseable, R> R tryWith(final T closeable, final Function1<? super T, ? extends R> function)
            throws Exception {
        try (T it = closeable) {
            return function.apply(it);
        }
    }
}
