package io.toro.coder.gloop.debug.ui;

import io.toro.coder.debug.util.DebugUtil;
import io.toro.gloop.object.property.GloopModel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.xbase.lib.Exceptions;

/**
 * Stand-in for the IDE's Gloop debug UI bundle: the Main tab of a service launch, five columns wide:
 * the service path, then one field per value of the service's input model.
 */
public abstract class GloopServiceLaunchMainConfigurationTab extends AbstractLaunchConfigurationTab {

    public static final String INPUT_MODEL = "gloopInputModel";

    private Text servicePathText;

    private Composite inputComposite;

    private final Map<String, Text> inputTexts = new LinkedHashMap<>();

    /**
     * The input model of the service at that path, or null when it has none.
     */
    public abstract GloopModel getServiceInput(String servicePath);

    @Override
    public void createControl(final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().numColumns(5).applyTo(composite);
        new Label(composite, SWT.NONE).setText("Service:");
        servicePathText = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
        GridDataFactory.fillDefaults().grab(true, false).span(4, 1).applyTo(servicePathText);
        createModelInputControls(composite);
        setControl(composite);
    }

    protected void createModelInputControls(final Composite parent) {
        final Label label = new Label(parent, SWT.NONE);
        label.setText("Input:");
        GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.BEGINNING).applyTo(label);
        inputComposite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(inputComposite);
        GridDataFactory.fillDefaults().grab(true, true).span(4, 1).applyTo(inputComposite);
    }

    /**
     * Shows the configuration's input model, or the service's own when the configuration has none.
     */
    @Override
    public void initializeFrom(final ILaunchConfiguration configuration) {
        try {
            final String servicePath = configuration.getAttribute(DebugUtil.SERVICE_PATH, "");
            servicePathText.setText(servicePath);
            final GloopModel model = configuration.hasAttribute(INPUT_MODEL)
                    ? GloopModel.parse(configuration.getAttribute(INPUT_MODEL, ""))
                    : getServiceInput(servicePath);
            for (Control child : inputComposite.getChildren()) {
                child.dispose();
            }
            inputTexts.clear();
            if (model != null) {
                model.getValues().forEach((name, value) -> {
                    new Label(inputComposite, SWT.NONE).setText(name + ":");
                    final Text text = new Text(inputComposite, SWT.BORDER);
                    text.setText(value);
                    GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
                    text.addModifyListener(e -> scheduleUpdateJob());
                    inputTexts.put(name, text);
                });
            }
            inputComposite.requestLayout();
        } catch (CoreException e) {
            throw Exceptions.sneakyThrow(e);
        }
    }

    @Override
    public void performApply(final ILaunchConfigurationWorkingCopy configuration) {
        final GloopModel model = new GloopModel();
        inputTexts.forEach((name, text) -> model.getValues().put(name, text.getText()));
        configuration.setAttribute(INPUT_MODEL, model.serialize());
    }

    @Override
    public void setDefaults(final ILaunchConfigurationWorkingCopy configuration) {
    }

    @Override
    public String getName() {
        return "Main";
    }
}
