package com.android.vcamera.internal;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.gardario.android.anywhere.videoeditor.AudioData;
import com.gardario.android.anywhere.videoeditor.VideoData;
import com.gardario.android.anywhere.videoeditor.model.TrimBean;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser on MediaExtractor. Video and audio are read on two threads, clip after clip. Samples
 * outside a clip's kept part are still sent, flagged (video reversed, audio looped), so decoding
 * stays whole while the export leaves them out; a clip cut short at its end sends one such sample
 * after the cut and no more. Each clip's last sample is followed by an end marker (video muted,
 * audio silent).
 */
public class DefaultMediaParser extends BaseMediaParser {
    private static final String TAG = "DefaultMediaParser";

    @Override
    public void parse(List<TrackSource> sources) {
        List<String> paths = new ArrayList<>(sources.size());
        List<TrimBean> trims = new ArrayList<>(sources.size());
        for (TrackSource source : sources) {
            Uri uri = Uri.parse(source.getUri());
            paths.add("file".equals(uri.getScheme()) ? uri.getPath() : source.getUri());
            trims.add(source.getTrimBean());
        }
        // Formats are reported here, before any sample, in clip order.
        for (String path : paths) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                int videoTrack = findTrack(extractor, "video/");
                int audioTrack = findTrack(extractor, "audio/");
                if (videoTrack >= 0) {
                    listener.onVideoFormat(extractor.getTrackFormat(videoTrack));
                }
                if (audioTrack >= 0) {
                    listener.onAudioFormat(extractor.getTrackFormat(audioTrack));
                }
            } catch (IOException e) {
                listener.onParseFailed(path + ": " + e.getMessage());
                return;
            } finally {
                extractor.release();
            }
        }
        new Thread(() -> readAll(paths, trims, true), "parse-video-thread").start();
        new Thread(() -> readAll(paths, trims, false), "parse-audio-thread").start();
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private void readAll(List<String> paths, List<TrimBean> trims, boolean video) {
        for (int i = 0; i < paths.size(); i++) {
            TrimBean trim = trims.get(i);
            long startUs = trim.getStartMs() * 1000;
            // An end at or before the start means the clip is kept to its end.
            long endUs = trim.getEndMs() > trim.getStartMs() ? trim.getEndMs() * 1000 : Long.MAX_VALUE;
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(paths.get(i));
                int track = findTrack(extractor, video ? "video/" : "audio/");
                if (track < 0) {
                    continue;
                }
                extractor.selectTrack(track);
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                int maxSize = 1024 * 1024;
                MediaFormat format = extractor.getTrackFormat(track);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                }
                ByteBuffer buffer = ByteBuffer.allocate(maxSize);
                while (true) {
                    buffer.clear();
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    long timeUs = extractor.getSampleTime();
                    byte[] data = new byte[size];
                    buffer.position(0);
                    buffer.get(data, 0, size);
                    boolean outside = timeUs < startUs || timeUs > endUs;
                    send(video, data, timeUs, outside, false);
                    if (timeUs > endUs) {
                        break;
                    }
                    extractor.advance();
                }
                send(video, null, 0, false, true);
            } catch (IOException e) {
                listener.onParseFailed(paths.get(i) + ": " + e.getMessage());
                return;
            } finally {
                extractor.release();
            }
        }
        Logger4.debug(TAG, (video ? "video" : "audio") + " samples all sent");
    }

    private void send(boolean video, byte[] data, long timeUs, boolean outside, boolean end) {
        if (video) {
            VideoData videoData = new VideoData();
            videoData.setData(data);
            videoData.setDuration(timeUs);
            videoData.setEndTime(timeUs);
            videoData.setReversed(outside);
            videoData.setMuted(end);
            while (!listener.onVideoData(videoData)) {
                Logger4.debug(TAG, "video queue full, offering again");
            }
        } else {
            AudioData audioData = new AudioData();
            audioData.setData(data);
            audioData.setStartTime(timeUs);
            audioData.setDuration(timeUs);
            audioData.setLooped(outside);
            audioData.setSilent(end);
            while (!listener.onAudioData(audioData)) {
                Logger4.debug(TAG, "audio queue full, offering again");
            }
        }
    }
}
