/*
 * Opens the launch input dialog without blocking over a map-backed configuration, finds its
 * widgets by type, and drives them directly. The test checks that Revert restores the saved values
 * and that OK writes every edit back into the same map and saves. The model text "name=World\n"
 * appears as a name field holding World.
 */
package io.toro.coder.gloop.template.debug.ui.launch;

import static io.toro.coder.debug.util.DebugUtil.SERVICE_PATH;
import static io.toro.coder.gloop.template.debug.ui.Mocks.config;
import static io.toro.coder.gloop.template.debug.ui.Mocks.find;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class GloopTemplateLaunchInputDialogTest {

    @Test
    void okSavesWhatTheThreeTabsShowAndRevertReloadsTheSavedValues() throws Exception {
        final Map<String, Object> saved = new HashMap<>(Map.of(SERVICE_PATH, "/demo/page.gtpl", "gloopInputModel",
                "name=World\n", "css", "h1 {}", "cssUrls", Set.of("a.css"), "script", "go()", "scriptUrls", Set.of("b.js")));
        final ILaunchConfigurationWorkingCopy config = config(saved);
        final Shell shell = new Shell(Display.getDefault());
        // The supplier provides the parent shell, and the dialog is opened in run mode.
        final GloopTemplateLaunchInputDialog dialog = new GloopTemplateLaunchInputDialog(() -> shell, config, "run");
        // Without blocking, open returns at once, so the test can edit widgets while the dialog is
        // showing.
        dialog.setBlockOnOpen(false);
        dialog.open();
        // The first assertion fixes their order: CSS, CSS URLs, script, script URLs.
        final List<StyledText> sources = find(dialog.getShell(), StyledText.class);
        // Keys come from the button text, including the empty one used below. toMap throws if two
        // buttons share a text.
        final Map<String, Button> buttons = find(dialog.getShell(), Button.class).stream()
                .collect(Collectors.toMap(Button::getText, button -> button));
        // Each URL set appears as its single entry, one URL per line.
        assertEquals(List.of("h1 {}", "a.css", "go()", "b.js"), texts(sources));
        assertEquals("World", name(dialog).getText());

        sources.get(0).setText("p {}");
        name(dialog).setText("Ann");
        // Revert discards both the CSS edit and the name edit.
        press(buttons.get("Revert"));
        assertEquals(List.of("h1 {}", "a.css", "go()", "b.js"), texts(sources));
        assertEquals("World", name(dialog).getText());

        sources.get(0).setText("p {}");
        // Two lines become the two-element set x.css, y.css on save.
        sources.get(1).setText("x.css\ny.css");
        sources.get(2).setText("run()");
        sources.get(3).setText("z.js");
        name(dialog).setText("Ann");
        // setSelection sends no Selection event, so these states take effect only if the dialog
        // reads them when OK is pressed.
        buttons.get("").setSelection(false);
        buttons.get("Internal Browser").setSelection(false);
        buttons.get("External Browser").setSelection(true);
        press(buttons.get("OK"));

        verify(config).doSave();
        // The name edit is serialized back as "name=Ann\n". Unchecking the empty-text button
        // stores openInBrowser false, and the radio choice is stored as externalBrowser.
        assertEquals(Map.of(SERVICE_PATH, "/demo/page.gtpl", "gloopInputModel", "name=Ann\n", "css", "p {}", "cssUrls",
                Set.of("x.css", "y.css"), "script", "run()", "scriptUrls", Set.of("z.js"), "openInBrowser", false,
                "browser", "externalBrowser"), saved);
        shell.dispose();
    }

    /**
     * The name field is the second Text in tree order.
     */
    private static Text name(final GloopTemplateLaunchInputDialog dialog) {
        return find(dialog.getShell(), Text.class).get(1);
    }

    private static List<String> texts(final List<StyledText> sources) {
        return sources.stream().map(StyledText::getText).collect(Collectors.toList());
    }

    /**
     * Fires Selection straight to the listeners, as a click would, without needing an event loop.
     */
    private static void press(final Button button) {
        button.notifyListeners(SWT.Selection, null);
    }
}
