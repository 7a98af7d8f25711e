package io.toro.coder.ui.control;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Stand-in for the IDE's bundle: plain text source viewers for dialogs.
 */
public final class SourceViewerFactory {

    private SourceViewerFactory() {
    }

    public static SourceViewer makeSourceViewer(final Composite parent, final boolean editable, final int style,
            final SourceViewerConfiguration configuration) {
        final SourceViewer viewer = new SourceViewer(parent, null, style);
        viewer.configure(configuration != null ? configuration : new SourceViewerConfiguration());
        viewer.setEditable(editable);
        viewer.getTextWidget().setFont(JFaceResources.getTextFont());
        return viewer;
    }

    /**
     * A context menu with Cut, Copy, Paste and Select All.
     */
    public static void addBasicSourceViewerActions(final SourceViewer viewer) {
        final Menu menu = new Menu(viewer.getTextWidget());
        final String[] labels = { "Cut", "Copy", "Paste", "Select All" };
        final int[] operations = { ITextOperationTarget.CUT, ITextOperationTarget.COPY, ITextOperationTarget.PASTE,
                ITextOperationTarget.SELECT_ALL };
        for (int i = 0; i < labels.length; i++) {
            final int operation = operations[i];
            final MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(labels[i]);
            item.addListener(SWT.Selection, e -> viewer.doOperation(operation));
        }
        viewer.getTextWidget().setMenu(menu);
    }

    /**
     * Ctrl+Z undoes and Ctrl+Y redoes through the viewer's undo manager.
     */
    public static void supportUndo(final SourceViewer viewer) {
        viewer.getTextWidget().addKeyListener(KeyListener.keyPressedAdapter(e -> {
            if ((e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'z' || e.keyCode == 'y')) {
                viewer.doOperation(e.keyCode == 'z' ? ITextOperationTarget.UNDO : ITextOperationTarget.REDO);
            }
        }));
    }
}
