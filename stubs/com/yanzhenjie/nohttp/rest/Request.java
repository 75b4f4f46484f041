// Stand-in for NoHttp's Request (com.yanzhenjie.nohttp.rest.Request): url, method, parameters, headers and body of one call.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class Request<T> {

    private static final int TIMEOUT = 10 * 1000;

    private final String url;
    private final RequestMethod requestMethod;
    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();
    private String jsonBody;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public Request(String url, RequestMethod requestMethod) {
        this.url = url;
        this.requestMethod = requestMethod;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public Request<T> add(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
        return this;
    }

    public Request<T> add(String key, int value) {
        return add(key, Integer.toString(value));
    }

    public Request<T> add(String key, boolean value) {
        return add(key, Boolean.toString(value));
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /**
     * The body becomes this JSON text (application/json); added parameters then go into the query string.
     */
    public void setDefineRequestBodyForJson(String json) {
        this.jsonBody = json;
    }

    /**
     * No listener result is delivered for a canceled request; a running connection is closed.
     */
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    protected abstract T parseResponse(byte[] body, String contentType);

    /**
     * Runs the call on the current thread.
     */
    Response<T> perform() {
        int code = -1;
        try {
            String query = encodeParams();
            boolean formBody = requestMethod == RequestMethod.POST && jsonBody == null;
            String target = url;
            if (!formBody && query.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
            connection = c;
            c.setRequestMethod(requestMethod.name());
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            // HTTP caching is off, and no cache mode is applied here. NoHttp can answer a request
            // from its own cache when a cache mode allows it.
            c.setUseCaches(false);
            c.setInstanceFollowRedirects(true);
            for (String[] header : headers) {
                c.addRequestProperty(header[0], header[1]);
            }
            byte[] body = null;
            if (requestMethod == RequestMethod.POST) {
                if (jsonBody != null) {
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    body = jsonBody.getBytes("UTF-8");
                } else {
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    body = query.getBytes("UTF-8");
                }
            }
            if (body != null) {
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] data = readAll(in);
            T result = parseResponse(data, c.getContentType());
            c.disconnect();
            return new RestResponse<>(result, code, null);
        } catch (Exception e) {
            // The raw Java exception is handed on. NoHttp instead reports failures as its own
            // error types, such as timeout or unknown-host errors, so a check on the exception's
            // class sees different types here.
            return new RestResponse<>(null, code, e);
        } finally {
            connection = null;
        }
    }

    private String encodeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
