// Stand-in for Fast Android Networking's AndroidNetworking: the entry point that builds requests,
// all of which run on one shared OkHttp client.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient client;
    private static boolean logging;

    private AndroidNetworking() {
    }

    /** Sets up the shared client; requests made before this set it up themselves. */
    public static void initialize(Context context) {
        getClient();
    }

    /** Writes each request and its answer to the log. */
    public static void enableLogging() {
        logging = true;
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder(ANRequest.POST, url);
    }

    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder(ANRequest.UPLOAD, url);
    }

    public static ANRequest.Builder download(String url, String dirPath, String fileName) {
        return new ANRequest.Builder(ANRequest.DOWNLOAD, url).into(dirPath, fileName);
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static boolean isLogging() {
        return logging;
    }
}
