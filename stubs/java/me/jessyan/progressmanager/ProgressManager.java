// Stand-in for ProgressManager (me.jessyan.progressmanager): would hook upload/download progress
// listeners into an OkHttp client; the app registers no listeners, so the builder is handed back as it is.
package me.jessyan.progressmanager;

import okhttp3.OkHttpClient;

public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
