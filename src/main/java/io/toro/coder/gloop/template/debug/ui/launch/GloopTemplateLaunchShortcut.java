/*
 * Launch shortcut for template files. It turns an editor or a selection into a launch via
 * GloopServiceLaunchDelegate.launchFromFile, and finds an existing configuration for a resource
 * via findConfig, both with the template launch configuration type id. Editor launches accept only
 * files with the "gtpl" extension, and selection launches save the file first.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import io.toro.coder.gloop.debug.ui.GloopServiceLaunchDelegate;
import io.toro.coder.ui.editor.CoderEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.ILaunchShortcut2;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;

@SuppressWarnings("all")
public class GloopTemplateLaunchShortcut implements ILaunchShortcut2 {
  @Override
  public void launch(final IEditorPart editor, final String mode) {
    final IEditorInput editorInput = editor.getEditorInput();
    // Editors whose input is not a workspace file are ignored. getFileExtension omits the dot and
    // may return null, which the constant-first equals treats as no match.
    if ((editorInput instanceof IFileEditorInput)) {
      final IFile file = ((IFileEditorInput) editorInput).getFile();
      final boolean isGtpl = "gtpl".equals(file.getFileExtension());
      if (isGtpl) {
        GloopServiceLaunchDelegate.launchFromFile(file, mode, "io.toro.coder.gloop.template.debug.GloopTemplateLaunchConfigurationType");
      }
    }
  }
  
  @Override
  public void launch(final ISelection selection, final String mode) {
    if ((selection instanceof IStructuredSelection)) {
      final Object _firstElement = ((IStructuredSelection)selection).getFirstElement();
      if ((_firstElement instanceof IFile)) {
        final IFile templateFile = ((IFile) _firstElement);
        // Saves any dirty editors on this file, asking the user first. If the save is cancelled or
        // fails, nothing is launched.
        final boolean success = IDE.saveAllEditors(new IResource[] { templateFile }, true);
        if (success) {
          GloopServiceLaunchDelegate.launchFromFile(templateFile, mode, "io.toro.coder.gloop.template.debug.GloopTemplateLaunchConfigurationType");
        }
      }
    }
  }
  
  @Override
  public ILaunchConfiguration[] getLaunchConfigurations(final ISelection selection) {
    // Configurations are looked up by the resource's full workspace path, for example
    // "/project/pages/home.gtpl". Null is returned both when no resource is found and when no
    // configuration matches.
    final IResource resource = this.getLaunchableResource(selection);
    if ((resource != null)) {
      final ILaunchConfiguration cfg = GloopServiceLaunchDelegate.findConfig(resource.getFullPath().toString(), "io.toro.coder.gloop.template.debug.GloopTemplateLaunchConfigurationType");
      if ((cfg != null)) {
        return new ILaunchConfiguration[] { cfg };
      } else {
        return null;
      }
    } else {
      return null;
    }
  }
  
  @Override
  public ILaunchConfiguration[] getLaunchConfigurations(final IEditorPart editor) {
    // Same lookup as the selection variant, starting from the editor.
    final IResource resource = this.getLaunchableResource(editor);
    if ((resource != null)) {
      final ILaunchConfiguration cfg = GloopServiceLaunchDelegate.findConfig(resource.getFullPath().toString(), "io.toro.coder.gloop.template.debug.GloopTemplateLaunchConfigurationType");
      if ((cfg != null)) {
        return new ILaunchConfiguration[] { cfg };
      } else {
        return null;
      }
    } else {
      return null;
    }
  }
  
  @Override
  public IResource getLaunchableResource(final ISelection selection) {
    IResource _xifexpression = null;
    // Only a selection whose first element is a CoderEditor yields a resource, taken from that
    // editor's input. Anything else gives null.
    if ((selection instanceof IStructuredSelection)) {
      IResource _xifexpression_1 = null;
      Object _firstElement = ((IStructuredSelection)selection).getFirstElement();
      if ((_firstElement instanceof CoderEditor)) {
        _xifexpression_1 = ResourceUtil.getResource(((CoderEditor)_firstElement).getEditorInput());
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
  
  @Override
  public IResource getLaunchableResource(final IEditorPart editor) {
    // Editors other than CoderEditor give null, so getLaunchConfigurations for them also returns
    // null.
    if ((editor instanceof CoderEditor)) {
      return ResourceUtil.getResource(((CoderEditor)editor).getEditorInput());
    } else {
      return null;
    }
  }
}
