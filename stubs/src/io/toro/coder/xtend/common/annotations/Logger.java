package io.toro.coder.xtend.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for the IDE's bundle: marks a class that keeps its own SLF4J logger.
 */
@Target(ElementType.TYPE)
public @interface Logger {
}
