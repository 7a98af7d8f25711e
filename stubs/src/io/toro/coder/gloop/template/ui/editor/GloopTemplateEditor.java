package io.toro.coder.gloop.template.ui.editor;

import io.toro.coder.ui.editor.CoderEditor;

/**
 * Stand-in for the IDE's template UI bundle: the editor of *.gtpl files (see stubs/plugin.xml).
 */
public class GloopTemplateEditor extends CoderEditor {
}
