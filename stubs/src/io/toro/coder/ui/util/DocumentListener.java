package io.toro.coder.ui.util;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

/**
 * Stand-in for the IDE's bundle: a document listener that hears only finished changes.
 */
public abstract class DocumentListener implements IDocumentListener {

    public abstract void changed(DocumentEvent event);

    @Override
    public void documentAboutToBeChanged(final DocumentEvent event) {
    }

    @Override
    public void documentChanged(final DocumentEvent event) {
        changed(event);
    }
}
