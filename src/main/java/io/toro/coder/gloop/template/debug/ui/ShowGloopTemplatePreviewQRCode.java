/*
 * Command handler that turns the preview URL of the selected Gloop launch into a QR code and shows
 * it in a dialog for scanning. It resolves the selection to a launch in the same way as the
 * preview handler. It builds the URL from the local host's address, encodes it with ZXing into a
 * bit matrix, and copies that matrix into a two-colour SWT image. The image is disposed after the
 * modal dialog returns or fails to open.
 */
package io.toro.coder.gloop.template.debug.ui;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.gloop.debug.model.GloopServiceProcess;
import io.toro.coder.gloop.template.debug.ui.launch.GloopTemplateLaunchDelegate;

import java.net.Inet4Address;
import java.net.URL;
import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Pair;

public class ShowGloopTemplatePreviewQRCode extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final Object selection =
                HandlerUtil.getCurrentStructuredSelection(event)
                        .getFirstElement();

        final ILaunch launch;
        // Launches, debug elements and processes are all mapped to their launch. Any other
        // selection leaves launch null, and the command then does nothing.
        if (selection instanceof ILaunch) {
            launch = (ILaunch) selection;
        } else if (selection instanceof DebugElement) {
            launch = ((DebugElement) selection).getLaunch();
        } else if (selection instanceof IProcess) {
            launch = ((IProcess) selection).getLaunch();
        } else {
            launch = null;
        }

        if (launch != null) {
            DebugUtil.getProcess(launch, GloopServiceProcess.class)
                    .ifPresent(process -> {
                        try {
                            // The preview URL for this debug session is built using the host
                            // address string returned by getLocalHost, not a fixed host name.
                            final URL url = GloopTemplateLaunchDelegate.getPreviewURL(
                                    process.getDebugSession(),
                                    Inet4Address.getLocalHost().getHostAddress());

                            final String urlStr = url.toString();

                            final QRCodeWriter qrCodeWriter = new QRCodeWriter();
                            // Error correction level L is the lowest level and gives the fewest
                            // modules for a given URL length, so each module is larger within the
                            // requested 250 by 250 area.
                            final Pair<EncodeHintType, ErrorCorrectionLevel> hint =
                                    Pair.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
                            final BitMatrix bitMatrix =
                                    qrCodeWriter.encode(
                                            urlStr,
                                            BarcodeFormat.QR_CODE,
                                            250,
                                            250,
                                            Collections.unmodifiableMap(CollectionLiterals.newHashMap(hint)));

                            // The writer can return a matrix larger than the requested 250 when
                            // the content needs more modules, so the image is sized from the
                            // matrix itself.
                            final int width = bitMatrix.getWidth();
                            final int height = bitMatrix.getHeight();

                            final RGB white = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE).getRGB();
                            final RGB black = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK).getRGB();

                            // The image uses one bit per pixel, with white at palette index 0 and
                            // black as the second entry, so each pixel only chooses between these
                            // two colours.
                            final ImageData img = new ImageData(
                                    width,
                                    height,
                                    1,
                                    new PaletteData(white, black));
                            // Copies each module of the matrix into the image: a set bit becomes a
                            // dark pixel, and a clear bit is written as index 0, which is white.
                            for (int x = 0; x < width; x++) {
                                for (int y = 0; y < width; y++) {
                                    final boolean dark = bitMatrix.get(x, y);
                                    if (dark) {
                                        img.setPixel(x, y, 255);
                                    } else {
                                        img.setPixel(x, y, 0);
                                    }
                                }
                            }

                            final Display display = Display.getCurrent();
                            // The image holds native resources, so both paths below dispose it
                            // once the dialog no longer needs it.
                            final Image qrCodeImage = new Image(display, img);

                            try {
                                final Shell shell = HandlerUtil.getActiveShell(event);
                                new QRCodeDialog(
                                        shell,
                                        qrCodeImage
                                ).open();
                                // open blocks until the dialog is closed, so the image is unused now
                                qrCodeImage.dispose();
                            } catch (Exception e) {
                                // If getting the shell or opening the dialog throws, the image is
                                // still disposed; the exception is not rethrown.
                                qrCodeImage.dispose();
                            }
                        } catch (Throwable e) {
                            // Checked exceptions from the host lookup or the QR encoding cannot
                            // leave the Optional consumer as they are, so they are rethrown
                            // unchecked.
                            throw Exceptions.sneakyThrow(e);
                        }
                    });
        }

        return null;
    }
}
