/*
 * Supplies the tab group for template launch configurations; it installs an empty tab array, so
 * this launch type shows no configuration tabs.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class GloopTemplateLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {
	
	public void createTabs(final ILaunchConfigurationDialog dialog, final String mode) {
		this.setTabs(new ILaunchConfigurationTab[] {});
	}
	
}
