/*
 * Tests three debug view commands: the preview handler, the QR code command and the template
 * launch property tester. The constructor links a mocked process to a mocked launch and a
 * deep-stubbed session, and the launch lists that process, so a handler can get from one to the
 * other. The event helper builds an ExecutionEvent whose context holds a one-element selection and
 * a real shell, the way Eclipse handlers read them. The QR test reads the dialog's image back with
 * ZXing and compares the decoded text with the expected preview URL.
 */
package io.toro.coder.gloop.template.debug.ui;

import static io.toro.coder.gloop.template.debug.ui.Mocks.find;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.gloop.debug.model.GloopServiceProcess;
import io.toro.coder.gloop.template.debug.ui.launch.GloopTemplateLaunchDelegate;
import io.toro.coder.gloop.template.debug.ui.launch.TemplateLaunchTester;
import io.toro.coder.gloop.template.ui.GloopTemplateUIPlugin;
import io.toro.coder.integrate.api.IntegrateInstance;

import java.net.InetAddress;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class DebugViewCommandsTest {

    private final ILaunch launch = mock(ILaunch.class);

    private final GloopServiceProcess process = mock(GloopServiceProcess.class);

    /**
     * Deep stubs let session.getInstance() return a mock instance that the QR test can stub
     * without building one.
     */
    private final CoderDebugSession session = mock(CoderDebugSession.class, RETURNS_DEEP_STUBS);

    /**
     * A real SWT shell on the default display, given to every handler as the active shell.
     */
    private final Shell shell = new Shell(Display.getDefault());

    /**
     * Process to launch, process to session, and launch to its single process: selecting either a
     * process or a launch leads to the same launch and session.
     */
    DebugViewCommandsTest() {
        when(process.getLaunch()).thenReturn(launch);
        when(process.getDebugSession()).thenReturn(session);
        when(launch.getProcesses()).thenReturn(new IProcess[] { process });
    }

    /**
     * Wraps the selected object in a StructuredSelection under the current-selection variable and
     * adds the shell as the active shell. The default variable is a bare object, and the
     * parameters are empty.
     */
    private ExecutionEvent event(final Object selected) {
        final EvaluationContext context = new EvaluationContext(null, new Object());
        context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(selected));
        context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
        return new ExecutionEvent(null, Map.of(), null, context);
    }

    @Test
    void openPreviewOnAProcessOpensItsLaunchsPreviewAndIgnoresOtherSelections() throws Exception {
        // openPreview is static, so the delegate's statics are mocked only for this block. That
        // also keeps a real preview from opening.
        try (MockedStatic<GloopTemplateLaunchDelegate> delegate = mockStatic(GloopTemplateLaunchDelegate.class)) {
            new OpenGloopTemplatePreviewHandler().execute(event(process));
            // Selecting the process must reach the launch and session wired in the constructor.
            delegate.verify(() -> GloopTemplateLaunchDelegate.openPreview(launch, session));
            // A String selection is not a process, so no further static call may follow.
            new OpenGloopTemplatePreviewHandler().execute(event("text"));
            delegate.verifyNoMoreInteractions();
        }
    }

    @Test
    void theQrCodeDialogShowsThePreviewUrlWithThisMachinesAddress() throws Exception {
        // Deep stubs return a mock instance here, which the next two lines stub.
        final IntegrateInstance instance = session.getInstance();
        when(instance.getHost()).thenReturn("localhost");
        when(instance.getPort()).thenReturn(8080);
        when(session.getContextId()).thenReturn("c1");
        // The plugin singleton is mocked so that any dialog settings requested come from a fresh
        // in-memory DialogSettings.
        final GloopTemplateUIPlugin plugin = mock(GloopTemplateUIPlugin.class);
        when(plugin.getDialogSettings()).thenReturn(new DialogSettings("test"));
        // A one-element array lets the lambda hand the decoded text back, since a captured local
        // must be effectively final.
        final String[] shown = new String[1];
        try (MockedStatic<GloopTemplateUIPlugin> uiPlugin = mockStatic(GloopTemplateUIPlugin.class)) {
            uiPlugin.when(GloopTemplateUIPlugin::getInstance).thenReturn(plugin);
            // The runnable is queued and runs when the display next dispatches events, which
            // happens once the dialog's event loop is running. It finds the dialog by its title,
            // decodes the image of the second Label found depth-first, and closes the dialog so
            // that execute can return.
            Display.getDefault().asyncExec(() -> {
                for (Shell dialog : Display.getDefault().getShells()) {
                    if ("Preview URL QR Code".equals(dialog.getText())) {
                        shown[0] = decode(find(dialog, Label.class).get(1).getImage().getImageData());
                        dialog.close();
                    }
                }
            });
            new ShowGloopTemplatePreviewQRCode().execute(event(launch));
        }
        // The expected host is this machine's address, not the instance's "localhost". Port 8080
        // and context id c1 come from the stubs above.
        assertEquals("http://" + InetAddress.getLocalHost().getHostAddress() + ":8080/coder/template/preview/c1", shown[0]);
    }

    /**
     * Packs each pixel as 0xRRGGBB after a palette lookup, scanning row by row: index i maps to x
     * = i % width and y = i / width, so with width 100, i = 250 is (50, 2). ZXing then binarizes
     * the pixels and reads the QR code.
     */
    private static String decode(final ImageData image) {
        final int[] pixels = new int[image.width * image.height];
        for (int i = 0; i < pixels.length; i++) {
            final RGB rgb = image.palette.getRGB(image.getPixel(i % image.width, i / image.width));
            pixels[i] = rgb.red << 16 | rgb.green << 8 | rgb.blue;
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.width, image.height, pixels)))).getText();
        } catch (Exception e) {
            // A failed decode returns the exception text, so assertEquals prints the reason
            // instead of failing with an error.
            return e.toString();
        }
    }

    /**
     * Runs the launch tester on a template launch, a launch of another type, a launch with no
     * configuration, and a process.
     */
    @Test
    void theCommandsShowForTemplateLaunchesOnly() throws Exception {
        final TemplateLaunchTester tester = new TemplateLaunchTester();
        final ILaunchConfiguration config = mock(ILaunchConfiguration.class, RETURNS_DEEP_STUBS);
        when(launch.getLaunchConfiguration()).thenReturn(config);
        // With consecutive stubbing, the first call returns the template type and every later call
        // returns the other id. The next two asserts therefore see one and then the other.
        when(config.getType().getIdentifier()).thenReturn(Mocks.TYPE, "org.eclipse.other");
        assertTrue(tester.test(launch, "isTemplateLaunch", null, null));
        assertFalse(tester.test(launch, "isTemplateLaunch", null, null));
        // An unstubbed launch mock returns a null configuration, which must test false.
        assertFalse(tester.test(mock(ILaunch.class), "isTemplateLaunch", null, null));
        // The process is rejected even though its own launch would pass.
        assertFalse(tester.test(process, "isTemplateLaunch", null, null));
    }
}
