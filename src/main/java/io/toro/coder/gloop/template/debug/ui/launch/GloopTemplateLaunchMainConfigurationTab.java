/*
 * Adds browser options to the inherited service launch main tab: an "Open in Browser" checkbox and
 * Internal/External radio buttons, placed before the inherited model input controls.
 * createModelInputControls must run before initializeFrom or performApply, because those methods
 * read the button fields it fills. initializeFrom loads the "openInBrowser" and "browser"
 * attributes into the buttons, and performApply writes them back. Each click schedules the
 * inherited update job so the dialog refreshes. getServiceInput supplies the model input by
 * parsing the template file found at the given service path.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import com.google.common.base.Objects;

import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.debug.ui.GloopServiceLaunchMainConfigurationTab;
import io.toro.coder.ui.text.DocumentReader;
import io.toro.coder.xtend.common.extensions.Try;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.TemplateMarshaller;

import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

@SuppressWarnings("all")
public class GloopTemplateLaunchMainConfigurationTab extends GloopServiceLaunchMainConfigurationTab {
  /**
   * Its selection decides whether the two radio buttons are enabled.
   */
  private Button openInBrowserBtn;
  
  private Button internalBtn;
  
  private Button externalBtn;
  
  @Override
  protected void createModelInputControls(final Composite parent) {
    Label _label = new Label(parent, SWT.NONE);
    final Procedure1<Label> _function = (Label it) -> {
      it.setText("Open in Browser:");
    };
    Label _doubleArrow = ObjectExtensions.<Label>operator_doubleArrow(_label, _function);
    Button _button = new Button(parent, SWT.CHECK);
    final Procedure1<Button> _function_1 = (Button it) -> {
      GridDataFactory _swtDefaults = GridDataFactory.swtDefaults();
      GridDataFactory _span = _swtDefaults.span(4, 1);
      _span.applyTo(it);
      final Consumer<SelectionEvent> _function_2 = (SelectionEvent e) -> {
        this.scheduleUpdateJob();
      };
      it.addSelectionListener(SelectionListener.widgetSelectedAdapter(_function_2));
    };
    Button _doubleArrow_1 = ObjectExtensions.<Button>operator_doubleArrow(_button, _function_1);
    this.openInBrowserBtn = _doubleArrow_1;
    // Radio buttons created in the same parent act as one SWT group, so selecting one clears the
    // other.
    Button _button_1 = new Button(parent, SWT.RADIO);
    final Procedure1<Button> _function_2 = (Button it) -> {
      it.setText("Internal Browser");
      final Consumer<SelectionEvent> _function_3 = (SelectionEvent e) -> {
        this.scheduleUpdateJob();
      };
      it.addSelectionListener(SelectionListener.widgetSelectedAdapter(_function_3));
    };
    Button _doubleArrow_2 = ObjectExtensions.<Button>operator_doubleArrow(_button_1, _function_2);
    this.internalBtn = _doubleArrow_2;
    Button _button_2 = new Button(parent, SWT.RADIO);
    final Procedure1<Button> _function_3 = (Button it) -> {
      it.setText("External Browser");
      GridDataFactory _swtDefaults = GridDataFactory.swtDefaults();
      GridDataFactory _span = _swtDefaults.span(4, 1);
      _span.applyTo(it);
      final Consumer<SelectionEvent> _function_4 = (SelectionEvent e) -> {
        this.scheduleUpdateJob();
      };
      it.addSelectionListener(SelectionListener.widgetSelectedAdapter(_function_4));
    };
    Button _doubleArrow_3 = ObjectExtensions.<Button>operator_doubleArrow(_button_2, _function_3);
    this.externalBtn = _doubleArrow_3;
    // The browser choices only apply while "open in browser" is checked
    final Consumer<SelectionEvent> _function_4 = (SelectionEvent e) -> {
      this.internalBtn.setEnabled(this.openInBrowserBtn.getSelection());
      this.externalBtn.setEnabled(this.openInBrowserBtn.getSelection());
    };
    // This listener is registered after the checkbox's own listener, so a click both schedules the
    // update job and syncs the radios' enabled state. SWT fires no selection event on
    // setSelection, so initializeFrom sets the enabled state itself.
    this.openInBrowserBtn.addSelectionListener(SelectionListener.widgetSelectedAdapter(_function_4));
    // The inherited model controls are created after the browser controls, so they follow them in
    // the parent.
    super.createModelInputControls(parent);
  }
  
  @Override
  public void initializeFrom(final ILaunchConfiguration configuration) {
    try {
      // A missing attribute counts as checked.
      this.openInBrowserBtn.setSelection(configuration.getAttribute("openInBrowser", true));
      this.internalBtn.setEnabled(this.openInBrowserBtn.getSelection());
      this.externalBtn.setEnabled(this.openInBrowserBtn.getSelection());
      // Defaults to the internal browser. A stored value that matches neither name leaves both
      // radios unselected.
      final String browser = configuration.getAttribute("browser", "internalBrowser");
      boolean _equals = Objects.equal(browser, "internalBrowser");
      this.internalBtn.setSelection(_equals);
      boolean _equals_1 = Objects.equal(browser, "externalBrowser");
      this.externalBtn.setSelection(_equals_1);
      super.initializeFrom(configuration);
    } catch (Throwable _e) {
      // Rethrows the CoreException that getAttribute may throw, without declaring it.
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  @Override
  public void performApply(final ILaunchConfigurationWorkingCopy configuration) {
    // The browser choice is saved whether or not the checkbox is ticked, so it survives while the
    // radios are disabled.
    configuration.setAttribute("openInBrowser", this.openInBrowserBtn.getSelection());
    boolean _selection = this.internalBtn.getSelection();
    if (_selection) {
      configuration.setAttribute("browser", "internalBrowser");
    } else {
      // When neither radio is selected, the working copy keeps whatever "browser" value it already
      // had.
      boolean _selection_1 = this.externalBtn.getSelection();
      if (_selection_1) {
        configuration.setAttribute("browser", "externalBrowser");
      }
    }
    super.performApply(configuration);
  }
  
  @Override
  public String getId() {
    // The id is the runtime class name, so a subclass gets its own id.
    Class<? extends GloopTemplateLaunchMainConfigurationTab> _class = this.getClass();
    return _class.getName();
  }
  
  @Override
  public GloopModel getServiceInput(final String servicePath) {
    // Reads the file into a document and unmarshalls its full text, together with the file name,
    // into a template whose input model is returned. Returns null when unmarshalling gives null.
    // Any Exception is logged and shown to the user through StatusManager and also gives null,
    // while other Throwables are rethrown.
    final Function<IFile, GloopModel> _function = (IFile file) -> {
      try {
        final Function1<DocumentReader, GloopTemplate> _function_1 = (DocumentReader it) -> {
          String _name = file.getName();
          IDocument _document = it.getDocument();
          String _get = _document.get();
          return TemplateMarshaller.unmarshall(_name, _get);
        };
        final GloopTemplate service = Try.tryWith(DocumentReader.read(file), _function_1);
        if ((service == null)) {
          return null;
        }
        return service.getInput();
      } catch (final Throwable _t) {
        if (_t instanceof Exception) {
          final Exception e = (Exception) _t;
          StatusManager.getManager().handle(ExceptionUtil.createMultiStatus("Failed to load service's input model", e), (StatusManager.LOG | StatusManager.SHOW));
          return null;
        } else {
          throw Exceptions.sneakyThrow(_t);
        }
      }
    };
    // findFile yields an Optional, so a path with no matching file gives null instead of an error.
    return CoderResourceUtil.findFile(servicePath).<GloopModel>map(_function).orElse(null);
  }
}
