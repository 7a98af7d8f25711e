package io.toro.coder.gloop.debug.ui.console;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.ui.console.FileLink;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.console.IPatternMatchListenerDelegate;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;

/**
 * Stand-in for the IDE's Gloop debug UI bundle: turns "&lt;workspace path&gt;.&lt;extension&gt;:&lt;line&gt;" in
 * a console into a link that opens that file at that line.
 */
public abstract class GloopServiceStackTracePatternListener implements IPatternMatchListenerDelegate {

    private TextConsole console;

    private Pattern link;

    protected abstract String getFileExtension();

    @Override
    public void connect(final TextConsole console) {
        this.console = console;
        this.link = Pattern.compile("(/\\S+\\." + Pattern.quote(getFileExtension()) + "):(\\d+)");
    }

    @Override
    public void disconnect() {
        console = null;
    }

    @Override
    public void matchFound(final PatternMatchEvent event) {
        try {
            final String text = console.getDocument().get(event.getOffset(), event.getLength());
            final Matcher matcher = link.matcher(text);
            if (matcher.find()) {
                final Optional<IFile> file = CoderResourceUtil.findFile(matcher.group(1));
                if (file.isPresent()) {
                    console.addHyperlink(new FileLink(file.get(), null, -1, -1, Integer.parseInt(matcher.group(2))),
                            event.getOffset() + matcher.start(), matcher.end() - matcher.start());
                }
            }
        } catch (BadLocationException e) {
            // the console was cleared meanwhile
        }
    }
}
