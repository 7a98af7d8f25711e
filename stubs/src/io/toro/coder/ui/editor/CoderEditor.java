package io.toro.coder.ui.editor;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * Stand-in for the IDE's bundle: the base of its text editors.
 */
public class CoderEditor extends TextEditor {
}
