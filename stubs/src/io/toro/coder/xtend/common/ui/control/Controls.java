package io.toro.coder.xtend.common.ui.control;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

/**
 * Stand-in for the IDE's bundle: SWT builders in the style of Xtend's with-operator.
 */
public final class Controls {

    private Controls() {
    }

    public static Composite newComposite(final Composite parent, final Procedure1<Composite> init) {
        final Composite composite = new Composite(parent, SWT.NONE);
        init.apply(composite);
        return composite;
    }

    public static void fillGridLayout(final Composite composite) {
        GridLayoutFactory.fillDefaults().applyTo(composite);
    }

    public static GridData fillGridData(final Control control) {
        final GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
        control.setLayoutData(data);
        return data;
    }

    public static GridData defaultGridData(final Control control) {
        final GridData data = new GridData();
        control.setLayoutData(data);
        return data;
    }

    public static GridData grabBoth(final GridData data) {
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        return data;
    }

    public static GridData hCenter(final GridData data) {
        data.horizontalAlignment = SWT.CENTER;
        return data;
    }

    public static Label newLabel(final Composite parent, final String text) {
        return newLabel(parent, text, (Label it) -> {
        });
    }

    public static Label newLabel(final Composite parent, final String text, final Procedure1<Label> init) {
        final Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        init.apply(label);
        return label;
    }

    public static SashForm newVSash(final Composite parent, final Procedure1<SashForm> init) {
        final SashForm sash = new SashForm(parent, SWT.VERTICAL);
        init.apply(sash);
        return sash;
    }

    public static CTabFolder newCTabFolder(final Composite parent, final Procedure1<CTabFolder> init) {
        final CTabFolder folder = new CTabFolder(parent, SWT.BORDER);
        init.apply(folder);
        folder.setSelection(0);
        return folder;
    }

    public static CTabItem newCTabItem(final CTabFolder folder, final String text, final Function1<CTabItem, Control> content) {
        final CTabItem item = new CTabItem(folder, SWT.NONE);
        item.setText(text);
        item.setControl(content.apply(item));
        return item;
    }
}
