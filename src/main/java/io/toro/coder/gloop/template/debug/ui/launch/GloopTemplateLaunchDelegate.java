/*
 * Runs a Gloop template through the bundle's CoderDebugger and then shows the rendered preview.
 * launch gathers the input model, breakpoints (debug mode only), CSS and script settings into a
 * GloopTemplateRunRequest, starts a debug session, attaches a console to the launch's process,
 * resumes the session and, unless told not to, opens the preview. openPreview records the preview
 * URL on the launch under "previewUrl" and opens it either in a workbench browser editor, after
 * setting a session cookie, or through the system's program for URLs. getPreviewURL builds that
 * URL from the session's instance and context id, and createInputDialog supplies the tabbed
 * template dialog.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import com.google.common.base.Objects;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.debugger.CoderDebuggerException;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.ui.CoderDebugUIPlugin;
import io.toro.coder.debug.ui.console.CoderConsoleManager;
import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.gloop.debug.GloopDebuggerHandler;
import io.toro.coder.gloop.debug.model.GloopServiceProcess;
import io.toro.coder.gloop.debug.model.GloopStepBreakpoint;
import io.toro.coder.gloop.debug.ui.GloopServiceLaunchDelegate;
import io.toro.coder.gloop.debug.ui.console.GloopConsole;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.http.CoderURIBuilder;
import io.toro.coder.xtend.common.annotations.Logger;
import io.toro.martini.MartiniApiFactory;
import io.toro.martini.auth.SessionApi;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.slf4j.LoggerFactory;

@Logger
public class GloopTemplateLaunchDelegate extends GloopServiceLaunchDelegate {
	@Override
	public void launch(final ILaunchConfiguration configuration, final String mode, final ILaunch launch, final IProgressMonitor monitor) throws CoreException {
		try {
			// Stays null when the configuration has no input model, which is distinct from a
			// stored empty string.
			String input = null;
			boolean _hasAttribute = configuration.hasAttribute("gloopInputModel");
			if (_hasAttribute) {
				input = configuration.getAttribute("gloopInputModel", "");
			}
			final CoderDebugger debugger = CoderServiceUtil.<CoderDebugger>getBundleService(CoderDebugger.class);
			List<GloopStepBreakpoint> breakpoints = null;
			// Breakpoints are collected only in debug mode and only when a service path is known;
			// run mode and configurations without a path send an empty list.
			if ((ILaunchManager.DEBUG_MODE.equals(mode) && 
				configuration.hasAttribute("io.toro.coder.debug.servicePath"))) {
				String _attribute = configuration.getAttribute("io.toro.coder.debug.servicePath", "");
				breakpoints = DebugUtil.getBreakpoints(_attribute, "io.toro.coder.gloop.debug.GloopDebugModel", true);
			} else {
				breakpoints = Collections.<GloopStepBreakpoint>emptyList();
			}
			try {
				// Settings are copied onto the request before debug is called, since the request
				// is handed over in that call.
				final GloopTemplateRunRequest runRequest = new GloopTemplateRunRequest(input, breakpoints);
				String _attribute = configuration.getAttribute("css", "");
				runRequest.setCss(_attribute);
				Set<String> _attribute_1 = configuration.getAttribute("cssUrls", 
					Collections.<String>emptySet());
				// The URL sets are added into the request's own collections with addAll instead of
				// replacing them.
				runRequest.getCssUrls().addAll(_attribute_1);
				String _attribute_2 = configuration.getAttribute("script", "");
				runRequest.setScript(_attribute_2);
				Set<String> _attribute_3 = configuration.getAttribute("scriptUrls", 
					Collections.<String>emptySet());
				runRequest.getScriptUrls().addAll(_attribute_3);
				final GloopDebuggerHandler gloopDebuggerHandler = new GloopDebuggerHandler();
				final CoderDebugSession debugSession = debugger.debug(launch, mode, gloopDebuggerHandler, runRequest);
				final Consumer<GloopServiceProcess> _function = (GloopServiceProcess it) -> {
					it.setActiveStreamProxy(true);
					final CoderConsoleManager consoleManager = CoderDebugUIPlugin.getConsoleManager();
					final GloopConsole console = new GloopConsole(it);
					consoleManager.addConsole(console);
				};
				// A console is created only when the launch holds a GloopServiceProcess; otherwise
				// no console is added.
				DebugUtil.getProcess(launch, GloopServiceProcess.class).ifPresent(_function);
				// The session is resumed only after the console has been added.
				debugger.resume(debugSession);
				// A configuration without "openInBrowser" opens the preview, because the default
				// is true.
				boolean _attribute_4 = configuration.getAttribute("openInBrowser", true);
				if (_attribute_4) {
					// Blocks the launching thread for 1000 ms before the preview is opened.
					Thread.sleep(1000);
					GloopTemplateLaunchDelegate.openPreview(launch, debugSession);
				}
			} catch (final Throwable _t) {
				// A CoderDebuggerException is logged, shown to the user, then rethrown as a
				// CoreException carrying its message; any other throwable passes through
				// unchanged.
				if (_t instanceof CoderDebuggerException) {
					final CoderDebuggerException e = (CoderDebuggerException)_t;
					final IStatus status = ExceptionUtil.createMultiStatus("Launch failed", e);
					final StatusManager statusManager = StatusManager.getManager();
					// The two flags are OR-ed, so the status is both written to the log and shown.
					int _level = StatusManager.LOG | StatusManager.SHOW;
					statusManager.handle(status, _level);
					String _message = e.getMessage();
					Status _status = new Status(IStatus.ERROR, "io.toro.coder.gloop.debug", _message);
					throw new CoreException(_status);
				} else {
					throw Exceptions.sneakyThrow(_t);
				}
			}
		} catch (Throwable _e) {
			// The outer catch rethrows everything, including the CoreException built above,
			// unchanged.
			throw Exceptions.sneakyThrow(_e);
		}
	}
	
	/**
	 * Called from launch after the session is resumed; the URL it stores lets
	 * GloopTemplateLaunchListener find and close the preview editors later.
	 */
	public static void openPreview(final ILaunch launch, final CoderDebugSession debugSession) throws CoreException {
		final ILaunchConfiguration configuration = launch.getLaunchConfiguration();
		// Only the exact value "internalBrowser", or no attribute at all, selects the workbench
		// browser; any other value uses the system program.
		final String browser = configuration.getAttribute("browser", "internalBrowser");
		final URL previewUrl = GloopTemplateLaunchDelegate.getPreviewURL(debugSession);
		launch.setAttribute("previewUrl", previewUrl.toString());
		boolean _equal = Objects.equal(browser, "internalBrowser");
		if (_equal) {
			final IntegrateInstanceManager instanceManager = CoderServiceUtil.<IntegrateInstanceManager>getBundleService(IntegrateInstanceManager.class);
			// Sets a cookie for the instance host, for example session id "abc" and host
			// "localhost" give "SESSION=abc; path=/; domain=localhost", scoped to the instance's
			// base URI.
			final Consumer<IntegrateInstance> _function = (IntegrateInstance it) -> {
				final MartiniApiFactory martiniFactory = instanceManager.getApiFactory(it).get();
				final SessionApi sessionApi = martiniFactory.getSessionApi();
				final String sessionId = sessionApi.getSession().id();
				final CoderURIBuilder uri = CoderURIBuilder.make().instance(it);
				Browser.setCookie((("SESSION=" + sessionId) + "; path=/; domain=") + uri.getHost(), 
					uri.build().toString());
			};
			// The instance is looked up by the configuration's service path; when none matches, no
			// cookie is set.
			final IntegrateInstanceStore store = CoderServiceUtil.<IntegrateInstanceStore>getBundleService(IntegrateInstanceStore.class);
			final Runnable _function_1 = () -> {
				try {
					IWorkbenchBrowserSupport _browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
					IWebBrowser _createBrowser = _browserSupport.createBrowser(IWorkbenchBrowserSupport.LOCATION_BAR | IWorkbenchBrowserSupport.NAVIGATION_BAR | IWorkbenchBrowserSupport.STATUS, previewUrl.toString(), null, null);
					_createBrowser.openURL(previewUrl);
					// The cookie is set here, on the UI thread, once the preview editor's browser
					// exists: SWT sets cookies through a live browser.
					store.getInstanceByLocation(configuration.getAttribute("io.toro.coder.debug.servicePath", "")).ifPresent(_function);
				} catch (Throwable _e) {
					throw Exceptions.sneakyThrow(_e);
				}
			};
			// asyncExec queues the browser work on the UI thread, so openPreview returns before
			// the editor opens and can be called from the launch thread.
			PlatformUI.getWorkbench().getDisplay().asyncExec(_function_1);
		} else {
			// The URL goes to whatever program the operating system has registered for it.
			Program.launch(previewUrl.toString());
		}
	}
	
	/**
	 * Builds the instance's Coder API URL with the path segments template, preview and the context
	 * id, for example context id "42" ends in "/template/preview/42".
	 */
	public static URL getPreviewURL(final CoderDebugSession debugSession) {
		try {
			return CoderURIBuilder.make().instance(debugSession.getInstance()).withCoderApi().paths("template", "preview", 
				debugSession.getContextId()).build().toURL();
		} catch (Throwable _e) {
			// Checked exceptions from building the URI or converting it to a URL are rethrown
			// unchecked.
			throw Exceptions.sneakyThrow(_e);
		}
	}
	
	/**
	 * Builds the same preview URL as the one-argument overload, but with the host replaced by
	 * overrideHost.
	 */
	public static URL getPreviewURL(final CoderDebugSession debugSession, final String overrideHost) {
		try {
			return CoderURIBuilder.make().instance(debugSession.getInstance()).host(overrideHost).withCoderApi().paths("template", 
				"preview", debugSession.getContextId()).build().toURL();
		} catch (Throwable _e) {
			throw Exceptions.sneakyThrow(_e);
		}
	}
	
	@Override
	protected Dialog createInputDialog(final ILaunchConfiguration config, final String mode) {
		// The shell is looked up each time the dialog asks for it, from whichever workbench window
		// is active at that moment.
		final Dialog dialog = new GloopTemplateLaunchInputDialog(new IShellProvider() {
			@Override
			public Shell getShell() {
				IWorkbenchWindow _activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				return _activeWorkbenchWindow.getShell();
			}
		}, config, mode);
		return dialog;
	}
	
	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(GloopTemplateLaunchDelegate.class);
}
