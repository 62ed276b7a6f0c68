/*
 * Helpers for the video assist feature: JSON storage paths, scale conversion by camera type, frame
 * timestamp lookup, detection of changed feature parameters and value formatting. They also copy
 * bundled JSON files into external storage. Each copy that is needed is posted to a handler, so it
 * finishes asynchronously.
 */
package com.android.vcamera.internal

import android.content.Context
import android.graphics.ImageFormat
import android.os.Environment
import com.android.vcamera.debug.util.FileUtils
import com.android.vcamera.third.api.FeatureParamMap
import com.android.vcamera.third.api.VFeatures
import com.android.vcamera.third.param.constant.Constants
import com.android.vcamera.util.Utils
import java.io.File
import java.util.Arrays

object VideoAssistUtils : Utils() {
    @JvmField
    val storageDir =
        "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}.VivoCamera/videoadvance/"

    @JvmField
    val videoAssistJsonPath = "$storageDir/videoAssist.json"
    @JvmField
    val assetJsonPath = "videoadvance/video_assist_full_range.json"


    @JvmStatic
    fun scaleByCameraType(cameraType: String, scale:Float):Float{
        var result = scale
        if (cameraType == Constants.CameraType.TELE4X.value()) {
            result /= 4.3f
        }
        if (cameraType == Constants.CameraType.MASTER.value()) {
            result /= if(Utils.getProject() == "PD2454"){
                1.5f
            } else{
                1.0f
            }
        }
        if (cameraType == Constants.CameraType.TELE3P5X.value() || cameraType == Constants.CameraType.Tele3P5xExternal.value()) {
            // Both listed tele types use the factor CameraScaleProvider returns on each call.
            result /= CameraScaleProvider.getTele3p5xScale()
        }
        if (cameraType == Constants.CameraType.WIDE.value()) {
            result /= 0.6f
        }
        return result
    }

    @JvmStatic
    fun getTimestampFromBundle(bundle: FrameBuffers?): Long {
        if (bundle == null) {
            VCameraLog.logError("ThirdUtils", "getTimeStampForVBufferBundle bundle is null")
            return 0
        }
        val buffers = when {
            bundle.yuvBuffers?.isNotEmpty() == true -> bundle.getBuffers(ImageFormat.YUV_420_888) // YUV
            bundle.jpegBuffers?.isNotEmpty() == true -> bundle.getBuffers(ImageFormat.JPEG)  // JPEG
            bundle.rawBuffers?.isNotEmpty() == true -> bundle.getBuffers(ImageFormat.RAW_SENSOR) // RAW
            else -> {
                VCameraLog.logError("ThirdUtils", "unknown format")
                null
            }
        }
        if (buffers.isNullOrEmpty()) return 0

        return buffers[0].mTimestamp
    }

    @JvmStatic
    fun diffParams(currentMap:FeatureParamMap, settingMap:FeatureParamMap):FeatureParamMap{
        val changedParams = FeatureParamMap()

        settingMap.paramMap.keys.forEach { key ->
            if (currentMap.get(key) != null) {
                val oldValue = currentMap.get(key)
                val newValue = settingMap.get(key)
                // Uses equals, so two distinct arrays with equal contents count as changed.
                if (oldValue != newValue) {
                    @Suppress("UNCHECKED_CAST")
                    changedParams.set(key as VFeatures.Key<Any?>, newValue)
                }
            }
        }
        return changedParams
    }

    @JvmStatic
    fun formatValue(`object`: Any): String {
        return when {
            `object` is Array<*> && `object`.isArrayOf<Int>() -> Arrays.toString(`object`)
            `object` is Array<*> && `object`.isArrayOf<Float>() -> Arrays.toString(`object`)
            else -> `object`.toString()
        }
    }

    @JvmStatic
    fun checkAndCopyAssets(context: Context) {
        //文件名，用于从assets拷贝对应的范围参数设置
        val fileNames = ArrayList<String>()
        fileNames.add("video_assist_full_range.json")
        fileNames.add("video_assist_full_range_wide.json")
        fileNames.add("video_assist_full_range_master.json")
        fileNames.add("video_assist_full_range_tele.json")
        //内部视频辅助功能目录
        val videoAssistDir = storageDir
        if (!FileUtils.isFileExist(videoAssistDir)) {
            FileUtils.createDir(videoAssistDir)
        }
        if (fileNames.isNotEmpty()){
            for (fileNameItem in fileNames){
                //文件名中range与扩展名之间的后缀
                val fileNameSub = fileNameItem.substring(fileNameItem.indexOf("range")+5,fileNameItem.indexOf("."))
                //需要拷贝的文件路径
                val originFilePath = "videoadvance/$fileNameItem"
                //拷贝到的目标文件路径
                val targetFilePath = "$storageDir/videoAssist$fileNameSub.json"
                VCameraLog.logError("ThirdUtils","checkDir originPath: $originFilePath," +
                        "sub$fileNameSub-->$targetFilePath")
                if (!FileUtils.isFileExist(targetFilePath)) {
                    // The copy runs later on the task handler, so the file may still be missing
                    // when this method returns.
                    MainThreadPoster.getTaskHandler().post { copyAssetFile(context, originFilePath, targetFilePath) }
                }
            }
        } else{
           if (!FileUtils.isFileExist(videoAssistJsonPath)) {
               VCameraLog.logError("ThirdUtils","copy file internal file: $assetJsonPath")
               MainThreadPoster.getTaskHandler().post { copyDefaultAssetFile(context) }
            }
       }
    }

    @JvmStatic
    fun copyAssetFile(
        context: Context,
        originFilePath: String,
        targetFilePath: String
    ) {
        FileUtils.copyFiles(context, originFilePath, targetFilePath)
    }

    @JvmStatic
    fun copyDefaultAssetFile(context: Context) {
        FileUtils.copyFiles(context, assetJsonPath, videoAssistJsonPath)
    }
}
