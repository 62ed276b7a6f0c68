/*
 * Static file helpers for debug dumping: recursive copying of packaged assets to a storage path,
 * directory creation, file deletion, existence checks, writing a byte array to a file, and packing
 * an Image's luma and plane-2 rows into one byte array. Most helpers log failures and return false
 * rather than throwing.
 */
package com.android.vcamera.debug.util;

import android.content.Context;
import android.media.Image;

import com.android.vcamera.internal.VCameraLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * 复制文件到目录(递归)
     *
     * @param context 上下文
     * @param inPath：输入文件目录
     * @param outPath：输出文件目录
     */
    public static boolean copyFiles(Context context, String inPath, String outPath) {
        VCameraLog.logInfo("DebugDump_FileUtil", "copyFiles() inPath:" + inPath + ", outPath:" + outPath);
        // An asset path is treated as a directory when list returns entries and as a file when it
        // returns none, so an empty asset directory takes the file branch.
        String[] strAssets = null;
        try {
            strAssets = context.getAssets().list(inPath);
        } catch (IOException ioe) {
            VCameraLog.logError("DebugDump_FileUtil", ioe.getMessage());
            return false;
        }
        File file = null;
        if (strAssets.length > 0) {
            file = new File(outPath);
            // A plain file at outPath is removed so that mkdirs can create a directory there.
            if (file.isFile()) {
                // 若同名文件已存在，则删除
                if (!file.delete()) {
                    VCameraLog.logError("DebugDump_FileUtil", "delete() FAIL:" + file.getAbsolutePath());
                }
            }
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    VCameraLog.logError("DebugDump_FileUtil", "mkdirs() FAIL:" + file.getAbsolutePath());
                    return false;
                }
            }
            // Every child is copied; a directory returns false if any child copy fails.
            boolean isCopySuccess = true;
            for (String asset : strAssets) {
                // An empty inPath means the asset root, so each child name is used alone; joining
                // would give a leading separator.
                if (!inPath.equals("")) {
                    isCopySuccess &= copyFiles(context, inPath + File.separator + asset, outPath + File.separator + asset);
                } else {
                    isCopySuccess &= copyFiles(context, asset, outPath + File.separator + asset);
                }
            }
            return isCopySuccess;
        } else {
            file = new File(outPath);
            if (file.exists()) {
                if (!file.delete()) {
                    VCameraLog.logError("DebugDump_FileUtil", "delete() FAIL:" + file.getAbsolutePath());
                }
            }
            boolean isFileCreatedSuccess = false;
            try {
                // A failed createNewFile is only logged; FileOutputStream below still tries to
                // create or truncate the file, and only its failure returns false.
                isFileCreatedSuccess = file.createNewFile();
            } catch (IOException e) {
                VCameraLog.logError("DebugDump_FileUtil", "IOException e:" + e);
            }
            if (!isFileCreatedSuccess) {
                VCameraLog.logError("DebugDump_FileUtil", "createNewFile() FAIL:" + file.getAbsolutePath());
            }
            //使用InputStream取得文件的数据流
            try (InputStream inputStream = context.getAssets().open(inPath);
                 FileOutputStream outputStream = new FileOutputStream(file)) {
                byte[] data = new byte[1024];
                while (true) {
                    // read returns -1 at end of stream, which ends the 1024-byte chunk loop.
                    int length = inputStream.read(data);
                    if (length <= 0) {
                        break;
                    }
                    outputStream.write(data, 0, length);
                }
                outputStream.flush();
            } catch (IOException e) {
                VCameraLog.logDebug("DebugDump_FileUtil", " e: " + e);
                return false;
            }
        }
        return true;
    }


    /**
     * 创建目录
     */
    public static boolean createDir(String dirStr) {
        if (dirStr == null) {
            return false;
        }
        File file = new File(dirStr);

        // file exist && is not directory, delete it
        if (file.exists() && !file.isDirectory()) {
            // A file occupying the path is deleted first, since mkdirs cannot make a directory
            // over it.
            deleteFile(dirStr);
        }

        // The mkdirs result is not checked, so any non-null path returns true.
        file.mkdirs();
        return true;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        // True only when a regular file existed and was deleted; a directory or a missing path
        // returns false.
        File file = new File(filePath);
        // If path is file, delete it
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                VCameraLog.logDebug("DebugDump_FileUtil", filePath + " success");
                return true;
            } else {
                VCameraLog.logDebug("DebugDump_FileUtil", filePath + " fail");
                return false;
            }
        } else {
            VCameraLog.logDebug("DebugDump_FileUtil", filePath + "  not exist");
            return false;
        }
    }

    /**
     * 文件或者文件夹是否存在
     */
    public static boolean isFileExist(String path) {
        if (path == null) {
            return false;
        }
        // Paths prefixed with assets:/ are reported as existing without any lookup.
        if (path.startsWith("assets:/")) {// assets下的文件
            return true;
        } else {// 其它存储器上的文件
            return new File(path).exists();
        }
    }

    /**
     * 将数据转存文件
     */
    public static boolean dumpDataToFile(byte[] data, String path) {
        VCameraLog.logDebug("DebugDump_FileUtil", "dumpYuvToFile path = " + path);
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are made first; otherwise opening the stream would fail.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(path)) {
            if (!file.exists()) {
                file.createNewFile();
            }
            os.write(data);
            // sync forces the bytes to the storage device before the method reports success.
            os.getFD().sync();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 将图像转换为数组yuv byte数组
     */
    public static byte[] getDataFromImage(Image image, int width, int height) {
        // The output holds width*height luma bytes followed by width*height/2 bytes from plane 2,
        // with rows packed and no padding. Example: 1920x1080 gives 2073600 + 1036800 = 3110400
        // bytes.
        byte[] data;
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer bufferY = planes[0].getBuffer();
        ByteBuffer bufferUV = image.getPlanes()[2].getBuffer();
        // The marks let reset restore both buffer positions at the end, so the planes can be read
        // again.
        bufferY.mark();
        bufferUV.mark();
        int lengthY = bufferY.remaining();
        int lengthUV = bufferUV.remaining();
        // These hold each plane's row stride, the number of bytes from one row's start to the
        // next.
        int pixelStrideY = image.getPlanes()[0].getRowStride();
        int pixelStrideVU = image.getPlanes()[2].getRowStride();
        int offsetY = bufferY.position();
        int offsetUV = bufferUV.position();
        int frameSize = width * height;
        data = new byte[frameSize * 3 / 2];
        // Rows are padded when the stride differs from width, so each row is read from the offset
        // plus i times the stride. For width 1920 and stride 2048, row 2 starts 4096 bytes in and
        // fills data from index 3840.
        if (width != pixelStrideY) {
            for (int i = 0; i < height; i++) {
                bufferY.position(offsetY + i * pixelStrideY);
                // The last row may end before a full width of bytes, so only what remains is
                // copied.
                if (bufferY.remaining() < width) {
                    bufferY.get(data, i * width, bufferY.remaining());
                } else {
                    bufferY.get(data, i * width, width);
                }
            }
        } else {
            // Without padding, the plane is copied in one call; this needs the remaining bytes to
            // fit within frameSize.
            bufferY.get(data, 0, lengthY);
        }
        if (width != pixelStrideVU) {
            // Plane 2 has half as many rows, and each is copied as width bytes after the luma
            // block.
            for (int i = 0; i < height / 2; i++) {
                bufferUV.position(offsetUV + i * pixelStrideVU);
                if (bufferUV.remaining() < width) {
                    bufferUV.get(data, i * width + frameSize, bufferUV.remaining());
                } else {
                    bufferUV.get(data, i * width + frameSize, width);
                }
            }
        } else {
            bufferUV.get(data, frameSize, lengthUV);
        }
        bufferY.reset();
        bufferUV.reset();
        return data;
    }
}
