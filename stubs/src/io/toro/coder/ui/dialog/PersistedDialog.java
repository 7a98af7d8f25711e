package io.toro.coder.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Stand-in for the IDE's bundle: a resizable dialog that keeps its bounds in its plug-in's dialog
 * settings, and opens at its default size until it has some.
 */
public abstract class PersistedDialog extends Dialog {

    protected PersistedDialog(final Shell parentShell) {
        super(parentShell);
    }

    protected abstract AbstractUIPlugin getPlugin();

    protected abstract String getSettingsId();

    protected abstract Point getDefaultDialogSizeSetting();

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        return DialogSettings.getOrCreateSection(getPlugin().getDialogSettings(), getSettingsId());
    }

    @Override
    protected Point getInitialSize() {
        return getDialogBoundsSettings().get("DIALOG_WIDTH") == null ? getDefaultDialogSizeSetting() : super.getInitialSize();
    }
}
