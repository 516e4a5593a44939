/*
 * Wraps each OkHttp call. If the first response is not in the 2xx range, it sends the same request
 * again up to maxRetries more times. It returns the first 2xx response, or else the last response
 * received.
 */
package com.brivezo.net;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 默认重试逻辑只有失败时才会重试
 */
public class RetryInterceptor implements Interceptor{

    private int maxRetries;
    public RetryInterceptor(int  maxRetries){
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Integer division by 100 gives the status class: 204/100 is 2 and 404/100 is 4.
        if(response.code()/100 != 2){
            Log.d("RetryInterceptor","Retry Request: " + chain.request().url());
            for(int i = 0; i < maxRetries; i++){
                Log.d("RetryInterceptor","Retry count-->" + (i+1));
                // Closes the previous body before each new attempt, as only the final response is
                // handed back. Example: maxRetries of 3 means at most four calls in all.
                response.body().close();
                response = chain.proceed(chain.request());
                if(response.code()/100 == 2){
                    return response;
                }
            }
        }
        return response;
    }
}
