/*
 * Holds immutable settings for building an OkHttpClient: retry on connection failure, timeouts in
 * milliseconds, application and network interceptors, an optional disk cache and dispatcher
 * limits. Values are collected in the nested Builder, whose defaults apply to any setter not
 * called, and the constructor copies them field by field. OkHttpClientGenerator reads the fields
 * directly.
 */
package com.brivezo.net;

import com.squareup.okhttp.Interceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * the config for the OkHttpClient;
 * 
 */
public class OkHttpClientConfig {
    
    // 是否启用自动重试
    final boolean requestRetryEnable;
    //重试次数
    final int retryCount;
    //重试最大连接次数
    final int maxRetryCount;
    //超时时间
    final int socketTimeOut;
    //写超时时间
    final int writeTimeOut;
    //读超时时间
    final int readTimeOut;
    
    // 应用层拦截器，拦截器调用一次，在重试时不再调用
    final List<Interceptor> applicationInterceptors;

    //网络层拦截器，在重试时还会调用
    final List<Interceptor> networkInterceptors;
    
    //缓存文件
    final File cacheFileDir;
    //缓存大小
    final long cacheSize;
    //是否启用缓存
    final boolean cacheEnabled;
    
    // the top max request count
    final int maxRequests;
    // it can be up to five request  per host
    final int maxRequestsPerHost;

    /**
     * Both retryCount and maxRetryCount are copied from the builder's maxRetryCount, as the
     * builder has no separate retry-count field.
     */
    OkHttpClientConfig(OkHttpClientConfig.Builder builder) {
        requestRetryEnable = builder.requestRetryEnable;
        retryCount = builder.maxRetryCount;
        maxRetryCount = builder.maxRetryCount;

        socketTimeOut = builder.socketTimeOut;
        writeTimeOut = builder.writeTimeOut;
        readTimeOut = builder.readTimeOut;

        // The interceptor lists are taken by reference from the builder, so adding to the builder
        // after build also changes every config it has produced.
        networkInterceptors = builder.networkInterceptors;
        applicationInterceptors = builder.applicationInterceptors;

        cacheFileDir = builder.cacheFileDir;
        cacheEnabled = builder.cacheEnabled;
        cacheSize = builder.cacheSize;

        maxRequests = builder.maxRequests;
        maxRequestsPerHost = builder.maxRequestsPerHost;

    }

    /**
     * Uses every builder default: retry on, timeouts of 600000 ms (10 × 60 × 1000, ten minutes),
     * no interceptors, cache off, 64 requests in total and 5 per host.
     */
    public static OkHttpClientConfig createDefault(){
        return new OkHttpClientConfig.Builder().build();
    }

    public static class Builder {
        boolean requestRetryEnable = true;
        int maxRetryCount = 5;
        int socketTimeOut = 10 * 60 * 1000;
        int writeTimeOut = 10 * 60 * 1000;
        int readTimeOut = 10 * 60 * 1000;

        List<Interceptor> networkInterceptors = new ArrayList<>();
        List<Interceptor> applicationInterceptors = new ArrayList<>();

        boolean cacheEnabled = false;
        File cacheFileDir = null;
        /**
         * 1024 × 100 = 102400; the size is used only once cacheEnabled is true.
         */
        long cacheSize = 1024 * 100;

        int maxRequests = 64;
        int maxRequestsPerHost = 5;

        public Builder setRequestRetryEnable(boolean requestRetryEnable) {
            this.requestRetryEnable = requestRetryEnable;
            return this;
        }

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        public Builder setSocketTimeOut(int socketTimeOut) {
            this.socketTimeOut = socketTimeOut;
            return this;
        }

        public Builder setWriteTimeOut(int writeTimeOut) {
            this.writeTimeOut = writeTimeOut;
            return this;
        }

        public Builder setReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder setCacheFileDir(File fileDir) {
            // Setting a directory is the only way shown to turn the cache on. Passing null still
            // enables it, and createClient then throws a NullPointerException.
            if (!cacheEnabled) {
                cacheEnabled = true;
            }
            this.cacheFileDir = fileDir;
            return this;
        }

        /* add interceptor ,watch http request flow*/

        public Builder addNetworkInterceptor(Interceptor interceptor) {
            // Network interceptors go on OkHttp's network chain and application interceptors on
            // its outer chain; each list keeps the order in which interceptors are added.
            networkInterceptors.add(interceptor);
            return this;
        }

        public Builder addApplicationInterceptor(Interceptor interceptor) {
            applicationInterceptors.add(interceptor);
            return this;
        }

        /* access dispatcher */
        public Builder setMaxRequests(int maxRequests) {
            this.maxRequests = maxRequests;
            return this;
        }

        public Builder setMaxRequestsPerHost(int maxRequestsPerHost) {
            this.maxRequestsPerHost = maxRequestsPerHost;
            return this;
        }

        public OkHttpClientConfig build() {
            return new OkHttpClientConfig(this);
        }
    }
}
