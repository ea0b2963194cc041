// Stand-in for Fast Android Networking's ANRequest: one request, built by AndroidNetworking and run
// by the shared OkHttp client; every callback is delivered on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.Okio;

public class ANRequest {

    public static final int POST = 0;
    public static final int UPLOAD = 1;
    public static final int DOWNLOAD = 2;

    private static final String TAG = "AndroidNetworking";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Builder builder;
    private UploadProgressListener uploadProgressListener;
    private DownloadProgressListener downloadProgressListener;

    private ANRequest(Builder builder) {
        this.builder = builder;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        uploadProgressListener = listener;
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        downloadProgressListener = listener;
        return this;
    }

    /** Runs the request; a 2xx answer whose body is a JSON object goes to onResponse. */
    public void getAsOkHttpResponseAndJSONObject(final OkHttpResponseAndJSONObjectRequestListener listener) {
        Call call;
        try {
            call = AndroidNetworking.getClient().newCall(toOkHttpRequest());
        } catch (IllegalArgumentException e) {
            deliverError(listener, new ANError(0, "", ANError.CONNECTION_ERROR, e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log("failed " + builder.url + ": " + e);
                deliverError(listener, new ANError(0, "", ANError.CONNECTION_ERROR, e));
            }

            @Override
            public void onResponse(Call call, final Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(listener, new ANError(0, "", ANError.CONNECTION_ERROR, e));
                    return;
                }
                log(response.code() + " " + builder.url + " " + body);
                if (!response.isSuccessful()) {
                    deliverError(listener, new ANError(response.code(), body, ANError.RESPONSE_FROM_SERVER_ERROR, null));
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    deliverError(listener, new ANError(0, body, ANError.PARSE_ERROR, e));
                    return;
                }
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response, json);
                    }
                });
            }
        });
    }

    /** Fetches the URL into dirPath/fileName, creating the folder if needed. */
    public void startDownload(final DownloadListener listener) {
        Call call;
        try {
            call = AndroidNetworking.getClient().newCall(toOkHttpRequest());
        } catch (IllegalArgumentException e) {
            deliverDownloadError(listener, new ANError(0, "", ANError.CONNECTION_ERROR, e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log("failed " + builder.url + ": " + e);
                deliverDownloadError(listener, new ANError(0, "", ANError.CONNECTION_ERROR, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        String text = body.string();
                        log(response.code() + " " + builder.url + " " + text);
                        deliverDownloadError(listener, new ANError(response.code(), text, ANError.RESPONSE_FROM_SERVER_ERROR, null));
                        return;
                    }
                    File dir = new File(builder.dirPath);
                    dir.mkdirs();
                    final long total = body.contentLength();
                    long done = 0;
                    BufferedSource source = body.source();
                    BufferedSink sink = Okio.buffer(Okio.sink(new File(dir, builder.fileName)));
                    try {
                        long read;
                        while ((read = source.read(sink.buffer(), 8192)) != -1) {
                            sink.emitCompleteSegments();
                            done += read;
                            if (downloadProgressListener != null) {
                                final long soFar = done;
                                onMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadProgressListener.onProgress(soFar, total);
                                    }
                                });
                            }
                        }
                    } finally {
                        sink.close();
                    }
                    log(response.code() + " " + builder.url + " saved " + done + " bytes");
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (IOException e) {
                    deliverDownloadError(listener, new ANError(0, "", ANError.CONNECTION_ERROR, e));
                } finally {
                    body.close();
                }
            }
        });
    }

    private Request toOkHttpRequest() {
        Request.Builder request = new Request.Builder().url(builder.url).tag(builder.tag);
        for (String[] header : builder.headers) {
            request.addHeader(header[0], header[1]);
        }
        if (builder.noStore || builder.networkOnly) {
            CacheControl.Builder cache = new CacheControl.Builder();
            if (builder.noStore) {
                cache.noStore();
            }
            if (builder.networkOnly) {
                cache.noCache();
            }
            request.cacheControl(cache.build());
        }
        if (builder.kind == POST) {
            String json = builder.json == null ? "" : builder.json.toString();
            log("POST " + builder.url + " " + json);
            request.post(RequestBody.create(JSON, json));
        } else if (builder.kind == UPLOAD) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> part : builder.files.entrySet()) {
                File file = part.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(part.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            log("UPLOAD " + builder.url + " " + builder.files);
            RequestBody body = multipart.build();
            request.post(uploadProgressListener == null ? body : new ProgressBody(body));
        } else {
            log("GET " + builder.url);
        }
        return request.build();
    }

    private static void deliverError(final OkHttpResponseAndJSONObjectRequestListener listener, final ANError error) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private static void deliverDownloadError(final DownloadListener listener, final ANError error) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void log(String message) {
        if (AndroidNetworking.isLogging()) {
            Log.d(TAG, message);
        }
    }

    /** A request body that reports the bytes written so far to the upload progress listener. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;

        ProgressBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long soFar = written;
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            uploadProgressListener.onProgress(soFar, total);
                        }
                    });
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }

    /** Collects what a request needs; AndroidNetworking.post, upload and download start one. */
    public static class Builder {
        private final int kind;
        private final String url;
        private JSONObject json;
        private final Map<String, File> files = new LinkedHashMap<>();
        private final List<String[]> headers = new ArrayList<>();
        private Object tag;
        private boolean noStore;
        private boolean networkOnly;
        private String dirPath;
        private String fileName;

        public Builder(int kind, String url) {
            this.kind = kind;
            this.url = url;
        }

        public Builder into(String dirPath, String fileName) {
            this.dirPath = dirPath;
            this.fileName = fileName;
            return this;
        }

        public Builder addJSONObjectBody(JSONObject json) {
            this.json = json;
            return this;
        }

        public Builder addMultipartFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        public Builder addHeaders(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** OkHttp runs calls in the order they come, so the priority changes nothing here. */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public Builder doNotCacheResponse() {
            noStore = true;
            return this;
        }

        public Builder getResponseOnlyFromNetwork() {
            networkOnly = true;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
