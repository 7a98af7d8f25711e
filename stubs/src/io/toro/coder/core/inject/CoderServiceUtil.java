package io.toro.coder.core.inject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IDE's bundle: one shared instance per service type, made on first use.
 */
public final class CoderServiceUtil {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private CoderServiceUtil() {
    }

    public static synchronized <T> T getBundleService(final Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make service " + type.getName(), e);
            }
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}
