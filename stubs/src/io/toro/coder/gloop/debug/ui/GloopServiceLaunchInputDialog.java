package io.toro.coder.gloop.debug.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Stand-in for the IDE's Gloop debug UI bundle: the dialog opened before a service launch. OK saves
 * what it shows into the launch configuration, Revert reloads what is saved there.
 */
public abstract class GloopServiceLaunchInputDialog extends Dialog {

    private static final int REVERT_ID = IDialogConstants.CLIENT_ID;

    private final ILaunchConfiguration config;

    private final String mode;

    private final GloopServiceLaunchMainConfigurationTab launchTab;

    protected GloopServiceLaunchInputDialog(final IShellProvider shellProvider, final ILaunchConfiguration config,
            final String mode) {
        super(shellProvider);
        this.config = config;
        this.mode = mode;
        this.launchTab = createLaunchTab();
    }

    protected abstract GloopServiceLaunchMainConfigurationTab createLaunchTab();

    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText((ILaunchManager.DEBUG_MODE.equals(mode) ? "Debug " : "Run ") + config.getName());
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        launchTab.createControl(area);
        launchTab.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        return area;
    }

    @Override
    protected Control createContents(final Composite parent) {
        final Control contents = super.createContents(parent);
        initializeFrom(config);
        return contents;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        createButton(parent, REVERT_ID, "Revert", false);
        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected void buttonPressed(final int buttonId) {
        if (buttonId == REVERT_ID) {
            performRevert(config);
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    protected void okPressed() {
        try {
            final ILaunchConfigurationWorkingCopy copy = config.getWorkingCopy();
            performApply(copy);
            copy.doSave();
        } catch (CoreException e) {
            StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
            return;
        }
        super.okPressed();
    }

    protected void initializeFrom(final ILaunchConfiguration config) {
        launchTab.initializeFrom(config);
    }

    protected void performApply(final ILaunchConfigurationWorkingCopy config) {
        launchTab.performApply(config);
    }

    protected void performRevert(final ILaunchConfiguration config) {
        launchTab.initializeFrom(config);
    }
}
