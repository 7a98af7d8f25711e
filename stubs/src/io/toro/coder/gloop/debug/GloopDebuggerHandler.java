package io.toro.coder.gloop.debug;

/**
 * Stand-in for the IDE's Gloop debug bundle: what the debugger calls back on Gloop events. The
 * stand-in debugger sends none, so it has nothing to handle.
 */
public class GloopDebuggerHandler {
}
