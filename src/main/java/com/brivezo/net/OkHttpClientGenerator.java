/*
 * Builds OkHttpClient instances from an OkHttpClientConfig. The first call to getClient builds a
 * shared client from the given or default config. Every later call returns a clone of that client,
 * so a config passed after the first call is not applied.
 */
package com.brivezo.net;

import android.support.annotation.NonNull;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class OkHttpClientGenerator {

    private static OkHttpClient sharedClient;
    public static OkHttpClient getClient(OkHttpClientConfig clientConfig){
        if(sharedClient == null){
            sharedClient = createClient(clientConfig);
            return sharedClient;
        }
        // Each caller gets its own clone of the shared client, while the shared instance itself
        // stays unchanged.
        return sharedClient.clone();
    }
    
    @NonNull
    static OkHttpClient createClient(OkHttpClientConfig clientConfig){
        if (clientConfig == null) {
            clientConfig = OkHttpClientConfig.createDefault();
        }
        OkHttpClient client = new OkHttpClient();
        // All three timeouts take socketTimeOut; the config's readTimeOut and writeTimeOut are not
        // read here.
        client.setReadTimeout(clientConfig.socketTimeOut, TimeUnit.MILLISECONDS);
        client.setConnectTimeout(clientConfig.socketTimeOut, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(clientConfig.socketTimeOut, TimeUnit.MILLISECONDS);
        if (clientConfig.requestRetryEnable) {
            client.setRetryOnConnectionFailure(true);
        }
        for (Interceptor interceptor : clientConfig.applicationInterceptors) {
            client.interceptors().add(interceptor);
        }

        for (Interceptor interceptor : clientConfig.networkInterceptors) {
            client.networkInterceptors().add(interceptor);
        }

        // Example: a builder given setCacheFileDir(dir) and the default size yields a 102400-byte
        // Cache in dir. A null dir throws before any cache is set, and a size of zero or less
        // throws as well.
        if (clientConfig.cacheEnabled) {
            if (clientConfig.cacheFileDir == null) {
                throw new NullPointerException("you have enable diskCache, but you used a NULL file");
            }
            if (clientConfig.cacheSize <= 0) {
                throw new IllegalArgumentException("you have enable diskCache, but size of diskCache less or equal 0 ");
            }
            client.setCache(new Cache(clientConfig.cacheFileDir, clientConfig.cacheSize));
        }

        client.getDispatcher().setMaxRequests(clientConfig.maxRequests);
        client.getDispatcher().setMaxRequestsPerHost(clientConfig.maxRequestsPerHost);
        return client;
    }
    
}
