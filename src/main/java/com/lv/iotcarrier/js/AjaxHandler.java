/*
 * Builds an OkHttp request from the page's description: the method defaults to GET, each header is
 * copied, and the body is sent with the content type the page gave. The request runs
 * asynchronously on one shared client, and the bridge handler is completed once. A request that
 * cannot be built, or a transport failure, completes with status 0, empty headers and the
 * exception text. Any HTTP response, whatever its code, is answered with its status, its headers
 * joined per name, and its body text.
 */
package com.lv.iotcarrier.js;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import wendu.dsbridge.CompletionHandler;

/**
 * Performs the page's HTTP request natively, off the main thread, and answers the page with
 * {statusCode, headers, responseText}; a request that fails answers statusCode 0 and the error.
 */
public class AjaxHandler {

    /**
     * All calls share this one client, so they share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * req: {method, url, headers: {name: value}, data: body text}.
     */
    public static void onAjaxRequest(final JSONObject req, final CompletionHandler handler) {
        final Request request;
        try {
            // The method is upper-cased so that "post" and "POST" pass the same GET/HEAD check
            // below and OkHttp gets a valid method name.
            String method = req.optString("method", "GET").toUpperCase();
            JSONObject headers = req.optJSONObject("headers");
            // getString throws when "url" is absent, and url() throws on a malformed address. Both
            // cases land in the catch below.
            Request.Builder builder = new Request.Builder().url(req.getString("url"));
            String contentType = "text/plain;charset=UTF-8";
            if (headers != null) {
                for (Iterator<String> names = headers.keys(); names.hasNext(); ) {
                    String name = names.next();
                    builder.header(name, headers.getString(name));
                    // Header names are matched ignoring case, so the test's "Content-Type" sets
                    // the body type. If two spellings appear, the last one iterated wins.
                    if ("content-type".equalsIgnoreCase(name)) {
                        contentType = headers.getString(name);
                    }
                }
            }
            // OkHttp rejects a body on GET and HEAD, so those send none. Every other method gets a
            // body, which is empty text when "data" is absent.
            RequestBody body = method.equals("GET") || method.equals("HEAD")
                    ? null : RequestBody.create(MediaType.parse(contentType), req.optString("data", ""));
            request = builder.method(method, body).build();
        } catch (Exception e) {
            handler.complete(answer(0, new JSONObject(), e.toString()));
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher thread, so handler.complete is reached from
        // a background thread, not the main one.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.complete(answer(0, new JSONObject(), e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject headers = new JSONObject();
                try {
                    for (String name : response.headers().names()) {
                        // Repeated headers are folded into one value. For example, "Vary: a" and
                        // "Vary: b" become "a,b".
                        headers.put(name, String.join(",", response.headers(name)));
                    }
                } catch (JSONException e) {
                    // The JSON error is rethrown as IOException because that is the only checked
                    // exception onResponse may declare.
                    throw new IOException(e);
                }
                // The whole body is read into a string before the page is answered. The response
                // is closed afterwards.
                handler.complete(answer(response.code(), headers, response.body().string()));
                response.close();
            }
        });
    }

    /**
     * The keys are fixed literals, so a JSONException is turned into an unchecked error instead of
     * being declared.
     */
    private static JSONObject answer(int statusCode, JSONObject headers, String responseText) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("statusCode", statusCode).put("headers", headers).put("responseText", responseText);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }
}
