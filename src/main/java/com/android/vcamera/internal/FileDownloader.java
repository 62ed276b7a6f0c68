/*
 * Runs HTTP GET requests through the client from HttpClientFactory and reports results from
 * OkHttp's background callbacks. fetchString delivers the whole body as text, downloadFile streams
 * the body into a file while reporting progress, and the static extractTarGz unpacks a
 * gzip-compressed tar archive into a directory. downloadFile keeps its URL, target, listener, call
 * and byte counts in instance fields that its callback reads and updates, so each instance serves
 * one download at a time and a new call resets them. Both requests ask for identity encoding, so
 * the reported length counts the same bytes that are read.
 */
package com.android.vcamera.internal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * 文件下载帮助类
 */

public class FileDownloader {

    private static final String TAG = "ExampleDownLoadUtil";

    private String url;
    private File targetFile;
    private DownloadListener listener;
    private Call activeCall;
    /**
     * Running count of bytes written for the current download; downloadFile resets it to 0.
     */
    private long downloadedBytes = 0L;
    /**
     * Body length from the response, or -1 when the server sends none; it is compared with the
     * FileSpaceUtil value and passed to onProgress.
     */
    private long totalBytes = 0L;
    private int state = 0;//下载器状态。1：下载中

    /**
     * Called on OkHttp's thread; onProgress receives the total first and the running count second.
     */
    public interface DownloadListener {
        void onProgress(Call call, Response response, long total, long downloaded);

        void onAlreadyDownloaded();

        void onError(Call call, Exception e);
    }

    public interface TextCallback {
        void onSuccess2(String content);

        void onError();
    }
    /**
     * 直接把响应内容返回
     */
    public void fetchString(String url, TextCallback callback) {
        Request req = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(url)
                .get()
                .build();
        OkHttpClient client = HttpClientFactory.getClient();
        client.newCall(req).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                callback.onError();
            }
            @Override public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx response reaches onSuccess2. string() reads the whole body into
                // memory and closes it, so the other branch closes the response itself.
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    if (callback != null) callback.onSuccess2(content);
                } else {
                    response.close();
                    callback.onError();
                }
            }
        });
    }


    public void downloadFile(String url, String path, DownloadListener listener) {
        this.state = 1;
        this.url = url;
        this.targetFile = new File(path);
        this.listener = listener;
        this.downloadedBytes = 0L;

        Request req = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(this.url)
                .get()
                .build();

        OkHttpClient client = HttpClientFactory.getClient();
        activeCall = client.newCall(req);

        activeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (FileDownloader.this.listener != null) {
                    FileDownloader.this.listener.onError(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                totalBytes = body.contentLength();
                double mSize = FileSpaceUtil.getFreeSpaceRatio(path, 1);
                // When the size is known, not above the FileSpaceUtil value and a listener is set,
                // nothing is written and only onAlreadyDownloaded is reported.
                if (totalBytes >= 0 && totalBytes <= mSize && FileDownloader.this.listener != null) {
                    FileDownloader.this.listener.onAlreadyDownloaded();
                    response.close();
                    return;
                }
                // The output file is opened only after the early-return check, so a skipped
                // download leaves any existing file untouched. If opening fails, the input is
                // closed and the IOException is rethrown without any listener callback.
                InputStream in = body.byteStream();
                FileOutputStream out;
                try {
                    out = new FileOutputStream(targetFile);
                } catch (IOException e) {
                    in.close();
                    throw e;
                }
                try {
                    // Progress is reported after every read with the running total; if each read
                    // fills the 2048-byte buffer, a 5000-byte body gives reports of 2048, 4096 and
                    // 5000.
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        downloadedBytes += len;
                        out.write(buf, 0, len);
                        if (FileDownloader.this.listener != null) {
                            FileDownloader.this.listener.onProgress(call, response, totalBytes, downloadedBytes);
                        }
                    }
                    // With no length from the server, a last report gives the byte count as the
                    // total, so the listener sees the download complete.
                    if (totalBytes < 0 && FileDownloader.this.listener != null) {
                        FileDownloader.this.listener.onProgress(call, response, downloadedBytes, downloadedBytes);
                    }
                } catch (Exception err) {
                    if (FileDownloader.this.listener != null) {
                        FileDownloader.this.listener.onError(call, err);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        });
    }

    public interface ExtractListener {
        void onSuccess();  // 解压成功
        void onError();    // 解压失败
    }

    /**
     * 解压 .tar.gz 文件到指定目录，并回调结果
     *
     * @param filePath        压缩文件完整路径
     * @param targetDirectory 解压目标目录
     * @param listener        回调接口（成功/失败）
     */
    public static void extractTarGz(String filePath, String targetDirectory, ExtractListener listener) throws IOException {
        // A failure to open the archive or read its gzip or tar headers is thrown as IOException
        // with no listener call; only a failure while copying an entry's bytes reports onError.
        File archive = new File(filePath);
        byte[] buffer = new byte[1024];

        FileInputStream fileIn = new FileInputStream(archive);
        TarArchiveInputStream tarIn = null;
        try {
            BufferedInputStream bufferedIn = new BufferedInputStream(fileIn);
            GzipCompressorInputStream gzIn = new GzipCompressorInputStream(bufferedIn);
            tarIn = new TarArchiveInputStream(gzIn);

            // Entries are checked against the canonical target path. For a target of /data/out, an
            // entry named ../x resolves to /data/x and is skipped, and the separator suffix stops
            // /data/outside/x from matching; an entry that resolves to the directory itself is
            // kept.
            String targetPath = new File(targetDirectory).getCanonicalPath();
            TarArchiveEntry entry;
            while ((entry = tarIn.getNextTarEntry()) != null) {
                File entryFile = new File(targetDirectory + "/" + entry.getName());
                // 跳过会写到目标目录之外的条目
                String entryPath = entryFile.getCanonicalPath();
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    File parent = entryFile.getParentFile();
                    // Parents are created for file entries too, because an archive need not list a
                    // directory entry before its files.
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    try {
                        int len;
                        // tarIn.read returns -1 at the end of the current entry, so this loop
                        // copies exactly one file's data.
                        while ((len = tarIn.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        bos.flush();
                        bos.close();
                        if (listener != null) listener.onError();
                        return;
                    }
                }
            }
        } finally {
            if (tarIn != null) tarIn.close();
            fileIn.close();
        }

        if (listener != null) listener.onSuccess();
    }

}
