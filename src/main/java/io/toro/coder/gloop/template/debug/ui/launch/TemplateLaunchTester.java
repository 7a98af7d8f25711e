/*
 * Property tester that answers true only when the receiver is an ILaunch whose configuration type
 * id equals the template launch configuration type. The property name, arguments and expected
 * value are not consulted, so every tested property gets the same answer.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import com.google.common.base.Objects;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.xtext.xbase.lib.Exceptions;

@SuppressWarnings("all")
public class TemplateLaunchTester extends PropertyTester {
  private final static String IS_TEMPLATE_LAUNCH = "isTemplateLaunch";
  
  @Override
  public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
    try {
      boolean _switchResult = false;
      boolean _matched = false;
      if ((receiver instanceof ILaunch)) {
        _matched=true;
        final ILaunchConfiguration configuration = ((ILaunch)receiver).getLaunchConfiguration();
        String _xblockexpression = null;
        {
          // A launch without a configuration, or a configuration without a type, leaves the id
          // null, and Objects.equal then returns false instead of throwing.
          ILaunchConfigurationType type = null;
          if ((configuration != null)) {
            type = configuration.getType();
          }
          String _xifexpression = null;
          if ((type != null)) {
            _xifexpression = type.getIdentifier();
          }
          _xblockexpression = _xifexpression;
        }
        boolean _equals = Objects.equal(_xblockexpression, "io.toro.coder.gloop.template.debug.GloopTemplateLaunchConfigurationType");
        _switchResult = _equals;
      }
      if (!_matched) {
        _switchResult = false;
      }
      return _switchResult;
    } catch (Throwable _e) {
      // Rethrows the CoreException from getType without declaring it.
      throw Exceptions.sneakyThrow(_e);
    }
  }
}
