/*
 * Dialog that shows a given QR code image under a short instruction, with a single Done button,
 * and persists its settings through the template UI plugin. The caller owns the image: the dialog
 * only sets it on a label and never disposes it.
 */
package io.toro.coder.gloop.template.debug.ui;

import io.toro.coder.gloop.template.ui.GloopTemplateUIPlugin;
import io.toro.coder.ui.dialog.PersistedDialog;
import io.toro.coder.xtend.common.ui.control.Controls;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class QRCodeDialog extends PersistedDialog {

    private final Image qrCodeImage;

    public QRCodeDialog(final Shell parentShell, final Image qrCodeImage) {
        super(parentShell);

        this.qrCodeImage = qrCodeImage;
    }

    protected Point getDefaultDialogSizeSetting() {
        // Width 350 and height 400, used as the dialog's default size.
        return new Point(350, 400);
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        Controls.newComposite(
                area, (Composite it) -> {
                    Controls.fillGridLayout(it);
                    Controls.grabBoth(Controls.fillGridData(it));

                    Controls.newLabel(it, "Scan the QR Code to open Gloop template preview URL:");
                    // The label has empty text and shows only the QR image; grabbing space with
                    // horizontal centring keeps the code in the middle as the dialog grows.
                    Controls.newLabel(it, "", (Label label) -> {
                        Controls.grabBoth(Controls.hCenter(Controls.defaultGridData(label)));
                        label.setImage(qrCodeImage);
                    });
                }
        );

        return area;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // Only one button is created, an OK button labelled Done that is also the default, so the
        // dialog can only be confirmed, not cancelled.
        createButton(parent, IDialogConstants.OK_ID, "Done", true);
    }

    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Preview URL QR Code");
    }

    protected AbstractUIPlugin getPlugin() {
        return GloopTemplateUIPlugin.getInstance();
    }

    protected String getSettingsId() {
        // The settings key is the class name followed by a fixed suffix.
        return QRCodeDialog.class.getName() + "dwadawd";
    }
}
