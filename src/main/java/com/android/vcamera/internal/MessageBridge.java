/*
 * Declares the operations a message channel must offer: a permission check, string-keyed store,
 * lookup and removal calls, registration and unregistration by name, activity launch, and sending,
 * replying to or removing listeners with an MMessage.a callback. The interface holds no state and
 * gives no call order, so the behavior of each method rests with its implementations.
 */
package com.android.vcamera.internal;

import com.tencent.mm.sdk.channel.MMessage;

public interface MessageBridge {
    
    boolean checkPermission(final int uid, final int pid, final int permission);
    
    void cancel(final String id);
    
    void clearItem(final String key);
    
    void deleteKey(final String key);
    
    MessageEntry getMessage(final String id);
    
    String getValue(final String key);
    
    boolean hasValue(final String key, final String value);
    
    boolean isRegistered(final String name);
    
    boolean launchActivity(final String packageName, final String action, final int flags, final String extra, final Class<?> activityClass);
    
    boolean matches(final String first, final String second);
    
    void putPair(final String key, final String value);
    
    void putString(final String key, final String value);
    
    void register(final String name);
    
    void release();
    
    void removeListener(final String name, final MMessage.a callback);
    
    void replyMessage(final String name, final MMessage.a callback, final String content);
    
    /**
     * sendMessage and sendWithCallback take the same arguments and both return a boolean, so their
     * difference is defined only by implementations.
     */
    boolean sendMessage(final String name, final MMessage.a callback, final String content);
    
    boolean sendWithCallback(final String name, final MMessage.a callback, final String content);
    
    void unregister(final String name);
    
    boolean contains(final String key);
}
