package com.torvevia;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.backend.BackendServer;

/** A plain HTTP GET to the backend stand-in (redirects not followed), for reading back. */
public final class WebGet {
    public final int code;
    public final String location;
    public final byte[] bytes;

    /** url: a full URL, or a path on the stand-in's host. */
    public WebGet(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("/") ? BackendServer.HOST + url : url)
                .openConnection();
        c.setInstanceFollowRedirects(false);
        code = c.getResponseCode();
        location = c.getHeaderField("Location");
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            bytes = in == null ? new byte[0] : in.readAllBytes();
        }
    }

    public String text() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
