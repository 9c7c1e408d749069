package app.verify;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Adapts an OkHttp Callback to two abstract methods, onSuccess with body text and status code or
 * onError with a message, both handed as runnables to NftApi's runOnMain.
 */
public abstract class HttpCallback implements Callback {

    public void runOnMainThread(Runnable runnable) {
        NftApi.getInstance().runOnMain(runnable);
    }

    @Override public void onFailure(Call call, IOException e) {
        runOnMainThread(new Runnable() {
            @Override public void run() {
                onError(e.getMessage() == null ? "" : e.getMessage());
            }
        });
    }

    @Override public void onResponse(Call call, Response response) throws IOException {
        final ResponseBody body = response.body();
        final int code = response.code();
        // The body is read here, on the thread OkHttp calls back on, because string() blocks and a
        // body can be read only once; only the finished text goes into the runnable, and a null
        // body becomes an empty string.
        final String result = body == null ? "" : body.string();
        runOnMainThread(new Runnable() {
            @Override public void run() {
                onSuccess(result, code);
            }
        });
    }

    public abstract void onSuccess(String response, int code);

    public abstract void onError(String msg);
}
