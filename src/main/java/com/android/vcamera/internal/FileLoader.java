/*
 * Plugs local files into Glide's model loading. A FileFactory builds a FileLoader around a
 * FileOpener; the loader keys each request by the File and returns a FileFetcher, which opens the
 * file when Glide asks for data and closes it on cleanup. The FileOpener decides the data type:
 * the two ready-made factories open files either as a read-only ParcelFileDescriptor or as a
 * FileInputStream. Requested width, height and options play no part, since opening a file does not
 * depend on them.
 */
package com.android.vcamera.internal;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileLoader<Data> implements ModelLoader<File, Data> {
    private static final String TAG = "FileLoader";
    private final FileOpener<Data> fetcher;

    public FileLoader(FileOpener<Data> fOpener) {
        this.fetcher = fOpener;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(@NonNull File file, int width, int height, @NonNull com.bumptech.glide.load.Options options) {
        // The ObjectKey wraps the File itself, so cache identity follows File equality, which
        // compares pathnames, not file contents or modification time.
        return new ModelLoader.LoadData<>(new com.bumptech.glide.signature.ObjectKey(file), new FileFetcher<>(file, this.fetcher));
    }

    @Override
    public boolean handles(@NonNull File file) {
        // Accepts every File; whether it can actually be opened is only found out in loadData.
        return true;
    }

    public static class ParcelFileDescriptorFactory extends FileFactory<ParcelFileDescriptor> {
        public ParcelFileDescriptorFactory() {
            super(new FileOpener<ParcelFileDescriptor>() {
                @Override
                public Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }

                @Override
                public void close(ParcelFileDescriptor data) throws IOException {
                    data.close();
                }

                @Override
                public ParcelFileDescriptor open(File file) throws FileNotFoundException {
                    // Read-only mode; a file that cannot be opened throws FileNotFoundException,
                    // which loadData turns into a failed load.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            });
        }
    }

    public static class InputStreamFactory extends FileFactory<InputStream> {
        public InputStreamFactory() {
            super(new FileOpener<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public void close(InputStream data) throws IOException {
                    data.close();
                }

                @Override
                public InputStream open(File file) throws FileNotFoundException {
                    return new FileInputStream(file);
                }
            });
        }
    }

    /**
     * Every loader this factory builds shares the same opener instance.
     */
    public static class FileFactory<Data> implements ModelLoaderFactory<File, Data> {
        private final FileOpener<Data> opener;

        public FileFactory(FileOpener<Data> opener) {
            this.opener = opener;
        }

        @Override
        public final void teardown() {
        }

        @Override
        @NonNull
        public final ModelLoader<File, Data> build(@NonNull com.bumptech.glide.load.model.MultiModelLoaderFactory multiFactory) {
            return new FileLoader<>(this.opener);
        }
    }

    private static final class FileFetcher<Data> implements DataFetcher<Data> {
        /**
         * Set by loadData and released in cleanup; stays null until an open succeeds.
         */
        private Data data;
        private final File file;
        private final FileOpener<Data> opener;

        FileFetcher(File file, FileOpener<Data> opener) {
            this.file = file;
            this.opener = opener;
        }

        @Override
        @NonNull
        public Class<Data> getDataClass() {
            return this.opener.getDataClass();
        }

        @Override
        public void cleanup() {
            Data data = this.data;
            // Null when loadData never ran or the open threw, leaving nothing to close.
            if (data != null) {
                // Close errors are swallowed, so cleanup never throws.
                try {
                    this.opener.close(data);
                } catch (IOException e) {
                }
            }
        }

        /**
         * Empty because loadData does its work in one synchronous open, leaving no pending request
         * to stop.
         */
        @Override
        public void cancel() {
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            // LOCAL because the data is read from the device's file system.
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Data> dataResultCallback) {
            try {
                // Stored before the callback so cleanup can close the handle once the consumer is
                // done.
                this.data = this.opener.open(this.file);
                dataResultCallback.onDataReady(this.data);
            } catch (FileNotFoundException e) {
                // The stack trace is logged only when debug logging is enabled for the tag.
                if (Log.isLoggable("FileLoader", Log.DEBUG)) {
                    Log.d("FileLoader", "Failed to open file", e);
                }
                // Only FileNotFoundException is caught here; the failure reaches Glide through the
                // callback instead of being thrown.
                dataResultCallback.onLoadFailed(e);
            }
        }
    }

    /**
     * Strategy for one data type: open produces the data, close releases it, and getDataClass
     * reports the type to Glide.
     */
    public interface FileOpener<Data> {
        Class<Data> getDataClass();
        void close(Data data) throws IOException;
        Data open(File file) throws FileNotFoundException;
    }
}
