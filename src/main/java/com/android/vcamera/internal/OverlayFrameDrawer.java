/*
 * Composites the camera scene frame with user overlays once per frame and hands the composite to a
 * read-back filter, while returning an overlay-free copy to the rest of the pipeline. processFrame
 * draws the scene into a lazily created offscreen framebuffer, optionally passes it through the
 * capture result filter, then copies the result into firstFilter's framebuffer by blit on ES3 or
 * by texture copy on ES2. When overlay capture is running, visible overlays are ordered by z-order
 * and bound to cached per-item renderers, and renderOverlays feeds the offscreen texture to
 * OpenGLFrameReader. The offscreen buffer and read-back filter persist across frames until
 * release.
 */
package com.android.vcamera.internal;

import android.opengl.GLES20;
import android.opengl.GLES30;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.overlay.OverlayAddDialog;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.anywhere.overlay.OverlayRenderer;
import com.gardario.android.anywhere.overlay.OverlaySource;

import java.util.ArrayList;
import java.util.List;

public class OverlayFrameDrawer extends FilterPipelineBase
{
    // 日志标签，便于调试时定位问题
    private static final String TAG = "OverlayGLSurfaceViewDra";

    // 离屏缓冲区，用于合成场景帧和overlay
    private GlFramebuffer offscreenBuffer;

    // 读回滤镜，负责将最终合成帧交给OpenGLFrameReader
    private GlFlipFilter overlayRenderer;

    // 保存进入processFrame时的当前viewport，draw结束后需要恢复
    private int[] savedViewport = new int[4];

    // 根据OverlaySource的类型创建对应的OpenGL渲染器
    // 类型0和1使用GLOverlayFilter，其余类型按是否使用ES3选择
    @NonNull
    private static BaseOverlayView createRenderer(OverlayRenderer item) {
        // The chosen renderer is cached on the item by processFrame through setConfig, so this
        // runs once per overlay item until the item's config is cleared.
        OverlaySource source = item.getSource();
        if (source.getType() == 0 || source.getType() == 1) {
            return new GLOverlayFilter(BaseUtils.getApplication());
        } else {
            if(FrameRenderManager.useEs3) {
                return new Es3OverlayFilter(BaseUtils.getApplication());
            }else {
                return new Es2OverlayFilter(BaseUtils.getApplication());
            }
        }
    }

    // 延迟创建离屏framebuffer
    private GlFramebuffer getOffscreenBuffer() {
        // Allocated once at the size current on the first call; processFrame then calls prepare
        // with the current size on every frame.
        if (offscreenBuffer == null) {
            offscreenBuffer = new GlFramebuffer();
            offscreenBuffer.allocate(false, sourceWidth, sourceHeight, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
        }
        return offscreenBuffer;
    }

    /**
     * 获取需要合成到输出帧的overlay索引
     */
    private static @NonNull List<Integer>
    collectVisibleOverlayIndices(List<OverlayRenderer> items) {
        List<Integer> sortedIndices = new ArrayList<>();
        // Keeps list positions rather than items so the z-order sort can index back into the same
        // list; an empty list yields an empty result.
        for (int i = 0; i < items.size(); i++) {
            OverlayRenderer item = items.get(i);
            // 跳过source为空或显示模式为VIEW_MODE_PREVIEW的overlay
            if (item.getSource() != null && item.getSource().getViewMode() !=
                    OverlayAddDialog.OverlayViewMode.VIEW_MODE_PREVIEW) {
                sortedIndices.add(i);
            }
        }
        return sortedIndices;
    }

    @Override
    public String getName() {
        return "NativeOverlayFrameDrawer";
    }

    // 释放离屏缓冲区和读回滤镜
    @Override
    public void release() {
        super.release();
        Logger4.error(TAG, "release");
        // Nulling both fields lets the next processFrame or renderOverlays recreate them lazily
        // after a release.
        if (offscreenBuffer != null) {
            offscreenBuffer.release();
            offscreenBuffer = null;
        }

        if (overlayRenderer != null) {
            overlayRenderer.destroy();
            overlayRenderer = null;
        }
    }

    // 当输出尺寸变化时，把最新分辨率同步给OpenGLFrameReader
    @Override
    public void setSourceSize(int width, int height) {
        super.setSourceSize(width, height);
        OpenGLFrameReader.getInstance().setPreviewSize(width, height);
    }

    /**
     * Draws the scene frame (through the capture result filter, if any) into an offscreen buffer
     * and copies it to the main framebuffer, then draws the overlays onto the offscreen buffer
     * and hands it to the read-back firstFilter. The returned main framebuffer texture has no overlays.
     */
    @Override
    protected int processFrame(int sceneTextureId) {
        // When capture is active without overlay capture, the base pipeline handles the frame and
        // none of the offscreen copying below happens.
        if (CaptureManager.getInstance().isStarted() && !OverlayCaptureHelper.getInstance().isRunning()) {
            return super.processFrame(sceneTextureId);
        }
        
        // 第一步：将场景纹理渲染到离屏缓冲区
        // 离屏缓冲区将作为所有overlay操作的基础画布
        GlFramebuffer targetFrambuffer = getOffscreenBuffer();

        // 获取主framebuffer，用于最终输出
        GlFramebuffer renderTarget = firstFilter.getFrameBuffer();

        // 保存当前的viewport设置，以便后续恢复
        // 这很重要，因为我们要临时修改viewport来支持离屏渲染
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);

        // 设置viewport为全屏尺寸，确保渲染覆盖整个输出区域
        firstFilter.setViewport(0, 0, sourceWidth, sourceHeight);

        // 准备离屏缓冲区用于渲染
        targetFrambuffer.prepare(sourceWidth, sourceHeight);
        firstFilter.setFilterFlipped(isFilterFlipped());
        firstFilter.setOutputSize(sourceWidth, sourceHeight);
        // Fresh vertex and texture buffers are set on each filter before every draw, so flip state
        // and output size always match this frame.
        firstFilter.setBuffers(createVertexBuffer(), createTextureBuffer());

        // 将传入的场景纹理绘制到离屏缓冲区
        firstFilter.draw(sceneTextureId);

        // Bound as the source that the capture filter, the copy step and the overlays work on.
        targetFrambuffer.bind();

        if (CaptureManager.getInstance().isStarted()) {
            TextureFilter overlayRenderer = CaptureManager.getInstance().getCurrentResult();

            if (overlayRenderer != null) {
                overlayRenderer.setOutputSize(sourceWidth, sourceHeight);
                overlayRenderer.setBuffers(createVertexBuffer(), createTextureBuffer());

                // 经过该滤镜处理后，以其输出framebuffer作为后续的源
                overlayRenderer.render(targetFrambuffer.getTextureId(), sourceWidth, sourceHeight);
                // From here on the capture filter's framebuffer replaces the offscreen one, so the
                // copy, the overlays and the read-back all use the filtered image.
                targetFrambuffer = overlayRenderer.getFrameBuffer();

            }
        }

        // 在将目标帧buffer复制过去之前，我们需要准备渲染目标buffer，
        // 确保它的尺寸与目标帧buffer的尺寸一致
        renderTarget.prepare(sourceWidth, sourceHeight);
        renderTarget.bind();

        if (FrameRenderManager.useEs3) {
            // 使用BlitFramebuffer进行复制
            GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, targetFrambuffer.getFramebufferId());
            GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, renderTarget.getFramebufferId());

            // Source and destination rectangles are both the full sourceWidth by sourceHeight, so
            // no scaling happens and GL_NEAREST is an exact copy.
            GLES30.glBlitFramebuffer(
                    0, 0, sourceWidth, sourceHeight,           // 源矩形(离屏buffer)
                    0, 0, sourceWidth, sourceHeight,           // 目标矩形(主buffer)
                    GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_NEAREST);

            // 清理绑定状态，确保后续操作不会受到影响
            GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, 0);
            GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0);
        } else {
            // GLES 2 has no blit; copy the source framebuffer into the main framebuffer texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFrambuffer.getFramebufferId());
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderTarget.getTextureId());
            // Reads from the framebuffer just bound into renderTarget's texture at level 0, offset
            // (0, 0), over the whole sourceWidth by sourceHeight area.
            GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, sourceWidth, sourceHeight);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        // Returns to the default framebuffer so nothing drawn next lands in either copy target by
        // accident.
        GLES20.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        targetFrambuffer.prepare(sourceWidth, sourceHeight);

        if (OverlayCaptureHelper.getInstance().isRunning()) {
            List<OverlayRenderer> renderers = OverlayCaptureHelper.getInstance().getCaptureSlots();
            if (renderers != null) {
                List<Integer> sortedIndices = collectVisibleOverlayIndices(renderers);

                // 按照zorder从低到高排序，确保正确的渲染层次
                // zorder较低的内容会被渲染在下层，较高的在上层
                sortedIndices.sort((index1, index2) -> {
                    OverlayRenderer item1 = renderers.get(index1);
                    OverlayRenderer item2 = renderers.get(index2);

                    int zorder1 = item1.getSource().getZOrder();
                    int zorder2 = item2.getSource().getZOrder();
                    return Integer.compare(zorder1, zorder2);
                });

                // 逐个处理和渲染overlay
                for (Integer index : sortedIndices) {
                    OverlayRenderer item = renderers.get(index);

                    // 安全检查，确保overlay项有效
                    if (item == null) continue;

                    if (item.getSource() == null)
                        continue;

                    // 获取或创建overlay渲染器
                    // 渲染器创建后缓存在overlay项上
                    BaseOverlayView overlayRenderer = item.getConfig();
                    if (overlayRenderer == null) {
                        overlayRenderer = createRenderer(item);
                        item.setConfig(overlayRenderer);
                    }

                    // 处理和渲染当前overlay
                    overlayRenderer.setOutputSize(sourceWidth, sourceHeight);
                    overlayRenderer.setBuffers(createVertexBuffer(), createTextureBuffer());
                    // Only binds each item to its renderer here; the composited offscreen texture
                    // is then passed to renderOverlays.
                    overlayRenderer.bindOverlay(item);

                }
            }

            targetFrambuffer.bind();
            // The texture handed over is the offscreen (or capture filter) buffer, not
            // renderTarget, so only the read-back sees overlays.
            renderOverlays(targetFrambuffer.getTextureId(), sourceWidth, sourceHeight);
        } else {
            targetFrambuffer.bind();
        }

        // 恢复进入本次Drawer时的viewport
        firstFilter.setViewport(
                savedViewport[0], savedViewport[1],
                savedViewport[2], savedViewport[3]);

        // Callers always get firstFilter's texture, filled by the copy before any overlay was
        // bound.
        return renderTarget.getTextureId();
    }

    @Override
    public boolean isEnabled() {
        // A global setting decides whether the pipeline runs this drawer at all.
        return AppSettings.overlayEnabled;
    }

    // 将最终合成纹理读回并交给OpenGLFrameReader
    /**
     * Render overlays and pass them to the read-back filter
     *
     * @param texture The texture containing the overlay-rendered content
     * @param width   Texture width
     * @param height  Texture height
     */
    public void renderOverlays(int texture, int width, int height) {
        // Created on first use and kept until release; ES3 uses the PBO-based reader and ES2 the
        // plain ReadPixels one, both reporting to the same OpenGLFrameReader callback.
        if (overlayRenderer == null) {
            if(FrameRenderManager.useEs3) {
                overlayRenderer = new GlPboReadPixelFilter(BaseUtils.getApplication());
            }else {
                overlayRenderer = new ReadPixelsFilter(BaseUtils.getApplication());
            }
            overlayRenderer.setCallback(OpenGLFrameReader.getInstance());
        }
        overlayRenderer.render(texture, width, height);
    }
}
