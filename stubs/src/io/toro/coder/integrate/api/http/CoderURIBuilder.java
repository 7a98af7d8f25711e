package io.toro.coder.integrate.api.http;

import io.toro.coder.integrate.api.IntegrateInstance;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the IDE's server bundle: builds http URIs on an instance.
 */
public class CoderURIBuilder {

    private IntegrateInstance instance;

    private String host;

    private final List<String> paths = new ArrayList<>();

    public static CoderURIBuilder make() {
        return new CoderURIBuilder();
    }

    public CoderURIBuilder instance(final IntegrateInstance instance) {
        this.instance = instance;
        this.host = instance.getHost();
        return this;
    }

    public CoderURIBuilder host(final String host) {
        this.host = host;
        return this;
    }

    public CoderURIBuilder withCoderApi() {
        paths.add(IntegrateInstance.CODER_API);
        return this;
    }

    public CoderURIBuilder paths(final String... paths) {
        this.paths.addAll(Arrays.asList(paths));
        return this;
    }

    public String getHost() {
        return host;
    }

    public URI build() {
        try {
            return new URI("http", null, host, instance.getPort(), "/" + String.join("/", paths), null, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
