/*
 * Downloads a URL into a byte array with OkHttp and reports read progress to a listener. Each
 * downloadBytes call builds its own client, whose network interceptor swaps the response body for
 * a ProgressResponseBody. Reading that body goes through a counting source, and every read posts
 * an update to the listener on the Android main thread via RxJava. A non-null listener passed to
 * downloadBytes also becomes the stored default for later calls that pass null; until then that
 * default does nothing.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class HttpDownloader {

    /**
     * Fallback listener for calls that pass null. It starts as a no-op and is replaced by the most
     * recent non-null listener given to downloadBytes.
     */
    private DownloadProgressListener progressListener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            // No-op
        }
    };

    /**
     * Installed as a network interceptor so every response body reports progress while it is read.
     * It uses the listener of the download that installed it.
     */
    private Response wrapResponseBody(Interceptor.Chain chain, DownloadProgressListener listener) throws IOException {
        // Get the request from the chain.
        Request request = chain.request();

        // Proceed with the request to get the response.
        Response originalResponse = chain.proceed(request);
        // Only the body is replaced and the status and headers are kept, so it is the caller's
        // later read of this body that drives the progress callbacks.
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), listener))
                .build();
    }

    /**
     * Returns the whole body in memory. Throws IOException for a non-successful status, and
     * returns null when the body is null or the call ends with an InterruptedIOException such as a
     * socket timeout.
     */
    public byte[] downloadBytes(String url, DownloadProgressListener progressListener) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // 创建一个OkHttpClient并设置拦截器
        final DownloadProgressListener listener = progressListener != null ? progressListener : this.progressListener;
        if (progressListener != null)
            this.progressListener = progressListener;
        OkHttpClient.Builder builder;
        builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> wrapResponseBody(chain, listener));
        final OkHttpClient client = builder.build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            if (response.body() == null)
                return null;
            // bytes() reads the wrapped source to its end, so every progress update for this
            // download is posted during this call.
            return response.body().bytes();
        } catch (InterruptedIOException e) {
        }
        return null;
    }


    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody delegateBody;

        private final DownloadProgressListener progressListener;

        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
            this.delegateBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return delegateBody.contentType();
        }

        @Override
        public long contentLength() {
            return delegateBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached so all reads share one wrapper and one running byte count; a
            // fresh wrapper on each call would restart the count at zero.
            if (null == bufferedSource) {
                bufferedSource = Okio.buffer(wrapSource(delegateBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                //当前读取字节数
                long byteReadCount = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // Every read, including the final one that returns -1, schedules one listener
                    // update on the main thread. The total comes from byteReadCount when that
                    // update runs, so it can already include later reads. For reads of 8192, 8192
                    // and -1 bytes, only the third update reports done.
                    long bytesRead = super.read(sink, byteCount);
                    //增加当前读取的字节数，如果读取完成了byteRead会等于-1
                    byteReadCount += bytesRead != -1 ? bytesRead : 0;
                    //回调，如果contentLength()不知道长度，会返回-1
                    //调用方法进行进度更新速度
                    Observable.just(progressListener)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(listener -> notifyProgress(bytesRead, listener));
                    return bytesRead;
                }

                private void notifyProgress(long bytesRead, DownloadProgressListener progressListener) throws Exception {
                    progressListener.update(byteReadCount, delegateBody.contentLength(), bytesRead == -1);
                }
            };
        }
    }

    public interface DownloadProgressListener {
        /**
         * 下载进度
         *
         * @param bytesRead     已经读取
         * @param contentLength 总长度
         * @param done          是否结束
         */
        void update(long bytesRead, long contentLength, boolean done);
    }

}
