/*
 * Stand-in for libtvuengine_jni, the native streaming engine behind
 * com.gardario.android.engine.TVUEngine. It implements the natives that the Java code calls:
 * it keeps what it is told (settings, receivers paired by token, live state, encode config,
 * accounts of the older user service), answers the getters from that, fills the buffers of the
 * audio and account calls, calls the Java callbacks back from its own thread, and serves the
 * local T_CMD endpoint (engine_http.c). Pixel conversions are in engine_image.c.
 * No network beyond its own 127.0.0.1 listener: receivers, the message pipe and the user
 * service live inside the engine.
 */
#define _GNU_SOURCE
#include "engine.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <sys/syscall.h>

pthread_mutex_t eng_lock = PTHREAD_MUTEX_INITIALIZER;

static JavaVM *jvm;
static jclass engine_class;
static jobject engine_ref;

static jmethodID m_live_status, m_warning, m_event, m_iframe, m_gallery, m_msg_in, m_msg_native,
        m_parse_error, m_parse_end;

/* ---------- what the engine is told and has no getter for ---------- */

#define KV_MAX 96
static struct { char key[40]; char *val; } kv[KV_MAX];
static int kv_n;

static void kv_set(const char *key, const char *val) {
    int i;
    for (i = 0; i < kv_n && strcmp(kv[i].key, key) != 0; i++) ;
    if (i == kv_n) {
        if (kv_n == KV_MAX) return;
        snprintf(kv[kv_n++].key, sizeof kv[0].key, "%s", key);
    }
    free(kv[i].val);
    kv[i].val = strdup(val ? val : "");
}

static const char *kv_get(const char *key) {
    for (int i = 0; i < kv_n; i++) if (strcmp(kv[i].key, key) == 0) return kv[i].val;
    return "";
}

static void kv_seti(const char *key, long long v) {
    char b[32];
    snprintf(b, sizeof b, "%lld", v);
    kv_set(key, b);
}

static long long kv_geti(const char *key) {
    return atoll(kv_get(key));
}

/* ---------- JNI helpers ---------- */

static void jstr(JNIEnv *env, jstring s, char *out, size_t n) {
    out[0] = 0;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) return;
    snprintf(out, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static char *jstrdup(JNIEnv *env, jstring s) {
    if (!s) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void kv_setj(JNIEnv *env, const char *key, jstring s) {
    char *v = jstrdup(env, s);
    pthread_mutex_lock(&eng_lock);
    kv_set(key, v);
    pthread_mutex_unlock(&eng_lock);
    free(v);
}

void engine_told(const char *key, const char *val) {
    pthread_mutex_lock(&eng_lock);
    kv_set(key, val);
    pthread_mutex_unlock(&eng_lock);
}

static void kv_setji(const char *key, long long v) {
    pthread_mutex_lock(&eng_lock);
    kv_seti(key, v);
    pthread_mutex_unlock(&eng_lock);
}

/* For the tests only (com.gardario.android.anywhere.EngineStandIn.told): what the engine was told
 * under key (the names below), "" when nothing. */
JNIEXPORT jstring JNICALL Java_com_gardario_android_anywhere_EngineStandIn_told(JNIEnv *env, jclass c, jstring key) {
    char k[40];
    (void) c;
    jstr(env, key, k, sizeof k);
    pthread_mutex_lock(&eng_lock);
    char *v = strdup(kv_get(k));
    pthread_mutex_unlock(&eng_lock);
    jstring r = (*env)->NewStringUTF(env, v);
    free(v);
    return r;
}

/* For the tests only (EngineStandIn.forget): the engine forgets what it was told, as in a new process. */
JNIEXPORT void JNICALL Java_com_gardario_android_anywhere_EngineStandIn_forget(JNIEnv *env, jclass c) {
    (void) env; (void) c;
    pthread_mutex_lock(&eng_lock);
    for (int i = 0; i < kv_n; i++) {
        free(kv[i].val);
        kv[i].val = NULL;
    }
    kv_n = 0;
    pthread_mutex_unlock(&eng_lock);
}

/* Writes text into a Java byte buffer the caller reads with new String(buf).trim(). */
static void put_text(JNIEnv *env, jbyteArray a, const char *text) {
    if (!a) return;
    jsize n = (*env)->GetArrayLength(env, a);
    jsize len = (jsize) strlen(text);
    if (len > n) len = n;
    (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) text);
}

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static uint64_t fnv64(const char *s) {
    uint64_t h = 0xcbf29ce484222325ULL;
    for (; *s; s++) h = (h ^ (unsigned char) *s) * 0x100000001b3ULL;
    return h;
}

static void random_hex(char *out, int digits) {
    static unsigned seed;
    if (!seed) seed = (unsigned) (now_ms() ^ getpid());
    for (int i = 0; i < digits; i++) out[i] = "0123456789abcdef"[rand_r(&seed) & 15];
    out[digits] = 0;
}

/* ---------- events: delivered to Java from the engine thread ---------- */

struct event { int kind, a; char *s; struct event *next; };
static struct event *ev_head, *ev_tail;
static pthread_cond_t ev_cond = PTHREAD_COND_INITIALIZER;

/* Caller may hold eng_lock: the queue has its own lock. */
static pthread_mutex_t ev_lock = PTHREAD_MUTEX_INITIALIZER;

void post_event(int kind, int a, const char *s) {
    struct event *e = calloc(1, sizeof *e);
    e->kind = kind;
    e->a = a;
    e->s = s ? strdup(s) : NULL;
    pthread_mutex_lock(&ev_lock);
    if (ev_tail) ev_tail->next = e; else ev_head = e;
    ev_tail = e;
    pthread_cond_signal(&ev_cond);
    pthread_mutex_unlock(&ev_lock);
}

static void *event_thread(void *arg) {
    JNIEnv *env;
    JavaVMAttachArgs args = { JNI_VERSION_1_6, "tvuengine-events", NULL };
    (void) arg;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, &args) != JNI_OK) return NULL;
    for (;;) {
        pthread_mutex_lock(&ev_lock);
        while (!ev_head) pthread_cond_wait(&ev_cond, &ev_lock);
        struct event *e = ev_head;
        ev_head = e->next;
        if (!ev_head) ev_tail = NULL;
        pthread_mutex_unlock(&ev_lock);

        jstring s = e->s ? (*env)->NewStringUTF(env, e->s) : NULL;
        jmethodID m = e->kind == EV_LIVE_STATUS ? m_live_status : e->kind == EV_WARNING ? m_warning
                : e->kind == EV_BITRATE ? m_event : e->kind == EV_IFRAME ? m_iframe : e->kind == EV_GALLERY ? m_gallery
                : e->kind == EV_MSG_IN ? m_msg_in : m_msg_native;
        /* A callback TVUEngine no longer declares in this form is skipped. */
        if (m) switch (e->kind) {
        case EV_LIVE_STATUS: (*env)->CallStaticVoidMethod(env, engine_class, m, e->a, s); break;
        case EV_BITRATE: (*env)->CallStaticVoidMethod(env, engine_class, m, NULL, 1, e->a, 0, NULL); break;
        case EV_IFRAME: (*env)->CallStaticVoidMethod(env, engine_class, m); break;
        case EV_MSG_IN: (*env)->CallStaticIntMethod(env, engine_class, m, s, (jint) strlen(e->s), e->a); break;
        default: (*env)->CallStaticVoidMethod(env, engine_class, m, s); break;
        }
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        if (s) (*env)->DeleteLocalRef(env, s);
        free(e->s);
        free(e);
    }
    return NULL;
}

/* ---------- receivers and live ---------- */

#define R_MAX 64
static struct { char name[128]; char peer[24]; int vfb; } rs[R_MAX];
static int nr;
static int live = -1;                   /* index of the receiver live to, or -1 */
static int living_bitrate, living_delay_ms;

static void make_peer_id(const char *seed, char *out) {
    snprintf(out, 24, "0x%016llx", (unsigned long long) fnv64(seed));
}

static int peer_eq(const char *a, const char *b) {
    if (strncasecmp(a, "0x", 2) == 0) a += 2;
    if (strncasecmp(b, "0x", 2) == 0) b += 2;
    return *a && strcasecmp(a, b) == 0;
}

int r_find_by_peer(const char *peer) {
    for (int i = 0; i < nr; i++) if (peer_eq(rs[i].peer, peer)) return i;
    return -1;
}

int r_find_by_name(const char *name) {
    for (int i = 0; i < nr; i++) if (strcmp(rs[i].name, name) == 0) return i;
    return -1;
}

const char *r_name(int i) { return rs[i].name; }
const char *r_peer(int i) { return rs[i].peer; }
int r_count(void) { return nr; }
int live_r(void) { return live; }

int r_vfb(int i, int set) {
    if (set >= 0) rs[i].vfb = set;
    return rs[i].vfb;
}

/* ---------- return video: the stream of the receivers whose VFB is on ---------- */

static jmethodID m_rvf_head, m_rvf_video, m_rvf_audio;
static int rvf_feeding;

/* While any receiver's return video is on, its stream comes in through the Java callbacks: the head (640x360,
 * 2 channels, 48000 Hz) once, then an audio frame every 20 ms and a video frame every 40 ms, stamped in ms.
 * The frames carry placeholder bytes (400 and 200). */
static void *rvf_thread(void *arg) {
    JNIEnv *env;
    JavaVMAttachArgs args = { JNI_VERSION_1_6, "tvuengine-rvf", NULL };
    (void) arg;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, &args) != JNI_OK) return NULL;
    jbyteArray video = (*env)->NewByteArray(env, 400), audio = (*env)->NewByteArray(env, 200);
    if (m_rvf_head) (*env)->CallStaticVoidMethod(env, engine_class, m_rvf_head, 640, 360, 2, 48000);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    for (int tick = 0;; tick++) {
        int on = 0;
        pthread_mutex_lock(&eng_lock);
        for (int i = 0; i < nr; i++) on |= rs[i].vfb;
        if (!on) rvf_feeding = 0;
        pthread_mutex_unlock(&eng_lock);
        if (!on) break;
        if (m_rvf_audio) (*env)->CallStaticVoidMethod(env, engine_class, m_rvf_audio, audio, tick * 20.0, 20.0);
        if (m_rvf_video && tick % 2 == 0)
            (*env)->CallStaticVoidMethod(env, engine_class, m_rvf_video, video, tick * 20.0, 40.0);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        usleep(20000);
    }
    (*env)->DeleteLocalRef(env, video);
    (*env)->DeleteLocalRef(env, audio);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

/* Caller holds eng_lock. */
void rvf_feed(void) {
    pthread_t t;
    if (rvf_feeding) return;
    rvf_feeding = 1;
    if (pthread_create(&t, NULL, rvf_thread, NULL) == 0) pthread_detach(t);
    else rvf_feeding = 0;
}

/* Bytes handed over by sendFrame / sendRawFrame, for the bitrate reports. */
static long long sent_bytes;
#define SPEED_SECONDS 60
static int speed_kbps[SPEED_SECONDS];   /* one entry a second while live, newest at speed_pos */
static int speed_pos, speed_n;

static void live_stop_locked(void) {
    char msg[192];
    int r = live;
    live = -1;
    snprintf(msg, sizeof msg, "StopTransfer %s", rs[r].name);
    post_event(EV_WARNING, 0, msg);
    post_event(EV_LIVE_STATUS, 0, rs[r].name);
}

unsigned live_start(int r) {
    char msg[192];
    if (r < 0) return ERR_NOT_FOUND;
    if (live == r) return 0;
    if (live >= 0) live_stop_locked();
    live = r;
    sent_bytes = 0;
    speed_n = 0;
    post_event(EV_IFRAME, 0, NULL);
    snprintf(msg, sizeof msg, "StartTransfer_Live %s", rs[r].name);
    post_event(EV_WARNING, 0, msg);
    post_event(EV_LIVE_STATUS, 1, rs[r].name);
    return 0;
}

unsigned live_stop(int r) {
    if (r < 0) return ERR_NOT_FOUND;
    if (live != r) return ERR_NOT_LIVE;
    live_stop_locked();
    return 0;
}

void encode_config(int bitrate, int delay_ms) {
    if (bitrate > 0) living_bitrate = bitrate;
    if (delay_ms > 0) living_delay_ms = delay_ms;
}

/* Once a second: the output bitrate while live, reported to the app and kept for getOutputSpeed. */
static void *ticker_thread(void *arg) {
    (void) arg;
    for (;;) {
        sleep(1);
        pthread_mutex_lock(&eng_lock);
        if (live >= 0) {
            int kbps = (int) (sent_bytes * 8 / 1000);
            sent_bytes = 0;
            speed_pos = (speed_pos + 1) % SPEED_SECONDS;
            speed_kbps[speed_pos] = kbps;
            if (speed_n < SPEED_SECONDS) speed_n++;
            post_event(EV_BITRATE, kbps, NULL);
        }
        pthread_mutex_unlock(&eng_lock);
    }
    return NULL;
}

/* ---------- auto sync list ---------- */

#define AS_MAX 64
static struct { char peer[24]; char file[512]; } as[AS_MAX];
static int nas;

void autosync_add(const char *peer, const char *file) {
    if (nas == AS_MAX) return;
    snprintf(as[nas].peer, sizeof as[0].peer, "%s", peer);
    snprintf(as[nas].file, sizeof as[0].file, "%s", file);
    nas++;
}

void autosync_del(const char *peer, const char *file) {
    for (int i = 0; i < nas; i++) {
        if (peer_eq(as[i].peer, peer) && strcmp(as[i].file, file) == 0) {
            as[i] = as[--nas];
            return;
        }
    }
}

static int xml_attr(char *out, int size, const char *s) {
    int n = 0;
    for (; *s && n < size - 7; s++) {
        switch (*s) {
        case '&': n += snprintf(out + n, size - n, "&amp;"); break;
        case '<': n += snprintf(out + n, size - n, "&lt;"); break;
        case '"': n += snprintf(out + n, size - n, "&quot;"); break;
        default: out[n++] = *s;
        }
    }
    out[n] = 0;
    return n;
}

/* Nothing is transferred by the stand-in, so every file stays at 0 percent. */
int autosync_xml(char *out, int size) {
    int n = snprintf(out, size, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<AUTOSYNCLIST>\n");
    for (int i = 0; i < nas && n < size - 1024; i++) {
        int r = r_find_by_peer(as[i].peer);
        n += snprintf(out + n, size - n, "<AUTOSYNC FILE=\"");
        n += xml_attr(out + n, size - n, as[i].file);
        n += snprintf(out + n, size - n, "\" PERCENT=\"0\" RNAME=\"");
        n += xml_attr(out + n, size - n, r >= 0 ? rs[r].name : "");
        n += snprintf(out + n, size - n, "\"></AUTOSYNC>\n");
    }
    n += snprintf(out + n, size - n, "</AUTOSYNCLIST>\n");
    return n;
}

/* ---------- engine set-up ---------- */

static jmethodID static_method(JNIEnv *env, jclass c, const char *name, const char *sig) {
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
    if (!m) (*env)->ExceptionClear(env);
    return m;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    jvm = vm;
    return JNI_VERSION_1_6;
}

JNIFN(void, initEngine)(JNIEnv *env, jclass clazz) {
    pthread_t t;
    pthread_mutex_lock(&eng_lock);
    if (engine_class) {
        pthread_mutex_unlock(&eng_lock);
        return;
    }
    engine_class = (*env)->NewGlobalRef(env, clazz);
    m_live_status = static_method(env, clazz, "postLiveStatus", "(ILjava/lang/String;)V");
    m_warning = static_method(env, clazz, "postWarningInfo", "(Ljava/lang/String;)V");
    m_event = static_method(env, clazz, "postEventFromNative", "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    m_iframe = static_method(env, clazz, "encoderRequestIframe", "()V");
    m_gallery = static_method(env, clazz, "refresh_google_gallary", "(Ljava/lang/String;)V");
    m_msg_in = static_method(env, clazz, "OnMsgInCallBack", "(Ljava/lang/String;II)I");
    m_msg_native = static_method(env, clazz, "postMessageFromNative", "(Ljava/lang/String;)V");
    m_parse_error = static_method(env, clazz, "onParseError", "(Ljava/lang/String;)V");
    m_parse_end = static_method(env, clazz, "onParseEnd", "()V");
    m_rvf_head = static_method(env, clazz, "onRVFHeadReceive", "(IIII)V");
    m_rvf_video = static_method(env, clazz, "onRVFVideoReceive", "([BDD)V");
    m_rvf_audio = static_method(env, clazz, "onRVFAudioReceive", "([BDD)V");
    pthread_create(&t, NULL, event_thread, NULL);
    pthread_detach(t);
    pthread_create(&t, NULL, ticker_thread, NULL);
    pthread_detach(t);
    http_start();
    pthread_mutex_unlock(&eng_lock);
}

JNIFN(void, setupEngine)(JNIEnv *env, jobject thiz, jobject weakRef) {
    (void) thiz;
    if (engine_ref) (*env)->DeleteGlobalRef(env, engine_ref);
    engine_ref = (*env)->NewGlobalRef(env, weakRef);
}

/* Ends what runs (live, audio, recording); the endpoint stays up for the next screen. */
static void recording_close(void);

JNIFN(void, finalizeEngine)(JNIEnv *env, jobject thiz) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&eng_lock);
    if (live >= 0) live_stop_locked();
    kv_seti("audio", 0);
    recording_close();
    pthread_mutex_unlock(&eng_lock);
}

/* ---------- settings the engine keeps ---------- */

JNIFN(void, SetLogLevel)(JNIEnv *env, jobject t, jint level) { (void) env; (void) t; kv_setji("log_level", level); }
JNIFN(void, SetModeType)(JNIEnv *env, jobject t, jint mode) { (void) env; (void) t; kv_setji("mode_type", mode); }

JNIFN(void, SetWssCertificatePath)(JNIEnv *env, jobject t, jstring path, jboolean receiver) {
    (void) t;
    kv_setj(env, "wss_cert", path);
    kv_setji("wss_cert_receiver", receiver);
}

static jint set_host_port(JNIEnv *env, const char *key, jstring host, jint port) {
    kv_setj(env, key, host);
    char k[48];
    snprintf(k, sizeof k, "%s_port", key);
    kv_setji(k, port);
    return 0;
}

JNIFN(jint, SetPsUrl)(JNIEnv *env, jobject t, jstring url, jint port) { (void) t; return set_host_port(env, "ps", url, port); }
JNIFN(jint, SetMsgPipeUrl)(JNIEnv *env, jobject t, jstring url, jint port) { (void) t; return set_host_port(env, "msgpipe", url, port); }
JNIFN(jint, setBlobInfo)(JNIEnv *env, jobject t, jstring host, jint port) { (void) t; return set_host_port(env, "blob", host, port); }
JNIFN(jint, SetTpcUrl)(JNIEnv *env, jobject t, jstring url) { (void) t; kv_setj(env, "tpc_url", url); return 0; }
JNIFN(jint, SetTpdsUrl)(JNIEnv *env, jobject t, jstring url) { (void) t; kv_setj(env, "tpds_url", url); return 0; }
JNIFN(void, SetMobileConnectType)(JNIEnv *env, jobject t, jstring type) { (void) t; kv_setj(env, "mobile_type", type); }
JNIFN(void, getAndroidVersionName)(JNIEnv *env, jobject t, jstring version) { (void) t; kv_setj(env, "app_version", version); }
JNIFN(void, setSerial)(JNIEnv *env, jobject t, jstring serial) { (void) t; kv_setj(env, "serial", serial); }
JNIFN(void, setEnableRawFrameSend)(JNIEnv *env, jobject t, jboolean on) { (void) env; (void) t; kv_setji("raw_frame_send", on); }
JNIFN(void, setEnableStereoEncode)(JNIEnv *env, jobject t, jboolean on) { (void) env; (void) t; kv_setji("stereo_encode", on); }
JNIFN(void, setDebugViewShowing)(JNIEnv *env, jobject t, jboolean on) { (void) env; (void) t; kv_setji("debug_view", on); }
JNIFN(void, setIsLive)(JNIEnv *env, jobject t, jboolean on) { (void) env; (void) t; kv_setji("is_live", on); }
JNIFN(void, setUUIDTimestamp)(JNIEnv *env, jobject t, jlong ts) { (void) env; (void) t; kv_setji("uuid_ts", ts); }
JNIFN(jlong, getTimestampForMediaMindUUID)(JNIEnv *env, jobject t) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    jlong v = kv_geti("uuid_ts");
    pthread_mutex_unlock(&eng_lock);
    return v;
}
JNIFN(void, needMsgpipeWaitMobileInit)(JNIEnv *env, jobject t, jint v) { (void) env; (void) t; kv_setji("msgpipe_wait_mobile", v); }
JNIFN(void, setCameraStatus)(JNIEnv *env, jobject t, jint status) { (void) env; (void) t; kv_setji("camera_status", status); }
JNIFN(jint, SetVoIPConfigure)(JNIEnv *env, jobject t, jstring json) { (void) t; kv_setj(env, "voip_config", json); return 0; }
JNIFN(void, setUserServiceUrl)(JNIEnv *env, jobject t, jstring url, jstring tvume) {
    (void) t;
    kv_setj(env, "user_service_url", url);
    kv_setj(env, "tvume_url", tvume);
}
JNIFN(jint, setTVUMeInfo)(JNIEnv *env, jobject t, jstring session, jstring url) {
    (void) t;
    kv_setj(env, "tvume_session", session);
    kv_setj(env, "tvume_heartbeat_url", url);
    return 0;
}
JNIFN(jint, setTokenName)(JNIEnv *env, jobject t, jstring name) { (void) t; kv_setj(env, "token_name", name); return 0; }

JNIFN(void, setTVUPath)(JNIEnv *env, jobject t, jstring root, jstring slot) {
    (void) t;
    kv_setj(env, "tvu_root", root);
    kv_setj(env, "tvu_slot", slot);
}

JNIFN(void, setTInfo)(JNIEnv *env, jobject t, jstring name, jstring osVer, jstring type, jstring gcm,
                      jstring app, jint encoder) {
    (void) t;
    kv_setj(env, "t_name", name);
    kv_setj(env, "t_version", osVer);
    kv_setj(env, "t_type", type);
    kv_setj(env, "t_gcm_token", gcm);
    kv_setj(env, "t_app", app);
    kv_setji("t_encoder", encoder);
}

JNIFN(void, UploadDeviceInfo)(JNIEnv *env, jobject t, jstring name, jstring version, jstring type) {
    (void) t;
    kv_setj(env, "t_name", name);
    kv_setj(env, "t_version", version);
    kv_setj(env, "t_type", type);
}

JNIFN(void, setGpsInfo)(JNIEnv *env, jobject t, jdouble lat, jdouble lon, jfloat alt) {
    char b[96];
    (void) env; (void) t;
    snprintf(b, sizeof b, "%.7f,%.7f,%.2f", lat, lon, (double) alt);
    pthread_mutex_lock(&eng_lock);
    kv_set("gps", b);
    pthread_mutex_unlock(&eng_lock);
}

JNIFN(void, sendFormatInput)(JNIEnv *env, jobject t, jint w, jint h, jint fps, jboolean interlaced) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    kv_seti("input_width", w);
    kv_seti("input_height", h);
    kv_seti("input_fps", fps);
    kv_seti("input_interlaced", interlaced);
    pthread_mutex_unlock(&eng_lock);
}

/* Called as (codecType, width, height, frameRate, iFrameInterval). */
JNIFN(void, setVideoRawFrameFormat)(JNIEnv *env, jobject t, jint codec, jint w, jint h, jint fps, jint gop) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    kv_seti("video_codec", codec);
    kv_seti("video_width", w);
    kv_seti("video_height", h);
    kv_seti("video_fps", fps);
    kv_seti("video_gop", gop);
    pthread_mutex_unlock(&eng_lock);
}

/* Requests the engine takes on and has nothing further to do with in the stand-in. */
JNIFN(void, requestRefreshSlotFile)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("slot_refresh_ms", now_ms()); }
JNIFN(void, restartListenSocket)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("listen_restart_ms", now_ms()); }
JNIFN(void, freeHandleRes)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("handle_res_freed_ms", now_ms()); }
JNIFN(void, requestInsertSCTE)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("scte_requested_ms", now_ms()); }
JNIFN(void, startAudio)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("audio", 1); }
JNIFN(void, stopAudio)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("audio", 0); }
JNIFN(jint, onRVFStart)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("rvf", 1); return 0; }

/* Wi-Fi P2P: the engine notes what runs; no client ever connects to the stand-in. */
JNIFN(void, startWiFiP2pServer)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("p2p_server", 1); }
JNIFN(void, stopWiFiP2pServer)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("p2p_server", 0); }
JNIFN(void, startWiFiP2pClient)(JNIEnv *env, jobject t, jint server) { (void) env; (void) t; kv_setji("p2p_client", 1); kv_setji("p2p_owner_ip", server); }
JNIFN(void, stopWiFiP2pClient)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("p2p_client", 0); }
JNIFN(jint, haveActiveP2pClient)(JNIEnv *env, jobject t) { (void) env; (void) t; return 0; }

/* ---------- identity and message pipe ---------- */

static void own_peer_id(char *out) {
    pthread_mutex_lock(&eng_lock);
    make_peer_id(kv_get("serial"), out);
    pthread_mutex_unlock(&eng_lock);
}

JNIFN(jstring, getPeerID)(JNIEnv *env, jobject t) {
    char id[24];
    (void) t;
    own_peer_id(id);
    return (*env)->NewStringUTF(env, id);
}

/* The pipe counts as connected once it has somewhere to connect to. */
JNIFN(jboolean, IsMsgPipeConnectSuccess)(JNIEnv *env, jobject t) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    jboolean ok = kv_get("msgpipe")[0] != 0 && kv_geti("msgpipe_port") > 0;
    pthread_mutex_unlock(&eng_lock);
    return ok;
}

/* Messages to this device's own peer id come back in through OnMsgInCallBack; there is no pipe
 * server behind the stand-in, so messages to other peers end here. */
JNIFN(void, writeMsgPipe)(JNIEnv *env, jobject t, jstring peer, jint type, jstring body) {
    char to[64], self[24];
    (void) t;
    jstr(env, peer, to, sizeof to);
    own_peer_id(self);
    char *msg = jstrdup(env, body);
    pthread_mutex_lock(&eng_lock);
    kv_seti("msgpipe_sent", kv_geti("msgpipe_sent") + 1);
    pthread_mutex_unlock(&eng_lock);
    if (peer_eq(self, to)) post_event(EV_MSG_IN, type, msg);
    free(msg);
}

JNIFN(jstring, encodeMsgPipeData)(JNIEnv *env, jobject t, jstring s) { (void) env; (void) t; return s; }
JNIFN(jstring, decodeMsgPipeData)(JNIEnv *env, jobject t, jstring s) { (void) env; (void) t; return s; }

/* ---------- receivers: paired by token ---------- */

/* A token reads "<code>" or "<code>###<config>"; the code names the receiver it pairs with. */
static void token_code(const char *token, char *out, size_t n) {
    const char *sep = strstr(token, "###");
    size_t len = sep ? (size_t) (sep - token) : strlen(token);
    if (len >= n) len = n - 1;
    memcpy(out, token, len);
    out[len] = 0;
}

JNIFN(jint, GetTokenInfo)(JNIEnv *env, jobject t, jstring token, jbyteArray info) {
    char tok[1100], code[128], text[256];
    (void) t;
    jstr(env, token, tok, sizeof tok);
    token_code(tok, code, sizeof code);
    if (!code[0]) return 0;
    snprintf(text, sizeof text, "Pair with receiver %s", code);
    put_text(env, info, text);
    return 2;
}

JNIFN(jint, SetTokenStatus)(JNIEnv *env, jobject t, jstring token) {
    char tok[1100], code[128], msg[256];
    (void) t;
    jstr(env, token, tok, sizeof tok);
    token_code(tok, code, sizeof code);
    if (!code[0]) return -1;
    pthread_mutex_lock(&eng_lock);
    if (r_find_by_name(code) < 0 && nr < R_MAX) {
        snprintf(rs[nr].name, sizeof rs[0].name, "%s", code);
        make_peer_id(code, rs[nr].peer);
        rs[nr].vfb = 0;
        nr++;
    }
    snprintf(msg, sizeof msg, "add token %s success", code);
    post_event(EV_MSG_FROM_NATIVE, 0, msg);
    pthread_mutex_unlock(&eng_lock);
    return 0;
}

JNIFN(jstring, getRList)(JNIEnv *env, jobject t) {
    char list[R_MAX * 130];
    int n = 0;
    (void) t;
    list[0] = 0;
    pthread_mutex_lock(&eng_lock);
    for (int i = 0; i < nr; i++) n += snprintf(list + n, sizeof list - n, "%s%s", i ? "," : "", rs[i].name);
    pthread_mutex_unlock(&eng_lock);
    return (*env)->NewStringUTF(env, list);
}

JNIFN(jstring, getRName)(JNIEnv *env, jobject t, jstring peer) {
    char p[64], name[128] = "";
    (void) t;
    jstr(env, peer, p, sizeof p);
    pthread_mutex_lock(&eng_lock);
    int r = r_find_by_peer(p);
    if (r >= 0) snprintf(name, sizeof name, "%s", rs[r].name);
    pthread_mutex_unlock(&eng_lock);
    return (*env)->NewStringUTF(env, name);
}

JNIFN(jstring, getRPeerID)(JNIEnv *env, jobject t, jstring name) {
    char n[128], peer[24] = "";
    (void) t;
    jstr(env, name, n, sizeof n);
    pthread_mutex_lock(&eng_lock);
    int r = r_find_by_name(n);
    if (r >= 0) snprintf(peer, sizeof peer, "%s", rs[r].peer);
    pthread_mutex_unlock(&eng_lock);
    return (*env)->NewStringUTF(env, peer);
}

/* Receivers sit inside the engine: none has an address of its own. */
JNIFN(jstring, getLiveAddressByRName)(JNIEnv *env, jobject t, jstring name) {
    (void) t; (void) name;
    return (*env)->NewStringUTF(env, "");
}

JNIFN(jboolean, judgeReceiveVersionSupport)(JNIEnv *env, jobject t, jstring name) {
    char n[128];
    (void) t;
    jstr(env, name, n, sizeof n);
    pthread_mutex_lock(&eng_lock);
    jboolean known = r_find_by_name(n) >= 0;
    pthread_mutex_unlock(&eng_lock);
    return known;
}

/* Called as (rName, isStop) with AppSettings.STOP_R == 1. */
JNIFN(void, startOrStopR)(JNIEnv *env, jobject t, jstring name, jint stop) {
    char n[128];
    (void) t;
    jstr(env, name, n, sizeof n);
    pthread_mutex_lock(&eng_lock);
    int r = r_find_by_name(n);
    if (stop == 1) live_stop(r); else live_start(r);
    pthread_mutex_unlock(&eng_lock);
}

JNIFN(void, stopTransfer)(JNIEnv *env, jobject t) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    if (live >= 0) live_stop_locked();
    pthread_mutex_unlock(&eng_lock);
}

JNIFN(jint, getLivingBitrate)(JNIEnv *env, jobject t) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    jint v = living_bitrate;
    pthread_mutex_unlock(&eng_lock);
    return v;
}

JNIFN(jint, getLivingDelayTime)(JNIEnv *env, jobject t) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    jint v = living_delay_ms;
    pthread_mutex_unlock(&eng_lock);
    return v;
}

/* Average output of the last sec seconds of live, as {primary, secondary}; the stand-in sends on
 * one link only. */
JNIFN(jintArray, getOutputSpeed)(JNIEnv *env, jobject t, jint sec) {
    jint v[2] = { 0, 0 };
    (void) t;
    pthread_mutex_lock(&eng_lock);
    int n = sec < speed_n ? sec : speed_n;
    long long sum = 0;
    for (int i = 0; i < n; i++) sum += speed_kbps[(speed_pos - i + SPEED_SECONDS) % SPEED_SECONDS];
    if (n > 0) v[0] = (jint) (sum / n);
    pthread_mutex_unlock(&eng_lock);
    jintArray a = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, a, 0, 2, v);
    return a;
}

/* No cellular or Wi-Fi link slots in the stand-in. */
JNIFN(jobjectArray, getSlotSpeedInfo)(JNIEnv *env, jobject t) {
    (void) t;
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    return (*env)->NewObjectArray(env, 0, sc, NULL);
}

/* ---------- time lock ---------- */

/* The time source is this machine's clock, so a lock holds at once; the offset against the local
 * clock is then 0 us, which callers read as "no offset" together with 1, so a held lock reports
 * the next value, 2. */
JNIFN(void, timeLockWithIp)(JNIEnv *env, jobject t, jobjectArray ips, jobjectArray ports) {
    char list[1024];
    int n = 0;
    (void) t;
    list[0] = 0;
    jsize count = ips ? (*env)->GetArrayLength(env, ips) : 0;
    for (jsize i = 0; i < count; i++) {
        char ip[128], port[16] = "";
        jstr(env, (jstring) (*env)->GetObjectArrayElement(env, ips, i), ip, sizeof ip);
        if (ports && i < (*env)->GetArrayLength(env, ports))
            jstr(env, (jstring) (*env)->GetObjectArrayElement(env, ports, i), port, sizeof port);
        n += snprintf(list + n, sizeof list - n, "%s%s:%s", i ? "," : "", ip, port);
        if (n >= (int) sizeof list) n = sizeof list - 1;
    }
    pthread_mutex_lock(&eng_lock);
    kv_set("time_lock_servers", list);
    kv_seti("time_unlocked", 0);
    pthread_mutex_unlock(&eng_lock);
}

JNIFN(void, closeTimeLock)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("time_unlocked", 1); }
JNIFN(void, updateFrameNtp)(JNIEnv *env, jobject t) { (void) env; (void) t; kv_setji("frame_ntp_ms", now_ms()); }

static jlong ntp_offset(void) {
    pthread_mutex_lock(&eng_lock);
    jlong v = kv_geti("time_unlocked") ? 0 : 2;
    pthread_mutex_unlock(&eng_lock);
    return v;
}

JNIFN(jlong, postNTPOffset)(JNIEnv *env, jobject t) { (void) env; (void) t; return ntp_offset(); }
JNIFN(jlong, postNTPOffsetNow)(JNIEnv *env, jobject t) { (void) env; (void) t; return ntp_offset(); }

/* ---------- frames from the encoders ---------- */

static long long v_pts, v_sys, a_pts, a_sys;
static FILE *rec_file;
static char rec_path[600];
static unsigned char *v_config;
static int v_config_len, v_codec;

static void recording_close(void) {
    if (!rec_file) return;
    fclose(rec_file);
    rec_file = NULL;
    post_event(EV_GALLERY, 0, rec_path);
}

/* Bytes of a ByteBuffer: direct buffers by address, heap buffers through array(); *elems is what
 * to hand back with ReleaseByteArrayElements when it is set. */
static jbyte *buffer_bytes(JNIEnv *env, jobject buf, int offset, int len, jbyteArray *arr, jbyte **elems) {
    jbyte *p = (*env)->GetDirectBufferAddress(env, buf);
    *arr = NULL;
    *elems = NULL;
    if (p) return offset + (jlong) len <= (*env)->GetDirectBufferCapacity(env, buf) ? p + offset : NULL;
    jclass bc = (*env)->GetObjectClass(env, buf);
    jmethodID has = (*env)->GetMethodID(env, bc, "hasArray", "()Z");
    if (!has || !(*env)->CallBooleanMethod(env, buf, has)) return NULL;
    *arr = (jbyteArray) (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, bc, "array", "()[B"));
    jint base = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, bc, "arrayOffset", "()I"));
    if (base + offset + (jlong) len > (*env)->GetArrayLength(env, *arr)) return NULL;
    *elems = (*env)->GetByteArrayElements(env, *arr, NULL);
    return *elems ? *elems + base + offset : NULL;
}

static int buffer_remaining(JNIEnv *env, jobject buf) {
    jclass bc = (*env)->GetObjectClass(env, buf);
    return (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, bc, "remaining", "()I"));
}

/* kind 0 audio, 1 video, 2 the video parameter sets; whole: the sets fill the buffer. */
static void take_frame(JNIEnv *env, jobject buf, jint size, jint offset, jlong pts, jint kind, jint codec, int whole) {
    jbyteArray arr;
    jbyte *elems = NULL, *p = NULL;
    if (!buf) return;
    if (whole) {
        size = buffer_remaining(env, buf);
        offset = 0;
    }
    pthread_mutex_lock(&eng_lock);
    int want = kind == 2 || (kind == 1 && rec_file);
    pthread_mutex_unlock(&eng_lock);
    if (size > 0 && want) p = buffer_bytes(env, buf, offset, size, &arr, &elems);
    pthread_mutex_lock(&eng_lock);
    if (live >= 0 && size > 0) sent_bytes += size;
    if (kind == 0) {
        a_pts = pts;
        a_sys = now_ms();
    } else if (kind == 1) {
        v_pts = pts;
        v_sys = now_ms();
        if (rec_file && p) fwrite(p, 1, size, rec_file);
    } else if (kind == 2 && p) {
        free(v_config);
        v_config = malloc(size);
        memcpy(v_config, p, size);
        v_config_len = size;
        v_codec = codec;
        if (rec_file) fwrite(p, 1, size, rec_file);
    }
    pthread_mutex_unlock(&eng_lock);
    if (elems) (*env)->ReleaseByteArrayElements(env, arr, elems, JNI_ABORT);
}

/* Called as (buffer, size, offset, ptsMs, kind, codec) with kind 0 audio and 1 video, and as
 * (buffer, width, 0, height, 2, codec) for the parameter sets, which then fill the buffer. */
JNIFN(void, sendFrame)(JNIEnv *env, jobject t, jobject buf, jint size, jint offset, jlong pts, jint kind, jint codec) {
    (void) t;
    take_frame(env, buf, size, offset, pts, kind, codec, kind == 2);
}

/* Called as (buffer, size, offset, ptsMs, kind, MediaCodec flags); a video buffer flagged
 * BUFFER_FLAG_CODEC_CONFIG (2) holds the parameter sets. */
JNIFN(void, sendRawFrame)(JNIEnv *env, jobject t, jobject buf, jint size, jint offset, jlong pts, jint kind, jint flags) {
    (void) t;
    pthread_mutex_lock(&eng_lock);
    int codec = (int) kv_geti("video_codec");
    pthread_mutex_unlock(&eng_lock);
    take_frame(env, buf, size, offset, pts, kind == 1 && (flags & 2) ? 2 : kind, codec, 0);
}

/* Local recording: the video stream as the encoder gives it (Annex B), parameter sets first, in
 * the TVU folder; the file is announced through refresh_google_gallary when the encoder stops. */
JNIFN(void, startRecording)(JNIEnv *env, jobject t) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    if (!rec_file) {
        time_t now = time(NULL);
        struct tm tm;
        char stamp[32];
        localtime_r(&now, &tm);
        strftime(stamp, sizeof stamp, "%Y%m%d_%H%M%S", &tm);
        snprintf(rec_path, sizeof rec_path, "%s/record_%s.%s", kv_get("tvu_root")[0] ? kv_get("tvu_root") : ".",
                 stamp, v_codec == 1 ? "h265" : "h264");
        rec_file = fopen(rec_path, "wb");
        if (rec_file && v_config) fwrite(v_config, 1, v_config_len, rec_file);
    }
    pthread_mutex_unlock(&eng_lock);
}

JNIFN(void, onEncoderStopped)(JNIEnv *env, jobject t) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    recording_close();
    pthread_mutex_unlock(&eng_lock);
}

JNIFN(void, resetCodec)(JNIEnv *env, jobject t) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    free(v_config);
    v_config = NULL;
    v_config_len = 0;
    pthread_mutex_unlock(&eng_lock);
}

#define GETTER(name, var) \
    JNIFN(jlong, name)(JNIEnv *env, jobject t) { \
        (void) env; (void) t; \
        pthread_mutex_lock(&eng_lock); \
        jlong v = var; \
        pthread_mutex_unlock(&eng_lock); \
        return v; \
    }
GETTER(getStatisticsVideoPts, v_pts)
GETTER(getStatisticsVideoSysTime, v_sys)
GETTER(getStatisticsAudioPts, a_pts)
GETTER(getStatisticsAudioSysTime, a_sys)
GETTER(getVFramePts, v_pts)

/* The preview test encoder of CameraPreview: frames are written as they come to the given file. */
static FILE *test_enc;

JNIFN(jstring, native_1encoderStart)(JNIEnv *env, jobject t, jstring path, jint w, jint h) {
    char p[512], r[600];
    (void) t;
    jstr(env, path, p, sizeof p);
    pthread_mutex_lock(&eng_lock);
    if (test_enc) fclose(test_enc);
    test_enc = fopen(p, "wb");
    if (test_enc) snprintf(r, sizeof r, "0 %dx%d %s", w, h, p);
    else snprintf(r, sizeof r, "cannot open %s", p);
    pthread_mutex_unlock(&eng_lock);
    return (*env)->NewStringUTF(env, r);
}

JNIFN(jstring, native_1encoderFrame)(JNIEnv *env, jobject t, jbyteArray data, jobject camera) {
    (void) t; (void) camera;
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    pthread_mutex_lock(&eng_lock);
    if (test_enc && n > 0) {
        jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
        if (p) {
            fwrite(p, 1, n, test_enc);
            (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
        }
    }
    int open = test_enc != NULL;
    pthread_mutex_unlock(&eng_lock);
    return (*env)->NewStringUTF(env, open ? "0" : "not started");
}

JNIFN(jstring, native_1encoderFinish)(JNIEnv *env, jobject t) {
    (void) t;
    pthread_mutex_lock(&eng_lock);
    int open = test_enc != NULL;
    if (test_enc) fclose(test_enc);
    test_enc = NULL;
    pthread_mutex_unlock(&eng_lock);
    return (*env)->NewStringUTF(env, open ? "0" : "not started");
}

/* ---------- local files ---------- */

/* The engine's reader of local files: an ISO-BMFF (MP4/MOV) demuxer. getFileInfo answers from the
 * file's boxes (moov: mvhd duration and timescale; each track's tkhd turn, mdhd timescale, hdlr
 * kind, stsd codec, picture size, audio rate and channels, avcC/hvcC and esds config), and
 * parseFile plays the samples of the first video and audio track (stts, stsz, stsc, stco/co64,
 * stss) to the parse callbacks at their times, video as Annex B with the parameter sets before
 * each key frame. Answer codes: 0 success; -1 a file that can't be opened; -2 no MP4/MOV
 * container; -3 no video track; -7 a video codec other than H.264/HEVC (errorInfo names it). */

typedef struct {
    char fourcc[5];
    unsigned timescale;
    int width, height, rotation, rate, channels;
    const unsigned char *config;    /* avcC/hvcC body, or the AAC decoder config from esds */
    size_t config_len;
    const unsigned char *stts, *stsz, *stsc, *stco, *stss;
    size_t stts_len, stsz_len, stsc_len, stco_len, stss_len;
    int co64;
    unsigned n;                     /* samples, built by mp4_samples */
    uint32_t *size;
    uint64_t *offset, *dts;
    unsigned char *key;
    uint64_t total;                 /* sum of the sample durations, in timescale units */
} mp4_track;

typedef struct {
    unsigned char *moov;
    unsigned timescale;
    uint64_t duration;
    int has_mvhd, has_v, has_a;
    mp4_track v, a;
} mp4_file;

static uint16_t be16(const unsigned char *p) { return (uint16_t) (p[0] << 8 | p[1]); }
static uint32_t be32(const unsigned char *p) { return (uint32_t) p[0] << 24 | (uint32_t) p[1] << 16 | (uint32_t) p[2] << 8 | p[3]; }
static uint64_t be64(const unsigned char *p) { return (uint64_t) be32(p) << 32 | be32(p + 4); }

/* One MPEG-4 descriptor: its tag and length; returns its body, or NULL past end. */
static const unsigned char *mp4_desc(const unsigned char *p, const unsigned char *end, int *tag, size_t *len) {
    if (p >= end) return NULL;
    *tag = *p++;
    *len = 0;
    for (int i = 0; i < 4 && p < end; i++) {
        unsigned char c = *p++;
        *len = *len << 7 | (c & 0x7f);
        if (!(c & 0x80)) break;
    }
    return *len <= (size_t) (end - p) ? p : NULL;
}

/* esds: ES_Descriptor (3) > DecoderConfigDescriptor (4) > DecoderSpecificInfo (5), the AAC config. */
static void mp4_esds(mp4_track *t, const unsigned char *p, size_t n) {
    const unsigned char *end = p + n, *b;
    int tag;
    size_t len;
    if (n < 4 || !(b = mp4_desc(p + 4, end, &tag, &len)) || tag != 3 || len < 3) return;
    end = b + len;
    int flags = b[2];
    b += 3;
    if (flags & 0x80) b += 2;
    if ((flags & 0x40) && b < end) b += 1 + *b;
    if (flags & 0x20) b += 2;
    if (!(b = mp4_desc(b, end, &tag, &len)) || tag != 4 || len < 13) return;
    end = b + len;
    if (!(b = mp4_desc(b + 13, end, &tag, &len)) || tag != 5) return;
    t->config = b;
    t->config_len = len;
}

static void mp4_walk(mp4_file *f, mp4_track *t, char *kind, const unsigned char *p, size_t len);

static void mp4_stsd(mp4_track *t, char kind, const unsigned char *b, size_t n) {
    if (n < 16) return;
    size_t size = be32(b + 8);
    if (size < 8 || size > n - 8) return;
    const unsigned char *e = b + 16;   /* the first sample entry's body */
    size -= 8;
    memcpy(t->fourcc, b + 12, 4);
    t->fourcc[4] = 0;
    if (kind == 'v' && size >= 78) {
        t->width = be16(e + 24);
        t->height = be16(e + 26);
        mp4_walk(NULL, t, &kind, e + 78, size - 78);
    } else if (kind == 's' && size >= 28) {
        t->channels = be16(e + 16);
        t->rate = (int) (be32(e + 24) >> 16);
        mp4_walk(NULL, t, &kind, e + 28, size - 28);
    }
}

static int box_is(const unsigned char *p, const char *type) { return memcmp(p + 4, type, 4) == 0; }

/* Walks the boxes in p: a trak fills a track of its own, kept as the file's video or audio when
 * it is the first of its kind. */
static void mp4_walk(mp4_file *f, mp4_track *t, char *kind, const unsigned char *p, size_t len) {
    while (len >= 8) {
        uint64_t size = be32(p);
        size_t hdr = 8;
        if (size == 1) {
            if (len < 16) return;
            size = be64(p + 8);
            hdr = 16;
        } else if (size == 0) {
            size = len;
        }
        if (size < hdr || size > len) return;
        const unsigned char *b = p + hdr;
        size_t n = (size_t) size - hdr;
        if (f && box_is(p, "trak")) {
            mp4_track tr;
            char k = 0;
            memset(&tr, 0, sizeof tr);
            mp4_walk(f, &tr, &k, b, n);
            if (k == 'v' && !f->has_v) { f->v = tr; f->has_v = 1; }
            else if (k == 's' && !f->has_a) { f->a = tr; f->has_a = 1; }
        } else if (box_is(p, "mdia") || box_is(p, "minf") || box_is(p, "stbl")) {
            mp4_walk(f, t, kind, b, n);
        } else if (f && box_is(p, "mvhd") && n >= 32) {
            int v1 = b[0] == 1;
            f->timescale = be32(b + (v1 ? 20 : 12));
            f->duration = v1 ? be64(b + 24) : be32(b + 16);
            f->has_mvhd = 1;
        } else if (t && box_is(p, "tkhd") && n >= (b[0] == 1 ? 96u : 84u)) {
            const unsigned char *m = b + (b[0] == 1 ? 52 : 40);   /* the matrix: a b u c d v x y w */
            int32_t a = (int32_t) be32(m), bb = (int32_t) be32(m + 4), c = (int32_t) be32(m + 12);
            if (a == 0 && bb == 0x10000 && c == -0x10000) t->rotation = 90;
            else if (a == -0x10000 && bb == 0) t->rotation = 180;
            else if (a == 0 && bb == -0x10000 && c == 0x10000) t->rotation = 270;
        } else if (t && box_is(p, "mdhd") && n >= 24) {
            t->timescale = be32(b + (b[0] == 1 ? 20 : 12));
        } else if (t && box_is(p, "hdlr") && n >= 12) {
            if (!memcmp(b + 8, "vide", 4)) *kind = 'v';
            else if (!memcmp(b + 8, "soun", 4)) *kind = 's';
        } else if (t && box_is(p, "stsd")) {
            mp4_stsd(t, *kind, b, n);
        } else if (t && (box_is(p, "avcC") || box_is(p, "hvcC"))) {
            t->config = b;
            t->config_len = n;
        } else if (t && box_is(p, "esds")) {
            mp4_esds(t, b, n);
        } else if (t && box_is(p, "stts")) { t->stts = b; t->stts_len = n; }
        else if (t && box_is(p, "stsz")) { t->stsz = b; t->stsz_len = n; }
        else if (t && box_is(p, "stsc")) { t->stsc = b; t->stsc_len = n; }
        else if (t && box_is(p, "stco")) { t->stco = b; t->stco_len = n; t->co64 = 0; }
        else if (t && box_is(p, "co64")) { t->stco = b; t->stco_len = n; t->co64 = 1; }
        else if (t && box_is(p, "stss")) { t->stss = b; t->stss_len = n; }
        p += size;
        len -= (size_t) size;
    }
}

/* The sample table of a track: size, file offset, decode time and key flag of each sample. */
static int mp4_samples(mp4_track *t) {
    if (!t->stsz || t->stsz_len < 12 || !t->stts || t->stts_len < 8 || !t->stsc || t->stsc_len < 8
            || !t->stco || t->stco_len < 8 || !t->timescale) return -1;
    unsigned fixed = be32(t->stsz + 4), n = be32(t->stsz + 8);
    if (!fixed && (t->stsz_len - 12) / 4 < n) return -1;
    t->n = n;
    t->size = calloc(n + 1, sizeof *t->size);
    t->offset = calloc(n + 1, sizeof *t->offset);
    t->dts = calloc(n + 1, sizeof *t->dts);
    t->key = calloc(n + 1, 1);
    if (!t->size || !t->offset || !t->dts || !t->key) return -1;
    for (unsigned i = 0; i < n; i++) t->size[i] = fixed ? fixed : be32(t->stsz + 12 + 4 * i);

    unsigned entries = be32(t->stts + 4), s = 0;
    uint64_t time = 0;
    for (unsigned e = 0; e < entries && 8 + 8 * (size_t) e + 8 <= t->stts_len; e++) {
        unsigned count = be32(t->stts + 8 + 8 * e), delta = be32(t->stts + 12 + 8 * e);
        for (unsigned k = 0; k < count && s < n; k++, s++) {
            t->dts[s] = time;
            time += delta;
        }
    }
    t->total = time;

    unsigned chunks = be32(t->stco + 4), per = be32(t->stsc + 4);
    size_t width = t->co64 ? 8 : 4;
    if ((t->stco_len - 8) / width < chunks || (t->stsc_len - 8) / 12 < per) return -1;
    s = 0;
    for (unsigned e = 0; e < per && s < n; e++) {
        unsigned first = be32(t->stsc + 8 + 12 * e), count = be32(t->stsc + 12 + 12 * e);
        unsigned last = e + 1 < per ? be32(t->stsc + 20 + 12 * e) : chunks + 1;
        for (unsigned c = first; c < last && c <= chunks && s < n; c++) {
            uint64_t off = t->co64 ? be64(t->stco + 8 + 8 * (size_t) (c - 1)) : be32(t->stco + 8 + 4 * (size_t) (c - 1));
            for (unsigned k = 0; k < count && s < n; k++, s++) {
                t->offset[s] = off;
                off += t->size[s];
            }
        }
    }
    if (s < n) return -1;

    if (t->stss && t->stss_len >= 8) {
        unsigned keys = be32(t->stss + 4);
        for (unsigned e = 0; e < keys && 8 + 4 * (size_t) e + 4 <= t->stss_len; e++) {
            unsigned k = be32(t->stss + 8 + 4 * e);
            if (k >= 1 && k <= n) t->key[k - 1] = 1;
        }
    } else {
        memset(t->key, 1, n);
    }
    return 0;
}

static void mp4_close(mp4_file *f) {
    mp4_track *ts[2] = {&f->v, &f->a};
    for (int i = 0; i < 2; i++) {
        free(ts[i]->size);
        free(ts[i]->offset);
        free(ts[i]->dts);
        free(ts[i]->key);
    }
    free(f->moov);
    memset(f, 0, sizeof *f);
}

static int is_h264(const mp4_track *t) { return !strcmp(t->fourcc, "avc1") || !strcmp(t->fourcc, "avc3"); }
static int is_hevc(const mp4_track *t) { return !strcmp(t->fourcc, "hvc1") || !strcmp(t->fourcc, "hev1"); }

/* Opens path as an MP4/MOV file; on failure writes the reason to why and returns the code. */
static int mp4_open(const char *path, mp4_file *f, char *why, size_t why_n) {
    unsigned char h[16];
    memset(f, 0, sizeof *f);
    FILE *in = fopen(path, "rb");
    if (!in) {
        snprintf(why, why_n, "cannot open %s", path);
        return -1;
    }
    /* The top-level boxes; only moov is read in. */
    while (!f->moov && fread(h, 1, 8, in) == 8) {
        uint64_t size = be32(h);
        long hdr = 8;
        if (size == 1) {
            if (fread(h + 8, 1, 8, in) != 8) break;
            size = be64(h + 8);
            hdr = 16;
        }
        if (size != 0 && size < (uint64_t) hdr) break;
        if (box_is(h, "moov")) {
            if (size == 0 || size - hdr > (64u << 20)) break;
            size_t n = (size_t) (size - hdr);
            f->moov = malloc(n ? n : 1);
            if (!f->moov || fread(f->moov, 1, n, in) != n) {
                free(f->moov);
                f->moov = NULL;
                break;
            }
            mp4_walk(f, NULL, NULL, f->moov, n);
        } else if (size == 0 || fseeko(in, (off_t) (size - hdr), SEEK_CUR) != 0) {
            break;
        }
    }
    fclose(in);
    if (!f->moov || !f->has_mvhd) {
        snprintf(why, why_n, "%s is no MP4 or MOV file", path);
        return -2;
    }
    if (!f->has_v || mp4_samples(&f->v) != 0 || f->v.n == 0) {
        snprintf(why, why_n, "no video track in %s", path);
        return -3;
    }
    if (!is_h264(&f->v) && !is_hevc(&f->v)) {
        snprintf(why, why_n, "%s", f->v.fourcc);
        return -7;
    }
    if (f->has_a && mp4_samples(&f->a) != 0) f->has_a = 0;
    return 0;
}

static int json_text(char *out, size_t n, const char *s) {
    size_t k = 0;
    for (; *s && k + 3 < n; s++) {
        if (*s == '"' || *s == '\\') out[k++] = '\\';
        out[k++] = *s;
    }
    out[k] = 0;
    return (int) k;
}

/* The answer the app reads (ParseFileInfoBean): the file's streams, or the code and reason. */
static void file_info_json(const char *path, char *json, size_t size) {
    mp4_file f;
    char why[600], text[1200];
    int code = mp4_open(path, &f, why, sizeof why);
    if (code != 0) {
        json_text(text, sizeof text, why);
        snprintf(json, size, "{\"code\":%d,\"errorInfo\":\"%s\"}", code, text);
        mp4_close(&f);
        return;
    }
    double fps = f.v.total ? (double) f.v.n * f.v.timescale / (double) f.v.total : 0;
    int seconds = f.timescale ? (int) ((f.duration + f.timescale / 2) / f.timescale) : 0;
    const char *acodec = !f.has_a ? "" : !strcmp(f.a.fourcc, "mp4a") ? "aac" : f.a.fourcc;
    int n = snprintf(json, size, "{\"code\":0,\"errorInfo\":\"\",\"duration\":%d,\"width\":%d,\"height\":%d,"
            "\"fps\":%.3f,\"rotation\":%d,\"vCodec\":\"%s\",\"aCodec\":\"%s\",\"sampleRate\":%d,"
            "\"channelCount\":%d,\"aExtraData\":[", seconds, f.v.width, f.v.height, fps, f.v.rotation,
            is_h264(&f.v) ? "h264" : "hevc", acodec, f.has_a ? f.a.rate : 0, f.has_a ? f.a.channels : 0);
    for (size_t i = 0; f.has_a && i < f.a.config_len && n < (int) size - 8; i++) {
        n += snprintf(json + n, size - n, i ? ",%d" : "%d", f.a.config[i]);
    }
    snprintf(json + n, size - n, "]}");
    mp4_close(&f);
}

JNIFN(jstring, getFileInfo)(JNIEnv *env, jobject t, jstring file) {
    char path[512], json[2048];
    (void) t;
    jstr(env, file, path, sizeof path);
    file_info_json(path, json, sizeof json);
    return (*env)->NewStringUTF(env, json);
}

/* The parameter sets of an avcC or hvcC box in Annex B, and the size of the NAL length fields. */
static size_t param_sets(const mp4_track *t, unsigned char *out, size_t cap, int *nal_len) {
    const unsigned char *c = t->config, *end = c + t->config_len;
    size_t n = 0;
    *nal_len = 4;
    if (!c) return 0;
    int h264 = is_h264(t);
    if ((h264 && t->config_len < 7) || (!h264 && t->config_len < 23)) return 0;
    *nal_len = (c[h264 ? 4 : 21] & 3) + 1;
    const unsigned char *p = c + (h264 ? 5 : 23);
    int groups = h264 ? 2 : c[22];
    for (int g = 0; g < groups && p < end; g++) {
        int count;
        if (h264) {
            count = g == 0 ? (*p++ & 31) : *p++;
        } else {
            if (end - p < 3) break;
            count = be16(p + 1);
            p += 3;
        }
        for (int k = 0; k < count && end - p >= 2; k++) {
            size_t len = be16(p);
            p += 2;
            if (len > (size_t) (end - p) || n + 4 + len > cap) return n;
            memcpy(out + n, "\0\0\0\1", 4);
            memcpy(out + n + 4, p, len);
            n += 4 + len;
            p += len;
        }
    }
    return n;
}

static volatile int parse_stop_gen;

static void parse_callback_error(JNIEnv *env, const char *json) {
    jstring s = (*env)->NewStringUTF(env, json);
    if (m_parse_error) (*env)->CallStaticVoidMethod(env, engine_class, m_parse_error, s);
    (*env)->DeleteLocalRef(env, s);
}

/* Plays the file to the parse callbacks on the calling thread: setMediaInfo, then each sample at
 * its time (play) or at once, through setVideo and setAudio, and onParseEnd at the end or after
 * stopParse. A file that can't be played gets onParseError with the answer of getFileInfo. */
JNIFN(void, parseFile)(JNIEnv *env, jobject t, jstring file, jboolean play) {
    char path[512], why[600], json[1400];
    mp4_file f;
    (void) t;
    int gen = parse_stop_gen;
    jstr(env, file, path, sizeof path);
    if (!engine_class) return;
    int code = mp4_open(path, &f, why, sizeof why);
    FILE *in = code == 0 ? fopen(path, "rb") : NULL;
    jmethodID info = static_method(env, engine_class, "setMediaInfo", "(IIIDLjava/lang/String;Ljava/lang/String;II[BI)V");
    jmethodID video = static_method(env, engine_class, "setVideo", "([BIIZLjava/lang/String;)V");
    jmethodID audio = static_method(env, engine_class, "setAudio", "([BII)V");
    if (code != 0 || !in || !info || !video || !audio) {
        if (code == 0) snprintf(why, sizeof why, "cannot open %s", path);
        char text[1200];
        json_text(text, sizeof text, why);
        snprintf(json, sizeof json, "{\"code\":%d,\"errorInfo\":\"%s\"}", code ? code : -1, text);
        parse_callback_error(env, json);
        if (in) fclose(in);
        mp4_close(&f);
        if (!(*env)->ExceptionCheck(env) && m_parse_end) (*env)->CallStaticVoidMethod(env, engine_class, m_parse_end);
        return;
    }

    unsigned char sets[1024];
    int nal_len;
    size_t sets_len = param_sets(&f.v, sets, sizeof sets, &nal_len);
    double fps = f.v.total ? (double) f.v.n * f.v.timescale / (double) f.v.total : 0;
    int seconds = f.timescale ? (int) ((f.duration + f.timescale / 2) / f.timescale) : 0;
    jstring vcodec = (*env)->NewStringUTF(env, is_h264(&f.v) ? "h264" : "hevc");
    jstring acodec = (*env)->NewStringUTF(env, !f.has_a ? "" : !strcmp(f.a.fourcc, "mp4a") ? "aac" : f.a.fourcc);
    jbyteArray extra = (*env)->NewByteArray(env, f.has_a ? (jsize) f.a.config_len : 0);
    if (f.has_a && f.a.config_len) (*env)->SetByteArrayRegion(env, extra, 0, (jsize) f.a.config_len, (const jbyte *) f.a.config);
    jstring tag = (*env)->NewStringUTF(env, path);
    (*env)->CallStaticVoidMethod(env, engine_class, info, seconds, f.v.width, f.v.height, fps, vcodec, acodec,
            f.has_a ? f.a.rate : 0, f.has_a ? f.a.channels : 0, extra, f.v.rotation);

    long long start = now_ms();
    unsigned iv = 0, ia = 0, na = f.has_a ? f.a.n : 0;
    while (!(*env)->ExceptionCheck(env) && parse_stop_gen == gen && (iv < f.v.n || ia < na)) {
        long long tv = iv < f.v.n ? (long long) (f.v.dts[iv] * 1000 / f.v.timescale) : -1;
        long long ta = ia < na ? (long long) (f.a.dts[ia] * 1000 / f.a.timescale) : -1;
        int is_video = ta < 0 || (tv >= 0 && tv <= ta);
        mp4_track *tr = is_video ? &f.v : &f.a;
        unsigned i = is_video ? iv++ : ia++;
        long long at = is_video ? tv : ta;
        while (play && parse_stop_gen == gen && now_ms() < start + at) {
            long long wait = start + at - now_ms();
            usleep((useconds_t) (wait > 20 ? 20000 : wait * 1000));
        }
        if (parse_stop_gen != gen) break;
        uint32_t size = tr->size[i];
        unsigned char *sample = malloc(size ? size : 1);
        if (!sample || fseeko(in, (off_t) tr->offset[i], SEEK_SET) != 0 || fread(sample, 1, size, in) != size) {
            free(sample);
            break;
        }
        jbyteArray data;
        if (is_video) {
            /* NAL length fields become start codes; a key frame gets the parameter sets first. */
            size_t cap = (tr->key[i] ? sets_len : 0) + 4 * (size_t) size + 4, n = 0;
            unsigned char *annexb = malloc(cap);
            if (!annexb) { free(sample); break; }
            if (tr->key[i]) { memcpy(annexb, sets, sets_len); n = sets_len; }
            for (size_t p = 0; p + (size_t) nal_len <= size; ) {
                size_t len = 0;
                for (int k = 0; k < nal_len; k++) len = len << 8 | sample[p + k];
                p += (size_t) nal_len;
                if (len > size - p) break;
                memcpy(annexb + n, "\0\0\0\1", 4);
                memcpy(annexb + n + 4, sample + p, len);
                n += 4 + len;
                p += len;
            }
            data = (*env)->NewByteArray(env, (jsize) n);
            (*env)->SetByteArrayRegion(env, data, 0, (jsize) n, (const jbyte *) annexb);
            free(annexb);
            (*env)->CallStaticVoidMethod(env, engine_class, video, data, 0, (jint) at, (jboolean) tr->key[i], tag);
        } else {
            data = (*env)->NewByteArray(env, (jsize) size);
            (*env)->SetByteArrayRegion(env, data, 0, (jsize) size, (const jbyte *) sample);
            (*env)->CallStaticVoidMethod(env, engine_class, audio, data, 0, (jint) at);
        }
        (*env)->DeleteLocalRef(env, data);
        free(sample);
    }
    fclose(in);
    mp4_close(&f);
    (*env)->DeleteLocalRef(env, vcodec);
    (*env)->DeleteLocalRef(env, acodec);
    (*env)->DeleteLocalRef(env, extra);
    (*env)->DeleteLocalRef(env, tag);
    if (!(*env)->ExceptionCheck(env) && m_parse_end) (*env)->CallStaticVoidMethod(env, engine_class, m_parse_end);
}

JNIFN(void, stopParse)(JNIEnv *env, jobject t) {
    (void) env; (void) t;
    parse_stop_gen++;
    kv_setji("parse_stop_ms", now_ms());
}

/* ---------- audio: repacking and resampling 16-bit PCM into fixed windows ---------- */

#define RETRY_CODE 11
#define PCM_MAX 32
static struct pcm {
    long key;
    int used;
    unsigned char *in, *out;       /* pending input (resampler) and output bytes */
    int in_len, out_len, out_cap, in_cap;
    int in_rate, out_rate, channels;
    double pos;
} pcms[PCM_MAX];

static struct pcm *pcm_get(long key, int create) {
    struct pcm *free_slot = NULL;
    for (int i = 0; i < PCM_MAX; i++) {
        if (pcms[i].used && pcms[i].key == key) return &pcms[i];
        if (!pcms[i].used && !free_slot) free_slot = &pcms[i];
    }
    if (!create || !free_slot) return NULL;
    memset(free_slot, 0, sizeof *free_slot);
    free_slot->used = 1;
    free_slot->key = key;
    return free_slot;
}

static void pcm_free(struct pcm *p) {
    if (!p) return;
    free(p->in);
    free(p->out);
    memset(p, 0, sizeof *p);
}

static void grow(unsigned char **buf, int *cap, int need) {
    if (need <= *cap) return;
    *cap = need * 2;
    *buf = realloc(*buf, *cap);
}

static void out_append(struct pcm *p, const void *data, int len) {
    grow(&p->out, &p->out_cap, p->out_len + len);
    memcpy(p->out + p->out_len, data, len);
    p->out_len += len;
}

/* One window into dst; RETRY_CODE while another full window waits. */
static jint out_window(JNIEnv *env, struct pcm *p, jbyteArray dst, int window) {
    jsize n = dst ? (*env)->GetArrayLength(env, dst) : 0;
    if (window > n) window = n;
    if (window <= 0 || p->out_len < window) return 0;
    (*env)->SetByteArrayRegion(env, dst, 0, window, (const jbyte *) p->out);
    memmove(p->out, p->out + window, p->out_len - window);
    p->out_len -= window;
    return p->out_len >= window ? RETRY_CODE : 0;
}

static long my_tid(void) {
    return (long) syscall(SYS_gettid);
}

/* Called as (pcm, window, isFirstOfBlock, pcmLength, windowSize, packerId). */
JNIFN(jint, packData)(JNIEnv *env, jobject t, jbyteArray src, jbyteArray dst, jboolean first, jint len, jint window, jint id) {
    (void) t;
    pthread_mutex_lock(&eng_lock);
    struct pcm *p = pcm_get(id, 1);
    if (!p) {
        pthread_mutex_unlock(&eng_lock);
        return -1;
    }
    if (first && src) {
        jsize n = (*env)->GetArrayLength(env, src);
        if (len > n) len = n;
        if (len > 0) {
            grow(&p->out, &p->out_cap, p->out_len + len);
            (*env)->GetByteArrayRegion(env, src, 0, len, (jbyte *) p->out + p->out_len);
            p->out_len += len;
        }
    }
    jint r = out_window(env, p, dst, window);
    pthread_mutex_unlock(&eng_lock);
    return r;
}

JNIFN(void, releaseAudioPackSource)(JNIEnv *env, jobject t, jint id) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    pcm_free(pcm_get(id, 0));
    pthread_mutex_unlock(&eng_lock);
}

/* The resampler belongs to the thread that configured it (the callers keep their thread id as
 * its handle). Called as (inRate, outRate, inChannels, outChannels, inBytes, outBytes). */
JNIFN(jint, resampleConfig)(JNIEnv *env, jobject t, jint in_rate, jint out_rate, jint in_ch, jint out_ch, jint in_b, jint out_b) {
    (void) env; (void) t;
    if (in_rate <= 0 || out_rate <= 0 || in_ch != out_ch || in_ch <= 0 || in_b != 2 || out_b != 2) return -1;
    pthread_mutex_lock(&eng_lock);
    struct pcm *p = pcm_get(-my_tid(), 1);
    if (p) {
        p->in_rate = in_rate;
        p->out_rate = out_rate;
        p->channels = in_ch;
    }
    pthread_mutex_unlock(&eng_lock);
    return p ? 0 : -1;
}

/* Linear interpolation from in_rate to out_rate over interleaved 16-bit frames. */
JNIFN(jint, resampleConvert)(JNIEnv *env, jobject t, jbyteArray data, jint len) {
    (void) t;
    pthread_mutex_lock(&eng_lock);
    struct pcm *p = pcm_get(-my_tid(), 0);
    if (!p || !data) {
        pthread_mutex_unlock(&eng_lock);
        return -1;
    }
    jsize n = (*env)->GetArrayLength(env, data);
    if (len > n) len = n;
    grow(&p->in, &p->in_cap, p->in_len + len);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) p->in + p->in_len);
    p->in_len += len;
    int ch = p->channels, frames = p->in_len / (2 * ch);
    double step = (double) p->in_rate / p->out_rate;
    const int16_t *in = (const int16_t *) p->in;
    int16_t frame[16];
    while (p->pos + 1 < frames) {
        int i = (int) p->pos;
        double f = p->pos - i;
        for (int c = 0; c < ch && c < 16; c++)
            frame[c] = (int16_t) (in[i * ch + c] + (in[(i + 1) * ch + c] - in[i * ch + c]) * f);
        out_append(p, frame, 2 * ch);
        p->pos += step;
    }
    int used = (int) p->pos;
    if (used > frames) used = frames;
    memmove(p->in, p->in + used * 2 * ch, p->in_len - used * 2 * ch);
    p->in_len -= used * 2 * ch;
    p->pos -= used;
    pthread_mutex_unlock(&eng_lock);
    return 0;
}

JNIFN(jint, resampleReceiveConvertData)(JNIEnv *env, jobject t, jbyteArray dst, jint window) {
    (void) t;
    pthread_mutex_lock(&eng_lock);
    struct pcm *p = pcm_get(-my_tid(), 0);
    jint r = p ? out_window(env, p, dst, window) : -1;
    pthread_mutex_unlock(&eng_lock);
    return r;
}

JNIFN(void, resampleClose)(JNIEnv *env, jobject t, jint handle) {
    (void) env; (void) t;
    pthread_mutex_lock(&eng_lock);
    struct pcm *p = pcm_get(-(long) handle, 0);
    pcm_free(p ? p : pcm_get(-my_tid(), 0));
    pthread_mutex_unlock(&eng_lock);
}

/* ---------- accounts of the older user service, kept in the engine ---------- */

#define ERR_ACCOUNT_INACTIVE 0x80060018u
#define ERR_WRONG_PASSWORD   0x80060019u
#define ERR_WRONG_CODE       0x80060020u
#define ERR_ACCOUNT_EXISTS   0x80060022u
#define ERR_NO_ACCOUNT       0x80060023u
#define ERR_BAD_SESSION      0x80060024u

#define ACC_MAX 32
static struct account {
    char email[128], password[128], code[8], session[40], token[72], user_id[16];
    int active, bound, chat_live;
} accs[ACC_MAX];
static int nacc;

static struct account *acc_by_email(const char *email) {
    for (int i = 0; i < nacc; i++) if (strcasecmp(accs[i].email, email) == 0) return &accs[i];
    return NULL;
}

static struct account *acc_by(const char *what, int token) {
    for (int i = 0; i < nacc; i++)
        if (what[0] && strcmp(token ? accs[i].token : accs[i].session, what) == 0) return &accs[i];
    return NULL;
}

/* The activation mail of the stand-in goes to the log. */
static void send_code(struct account *a) {
    static unsigned seed;
    if (!seed) seed = (unsigned) now_ms();
    snprintf(a->code, sizeof a->code, "%06u", rand_r(&seed) % 1000000);
    fprintf(stderr, "tvuengine: activation code for %s: %s\n", a->email, a->code);
}

static jlong result(JNIEnv *env, jbyteArray err, unsigned code, const char *text) {
    put_text(env, err, text);
    return (jlong) code;
}

JNIFN(jlong, register)(JNIEnv *env, jobject t, jstring email, jstring pw, jbyteArray err) {
    char e[128], p[128];
    (void) t;
    jstr(env, email, e, sizeof e);
    jstr(env, pw, p, sizeof p);
    pthread_mutex_lock(&eng_lock);
    jlong r;
    if (acc_by_email(e)) r = result(env, err, ERR_ACCOUNT_EXISTS, "Account already exists");
    else if (!e[0] || nacc == ACC_MAX) r = result(env, err, ERR_NO_ACCOUNT, "Account can not be created");
    else {
        struct account *a = &accs[nacc];
        memset(a, 0, sizeof *a);
        snprintf(a->email, sizeof a->email, "%s", e);
        snprintf(a->password, sizeof a->password, "%s", p);
        snprintf(a->user_id, sizeof a->user_id, "%d", 10001 + nacc);
        nacc++;
        send_code(a);
        r = result(env, err, 0, "Success");
    }
    pthread_mutex_unlock(&eng_lock);
    return r;
}

JNIFN(jlong, activate)(JNIEnv *env, jobject t, jstring email, jstring code, jbyteArray err) {
    char e[128], c[64];
    (void) t;
    jstr(env, email, e, sizeof e);
    jstr(env, code, c, sizeof c);
    pthread_mutex_lock(&eng_lock);
    struct account *a = acc_by_email(e);
    jlong r;
    if (!a) r = result(env, err, ERR_NO_ACCOUNT, "Account does not exist");
    else if (!a->active && strcmp(a->code, c) != 0) r = result(env, err, ERR_WRONG_CODE, "Wrong activation code");
    else {
        a->active = 1;
        r = result(env, err, 0, "Success");
    }
    pthread_mutex_unlock(&eng_lock);
    return r;
}

JNIFN(jlong, reactivate)(JNIEnv *env, jobject t, jstring email, jbyteArray err) {
    char e[128];
    (void) t;
    jstr(env, email, e, sizeof e);
    pthread_mutex_lock(&eng_lock);
    struct account *a = acc_by_email(e);
    jlong r;
    if (!a) r = result(env, err, ERR_NO_ACCOUNT, "Account does not exist");
    else {
        if (!a->active) send_code(a);
        r = result(env, err, 0, "Success");
    }
    pthread_mutex_unlock(&eng_lock);
    return r;
}

JNIFN(jlong, forgetPassword)(JNIEnv *env, jobject t, jstring email, jbyteArray err) {
    char e[128];
    (void) t;
    jstr(env, email, e, sizeof e);
    pthread_mutex_lock(&eng_lock);
    struct account *a = acc_by_email(e);
    jlong r = a ? result(env, err, 0, "Success") : result(env, err, ERR_NO_ACCOUNT, "Account does not exist");
    if (a) fprintf(stderr, "tvuengine: password reset mail for %s\n", a->email);
    pthread_mutex_unlock(&eng_lock);
    return r;
}

/* Called as (email, password, sessionOut, tokenOut, errorOut). */
JNIFN(jlong, login)(JNIEnv *env, jobject t, jstring email, jstring pw, jbyteArray session, jbyteArray token, jbyteArray err) {
    char e[128], p[128];
    (void) t;
    jstr(env, email, e, sizeof e);
    jstr(env, pw, p, sizeof p);
    pthread_mutex_lock(&eng_lock);
    struct account *a = acc_by_email(e);
    jlong r;
    if (!a) r = result(env, err, ERR_NO_ACCOUNT, "Account does not exist");
    else if (!a->active) r = result(env, err, ERR_ACCOUNT_INACTIVE, "Account is not activated");
    else if (strcmp(a->password, p) != 0) r = result(env, err, ERR_WRONG_PASSWORD, "Wrong password");
    else {
        random_hex(a->session, 32);
        random_hex(a->token, 64);
        put_text(env, session, a->session);
        put_text(env, token, a->token);
        r = result(env, err, 0, "Success");
    }
    pthread_mutex_unlock(&eng_lock);
    return r;
}

/* Called as (session, userIdOut, statusOut, errorOut). */
JNIFN(jlong, getUserId)(JNIEnv *env, jobject t, jstring session, jbyteArray user, jbyteArray status, jbyteArray err) {
    char s[64];
    (void) t;
    jstr(env, session, s, sizeof s);
    pthread_mutex_lock(&eng_lock);
    struct account *a = acc_by(s, 0);
    jlong r;
    if (!a) r = result(env, err, ERR_BAD_SESSION, "Invalid session");
    else {
        put_text(env, user, a->user_id);
        put_text(env, status, a->active ? "1" : "0");
        r = result(env, err, 0, "Success");
    }
    pthread_mutex_unlock(&eng_lock);
    return r;
}

/* Called as (session, peerId, errorOut). */
JNIFN(jlong, bindDevice)(JNIEnv *env, jobject t, jstring session, jstring peer, jbyteArray err) {
    char s[64];
    (void) t; (void) peer;
    jstr(env, session, s, sizeof s);
    pthread_mutex_lock(&eng_lock);
    struct account *a = acc_by(s, 0);
    jlong r = a ? result(env, err, 0, "Success") : result(env, err, ERR_BAD_SESSION, "Invalid session");
    if (a) a->bound = 1;
    pthread_mutex_unlock(&eng_lock);
    return r;
}

static jlong chat_live(JNIEnv *env, jstring token, jbyteArray err, int on) {
    char tk[96];
    jstr(env, token, tk, sizeof tk);
    pthread_mutex_lock(&eng_lock);
    struct account *a = acc_by(tk, 1);
    jlong r = a ? result(env, err, 0, "Success") : result(env, err, ERR_BAD_SESSION, "Invalid token");
    if (a) a->chat_live = on;
    pthread_mutex_unlock(&eng_lock);
    return r;
}

/* Called as (token, peerId, errorOut). */
JNIFN(jlong, startLive)(JNIEnv *env, jobject t, jstring token, jstring peer, jbyteArray err) { (void) t; (void) peer; return chat_live(env, token, err, 1); }
JNIFN(jlong, stopLive)(JNIEnv *env, jobject t, jstring token, jstring peer, jbyteArray err) { (void) t; (void) peer; return chat_live(env, token, err, 0); }
