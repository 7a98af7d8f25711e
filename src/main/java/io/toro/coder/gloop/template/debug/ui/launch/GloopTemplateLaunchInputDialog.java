/*
 * Extends the service launch input dialog with CSS and Script tabs next to the inherited content.
 * The constructor creates both tab objects; createDialogArea builds a tab folder whose Main tab
 * holds the superclass's dialog area and whose other two tabs hold the tabs' controls.
 * initializeFrom, performApply and performRevert call the superclass first and then forward to
 * both tabs. The tabs keep their documents only after createControl, so the dialog area has to be
 * built before those three calls.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import io.toro.coder.gloop.debug.ui.GloopServiceLaunchInputDialog;
import io.toro.coder.gloop.debug.ui.GloopServiceLaunchMainConfigurationTab;
import io.toro.coder.xtend.common.ui.control.Controls;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public class GloopTemplateLaunchInputDialog extends GloopServiceLaunchInputDialog {
	
	/**
	 * Created in the constructor; its controls appear only when the CSS tab item is built.
	 */
	private GloopTemplateLaunchCssTab cssLaunchTab;
	/**
	 * Created in the constructor; its controls appear only when the Script tab item is built.
	 */
	private GloopTemplateLaunchScriptTab scriptLaunchTab;
	
	public GloopTemplateLaunchInputDialog(final IShellProvider shellProvider, final ILaunchConfiguration config, final String mode) {
		super(shellProvider, config, mode);
		GloopTemplateLaunchCssTab _gloopTemplateLaunchCssTab = new GloopTemplateLaunchCssTab();
		this.cssLaunchTab = _gloopTemplateLaunchCssTab;
		GloopTemplateLaunchScriptTab _gloopTemplateLaunchScriptTab = new GloopTemplateLaunchScriptTab();
		this.scriptLaunchTab = _gloopTemplateLaunchScriptTab;
	}
	
	@Override
	protected Control createDialogArea(final Composite parent) {
		final Procedure1<CTabFolder> _function = (CTabFolder tabs) -> {
			Controls.grabBoth(Controls.fillGridData(tabs));
			final Function1<CTabItem, Control> _function_1 = (CTabItem it) -> {
				// super here means the parent dialog's createDialogArea, so the inherited content
				// is placed inside the tab folder instead of directly in parent.
				return super.createDialogArea(tabs);
			};
			Controls.newCTabItem(tabs, "Main", _function_1);
			final Function1<CTabItem, Control> _function_2 = (CTabItem it) -> {
				final Procedure1<Composite> _function_3 = (Composite comp) -> {
					Controls.fillGridLayout(comp);
					this.cssLaunchTab.createControl(comp);
				};
				// The wrapper composite gets a grid layout so that the composite the tab creates
				// can fill it.
				return Controls.newComposite(tabs, _function_3);
			};
			Controls.newCTabItem(tabs, "CSS", _function_2);
			final Function1<CTabItem, Control> _function_3 = (CTabItem it) -> {
				final Procedure1<Composite> _function_4 = (Composite comp) -> {
					Controls.fillGridLayout(comp);
					this.scriptLaunchTab.createControl(comp);
				};
				return Controls.newComposite(tabs, _function_4);
			};
			// Tabs appear in the order Main, CSS, Script.
			Controls.newCTabItem(tabs, "Script", _function_3);
		};
		return Controls.newCTabFolder(parent, _function);
	}
	
	@Override
	protected GloopServiceLaunchMainConfigurationTab createLaunchTab() {
		// The Main tab uses the template-specific configuration tab in place of the service one.
		return new GloopTemplateLaunchMainConfigurationTab();
	}
	
	@Override
	protected void initializeFrom(final ILaunchConfiguration config) {
		super.initializeFrom(config);
		this.cssLaunchTab.initializeFrom(config);
		this.scriptLaunchTab.initializeFrom(config);
	}
	
	@Override
	protected void performApply(final ILaunchConfigurationWorkingCopy config) {
		super.performApply(config);
		this.cssLaunchTab.performApply(config);
		this.scriptLaunchTab.performApply(config);
	}
	
	/**
	 * Reverting reloads both tabs from the saved configuration through initializeFrom, which
	 * discards unsaved edits in their text panes.
	 */
	@Override
	protected void performRevert(final ILaunchConfiguration config) {
		super.performRevert(config);
		this.cssLaunchTab.initializeFrom(config);
		this.scriptLaunchTab.initializeFrom(config);
	}
}
