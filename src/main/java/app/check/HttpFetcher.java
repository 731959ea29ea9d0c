/*
 * Runs one HTTP request, described by a DataRequest, and hands the response body to the callback
 * as a String. Call setRequest first: loadData with no request reports an IllegalArgumentException
 * through the callback. loadData builds a new OkHttpClient, copies the request's headers, adds a
 * body only for POST with content, and runs the call synchronously. The calling thread therefore
 * blocks until the response arrives or a timeout fires, and on Android it must not be the main
 * thread.
 */
package app.check;

import android.util.Log;

import androidx.annotation.NonNull;

import android.text.TextUtils;

import fetch.core.DataFetcher;
import fetch.core.DataRequest;
import fetch.core.HttpMethod;
import fetch.error.HttpException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpFetcher implements DataFetcher<String> {
    public Call.Factory callFactory;
    /**
     * volatile makes the most recently created call visible to other threads that read this field.
     */
    public volatile Call call;
    public DataRequest request = null;
    public ResponseBody responseBody;

    @Override
    public void loadData(@NonNull DataFetcher.DataCallback<? super String> callback) {
        // A missing request is reported through the callback rather than thrown, so callers only
        // need to handle the callback.
        if (request == null) {
            Log.e("http_model", "Failed to load data");
            callback.onLoadFailed(new IllegalArgumentException("Failed to load data"));
            return;
        }
        // Each load gets a new client; connect, read and write each time out after 5000 ms.
        callFactory = new OkHttpClient().newBuilder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder requestBuilder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> ent : request.headerProvider.getHeaders().entrySet()) {
            requestBuilder.addHeader(ent.getKey(), ent.getValue());
        }
        // Any other case, including a POST with empty content, sends no body, so the builder's
        // default GET is used.
        if (HttpMethod.POST == request.method && !TextUtils.isEmpty(request.body.content)) {
            // getBytes uses the platform default charset.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/octet-stream"), request.body.content.getBytes()));
        }
        final Request httpRequest = requestBuilder.build();
        call = callFactory.newCall(httpRequest);
        Response response;
        try {
            // execute blocks until the response headers arrive or an IOException such as a timeout
            // is thrown.
            response = call.execute();
            responseBody = response.body();
            // A non-2xx status such as 404 becomes an HttpException that carries the status
            // message and code, and the body is not read.
            if (response.isSuccessful()) {
                // string() reads the whole body into memory.
                String result = responseBody.string();
                callback.onDataReady(result);
            } else {
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
        // The body is closed after both the success and the HTTP-error paths.
        if (responseBody != null) responseBody.close();
    }

    @Override
    public DataFetcher<String> setRequest(final DataRequest request) {
        this.request =  request;
        return this;
    }
}
