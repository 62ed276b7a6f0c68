/*
 * Stand-in for the local HTTP endpoint of the native streaming engine (libtvuengine_jni): the
 * listener the app reaches at http://127.0.0.1:<getHttpListenPort()>. Bound to 127.0.0.1 on a
 * port the system picks, one thread a connection, answers from the engine's state:
 *   /T_CMD?A=LIVE&PEERID=p[&FORCE=0]         go live to receiver p        {"errorcode":n,"info":"..."}
 *   /T_CMD?A=STOPLIVE&PEERID=p               stop live to receiver p      same
 *   /T_CMD?A=SET_ENCODE_CONFIG&PEERID=p&BITRATE=kbps|&DELAY=seconds         same
 *   /T_CMD?A=SOLO&CHECK=0|1[&PEERID=p]       probe all receivers, or p    same
 *   /R_IpPortInfo?RPEERID=p/T_CMD?A=SOLO...  probe receiver p             same
 *   /T_CMD?A=AUTOSYNCR&PEERID=p&FILE=f       queue f for auto sync to p   same
 *   /T_CMD?D=AUTOSYNCR&PEERID=p&FILE=f       take f off the queue         same
 *   /AUTOSYNC_INFO                           the queue as <AUTOSYNC FILE PERCENT RNAME> XML
 *   /VFBSTART?RPID=p&TYPE=t&INDEX=i          return video from p on (its  "0", or "1" for an unknown p
 *                                            stream comes in: rvf_feed)
 *   /VFBSTOP?RPID=p&TYPE=t&INDEX=i           return video from p off      same
 */
#define _GNU_SOURCE
#include "engine.h"

#include <arpa/inet.h>
#include <netinet/in.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static int listen_port;

JNIFN(jint, getHttpListenPort)(JNIEnv *env, jobject thiz) {
    (void) env; (void) thiz;
    return listen_port;
}

static int hex(int c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Value of name in a query (a=1&b=2), URL-decoded; "" when absent. */
static void param(const char *query, const char *name, char *out, size_t n) {
    size_t len = strlen(name), o = 0;
    out[0] = 0;
    for (const char *p = query; p && *p; p = strchr(p, '&'), p = p ? p + 1 : NULL) {
        if (strncmp(p, name, len) != 0 || p[len] != '=') continue;
        for (p += len + 1; *p && *p != '&' && o + 1 < n; p++) {
            if (*p == '%' && hex(p[1]) >= 0 && hex(p[2]) >= 0) {
                out[o++] = (char) (hex(p[1]) * 16 + hex(p[2]));
                p += 2;
            } else out[o++] = *p == '+' ? ' ' : *p;
        }
        out[o] = 0;
        return;
    }
}

static int reply_json(char *body, int size, unsigned code, const char *info) {
    return snprintf(body, size, "{\"errorcode\":%u,\"info\":\"%s\"}", code, info);
}

/* Fills body; returns the HTTP status. */
static int handle(const char *path, const char *query, char *body, int size, const char **type) {
    char a[64], d[64], peer[128], v[64];
    int r;
    *type = "application/json";
    if (strcmp(path, "/AUTOSYNC_INFO") == 0) {
        *type = "text/xml";
        autosync_xml(body, size);
        return 200;
    }
    if (strcmp(path, "/VFBSTART") == 0 || strcmp(path, "/VFBSTOP") == 0) {
        *type = "text/plain";
        param(query, "RPID", peer, sizeof peer);
        r = r_find_by_peer(peer);
        if (r >= 0 && r_vfb(r, strcmp(path, "/VFBSTART") == 0)) rvf_feed();
        snprintf(body, size, "%s", r >= 0 ? "0" : "1");
        return 200;
    }
    if (strcmp(path, "/R_IpPortInfo") == 0) {
        param(query, "RPEERID", peer, sizeof peer);
        peer[strcspn(peer, "/")] = 0;
        r = r_find_by_peer(peer);
        reply_json(body, size, r >= 0 ? 0 : ERR_NOT_FOUND, r >= 0 ? r_name(r) : "R not found");
        return 200;
    }
    if (strcmp(path, "/T_CMD") != 0) {
        snprintf(body, size, "{\"errorcode\":%u,\"info\":\"no such command\"}", ERR_NOT_FOUND);
        return 404;
    }
    param(query, "A", a, sizeof a);
    param(query, "D", d, sizeof d);
    param(query, "PEERID", peer, sizeof peer);
    r = r_find_by_peer(peer);
    if (strcmp(a, "LIVE") == 0) {
        unsigned e = live_start(r);
        reply_json(body, size, e, e == 0 ? "success" : "R not found");
    } else if (strcmp(a, "STOPLIVE") == 0) {
        unsigned e = live_stop(r);
        reply_json(body, size, e, e == 0 ? "success" : r < 0 ? "R not found" : "not live to this R");
    } else if (strcmp(a, "SET_ENCODE_CONFIG") == 0) {
        int bitrate, delay_ms;
        param(query, "BITRATE", v, sizeof v);
        bitrate = atoi(v);
        param(query, "DELAY", v, sizeof v);
        delay_ms = (int) (atof(v) * 1000 + 0.5);
        if (r >= 0) encode_config(bitrate, delay_ms);
        reply_json(body, size, r >= 0 ? 0 : ERR_NOT_FOUND, r >= 0 ? "success" : "R not found");
    } else if (strcmp(a, "SOLO") == 0) {
        param(query, "CHECK", v, sizeof v);
        if (strcmp(v, "1") == 0) reply_json(body, size, r >= 0 ? 0 : ERR_NOT_FOUND, r >= 0 ? r_name(r) : "R not found");
        else {
            char n[32];
            snprintf(n, sizeof n, "%d R", r_count());
            reply_json(body, size, 0, n);
        }
    } else if (strcmp(a, "AUTOSYNCR") == 0 || strcmp(d, "AUTOSYNCR") == 0) {
        char file[512];
        param(query, "FILE", file, sizeof file);
        if (r >= 0 && file[0]) {
            if (strcmp(a, "AUTOSYNCR") == 0) autosync_add(peer, file); else autosync_del(peer, file);
        }
        reply_json(body, size, r >= 0 ? 0 : ERR_NOT_FOUND, r >= 0 ? "success" : "R not found");
    } else {
        reply_json(body, size, ERR_NOT_FOUND, "no such command");
        return 404;
    }
    return 200;
}

static void *serve(void *arg) {
    int fd = (int) (intptr_t) arg, n = 0, got;
    char req[8192], method[16], target[4096];
    const int size = 256 * 1024;
    while (n < (int) sizeof req - 1 && (got = (int) recv(fd, req + n, sizeof req - 1 - n, 0)) > 0) {
        n += got;
        req[n] = 0;
        if (strstr(req, "\r\n\r\n")) break;
    }
    req[n] = 0;
    if (sscanf(req, "%15s %4095s", method, target) == 2) {
        char *body = malloc(size), head[256];
        const char *type;
        char *query = strchr(target, '?');
        if (query) *query++ = 0;
        pthread_mutex_lock(&eng_lock);
        int status = handle(target, query ? query : "", body, size, &type);
        pthread_mutex_unlock(&eng_lock);
        int len = (int) strlen(body);
        int hl = snprintf(head, sizeof head, "HTTP/1.1 %d %s\r\nContent-Type: %s\r\nContent-Length: %d\r\n"
                          "Connection: close\r\n\r\n", status, status == 200 ? "OK" : "Not Found", type, len);
        send(fd, head, hl, MSG_NOSIGNAL);
        send(fd, body, len, MSG_NOSIGNAL);
        free(body);
    }
    close(fd);
    return NULL;
}

static void *accept_loop(void *arg) {
    int s = (int) (intptr_t) arg;
    for (;;) {
        int fd = accept(s, NULL, NULL);
        if (fd < 0) continue;
        pthread_t t;
        if (pthread_create(&t, NULL, serve, (void *) (intptr_t) fd) == 0) pthread_detach(t);
        else close(fd);
    }
    return NULL;
}

int http_start(void) {
    struct sockaddr_in a;
    socklen_t len = sizeof a;
    pthread_t t;
    int s = socket(AF_INET, SOCK_STREAM, 0);
    if (s < 0) return -1;
    memset(&a, 0, sizeof a);
    a.sin_family = AF_INET;
    a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    a.sin_port = 0;
    if (bind(s, (struct sockaddr *) &a, sizeof a) < 0 || listen(s, 16) < 0
        || getsockname(s, (struct sockaddr *) &a, &len) < 0) {
        close(s);
        return -1;
    }
    listen_port = ntohs(a.sin_port);
    pthread_create(&t, NULL, accept_loop, (void *) (intptr_t) s);
    pthread_detach(t);
    return listen_port;
}
