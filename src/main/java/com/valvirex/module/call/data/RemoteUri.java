/*
 * Builds and splits identifiers of the form prefix@type. One constructor splits an existing string
 * on "@" into prefix and type; the other joins the two parts, and the static generateUri overloads
 * do the same joining for a string or a long prefix.
 */
package com.valvirex.module.call.data;

import java.util.regex.Pattern;

public final class RemoteUri {

    public static final String SEPARATOR = "@";

    public final String prefix;
    public final String remoteType;
    public final String uri;

    private static final Pattern PATTERN = Pattern.compile(SEPARATOR);

    public RemoteUri(final String uri) {
        // The split needs at least two parts: "abc" gives one element and uris[1] throws, and
        // "a@b@c" keeps "b" as the type and drops "c".
        final String[] uris = slpit(uri);
        this.uri = uri;
        this.prefix = uris[0];
        this.remoteType = uris[1];
    }

    public RemoteUri(final String prefix, final String remoteType) {
        this.prefix = prefix;
        this.remoteType = remoteType;
        this.uri = generateUri(prefix, remoteType);
    }

    public static String[] slpit(final String uri) {
        return PATTERN.split(uri);
    }

    public static String generateUri(final String prefix, final String remoteType) {
        final StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(SEPARATOR).append(remoteType);
        return sb.toString();
    }

    public String getUri() {
        return uri;
    }

    /**
     * For example 1001 and "x" produce "1001@x".
     */
    public static String generateUri(final long number, final String type) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(number).append(SEPARATOR).append(type);
        return stringBuilder.toString();
    }
}
