/*
 * Routes background-effect calls by name to one of two BackgroundProcessor modules, "replace" and
 * "blur", held in a static map that is built once when ModuleRegistry is first used. The single
 * EffectManager from getInstance looks a module up by its key and forwards start, frame
 * processing, segmentation toggling, stop and destroy to it. An unknown name gives null, false or
 * no action. initModule starts a module for a frame size, stopModule and resetAll stop modules,
 * and releaseAll stops and then destroys them all.
 */
package com.android.vcamera.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EffectManager {
    /**
     * Same strings as the keys ModuleRegistry registers, so they can be passed to getModule and
     * the other methods that take a name.
     */
    public static final String REPLACE_MODE = "replace";
    public static final String BLUR_MODE = "blur";
    
    /**
     * The JVM initializes InstanceHolder once and thread-safely, which creates the single instance
     * on the first call.
     */
    public static EffectManager getInstance() {
        return EffectManager.InstanceHolder.getInstance();
    }
    
    /**
     * Unlike resetAll, this also calls destroy on each module after stopping it.
     */
    public synchronized void releaseAll() {
        ModuleRegistry.releaseAllModules();
    }
    
    public BackgroundProcessor getModule(final String name) {
        return ModuleRegistry.find(name);
    }
    
    /**
     * Looks the module up by a fixed key and calls it without a null check, so it relies on "blur"
     * being registered; a missing entry would throw NullPointerException.
     */
    public boolean isBlurEnabled() {
        return this.getModule("blur").isRunning();
    }
    
    /**
     * True as soon as one registered module reports running, and false when none does.
     */
    public boolean isAnyEnabled() {
        return ModuleRegistry.anyEnabled();
    }
    
    /**
     * Null-safe form of the two fixed-key checks: an unknown name gives false instead of an
     * exception.
     */
    public boolean isModuleEnabled(final String name) {
        BackgroundProcessor backgroundProcessor = this.getModule(name);
        if (backgroundProcessor != null) {
            boolean running = backgroundProcessor.isRunning();
            if (running) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isReplaceEnabled() {
        return this.getModule("replace").isRunning();
    }
    
    /**
     * Returns null when no module has this name. Frame processing, init, reset, stop and release share this
     * object's monitor. setEnabled and the queries do not.
     */
    public synchronized byte[] processFrame(final String name, final byte[] inputFrame, final byte[] outputFrame, final boolean useGpu) {
        final BackgroundProcessor module = this.getModule(name);
        byte[] processFrame;
        if (module != null) {
            processFrame = module.processFrame(inputFrame, outputFrame, useGpu);
        }
        else {
            processFrame = null;
        }
        return processFrame;
    }
    
    /**
     * Passes the flag to setSegmentationEnabled rather than to start or stop; unknown names are
     * ignored.
     */
    public void setEnabled(final String name, final boolean enabled) {
        final BackgroundProcessor module = this.getModule(name);
        if (module != null) {
            module.setSegmentationEnabled(enabled);
        }
    }
    
    /**
     * Starts the named module for frames of the given width and height; nothing happens for an
     * unknown name.
     */
    public synchronized void initModule(final String name, final Context context, final int width, final int height) {
        final BackgroundProcessor module = this.getModule(name);
        if (module != null) {
            module.start(context, width, height);
        }
    }
    
    /**
     * Stops every module but destroys none, unlike releaseAll.
     */
    public synchronized void resetAll() {
        ModuleRegistry.stopAllModules();
    }
    
    public synchronized void stopModule(final String name) {
        final BackgroundProcessor module = this.getModule(name);
        if (module != null) {
            module.stop();
        }
    }
    
    private static class InstanceHolder
    {
        private static final EffectManager instance;
        
        static {
            instance = new EffectManager();
        }
        
        static EffectManager getInstance() {
            return InstanceHolder.instance;
        }
    }
    
    /**
     * Fixed name-to-module table. Entries are added only in the static initializer, and nothing
     * shown adds or removes any later.
     */
    private static class ModuleRegistry {
        private static final Map<String, BackgroundProcessor> modules;
        
        static {
            final HashMap<String, BackgroundProcessor> map = new HashMap<String, BackgroundProcessor>();
            modules = map;
            final BackgroundProcessor replaceProcessor = new BackgroundReplaceProcessor();
            map.put("replace", replaceProcessor);
            final BackgroundProcessor blurProcessor = new BlurProcessor();
            map.put("blur", blurProcessor);
        }
        
        static BackgroundProcessor find(final String name) {
            return lookup(name);
        }
        
        static boolean anyEnabled() {
            return hasEnabled();
        }
        
        static void releaseAllModules() {
            releaseAllInternal();
        }
        
        static void stopAllModules() {
            stopAllInternal();
        }
        
        /**
         * A plain map get, so any key other than "replace" or "blur", including null, gives null.
         */
        private static BackgroundProcessor lookup(final String key) {
            final Map<String, BackgroundProcessor> map = ModuleRegistry.modules;
            final Object value = map.get(key);
            return (BackgroundProcessor)value;
        }
        
        private static boolean hasEnabled() {
            final Map<String, BackgroundProcessor> map = ModuleRegistry.modules;
            final Iterator<BackgroundProcessor> iterator = map.values().iterator();
            boolean result;
            while (true) {
                boolean hasNext = iterator.hasNext();
                if (!hasNext) {
                    result = false;
                    break;
                }
                Object next = iterator.next();
                BackgroundProcessor processor = (BackgroundProcessor) next;
                boolean running = processor.isRunning();
                if (running) {
                    result = true;
                    break;
                }
            }
            return result;
        }
        
        private static void releaseAllInternal() {
            final Map<String, BackgroundProcessor> map = ModuleRegistry.modules;
            final Iterator<Map.Entry<String, BackgroundProcessor>> iterator = map.entrySet().iterator();
            while (true) {
                final boolean hasNext = iterator.hasNext();
                if (!hasNext) {
                    break;
                }
                final Object next = iterator.next();
                final Map.Entry<String, BackgroundProcessor> entry = (Map.Entry<String, BackgroundProcessor>) next;
                Object value = entry.getValue();
                final BackgroundProcessor backgroundProcessor = (BackgroundProcessor) value;
                backgroundProcessor.stop();
                value = entry.getValue();
                final BackgroundProcessor processor2 = (BackgroundProcessor) value;
                // stop runs before destroy for each module in turn; the order across modules
                // follows HashMap iteration and is not fixed.
                processor2.destroy();
            }
        }
        
        private static void stopAllInternal() {
            final Map<String, BackgroundProcessor> map = ModuleRegistry.modules;
            final Iterator<Map.Entry<String, BackgroundProcessor>> iterator = map.entrySet().iterator();
            while (true) {
                final boolean hasNext = iterator.hasNext();
                if (!hasNext) {
                    break;
                }
                final Object next = iterator.next();
                final Map.Entry<String, BackgroundProcessor> entry = (Map.Entry<String, BackgroundProcessor>) next;
                Object value = entry.getValue();
                final BackgroundProcessor processor = (BackgroundProcessor) value;
                processor.stop();
            }
        }
    }
}
