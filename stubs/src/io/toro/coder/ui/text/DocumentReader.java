package io.toro.coder.ui.text;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.IDocument;

/**
 * Stand-in for the IDE's bundle: the shared text buffer of a file, so the document holds what an
 * open editor shows, unsaved edits included.
 */
public class DocumentReader implements AutoCloseable {

    private final IPath path;

    private DocumentReader(final IPath path) throws CoreException {
        this.path = path;
        FileBuffers.getTextFileBufferManager().connect(path, LocationKind.IFILE, null);
    }

    public static DocumentReader read(final IFile file) throws CoreException {
        return new DocumentReader(file.getFullPath());
    }

    public IDocument getDocument() {
        return FileBuffers.getTextFileBufferManager().getTextFileBuffer(path, LocationKind.IFILE).getDocument();
    }

    @Override
    public void close() throws CoreException {
        FileBuffers.getTextFileBufferManager().disconnect(path, LocationKind.IFILE, null);
    }
}
