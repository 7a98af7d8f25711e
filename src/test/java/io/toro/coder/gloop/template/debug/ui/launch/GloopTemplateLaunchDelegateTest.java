/*
 * Tests the template launch delegate, which turns configuration attributes into a run request for
 * the CoderDebugger, attaches a console, resumes, records and opens the preview URL, and reports
 * failures. setUp mocks the service lookup, console manager, status manager, workbench, SWT
 * Browser and Program statics, and GloopConsole construction. Each of these is kept in statics and
 * closed after every test, since static mocks are bound to the thread and would otherwise leak
 * into later tests. The session is real, built over the mocked instance and launch, so its context
 * id supplies the expected preview URL.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import static io.toro.coder.debug.util.DebugUtil.SERVICE_PATH;
import static io.toro.coder.gloop.template.debug.ui.Mocks.config;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.debugger.CoderDebuggerException;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.ui.CoderDebugUIPlugin;
import io.toro.coder.debug.ui.console.CoderConsoleManager;
import io.toro.coder.gloop.debug.model.GloopServiceProcess;
import io.toro.coder.gloop.debug.model.GloopStepBreakpoint;
import io.toro.coder.gloop.debug.ui.console.GloopConsole;
import io.toro.coder.gloop.template.debug.ui.Mocks;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.api.IntegrateInstanceStore;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.statushandlers.StatusManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;

class GloopTemplateLaunchDelegateTest {

    /**
     * Used both as the service path attribute and as the location the store maps to the instance.
     */
    private static final String PATH = "/demo/page.gtpl";

    /**
     * Every static and construction mock opened in setUp is kept here so tearDown can close it.
     */
    private final List<AutoCloseable> statics = new ArrayList<>();

    private final CoderDebugger debugger = mock(CoderDebugger.class);

    private final IntegrateInstance instance = mock(IntegrateInstance.class);

    private final IntegrateInstanceStore store = mock(IntegrateInstanceStore.class);

    private final CoderConsoleManager consoleManager = mock(CoderConsoleManager.class);

    private final StatusManager statusManager = mock(StatusManager.class);

    private final ILaunch launch = mock(ILaunch.class);

    private final GloopServiceProcess process = mock(GloopServiceProcess.class);

    private final IWebBrowser webBrowser = mock(IWebBrowser.class);

    /**
     * debugger.debug returns this session, so the delegate resumes it and takes its context id for
     * the URL.
     */
    private final CoderDebugSession session = new CoderDebugSession(instance, launch, PATH, null);

    private MockedStatic<Browser> browser;

    private MockedStatic<Program> program;

    private MockedConstruction<GloopConsole> consoles;

    private IWorkbench workbench;

    @BeforeEach
    void setUp() throws Exception {
        // getBundleService answers with the service registered under the requested class, or null
        // for any other class. The instance manager is real.
        final Map<Class<?>, Object> services = Map.of(CoderDebugger.class, debugger, IntegrateInstanceStore.class, store,
                IntegrateInstanceManager.class, new IntegrateInstanceManager());
        keep(mockStatic(CoderServiceUtil.class)).when(() -> CoderServiceUtil.getBundleService(any()))
                .thenAnswer(i -> services.get(i.getArgument(0)));
        keep(mockStatic(CoderDebugUIPlugin.class)).when(CoderDebugUIPlugin::getConsoleManager).thenReturn(consoleManager);
        keep(mockStatic(StatusManager.class)).when(StatusManager::getManager).thenReturn(statusManager);
        workbench = Mocks.workbench(keep(mockStatic(PlatformUI.class)));
        // Only this exact style combination returns webBrowser. Other style flags would get a
        // fresh deep-stub mock, and the openURL checks would fail.
        when(workbench.getBrowserSupport().createBrowser(eq(IWorkbenchBrowserSupport.LOCATION_BAR | IWorkbenchBrowserSupport.NAVIGATION_BAR | IWorkbenchBrowserSupport.STATUS), anyString(), any(), any())).thenReturn(webBrowser);
        browser = keep(mockStatic(Browser.class));
        // SWT sets a cookie only through a live browser: the preview's must be open by then
        browser.when(() -> Browser.setCookie(anyString(), anyString())).thenAnswer(i -> {
            verify(webBrowser).openURL(any());
            return true;
        });
        program = keep(mockStatic(Program.class));
        // Intercepting GloopConsole construction lets the test fetch the console the delegate
        // created.
        consoles = keep(mockConstruction(GloopConsole.class));
        when(instance.getHost()).thenReturn("localhost");
        when(instance.getPort()).thenReturn(8080);
        when(instance.getSessionId()).thenReturn("s1");
        // The store maps PATH to the mocked instance, whose host, port and session id are stubbed
        // above.
        when(store.getInstanceByLocation(PATH)).thenReturn(Optional.of(instance));
        when(launch.getProcesses()).thenReturn(new IProcess[] { process });
        // Any mode string and any request get the real session, so each launch reaches the console
        // and preview steps.
        when(debugger.debug(eq(launch), anyString(), any(), any())).thenReturn(session);
    }

    private <T extends AutoCloseable> T keep(final T mock) {
        statics.add(mock);
        return mock;
    }

    @AfterEach
    void tearDown() throws Exception {
        for (AutoCloseable mock : statics) {
            mock.close();
        }
    }

    /**
     * Copies the attributes into a HashMap because config writes into its map and Map.of is
     * immutable. The launch is stubbed to return this configuration, so code that reads it back
     * through the launch sees the same attributes. atLeastOnce allows tests that launch twice, and
     * getValue returns the latest captured request.
     */
    private GloopTemplateRunRequest launch(final String mode, final Map<String, Object> attributes) throws Exception {
        final ILaunchConfiguration config = config(new HashMap<>(attributes));
        when(launch.getLaunchConfiguration()).thenReturn(config);
        new GloopTemplateLaunchDelegate().launch(config, mode, launch, null);
        final ArgumentCaptor<GloopTemplateRunRequest> request = ArgumentCaptor.forClass(GloopTemplateRunRequest.class);
        verify(debugger, atLeastOnce()).debug(eq(launch), eq(mode), any(), request.capture());
        return request.getValue();
    }

    /**
     * Built from the stubbed localhost:8080 and the real session's context id.
     */
    private String previewUrl() {
        return "http://localhost:8080/coder/template/preview/" + session.getContextId();
    }

    @Test
    void launchSendsTheAttributesAttachesAConsoleResumesAndOpensTheInternalPreview() throws Exception {
        final GloopTemplateRunRequest request = launch("run", Map.of(SERVICE_PATH, PATH, "gloopInputModel", "name=World\n",
                "css", "h1 {}", "cssUrls", Set.of("a.css"), "script", "go()", "scriptUrls", Set.of("b.js")));

        assertEquals("name=World\n", request.getSerializedModel());
        // Run mode sends an empty breakpoint list.
        assertEquals(List.of(), request.getBreakpoints());
        // CSS, CSS URLs, script and script URLs pass through unchanged, the sets included.
        assertEquals(List.of("h1 {}", Set.of("a.css"), "go()", Set.of("b.js")),
                List.of(request.getCss(), request.getCssUrls(), request.getScript(), request.getScriptUrls()));
        // The process's stream proxy is switched on, and the new console is handed to the console
        // manager.
        verify(process).setActiveStreamProxy(true);
        verify(consoleManager).addConsole(consoles.constructed().get(0));
        verify(debugger).resume(session);
        // The URL is stored on the launch under "previewUrl", the attribute
        // GloopTemplateLaunchListener reads on termination.
        verify(launch).setAttribute("previewUrl", previewUrl());
        verify(webBrowser).openURL(new URL(previewUrl()));
        // The cookie carries the instance's session id s1 for its host, set on the instance's root
        // URL.
        browser.verify(() -> Browser.setCookie("SESSION=s1; path=/; domain=localhost", "http://localhost:8080/"));
        // With no browser attribute the internal browser is used, so Program is never called.
        program.verifyNoInteractions();
    }

    @Test
    void theExternalBrowserGetsOnlyTheUrlAndNoBrowserOpensWhenNotAsked() throws Exception {
        // externalBrowser hands only the URL to Program.launch; Browser is never touched, so no
        // cookie is set.
        launch("run", Map.of(SERVICE_PATH, PATH, "browser", "externalBrowser"));
        program.verify(() -> Program.launch(previewUrl()));
        browser.verifyNoInteractions();

        // The second launch reuses the same mocks: across both launches exactly one previewUrl
        // recording is expected, and with openInBrowser false nothing more goes to Program and no
        // internal browser opens.
        launch("run", Map.of(SERVICE_PATH, PATH, "openInBrowser", false));
        verify(launch).setAttribute(eq("previewUrl"), anyString());
        program.verifyNoMoreInteractions();
        verify(webBrowser, never()).openURL(any());
    }

    @Test
    void aDebuggerFailureIsShownLoggedAndFailsTheLaunch() throws Exception {
        // Every debug call throws, whatever its arguments.
        when(debugger.debug(any(), any(), any(), any()))
                .thenThrow(new CoderDebuggerException("No instance owns " + PATH, null));
        // The CoreException carries the debugger's message unchanged.
        final CoreException failure = assertThrows(CoreException.class, () -> launch("run", Map.of(SERVICE_PATH, PATH)));
        assertEquals("No instance owns " + PATH, failure.getMessage());
        // Besides failing, the launch reports "Launch failed" to the status manager with both LOG
        // and SHOW.
        verify(statusManager).handle(argThat((IStatus status) -> status.getMessage().equals("Launch failed")),
                eq(StatusManager.LOG | StatusManager.SHOW));
    }

    @Test
    void debugLaunchesCarryTheTemplatesEnabledBreakpointsAndRunLaunchesNone() throws Exception {
        // Three breakpoints: enabled on this template, disabled on this template, and enabled on
        // another template. Only the first may be sent.
        final GloopStepBreakpoint enabled = breakpoint(PATH, true);
        final IBreakpoint[] breakpoints = { enabled, breakpoint(PATH, false), breakpoint("/demo/other.gtpl", true) };
        try (MockedStatic<DebugPlugin> debug = mockStatic(DebugPlugin.class)) {
            final DebugPlugin debugPlugin = mock(DebugPlugin.class, RETURNS_DEEP_STUBS);
            debug.when(DebugPlugin::getDefault).thenReturn(debugPlugin);
            // Breakpoints are fetched by the Gloop debug model id.
            when(debugPlugin.getBreakpointManager().getBreakpoints("io.toro.coder.gloop.debug.GloopDebugModel"))
                    .thenReturn(breakpoints);
            // Debug mode keeps only enabled breakpoints whose marker resource path equals PATH;
            // run mode sends none at all. openInBrowser false keeps the browser out of both
            // launches.
            assertEquals(List.of(enabled), launch("debug", Map.of(SERVICE_PATH, PATH, "openInBrowser", false)).getBreakpoints());
            assertEquals(List.of(), launch("run", Map.of(SERVICE_PATH, PATH, "openInBrowser", false)).getBreakpoints());
        }
    }

    /**
     * Deep stubs reach the marker's resource path without mocking each step.
     */
    private static GloopStepBreakpoint breakpoint(final String path, final boolean enabled) throws CoreException {
        final GloopStepBreakpoint breakpoint = mock(GloopStepBreakpoint.class, RETURNS_DEEP_STUBS);
        when(breakpoint.getMarker().getResource().getFullPath()).thenReturn(new Path(path));
        when(breakpoint.isEnabled()).thenReturn(enabled);
        return breakpoint;
    }
}
