/*
 * Run request for a template launch. It adds inline CSS and script text, plus sets of CSS and
 * script URLs, to the serialized model and breakpoints the parent request carries. The text fields
 * have setters, but the URL sets have only getters, so callers add entries to the returned sets.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import io.toro.coder.gloop.debug.model.GloopStepBreakpoint;
import io.toro.coder.gloop.debug.ui.GloopServiceLaunchDelegate;

import java.util.List;
import java.util.Set;

import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Pure;

@SuppressWarnings("all")
public class GloopTemplateRunRequest extends GloopServiceLaunchDelegate.GloopServiceRunRequest {
  @Accessors
  private String css;
  
  @Accessors
  private String script;
  
  @Accessors(AccessorType.PUBLIC_GETTER)
  private Set<String> cssUrls = CollectionLiterals.<String>newLinkedHashSet();
  
  @Accessors(AccessorType.PUBLIC_GETTER)
  private Set<String> scriptUrls = CollectionLiterals.<String>newLinkedHashSet();
  
  /**
   * css and script stay null until their setters are called.
   */
  public GloopTemplateRunRequest(final String serializedModel, final List<GloopStepBreakpoint> gloopStepBreakpoints) {
    super(serializedModel, gloopStepBreakpoints);
  }
  
  @Pure
  public String getCss() {
    return this.css;
  }
  
  public void setCss(final String css) {
    this.css = css;
  }
  
  @Pure
  public String getScript() {
    return this.script;
  }
  
  public void setScript(final String script) {
    this.script = script;
  }
  
  @Pure
  public Set<String> getCssUrls() {
    return this.cssUrls;
  }
  
  @Pure
  public Set<String> getScriptUrls() {
    return this.scriptUrls;
  }
}
