package com.lanvetor.http;

import java.io.IOException;
import java.net.URI;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the chat at another server: the system property "chat.server"
 * (e.g. "http://127.0.0.1:8080"). When it is set, every chat request and the websocket URL go to
 * its scheme, host and port (ws/wss for sockets); a URL already on that host stands. Unset, the
 * code's own URLs stand.
 */
public class ChatServerInterceptor implements Interceptor {

    public static final String PROPERTY = "chat.server";

    private static URI server() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.isEmpty() ? null : URI.create(value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        URI server = server();
        if (server == null || server.getHost().equals(request.url().host())) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(server.getScheme())
                .host(server.getHost())
                .port(server.getPort() > 0 ? server.getPort() : HttpUrl.defaultPort(server.getScheme()))
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }

    public static String rewrite(String url) {
        URI server = server();
        if (server == null || url == null) {
            return url;
        }
        URI uri = URI.create(url);
        if (server.getHost().equals(uri.getHost())) {
            return url;
        }
        String scheme = server.getScheme();
        if (uri.getScheme().startsWith("ws")) {
            scheme = "https".equals(scheme) ? "wss" : "ws";
        }
        String rest = url.substring(url.indexOf("//") + 2);
        int slash = rest.indexOf('/');
        String port = server.getPort() > 0 ? ":" + server.getPort() : "";
        return scheme + "://" + server.getHost() + port + (slash < 0 ? "" : rest.substring(slash));
    }
}
