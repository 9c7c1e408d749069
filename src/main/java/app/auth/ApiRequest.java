/*
 * One HTTP call's method, URL, body, optional query params and headers, callback and retry count.
 * ApiClient rebuilds the HTTP call from these fields each time it sends, which lets a queued
 * request be re-sent after a token refresh.
 */
package app.auth;

import callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.Map;

public class ApiRequest {
    public String method;
    public String url;
    public String body;
    public Map<String, String> headers;
    public ArrayList<String> queryParams;
    /**
     * Counts re-sends made by ApiClient after a failed token refresh.
     */
    public int retryCount;
    public ResultCallback<String> callback;

    /**
     * queryParams and headers stay null, which executeRequest treats as none.
     */
    public ApiRequest(String method, String url, String body, ResultCallback<String> callback) {
        this.retryCount = 0;
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    public ApiRequest(String method, String url, String body, ArrayList<String> queryParams, Map<String, String> headers, ResultCallback<String> callback) {
        this.retryCount = 0;
        this.method = method;
        this.url = url;
        this.body = body;
        this.queryParams = queryParams;
        this.headers = headers;
        this.callback = callback;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    /**
     * Allows counts 0, 1 and 2, so after three increments a request is failed instead of re-sent.
     */
    public boolean canRetry() {
        return retryCount < 3;
    }
}
