/*
 * Stand-in for the native streaming engine behind com.gardario.android.engine.TVUEngine
 * (libtvuengine_jni): declarations shared by its C files.
 */
#ifndef ENGINE_H
#define ENGINE_H

#include <jni.h>
#include <pthread.h>
#include <stdint.h>

#define JNIFN(ret, name) JNIEXPORT ret JNICALL Java_com_gardario_android_engine_TVUEngine_##name

/* Error codes in the form the callers read them (AppFlags.toResponseCode, RSelectionHelper). */
#define ERR_NOT_FOUND     0x80000404u
#define ERR_NOT_LIVE      0x80000409u

/* Events the engine thread delivers to the Java callbacks of TVUEngine, in order. */
enum event_kind {
    EV_LIVE_STATUS,     /* postLiveStatus(a, s) */
    EV_WARNING,         /* postWarningInfo(s) */
    EV_BITRATE,         /* postEventFromNative(null, 1, a, 0, null) */
    EV_IFRAME,          /* encoderRequestIframe() */
    EV_GALLERY,         /* refresh_google_gallary(s) */
    EV_MSG_IN,          /* OnMsgInCallBack(s, strlen(s), a) */
    EV_MSG_FROM_NATIVE  /* postMessageFromNative(s) */
};

extern pthread_mutex_t eng_lock;

void post_event(int kind, int a, const char *s);

/* Keeps what the engine was told under key, for EngineStandIn.told (takes eng_lock). */
void engine_told(const char *key, const char *val);

/* Receivers (R) the engine knows, and live to one of them. Callers hold eng_lock. */
int r_find_by_peer(const char *peer);
int r_find_by_name(const char *name);
const char *r_name(int i);
const char *r_peer(int i);
int r_count(void);
int r_vfb(int i, int set);   /* set < 0 reads */
void rvf_feed(void);         /* the stream of the receivers whose VFB is on comes in */
unsigned live_start(int r);
unsigned live_stop(int r);
int live_r(void);
void encode_config(int bitrate, int delay_ms);

/* Files queued for auto sync to a receiver. Callers hold eng_lock. */
void autosync_add(const char *peer, const char *file);
void autosync_del(const char *peer, const char *file);
int autosync_xml(char *out, int size);

int http_start(void);

#endif
