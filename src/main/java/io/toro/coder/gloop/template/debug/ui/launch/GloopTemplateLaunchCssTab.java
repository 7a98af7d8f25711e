/*
 * Builds a launch-configuration tab with two editable text panes in a sash: free CSS text, and CSS
 * URLs one per line. createControl must run before initializeFrom or performApply, because those
 * two methods read the documents that createControl creates, and the fields are null until then.
 * Each edit to either document calls scheduleUpdateJob, so the hosting dialog hears of the change.
 * initializeFrom loads the "css" string and the "cssUrls" set into the documents, and performApply
 * writes them back, the URLs as a set of non-empty lines. setDefaults writes nothing.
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public class GloopTemplateLaunchCssTab extends AbstractLaunchConfigurationTab {
	
	/**
	 * Holds the free CSS text; it is assigned only in createControl.
	 */
	private IDocument cssDoc;
	/**
	 * Holds the URL list as newline-joined text; like cssDoc, it is assigned only in
	 * createControl.
	 */
	private IDocument cssUrlsDoc;
	
	@Override
	public void createControl(final Composite parent) {
		// The outer composite fills and grabs space in both directions, so the sash inside it gets
		// the whole tab area.
		Procedure1<Composite> _function = (Composite comp) -> {
			Controls.grabBoth(Controls.fillGridData(comp));
			Controls.fillGridLayout(comp);
			Procedure1<SashForm> _function_1 = (SashForm sash) -> {
				Controls.grabBoth(Controls.fillGridData(sash));
				Procedure1<Composite> _function_2 = (Composite css) -> {
					Controls.fillGridLayout(css);
					Controls.newLabel(css, "CSS:");
					final SourceViewer cssSourceViewer = SourceViewerFactory.makeSourceViewer(css, true, 
						SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, null);
					Procedure1<SourceViewer> _function_3 = (SourceViewer cssSourceViewer1) -> {
						Controls.grabBoth(Controls.fillGridData(cssSourceViewer1.getControl()));
						SourceViewerFactory.addBasicSourceViewerActions(cssSourceViewer1);
						SourceViewerFactory.supportUndo(cssSourceViewer1);
						// A fresh document is made on each createControl call, so the field always
						// points at the newest viewer's content.
						Document _document = new Document();
						this.cssDoc = _document;
						cssSourceViewer1.setDocument(this.cssDoc);
						// Any insert, delete or replace in the CSS text schedules the tab's update
						// job.
						cssSourceViewer1.getDocument().addDocumentListener(new DocumentListener() {
							
							@Override
							public void changed(final DocumentEvent event) {
								GloopTemplateLaunchCssTab.this.scheduleUpdateJob();
							}
						});
					};
					// Xbase's double-arrow operator runs the procedure on the viewer that was just
					// created.
					ObjectExtensions.<SourceViewer>operator_doubleArrow(cssSourceViewer, _function_3);
				};
				Controls.newComposite(sash, _function_2);
				Procedure1<Composite> _function_3 = (Composite cssUrls) -> {
					Controls.fillGridLayout(cssUrls);
					Controls.newLabel(cssUrls, "CSS URLs (one per line):");
					final SourceViewer cssUrlsSourceViewer = SourceViewerFactory.makeSourceViewer(cssUrls, true, 
						SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, null);
					Procedure1<SourceViewer> _function_4 = (SourceViewer cssUrlsSourceViewer1) -> {
						Controls.grabBoth(Controls.fillGridData(cssUrlsSourceViewer1.getControl()));
						SourceViewerFactory.addBasicSourceViewerActions(cssUrlsSourceViewer1);
						SourceViewerFactory.supportUndo(cssUrlsSourceViewer1);
						Document _document = new Document();
						this.cssUrlsDoc = _document;
						cssUrlsSourceViewer1.setDocument(this.cssUrlsDoc);
						// The URL pane reports its edits the same way as the CSS pane.
						cssUrlsSourceViewer1.getDocument().addDocumentListener(new DocumentListener() {
							
							@Override
							public void changed(final DocumentEvent event) {
								GloopTemplateLaunchCssTab.this.scheduleUpdateJob();
							}
						});
					};
					ObjectExtensions.<SourceViewer>operator_doubleArrow(cssUrlsSourceViewer, _function_4);
				};
				Controls.newComposite(sash, _function_3);
			};
			// The CSS pane is added to the sash first and the URL pane second.
			Controls.newVSash(comp, _function_1);
		};
		Composite _newComposite = Controls.newComposite(parent, _function);
		this.setControl(_newComposite);
	}
	
	@Override
	public String getName() {
		return "CSS";
	}
	
	@Override
	public String getId() {
		// The fully qualified class name serves as the tab id.
		return this.getClass().getName();
	}
	
	@Override
	public void initializeFrom(final ILaunchConfiguration conf) {
		try {
			// A configuration without "css" shows an empty pane.
			this.cssDoc.set(conf.getAttribute("css", ""));
			final Set<String> cssUrls = conf.getAttribute("cssUrls", 
				Collections.<String>emptySet());
			// URLs are shown one per line, in the iteration order of the stored set, so they may
			// not appear in the order they were typed.
			this.cssUrlsDoc.set(IterableExtensions.join(cssUrls, "\n"));
		} catch (Throwable _e) {
			// sneakyThrow rethrows the checked CoreException from getAttribute without declaring
			// it.
			throw Exceptions.sneakyThrow(_e);
		}
	}
	
	@Override
	public void performApply(final ILaunchConfigurationWorkingCopy conf) {
		// The CSS text is stored exactly as typed. Lines holding only spaces are not empty, so
		// they are kept as URL entries.
		conf.setAttribute("css", this.cssDoc.get());
		// Splits on "\n" or "\r\n", drops empty lines, and the set drops duplicates.
		// "a\r\n\nb\na\n" stores {"a", "b"}, and an empty document stores no URLs.
		conf.setAttribute("cssUrls", 
			IterableExtensions.<String>toSet(IterableExtensions.<String>filter(((Iterable<String>)Conversions.doWrapArray(this.cssUrlsDoc.get().split("\\r?\\n"))), (String it) -> !it.isEmpty())));
	}
	
	/**
	 * New configurations get neither attribute, so initializeFrom falls back to empty text for
	 * both panes.
	 */
	@Override
	public void setDefaults(final ILaunchConfigurationWorkingCopy conf) {
	}
}
