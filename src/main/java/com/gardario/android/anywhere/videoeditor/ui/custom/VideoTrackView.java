/*
 * Draws a horizontal strip of video thumbnails whose width follows the clip's shown duration,
 * giving thumbHeight pixels to each thumbIntervalMs of video. setSourceFileMeta sets that scale
 * and sizes the view. It then cancels any running ThumbnailLoader, recycles the old bitmaps and
 * starts a new loader. The loader takes one center-cropped frame per interval on a background
 * thread and redraws after each one. onDraw hands the canvas to ThumbnailRenderer, which paints
 * black, then paints the thumbnails inside the trim range, shifted left by the trim start.
 * TrackContainer calls applyTrimRange to resize after trim changes; adding, clearing and drawing
 * thumbnails synchronize on the list.
 */
package com.gardario.android.anywhere.videoeditor.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.vcamera.internal.EditorUtils;
import com.gardario.android.anywhere.videoeditor.model.MediaMeta;
import com.gardario.android.anywhere.videoeditor.model.OperationBean;

import java.io.IOException;
import java.util.ArrayList;

public class VideoTrackView extends View {

    /**
     * Full clip length in ms. The loader samples frames from 0 up to this value.
     */
    private long durationMs;
    //    extracted video thumbnails
    private ArrayList<Bitmap> thumbnails = new ArrayList<>();
    /**
     * Opened in setSourceFileMeta and read by the loader, which releases it when it finishes or is
     * cancelled.
     */
    private MediaMetadataRetriever retriever;
    private AsyncTask<Void, Void, Void> loadTask;
    private ThumbnailRenderer thumbnailRenderer;

    //    indicating how much time each thumbnail takes up, in milliseconds
    private int thumbIntervalMs = 1000;
    //    the width of the thumb image, the view height and the width of the whole thumbnail bar
    private int thumbHeight;
    private int viewHeight;
    private int videoBarWidth;
    private MediaMeta mediaMeta;

    /**
     * Pixels per millisecond of video, thumbHeight / thumbIntervalMs: 150 / 1000 = 0.15 when 50 dp
     * is 150 px. TrackContainer divides drag deltas by it.
     */
    private float pxPerMs;


    public VideoTrackView(Context context) {
        this(context, null);
    }

    public VideoTrackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * resize this view to the current trim range
     * @param startMs
     * @param endMs
     * @param rest
     */
    public void applyTrimRange(long startMs, long endMs, int rest) {
        if(mediaMeta==null){
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        long duration = mediaMeta.getMediaInformation().getDuration();
        durationMs = (int) duration;


        OperationBean operationBean = mediaMeta.getOperationBean();
        // The width follows the trimmed length when a trim is active, and the full duration
        // otherwise. A 4500 ms trim is 4.5 intervals, so with 150 px cells the bar is 675 px wide.
        float shownDuration = operationBean.isNeedTrim()?operationBean.getTrimBean().getTrimDuration():duration;
        float scale = (shownDuration * 1.0f) / thumbIntervalMs;
        thumbHeight = EditorUtils.dpToPxWithContext(this.getContext(), 50f);
        viewHeight = thumbHeight;
        videoBarWidth = (int) (scale * thumbHeight);
        layoutParams.width = videoBarWidth;
        pxPerMs = (thumbHeight * 1.0f) / thumbIntervalMs;
        setLayoutParams(layoutParams);
        invalidate();
    }


    /**
     * dynamic load thumbnails
     */
    public class ThumbnailLoader extends AsyncTask<Void, Void, Void> {
        /**
         * Captures the retriever current at creation, so a later setSourceFileMeta that opens a
         * new one doesn't change the one this task reads or releases.
         */
        private final MediaMetadataRetriever taskRetriever = retriever;

        /**
         * Releases its own retriever. It clears the outer fields only if they still point at this
         * task's objects, so a newer loader's retriever and task are left alone.
         */
        private void releaseRetriever() {
            if (taskRetriever != null) {
                try {
                    taskRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (retriever == taskRetriever) {
                retriever = null;
            }
            if (loadTask == this) {
                loadTask = null;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // getFrameAtTime takes microseconds, hence the factor of 1000. A 4200 ms clip at 1000
            // ms intervals gives frames at 0, 1, 2, 3 and 4 s, five thumbnails in all.
            long interval = thumbIntervalMs * 1000L;
            for (long t = 0; t < durationMs * 1000L; t += interval) {
                if (isCancelled()) break;
                Bitmap frame = taskRetriever.getFrameAtTime(t);
                if (frame != null) {
                    Bitmap cropped = centerCrop(frame, thumbHeight, viewHeight);
                    synchronized (thumbnails) {
                        // Checked again under the lock, because setSourceFileMeta cancels and then
                        // clears the list under the same lock. A bitmap added after that clear
                        // would belong to the old clip.
                        if (isCancelled()) {
                            cropped.recycle();
                        } else {
                            thumbnails.add(cropped);
                        }
                    }
                    frame.recycle();
                    // Triggers onProgressUpdate on the main thread, which redraws so thumbnails
                    // appear as they load.
                    publishProgress();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            releaseRetriever();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            invalidate();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The cancel path releases too, because AsyncTask doesn't run onPostExecute for a
            // cancelled task.
            releaseRetriever();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops loading when the view leaves the window. cancel(true) interrupts the worker
        // thread, and onCancelled then releases the retriever.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Nothing is drawn until setSourceFileMeta creates the renderer.
        if (thumbnailRenderer != null) {
            thumbnailRenderer.drawBackground(canvas);
        }


    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        // The renderer bounds follow the laid-out size, which may differ from the width requested
        // through the layout params. This field is set before setBounds reads it.
        videoBarWidth = width;
        viewHeight = height;
        super.onSizeChanged(width, height, oldW, oldH);
        if (thumbnailRenderer != null) {
            thumbnailRenderer.setBounds(0, 0, videoBarWidth, viewHeight);
        }
    }



    /**
     * mediaMeta has to be non-null and the view has to have layout params already, because both
     * are dereferenced before any check.
     */
    public void setSourceFileMeta(MediaMeta mediaMeta) {
        this.mediaMeta = mediaMeta;
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

        long duration = mediaMeta.getMediaInformation().getDuration();
        durationMs = duration;
        Log.d("setSourceFileMeta", durationMs+" "+duration);

        OperationBean operationBean = mediaMeta.getOperationBean();
        float shownDuration = operationBean.isNeedTrim()?operationBean.getTrimBean().getTrimDuration():duration;
        float scale = (shownDuration * 1.0f) / thumbIntervalMs;
        thumbHeight = EditorUtils.dpToPxWithContext(this.getContext(), 50f);
        viewHeight = thumbHeight;
        videoBarWidth = (int) (scale * thumbHeight);
        layoutParams.width = videoBarWidth;
        pxPerMs = (thumbHeight * 1.0f) / thumbIntervalMs;
        setLayoutParams(layoutParams);
        String path = mediaMeta.getMediaInformation().getPath();
        if (path != null) {
            if (thumbnails != null) {
                // Cancels the previous loader before clearing, so its in-flight frame is recycled
                // instead of being added to the new list.
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
                synchronized (thumbnails) {
                    for (Bitmap bmp : thumbnails) {
                        bmp.recycle();
                    }
                    thumbnails.clear();
                }
                // The loader captures the retriever when it is constructed, so this has to be
                // assigned before new ThumbnailLoader().
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);

                // Created with the requested bar width; onSizeChanged later replaces the bounds
                // with the measured size.
                thumbnailRenderer = new ThumbnailRenderer(0, 0, videoBarWidth, viewHeight);
                loadTask = new ThumbnailLoader();
                loadTask.execute();
                invalidate();
            }
        }
    }

    /**
     * Scales by the larger ratio so the frame covers the whole target, then centers it and cuts
     * off the overflow. For a 1920×1080 frame into 150×150, the scale is max(0.078, 0.139) =
     * 0.139. That gives 266.7×150 with left = -58.3, so about 58 px are cut from each side.
     */
    private Bitmap centerCrop(Bitmap src, int dstWidth, int dstHeight) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        float scale = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        float scaledWidth = scale * srcWidth;
        float scaledHeight = scale * srcHeight;
        float left = (dstWidth - scaledWidth) / 2;
        float top = (dstHeight - scaledHeight) / 2;
        RectF dstRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, null, dstRect, null);
        return dst;
    }

    public int getThumbIntervalMs() {
        return thumbIntervalMs;
    }

    public float getPxPerMs() {
        return pxPerMs;
    }

    public int getVideoBarWidth() {
        return videoBarWidth;
    }

    /**
     * Draws in the view's coordinates and reads the outer thumbHeight, videoBarWidth, pxPerMs and
     * thumbnails directly instead of holding copies.
     */
    public class ThumbnailRenderer {
        public int left, top, right, bottom;
        private Paint backgroundPaint = new Paint();
        private Paint thumbPaint;

        private int scrollOffset;
        // the maximum X value of thumbnail
        private int maxX;

        private ThumbnailRenderer(int left, int top, int right, int bottom) {
            backgroundPaint.setColor(Color.parseColor("#000000"));
            // SRC_ATOP paints only where the destination already has pixels.
            backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            thumbPaint = new Paint();
            scrollOffset = -thumbHeight;
            maxX = videoBarWidth;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }


        private void drawBackground(Canvas canvas) {
            canvas.drawRect(left, top, right, bottom, backgroundPaint);
            drawThumbnails(canvas);


        }

        public void setBounds(int left, int top, int right, int bottom) {
            scrollOffset = -thumbHeight;
            maxX = videoBarWidth;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }


        private void drawThumbnails(Canvas canvas) {
            if (mediaMeta == null || thumbnails == null || thumbnails.isEmpty())
                return;
            OperationBean operationBean = mediaMeta.getOperationBean();
            long duration = mediaMeta.getMediaInformation().getDuration();
            long start = operationBean.isNeedTrim()?operationBean.getTrimBean().getStartMs():0;
            long end = operationBean.isNeedTrim()?operationBean.getTrimBean().getEndMs():mediaMeta.getMediaInformation().getDuration();
            // The cells cover [start, end) in whole intervals. Start 2500 ms and end 6200 ms give
            // startIndex 2 and endIndex 7, because the partial last interval rounds up.
            int startIndex = (int) start / thumbIntervalMs;
            int endIndex = (int) end / thumbIntervalMs;
            if (end % thumbIntervalMs != 0) {
                endIndex++;
            }
            // Shifts the cells so the trim start lines up with the left edge. With pxPerMs 0.15
            // and start 2500, scrollPx is 375, so cell 2 at 300 px lands at x = -75, partly off
            // screen.
            float scrollPx = start * pxPerMs ;
            float endPx = end * pxPerMs ;

            synchronized (thumbnails) {
                for (int i = startIndex; i < endIndex; i++) {
                    // Stops at thumbnails that have not loaded yet; the next progress redraw
                    // paints them.
                    if (i >= thumbnails.size())
                        break;
                    int x = (int) (left + thumbHeight * i - scrollPx );
                    // A cell starting past the bar width is outside the view, and later cells lie
                    // further right, so drawing stops.
                    if (x > maxX) {
                        return;
                    }
                    canvas.drawBitmap(thumbnails.get(i), x, top, thumbPaint);

                }
            }
        }
    }


}
