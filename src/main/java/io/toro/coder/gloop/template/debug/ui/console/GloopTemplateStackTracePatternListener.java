/*
 * Reuses the inherited service stack-trace pattern listener, supplying "gtpl" as the file
 * extension it works with.
 */
package io.toro.coder.gloop.template.debug.ui.console;

import io.toro.coder.gloop.debug.ui.console.GloopServiceStackTracePatternListener;

public class GloopTemplateStackTracePatternListener extends GloopServiceStackTracePatternListener {
	@Override
	protected String getFileExtension() {
		return "gtpl";
	}
}
