package io.toro.coder.integrate.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.template.TemplateMarshaller;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;

import org.eclipse.core.resources.IFile;

/**
 * Stand-in for the server: the one local instance, a small HTTP server on all interfaces of this
 * machine. Its port is the system property "io.toro.coder.instance.port" (a free port when unset).
 * Each running context answers its preview path with the template rendered from its run request.
 */
public class IntegrateInstance {

    public static final String CODER_API = "coder";

    private final String sessionId = UUID.randomUUID().toString();

    private final Map<String, String> previews = new ConcurrentHashMap<>();

    private final HttpServer server;

    public IntegrateInstance() throws IOException {
        server = HttpServer.create(new InetSocketAddress(Integer.getInteger("io.toro.coder.instance.port", 0)), 0);
        server.createContext("/" + CODER_API + "/template/preview/", this::preview);
        server.start();
    }

    public String getHost() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Renders the service's template from the request's properties (as the wire would carry them)
     * and serves it under the context id: placeholders filled from the input, CSS and script
     * inlined, their URLs linked. Each placeholder without a value is reported to errors.
     */
    public void run(final String contextId, final String servicePath, final Object request, final Consumer<String> errors)
            throws Exception {
        final Map<String, Object> fields = new HashMap<>();
        for (PropertyDescriptor property : Introspector.getBeanInfo(request.getClass()).getPropertyDescriptors()) {
            if (property.getReadMethod() != null) {
                fields.put(property.getName(), property.getReadMethod().invoke(request));
            }
        }
        final IFile file = CoderResourceUtil.findFile(servicePath).orElseThrow(() -> new FileNotFoundException(servicePath));
        final String text;
        try (InputStream in = file.getContents()) {
            text = new String(in.readAllBytes(), file.getCharset());
        }
        final Map<String, String> values = GloopModel.parse(Objects.toString(fields.get("serializedModel"), "")).getValues();
        final StringBuilder html = new StringBuilder();
        link(html, fields.get("cssUrls"), "<link rel=\"stylesheet\" href=\"%s\">\n");
        html.append("<style>\n").append(Objects.toString(fields.get("css"), "")).append("\n</style>\n");
        final Matcher matcher = TemplateMarshaller.PLACEHOLDER.matcher(text);
        while (matcher.find()) {
            final String value = values.getOrDefault(matcher.group(1), "");
            if (value.isEmpty()) {
                errors.accept("Error: ${" + matcher.group(1) + "} has no value at " + servicePath + ":"
                        + TemplateMarshaller.lineOf(text, matcher.start()));
            }
            matcher.appendReplacement(html, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(html);
        link(html, fields.get("scriptUrls"), "\n<script src=\"%s\"></script>");
        html.append("\n<script>\n").append(Objects.toString(fields.get("script"), "")).append("\n</script>\n");
        previews.put(contextId, html.toString());
    }

    private static void link(final StringBuilder html, final Object urls, final String tag) {
        for (Object url : urls != null ? (Collection<?>) urls : List.of()) {
            html.append(String.format(tag, url));
        }
    }

    public void stop(final String contextId) {
        previews.remove(contextId);
    }

    private void preview(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String html = previews.get(path.substring(path.lastIndexOf('/') + 1));
        final byte[] body = (html != null ? html : "No running template here").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(html != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
