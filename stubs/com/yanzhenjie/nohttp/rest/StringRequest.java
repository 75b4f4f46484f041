// Stand-in for NoHttp's StringRequest (com.yanzhenjie.nohttp.rest.StringRequest): decodes the body as text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    protected String parseResponse(byte[] body, String contentType) {
        Charset charset = Charset.forName("UTF-8");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        charset = Charset.forName(part.substring(8).trim().replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        // unknown charset: keep UTF-8
                    }
                }
            }
        }
        return new String(body, charset);
    }
}
