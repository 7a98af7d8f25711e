/*
 * Closes preview browser editors when launches terminate. Terminated launches are filtered to
 * those with a configuration, with a "browser" attribute, and with the internal browser selected.
 * Each is mapped to its "previewUrl" launch attribute, which
 * GloopTemplateLaunchDelegate.openPreview sets, and missing URLs are dropped. For each URL, every
 * page of every workbench window is searched on the UI thread, and matching editors are closed.
 * The other listener callbacks do nothing.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import com.google.common.base.Objects;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchesListener2;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

/**
 * Listens for terminated launches and, for launches previewed in the
 * internal browser, closes the browser editors that show the launch's
 * preview URL.
 */
public class GloopTemplateLaunchListener implements ILaunchesListener2 {
	
	@Override
	public void launchesTerminated(final ILaunch[] launches) {
		// With no workbench running there are no editors to close and no display to run on.
		final boolean _isWorkbenchRunning = PlatformUI.isWorkbenchRunning();
		if (_isWorkbenchRunning) {
			final Function1<ILaunch, Boolean> _function = (ILaunch l) -> {
				final ILaunchConfiguration conf = l.getLaunchConfiguration();
				// Launches without a configuration are dropped first, so the later filters can
				// call methods on the configuration.
				return Boolean.valueOf((conf != null));
			};
			final Function1<ILaunch, Boolean> _function_1 = (ILaunch launch) -> {
				try {
					final ILaunchConfiguration config = launch.getLaunchConfiguration();
					// A configuration without a "browser" key is skipped, even though the default
					// used below would count it as internal.
					return Boolean.valueOf(config.hasAttribute("browser"));
				} catch (Throwable _e) {
					throw Exceptions.sneakyThrow(_e);
				}
			};
			final Function1<ILaunch, Boolean> _function_2 = (ILaunch launch) -> {
				try {
					final ILaunchConfiguration config = launch.getLaunchConfiguration();
					final String browser = config.getAttribute("browser", "internalBrowser");
					return Boolean.valueOf(Objects.equal(browser, "internalBrowser"));
				} catch (Throwable _e) {
					throw Exceptions.sneakyThrow(_e);
				}
			};
			final Function1<ILaunch, String> _function_3 = (ILaunch launch) -> {
				// Null when openPreview never ran for the launch, for example with openInBrowser
				// false; filterNull drops these.
				return launch.getAttribute("previewUrl");
			};
			final Consumer<String> _function_4 = (String previewUrl) -> {
				final Runnable _function_5 = () -> {
					final Function1<IWorkbenchWindow, List<IWorkbenchPage>> _function_6 = (IWorkbenchWindow w) -> {
						IWorkbenchPage[] _pages = w.getPages();
						return IterableExtensions.<IWorkbenchPage>toList(((Iterable<IWorkbenchPage>)Conversions.doWrapArray(_pages)));
					};
					final Function1<IWorkbenchPage, List<IEditorReference>> _function_7 = (IWorkbenchPage p) -> {
						IEditorReference[] _editorReferences = p.getEditorReferences();
						return IterableExtensions.<IEditorReference>toList(((Iterable<IEditorReference>)Conversions.doWrapArray(_editorReferences)));
					};
					final Function1<IEditorReference, Boolean> _function_8 = (IEditorReference ref) -> {
						try {
							return Boolean.valueOf((Objects.equal(ref.getId(), "org.eclipse.ui.browser.editor") && 
								(ref.getEditorInput() != null)) && Objects.equal(ref.getEditorInput().getToolTipText(), previewUrl));
						} catch (Throwable _e) {
							throw Exceptions.sneakyThrow(_e);
						}
					};
					final Consumer<IEditorReference> _function_9 = (IEditorReference ref) -> {
						// false closes the editor without asking to save.
						ref.getPage().closeEditors(new IEditorReference[] { ref }, false);
					};
					IWorkbench _workbench = PlatformUI.getWorkbench();
					IWorkbenchWindow[] _workbenchWindows = _workbench.getWorkbenchWindows();
					Iterable<IWorkbenchPage> _flatMap = IterableExtensions.<IWorkbenchWindow, IWorkbenchPage>flatMap(((Iterable<IWorkbenchWindow>)Conversions.doWrapArray(_workbenchWindows)), _function_6);
					Iterable<IEditorReference> _flatMap_1 = IterableExtensions.<IWorkbenchPage, IEditorReference>flatMap(_flatMap, _function_7);
					final Iterable<IEditorReference> previewReferences = IterableExtensions.<IEditorReference>filter(_flatMap_1, _function_8);
					previewReferences.forEach(_function_9);
				};
				// syncExec blocks the calling thread until the editors for this URL are closed,
				// one UI round trip per URL.
				PlatformUI.getWorkbench().getDisplay().syncExec(_function_5);
			};
			IterableExtensions.<String>filterNull(IterableExtensions.<ILaunch, String>map(IterableExtensions.<ILaunch>filter(IterableExtensions.<ILaunch>filter(IterableExtensions.<ILaunch>filter(((Iterable<ILaunch>)Conversions.doWrapArray(launches)), _function), _function_1), _function_2), _function_3)).forEach(_function_4);
		}
	}
	
	/**
	 * Added, changed and removed launches need no action here; only termination closes previews.
	 */
	@Override
	public void launchesAdded(final ILaunch[] launches) {
	}
	
	@Override
	public void launchesChanged(final ILaunch[] launches) {
	}
	
	@Override
	public void launchesRemoved(final ILaunch[] launches) {
	}
}
