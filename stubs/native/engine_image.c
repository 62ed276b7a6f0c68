/*
 * Stand-in for the pixel work of the native streaming engine (libtvuengine_jni): the YUV and RGB
 * conversions, mirrors, flips, rotations and scaling that TVUEngine's callers use, in plain C.
 * Format codes as the callers pass them: 17 NV21, 35 NV12, 16 NV16, 842094169 YV12, anything
 * else I420 (planar Y, U, V). "Invert" turns a frame upside down; "mirror" flips it left to right.
 * RGB buffers hold 4 bytes a pixel (R,G,B,A; "bgr" B,G,R,A), as Bitmap and glReadPixels give them.
 * Every call works within the lengths of the arrays it gets.
 */
#include "engine.h"

#include <stdlib.h>
#include <string.h>

enum { K_I420, K_YV12, K_NV21, K_NV12, K_NV16 };

static int kind_of(int fmt) {
    switch (fmt) {
    case 17: return K_NV21;
    case 35: return K_NV12;
    case 16: return K_NV16;
    case 842094169: return K_YV12;
    default: return K_I420;
    }
}

static size_t frame_size(int kind, int w, int h) {
    size_t cw = (w + 1) / 2, ch = (h + 1) / 2;
    return (size_t) w * h + (kind == K_NV16 ? cw * h * 2 : cw * ch * 2);
}

typedef struct { jbyteArray a; uint8_t *p; size_t n; } barr;

static int bget(JNIEnv *env, jbyteArray a, barr *b) {
    b->a = a;
    b->p = NULL;
    b->n = 0;
    if (!a) return -1;
    b->n = (size_t) (*env)->GetArrayLength(env, a);
    b->p = (uint8_t *) (*env)->GetByteArrayElements(env, a, NULL);
    return b->p ? 0 : -1;
}

static void brelease(JNIEnv *env, barr *b, int keep) {
    if (b->p) (*env)->ReleaseByteArrayElements(env, b->a, (jbyte *) b->p, keep ? 0 : JNI_ABORT);
}

/* Any supported layout of w x h into planar I420 (dst holds frame_size(K_I420)). */
static int to_i420(const uint8_t *s, size_t n, int kind, int w, int h, uint8_t *d) {
    int cw = (w + 1) / 2, ch = (h + 1) / 2;
    if (w <= 0 || h <= 0 || n < frame_size(kind, w, h)) return -1;
    uint8_t *du = d + (size_t) w * h, *dv = du + (size_t) cw * ch;
    const uint8_t *sc = s + (size_t) w * h;
    memcpy(d, s, (size_t) w * h);
    switch (kind) {
    case K_I420: memcpy(du, sc, (size_t) cw * ch * 2); break;
    case K_YV12:
        memcpy(dv, sc, (size_t) cw * ch);
        memcpy(du, sc + (size_t) cw * ch, (size_t) cw * ch);
        break;
    case K_NV21: case K_NV12: case K_NV16:
        for (int y = 0; y < ch; y++) {
            const uint8_t *row = sc + (size_t) (kind == K_NV16 ? y * 2 : y) * cw * 2;
            for (int x = 0; x < cw; x++) {
                uint8_t a = row[2 * x], b = row[2 * x + 1];
                du[y * cw + x] = kind == K_NV21 ? b : a;
                dv[y * cw + x] = kind == K_NV21 ? a : b;
            }
        }
        break;
    }
    return 0;
}

/* Planar I420 of w x h into the given layout. */
static int from_i420(const uint8_t *s, int w, int h, int kind, uint8_t *d, size_t n) {
    int cw = (w + 1) / 2, ch = (h + 1) / 2;
    if (w <= 0 || h <= 0 || n < frame_size(kind, w, h)) return -1;
    const uint8_t *su = s + (size_t) w * h, *sv = su + (size_t) cw * ch;
    uint8_t *dc = d + (size_t) w * h;
    memcpy(d, s, (size_t) w * h);
    switch (kind) {
    case K_I420: memcpy(dc, su, (size_t) cw * ch * 2); break;
    case K_YV12:
        memcpy(dc, sv, (size_t) cw * ch);
        memcpy(dc + (size_t) cw * ch, su, (size_t) cw * ch);
        break;
    case K_NV21: case K_NV12: case K_NV16:
        for (int y = 0; y < (kind == K_NV16 ? h : ch); y++) {
            int sy = kind == K_NV16 ? y / 2 : y;
            for (int x = 0; x < cw; x++) {
                uint8_t u = su[sy * cw + x], v = sv[sy * cw + x];
                dc[(size_t) y * cw * 2 + 2 * x] = kind == K_NV21 ? v : u;
                dc[(size_t) y * cw * 2 + 2 * x + 1] = kind == K_NV21 ? u : v;
            }
        }
        break;
    }
    return 0;
}

enum { OP_COPY, OP_MIRROR, OP_FLIP, OP_ROT90, OP_ROT180, OP_ROT270 };

static void plane_op(const uint8_t *s, int sw, int sh, uint8_t *d, int op) {
    int dw = (op == OP_ROT90 || op == OP_ROT270) ? sh : sw;
    for (int y = 0; y < sh; y++) {
        for (int x = 0; x < sw; x++) {
            int dx = x, dy = y;
            switch (op) {
            case OP_MIRROR: dx = sw - 1 - x; break;
            case OP_FLIP: dy = sh - 1 - y; break;
            case OP_ROT90: dx = sh - 1 - y; dy = x; break;
            case OP_ROT180: dx = sw - 1 - x; dy = sh - 1 - y; break;
            case OP_ROT270: dx = y; dy = sw - 1 - x; break;
            }
            d[(size_t) dy * dw + dx] = s[(size_t) y * sw + x];
        }
    }
}

/* I420 w x h through op; a quarter turn swaps the sides of the result. */
static void i420_op(const uint8_t *s, int w, int h, uint8_t *d, int op) {
    int cw = (w + 1) / 2, ch = (h + 1) / 2;
    plane_op(s, w, h, d, op);
    plane_op(s + (size_t) w * h, cw, ch, d + (size_t) w * h, op);
    plane_op(s + (size_t) w * h + (size_t) cw * ch, cw, ch, d + (size_t) w * h + (size_t) cw * ch, op);
}

static int rotation_op(int degrees) {
    switch (((degrees % 360) + 360) % 360) {
    case 90: return OP_ROT90;
    case 180: return OP_ROT180;
    case 270: return OP_ROT270;
    default: return OP_COPY;
    }
}

/* src (fmt) -> I420 -> op -> out_kind, into dst. */
static int convert(JNIEnv *env, jbyteArray src, jbyteArray dst, int w, int h, int in_kind, int op, int out_kind) {
    barr s, d;
    int r = -1;
    size_t n = frame_size(K_I420, w > 0 ? w : 0, h > 0 ? h : 0);
    uint8_t *t1 = malloc(n ? n : 1), *t2 = malloc(n ? n : 1);
    bget(env, src, &s);
    bget(env, dst, &d);
    if (s.p && d.p && to_i420(s.p, s.n, in_kind, w, h, t1) == 0) {
        int ow = w, oh = h;
        if (op != OP_COPY) {
            i420_op(t1, w, h, t2, op);
            memcpy(t1, t2, n);
            if (op == OP_ROT90 || op == OP_ROT270) ow = h, oh = w;
        }
        r = from_i420(t1, ow, oh, out_kind, d.p, d.n);
    }
    brelease(env, &s, 0);
    brelease(env, &d, r == 0);
    free(t1);
    free(t2);
    return r;
}

JNIFN(void, ConvertI420ToNV12)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h) {
    (void) t;
    convert(env, src, dst, w, h, K_I420, OP_COPY, K_NV12);
}

JNIFN(void, ConvertNV21ToI420)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h) {
    (void) t;
    convert(env, src, dst, w, h, K_NV21, OP_COPY, K_I420);
}

/* Called as (yv12, i420, yv12.length, width, height). */
JNIFN(void, ConvertYV12ToI420)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint len, jint w, jint h) {
    (void) t; (void) len;
    convert(env, src, dst, w, h, K_YV12, OP_COPY, K_I420);
}

JNIFN(void, ConvertYV12ToNV12)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h) {
    (void) t;
    convert(env, src, dst, w, h, K_YV12, OP_COPY, K_NV12);
}

JNIFN(void, ConvertYV12ToNV21)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h) {
    (void) t;
    convert(env, src, dst, w, h, K_YV12, OP_COPY, K_NV21);
}

JNIFN(void, ConvertFromI420)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h, jint fmt) {
    (void) t;
    convert(env, src, dst, w, h, K_I420, OP_COPY, kind_of(fmt));
}

JNIFN(jint, I420Mirror)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h, jboolean yv12) {
    (void) t;
    return convert(env, src, dst, w, h, yv12 ? K_YV12 : K_I420, OP_MIRROR, K_I420);
}

JNIFN(void, yuv420Invert)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h, jboolean yv12) {
    (void) t;
    convert(env, src, dst, w, h, yv12 ? K_YV12 : K_I420, OP_FLIP, K_I420);
}

JNIFN(void, yuv420InvertToNV12)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h, jboolean yv12) {
    (void) t;
    convert(env, src, dst, w, h, yv12 ? K_YV12 : K_I420, OP_FLIP, K_NV12);
}

JNIFN(void, yuv420spInvertToI420)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h, jboolean nv21) {
    (void) t;
    convert(env, src, dst, w, h, nv21 ? K_NV21 : K_NV12, OP_FLIP, K_I420);
}

JNIFN(void, yuv420spInvert)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h, jboolean nv21) {
    (void) t;
    convert(env, src, dst, w, h, nv21 ? K_NV21 : K_NV12, OP_FLIP, K_NV12);
}

JNIFN(jint, yuv420spMirror)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h, jboolean nv21) {
    (void) t;
    return convert(env, src, dst, w, h, nv21 ? K_NV21 : K_NV12, OP_MIRROR, K_NV12);
}

JNIFN(jint, yuv420spToI420Mirror)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h, jint fmt) {
    (void) t;
    return convert(env, src, dst, w, h, kind_of(fmt), OP_MIRROR, K_I420);
}

JNIFN(void, yuvRotateToNV12)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint w, jint h, jint rotation, jint fmt) {
    (void) t;
    convert(env, src, dst, w, h, kind_of(fmt), rotation_op(rotation), K_NV12);
}

/* Called as (src, dst, cropX, cropY, srcWidth, srcHeight, cropWidth, cropHeight, rotation, format):
 * the crop of the source, turned by rotation, as I420. */
JNIFN(void, ConvertToI420)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint cx, jint cy, jint w, jint h,
                           jint cropw, jint croph, jint rotation, jint fmt) {
    barr s, d;
    int ok = 0;
    (void) t;
    cx &= ~1;
    cy &= ~1;
    if (w <= 0 || h <= 0 || cropw <= 0 || croph <= 0 || cx < 0 || cy < 0 || cx + cropw > w || cy + croph > h) return;
    uint8_t *full = malloc(frame_size(K_I420, w, h)), *crop = malloc(frame_size(K_I420, cropw, croph)),
            *turned = malloc(frame_size(K_I420, cropw, croph));
    bget(env, src, &s);
    bget(env, dst, &d);
    if (s.p && d.p && to_i420(s.p, s.n, kind_of(fmt), w, h, full) == 0) {
        int cw = (w + 1) / 2, ch = (h + 1) / 2, ccw = (cropw + 1) / 2, cch = (croph + 1) / 2;
        for (int y = 0; y < croph; y++) memcpy(crop + (size_t) y * cropw, full + (size_t) (cy + y) * w + cx, cropw);
        for (int p = 0; p < 2; p++) {
            const uint8_t *sp = full + (size_t) w * h + (size_t) p * cw * ch;
            uint8_t *dp = crop + (size_t) cropw * croph + (size_t) p * ccw * cch;
            for (int y = 0; y < cch && cy / 2 + y < ch; y++)
                memcpy(dp + (size_t) y * ccw, sp + (size_t) (cy / 2 + y) * cw + cx / 2, ccw);
        }
        int op = rotation_op(rotation), ow = cropw, oh = croph;
        i420_op(crop, cropw, croph, turned, op);
        if (op == OP_ROT90 || op == OP_ROT270) ow = croph, oh = cropw;
        ok = from_i420(turned, ow, oh, K_I420, d.p, d.n) == 0;
    }
    brelease(env, &s, 0);
    brelease(env, &d, ok);
    free(full);
    free(crop);
    free(turned);
}

/* Nearest-sample scaling of each plane, whatever the filter mode. */
JNIFN(void, ScaleI420)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jint sw, jint sh, jint dw, jint dh, jint mode) {
    barr s, d;
    int ok = 0;
    (void) t; (void) mode;
    if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) return;
    bget(env, src, &s);
    bget(env, dst, &d);
    if (s.p && d.p && s.n >= frame_size(K_I420, sw, sh) && d.n >= frame_size(K_I420, dw, dh)) {
        const uint8_t *sp = s.p;
        uint8_t *dp = d.p;
        for (int p = 0; p < 3; p++) {
            int pw = p ? (sw + 1) / 2 : sw, ph = p ? (sh + 1) / 2 : sh, qw = p ? (dw + 1) / 2 : dw, qh = p ? (dh + 1) / 2 : dh;
            for (int y = 0; y < qh; y++)
                for (int x = 0; x < qw; x++)
                    dp[(size_t) y * qw + x] = sp[(size_t) (y * ph / qh) * pw + x * pw / qw];
            sp += (size_t) pw * ph;
            dp += (size_t) qw * qh;
        }
        ok = 1;
    }
    brelease(env, &s, 0);
    brelease(env, &d, ok);
}

/* R and B swapped in every 4-byte pixel; src and dst may be the same array. */
JNIFN(void, rgbToBgr)(JNIEnv *env, jobject t, jbyteArray src, jint w, jint h, jbyteArray dst) {
    barr s, d;
    (void) t;
    size_t n = (size_t) (w > 0 ? w : 0) * (h > 0 ? h : 0) * 4;
    bget(env, src, &s);
    if (!s.p) return;
    uint8_t *tmp = malloc(n ? n : 1);
    int ok = s.n >= n;
    if (ok) {
        for (size_t i = 0; i < n; i += 4) {
            tmp[i] = s.p[i + 2];
            tmp[i + 1] = s.p[i + 1];
            tmp[i + 2] = s.p[i];
            tmp[i + 3] = s.p[i + 3];
        }
    }
    brelease(env, &s, 0);
    if (ok && bget(env, dst, &d) == 0) {
        ok = d.n >= n;
        if (ok) memcpy(d.p, tmp, n);
        brelease(env, &d, ok);
    }
    free(tmp);
}

/* BT.601 studio range from B,G,R,A pixels. */
static void bgra_to_i420(const uint8_t *s, int w, int h, uint8_t *d) {
    int cw = (w + 1) / 2, ch = (h + 1) / 2;
    uint8_t *du = d + (size_t) w * h, *dv = du + (size_t) cw * ch;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            const uint8_t *p = s + ((size_t) y * w + x) * 4;
            int b = p[0], g = p[1], r = p[2];
            d[(size_t) y * w + x] = (uint8_t) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            if (!(x & 1) && !(y & 1)) {
                du[(y / 2) * cw + x / 2] = (uint8_t) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                dv[(y / 2) * cw + x / 2] = (uint8_t) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }
}

static void bgr_to(JNIEnv *env, jbyteArray src, jint w, jint h, jbyteArray dst, int kind) {
    barr s, d;
    int ok = 0;
    if (w <= 0 || h <= 0) return;
    uint8_t *tmp = malloc(frame_size(K_I420, w, h));
    bget(env, src, &s);
    bget(env, dst, &d);
    if (s.p && d.p && s.n >= (size_t) w * h * 4) {
        bgra_to_i420(s.p, w, h, tmp);
        ok = from_i420(tmp, w, h, kind, d.p, d.n) == 0;
    }
    brelease(env, &s, 0);
    brelease(env, &d, ok);
    free(tmp);
}

JNIFN(void, bgrToI420)(JNIEnv *env, jobject t, jbyteArray src, jint w, jint h, jbyteArray dst) {
    (void) t;
    bgr_to(env, src, w, h, dst, K_I420);
}

JNIFN(void, bgrToNV21)(JNIEnv *env, jobject t, jbyteArray src, jint w, jint h, jbyteArray dst) {
    (void) t;
    bgr_to(env, src, w, h, dst, K_NV21);
}

/* Called as (y, width, height, band, topBorder, cutOff): a frame counts as letterboxed when the
 * band rows at its top and at its bottom (band 0: an eighth of the height) are black. */
JNIFN(jboolean, checkSpecialScreen)(JNIEnv *env, jobject t, jbyteArray y, jint w, jint h, jint band, jint top, jint cut) {
    barr s;
    jboolean black = JNI_FALSE;
    (void) t; (void) top; (void) cut;
    if (w <= 0 || h <= 0) return JNI_FALSE;
    if (band <= 0 || band > h / 2) band = h / 8;
    if (band <= 0) return JNI_FALSE;
    bget(env, y, &s);
    if (s.p && s.n >= (size_t) w * h) {
        long long sum = 0;
        for (int r = 0; r < band; r++)
            for (int x = 0; x < w; x++)
                sum += s.p[(size_t) r * w + x] + s.p[(size_t) (h - 1 - r) * w + x];
        black = sum / (2LL * band * w) < 32;
    }
    brelease(env, &s, 0);
    return black;
}

/* Text overlay through the engine's ffmpeg filters, as the video editor calls it: filter graph, the
 * decoded a x b frame, the output frame of d x e. The stand-in has no font renderer: it keeps the
 * last filter graph given ("yuv_filter") and scales the frame unchanged into the output. */
JNIFN(void, handleYUV)(JNIEnv *env, jobject t, jstring session, jbyteArray y, jbyteArray uv, jint a, jint b, jint c,
                       jint d, jint e, jboolean f, jint g) {
    (void) c; (void) f; (void) g;
    if (session && (*env)->GetStringUTFLength(env, session) > 0) {
        const char *filter = (*env)->GetStringUTFChars(env, session, NULL);
        if (filter) {
            engine_told("yuv_filter", filter);
            (*env)->ReleaseStringUTFChars(env, session, filter);
        }
    }
    Java_com_gardario_android_engine_TVUEngine_ScaleI420(env, t, y, uv, a, b, d, e, 0);
}

/* Blends OpenCV Mats given by native address; the stand-in has no OpenCV, so nothing is drawn. */
JNIFN(void, alphaBlend)(JNIEnv *env, jobject t, jlong a, jlong b, jlong c, jlong d) {
    (void) env; (void) t; (void) a; (void) b; (void) c; (void) d;
}
