/*
 * Provides the "Script" launch tab: two editable source viewers split by a sash, one for an inline
 * script and one for script URLs written one per line. createControl builds both viewers and keeps
 * their documents in fields. initializeFrom fills those documents from the "script" and
 * "scriptUrls" attributes and performApply reads them back, so createControl must run first. Any
 * document edit schedules the tab's update job so the dialog sees the change.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import io.toro.coder.ui.control.SourceViewerFactory;
import io.toro.coder.ui.util.DocumentListener;
import io.toro.coder.xtend.common.ui.control.Controls;

import java.util.Collections;
import java.util.Set;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

@SuppressWarnings("all")
public class GloopTemplateLaunchScriptTab extends AbstractLaunchConfigurationTab {
  /**
   * Created in createControl and null before it. Holds the script text exactly as stored in the
   * "script" attribute.
   */
  private IDocument scriptDoc;
  
  /**
   * Holds the URLs as newline-separated text, while the "scriptUrls" attribute stores them as a
   * set.
   */
  private IDocument scriptUrlsDoc;
  
  @Override
  public void createControl(final Composite parent) {
    // The outer container fills its parent and grabs space in both directions, so the sash and
    // both viewers grow with the dialog.
    final Procedure1<Composite> _function = (Composite it) -> {
      Controls.fillGridLayout(it);
      GridData _fillGridData = Controls.fillGridData(it);
      Controls.grabBoth(_fillGridData);
      final Procedure1<SashForm> _function_1 = (SashForm it_1) -> {
        GridData _fillGridData_1 = Controls.fillGridData(it_1);
        Controls.grabBoth(_fillGridData_1);
        final Procedure1<Composite> _function_2 = (Composite it_2) -> {
          Controls.fillGridLayout(it_2);
          Controls.newLabel(it_2, "Script:");
          final SourceViewer scriptViewer = SourceViewerFactory.makeSourceViewer(it_2, true, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, null);
          final Procedure1<SourceViewer> _function_3 = (SourceViewer it_3) -> {
            Control _control = it_3.getControl();
            GridData _fillGridData_2 = Controls.fillGridData(_control);
            Controls.grabBoth(_fillGridData_2);
            SourceViewerFactory.addBasicSourceViewerActions(it_3);
            SourceViewerFactory.supportUndo(it_3);
            // A fresh document is made on each createControl call and kept in the field, so the
            // other methods read and write text without going through the viewer.
            Document _document = new Document();
            this.scriptDoc = _document;
            IDocument _document_1 = this.scriptDoc;
            it_3.setDocument(_document_1);
            // Each change reported by the document listener schedules the update job, which lets
            // the dialog refresh the tab's state.
            final Procedure1<Object> update = (Object it_4) -> {
              this.scheduleUpdateJob();
            };
            IDocument _document_2 = it_3.getDocument();
            _document_2.addDocumentListener(new DocumentListener() {
              public void changed(final DocumentEvent event) {
                update.apply(event);
              }
            });
          };
          ObjectExtensions.<SourceViewer>operator_doubleArrow(scriptViewer, _function_3);
        };
        Controls.newComposite(it_1, _function_2);
        // The second pane is built the same way as the script pane but is backed by scriptUrlsDoc.
        final Procedure1<Composite> _function_3 = (Composite it_2) -> {
          Controls.fillGridLayout(it_2);
          Controls.newLabel(it_2, "Script URLs (one per line):");
          final SourceViewer scriptUrlsViewer = SourceViewerFactory.makeSourceViewer(it_2, true, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, null);
          final Procedure1<SourceViewer> _function_4 = (SourceViewer it_3) -> {
            Control _control = it_3.getControl();
            GridData _fillGridData_2 = Controls.fillGridData(_control);
            Controls.grabBoth(_fillGridData_2);
            SourceViewerFactory.addBasicSourceViewerActions(it_3);
            SourceViewerFactory.supportUndo(it_3);
            Document _document = new Document();
            this.scriptUrlsDoc = _document;
            IDocument _document_1 = this.scriptUrlsDoc;
            it_3.setDocument(_document_1);
            final Procedure1<Object> update = (Object it_4) -> {
              this.scheduleUpdateJob();
            };
            IDocument _document_2 = it_3.getDocument();
            _document_2.addDocumentListener(new DocumentListener() {
              public void changed(final DocumentEvent event) {
                update.apply(event);
              }
            });
          };
          ObjectExtensions.<SourceViewer>operator_doubleArrow(scriptUrlsViewer, _function_4);
        };
        Controls.newComposite(it_1, _function_3);
      };
      Controls.newVSash(it, _function_1);
    };
    final Composite container = Controls.newComposite(parent, _function);
    // Registers the container as this tab's control for the launch dialog.
    this.setControl(container);
  }
  
  @Override
  public String getName() {
    return "Script";
  }
  
  @Override
  public String getId() {
    Class<? extends GloopTemplateLaunchScriptTab> _class = this.getClass();
    return _class.getName();
  }
  
  @Override
  public void initializeFrom(final ILaunchConfiguration configuration) {
    try {
      // A configuration without the attribute shows an empty script.
      this.scriptDoc.set(configuration.getAttribute("script", ""));
      // Each stored URL becomes one line. A missing attribute gives an empty set and so an empty
      // document.
      String _join = IterableExtensions.join(configuration.getAttribute("scriptUrls", Collections.<String>emptySet()), "\n");
      this.scriptUrlsDoc.set(_join);
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  @Override
  public void performApply(final ILaunchConfigurationWorkingCopy configuration) {
    String _get = this.scriptDoc.get();
    // The script is stored verbatim, including blank lines.
    configuration.setAttribute("script", _get);
    String _get_1 = this.scriptUrlsDoc.get();
    // Duplicate lines collapse, empty lines are dropped and "\r\n" ends a line as "\n" does. For
    // example, "a\r\nb\n\na\n" becomes {"a", "b"}. An empty document becomes {}.
    String[] _split = _get_1.split("\\r?\\n");
    // Lines are not trimmed, so " a" and "a" are kept as two distinct entries. Only lines that are
    // exactly empty are removed.
    Set<String> _set = IterableExtensions.<String>toSet(IterableExtensions.<String>filter(((Iterable<String>)Conversions.doWrapArray(_split)), (String it) -> !it.isEmpty()));
    configuration.setAttribute("scriptUrls", _set);
  }
  
  /**
   * Writes no attributes, so a new configuration relies on initializeFrom's fallbacks: an empty
   * script and no URLs.
   */
  @Override
  public void setDefaults(final ILaunchConfigurationWorkingCopy configuration) {
  }
}
