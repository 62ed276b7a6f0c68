/*
 * Static factories that wrap byte buffers in RawFrame packets for video, subtitle, audio, text and
 * data. Each builder sets type, colorFormat and its own reserved value, and most of them multiply
 * the timestamp by 1000. The subtitle and text builders also call applyDeviceWorkaround when
 * localFileType is 1. That method can change colorFormat from 1 to 3 depending on the device.
 */
package com.android.vcamera.internal;

import android.os.Build;

import com.android.vcamera.internal.MediaPacket.RawFrame;
import com.gardario.android.anywhere.HdmiDeviceHelper;

public class PacketBuilder {

    public static RawFrame buildVideoPacket(byte[] buf, long displayTime, int nWidth, int nHeight)
    {
        RawFrame vFrame = new RawFrame();
        vFrame.inputBuffer = buf;
        vFrame.type = 2;
        vFrame.frameWidth = nWidth;
        vFrame.frameHeight = nHeight;
        // The timestamp is scaled by 1000, so a displayTime of 40 becomes 40000.
        vFrame.timestamp = displayTime * 1000;
        vFrame.inUseBuffer = buf;
        vFrame.reserved = 2;
        vFrame.colorFormat = 1;
        return vFrame;
    }

    public static RawFrame buildSubtitlePacket(byte[] image, int width, int height,
                                               int localFileType, long timestamp, int rotation,
                                               String imagePath)
    {
        RawFrame subPacket = new RawFrame();
        subPacket.colorFormat = 1;
        subPacket.type = 7;
        // type is already 7 at this point, and the workaround only matches types 4 and 2, so
        // colorFormat stays 1 here.
        if (localFileType == 1) {
            applyDeviceWorkaround(subPacket);
        }
        subPacket.localFileType = localFileType;
        subPacket.frameWidth = width;
        subPacket.frameHeight = height;
        subPacket.inputBuffer = image;
        subPacket.inUseBuffer = image;
        subPacket.timestamp = timestamp * 1000;
        subPacket.rotation = rotation;
        subPacket.filePath = imagePath;
        subPacket.reserved = 32;
        return subPacket;
    }

    public static RawFrame buildAudioPacket(byte[] buf, int nBitsPerSample, int nChannelNum,
                                            long displayTime, int nSample_rate, int audioid)
    {
        // Audio reuses the frame fields: colorFormat holds audioid, frameWidth the bits per
        // sample, frameHeight the channel count and cameraId the sample rate. The timestamp is
        // stored as given, with no factor of 1000.
        RawFrame vAudioBuffer = new RawFrame();
        vAudioBuffer.inputBuffer = buf;
        vAudioBuffer.colorFormat = audioid;
        vAudioBuffer.frameWidth = nBitsPerSample;
        vAudioBuffer.frameHeight = nChannelNum;
        vAudioBuffer.timestamp = displayTime;
        vAudioBuffer.type = 1;
        vAudioBuffer.inUseBuffer = buf;
        vAudioBuffer.cameraId = nSample_rate;
        return vAudioBuffer;
    }

    public static RawFrame buildTextPacket(byte[] image, int width, int height,
                                           int localFileType, long timestamp, int rotation,
                                           String imagePath)
    {
        RawFrame subPacket = new RawFrame();
        subPacket.colorFormat = 1;
        subPacket.type = 4;
        // Type 4 must be set before this call. On a matching device colorFormat then becomes 3,
        // and assigning the type afterwards would skip that change.
        if (localFileType == 1) {
            applyDeviceWorkaround(subPacket);
        }
        subPacket.localFileType = localFileType;
        subPacket.frameWidth = width;
        subPacket.frameHeight = height;
        subPacket.inputBuffer = image;
        subPacket.inUseBuffer = image;
        subPacket.timestamp = timestamp * 1000;
        subPacket.rotation = rotation;
        subPacket.filePath = imagePath;
        subPacket.reserved = 8;
        return subPacket;
    }

    public static RawFrame buildDataPacket(byte[] image, long timestamp, int width, int height) {
        RawFrame subPacket = new RawFrame();
        subPacket.inputBuffer = image;
        subPacket.colorFormat = 1;
        subPacket.frameWidth = width;
        subPacket.frameHeight = height;
        subPacket.timestamp = timestamp * 1000;
        subPacket.type = 3;
        subPacket.inUseBuffer = image;
        subPacket.reserved = 4;
        return subPacket;
    }

    // Switches the color format of type 4 and type 2 frames on HUAWEI and "ZS" models
    public static void applyDeviceWorkaround(RawFrame packet) {
        // A device that HdmiDeviceHelper reports as supported leaves the packet untouched,
        // whatever its maker or model.
        if (HdmiDeviceHelper.getInstance().isDeviceSupported()) {
            return;
        }

        // Any HUAWEI device is handled here whatever its model, and the early return means the ZS
        // model test is never reached for it.
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            if (packet.type == 4 || packet.type == 2) {
                packet.colorFormat = 3;
            }
            return;
        }

        // For other makers, only a model name starting with "ZS" goes on to the type check. In
        // this class, buildVideoPacket does not call this method, so type 2 packets change only if
        // a caller passes them here.
        if (!Build.MODEL.startsWith("ZS")) {
            return;
        }

        if (packet.type == 4 || packet.type == 2) {
            packet.colorFormat = 3;
        }
    }
}
