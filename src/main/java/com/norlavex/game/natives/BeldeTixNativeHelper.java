/*
 * Lets Java code call into the game engine's native code at any time during startup by checking
 * one loaded flag first. Whoever loads the library calls setLoaded(true) and then
 * uploadNativeCache, which delivers the settings queued before the load. The getters return
 * neutral values until the load, and nativeInit calls neither listener.
 */
package com.norlavex.game.natives;

import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.lib.DemoRenderer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ClassName：BeldeTixNativeHelper
 * Description：引擎native方法的Java入口
 *
 * Forwards to the natives that DemoRenderer and DemoGLSurfaceView declare. Until the engine
 * library is loaded every call is a no-op, and the key/value pairs given to setNativeCache are
 * kept and pushed to the engine by the first uploadNativeCache after the load.
 */
public class BeldeTixNativeHelper {

    public interface OnNativeInitListener {
        void onSuccess();

        void onFail();
    }

    /**
     * volatile, so a load flagged on one thread is seen by the main or GL thread calling the
     * natives, without locking.
     */
    private static volatile boolean isLoaded = false;
    /** Pairs not yet pushed to the engine, in the order they were set. */
    private static final Map<String, String> nativeCache = new LinkedHashMap<String, String>();

    public static boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Only flips the flag: it neither loads the library nor flushes the cache, so
     * uploadNativeCache must follow to deliver pairs set earlier.
     */
    public static void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public static void setNativeCache(String key, String value) {
        synchronized (nativeCache) {
            // A repeated key replaces its value but keeps its first position. For example, setting
            // a=1, b=2 and then a=3 later uploads a=3 and then b=2.
            nativeCache.put(key, value);
        }
    }

    /**
     * Pushes the cached pairs to the engine and empties the cache; while the library is not loaded
     * the cache is kept.
     */
    public static void uploadNativeCache() {
        if (!isLoaded) {
            return;
        }
        // The lock is held across both the upload and the clear, so a pair set meanwhile waits and
        // cannot be cleared without being sent.
        synchronized (nativeCache) {
            for (Map.Entry<String, String> entry : nativeCache.entrySet()) {
                // Calls the native directly, since the load check above has already passed.
                DemoGLSurfaceView.nativeSetString(entry.getKey(), entry.getValue());
            }
            // Cleared only after every pair was sent, so if a native call throws part way, the
            // whole cache, including pairs already sent, is kept.
            nativeCache.clear();
        }
    }

    /**
     * Before the load, neither listener is called, so a caller waiting for an answer gets none.
     * Once loaded, the listener must not be null.
     */
    public static void nativeInit(int width, int height, OnNativeInitListener listener) {
        if (!isLoaded) {
            return;
        }
        if (DemoRenderer.nativeInit(width, height)) {
            listener.onSuccess();
        } else {
            listener.onFail();
        }
    }

    public static void nativeRender() {
        if (isLoaded) DemoRenderer.nativeRender();
    }

    public static void nativeDone() {
        if (isLoaded) DemoRenderer.nativeDone();
    }

    /** Returns null while the library is not loaded or when no message is waiting. */
    public static String nativeGetMessage() {
        return isLoaded ? DemoRenderer.nativeGetMessage() : null;
    }

    /**
     * Answers 0 while the library is not loaded.
     */
    public static int nativeGetInputState() {
        return isLoaded ? DemoRenderer.nativeGetInputState() : 0;
    }

    public static void nativeRunScript(String name, String param) {
        if (isLoaded) DemoRenderer.nativeRunScript(name, param);
    }

    public static void nativeSendResult(String result) {
        if (isLoaded) DemoRenderer.nativeSendResult(result);
    }

    public static void nativeSendRecordData(byte[] data) {
        if (isLoaded) DemoRenderer.nativeSendRecordData(data);
    }

    /** The text of the input box, sent when it is confirmed or cancelled. */
    public static void nativeSetInputString(String text) {
        // Unlike its neighbours, this one goes to a native declared in this class, so the library
        // must provide it for this class.
        if (isLoaded) setInputString(text);
    }

    /**
     * Reached only through nativeSetInputString, which applies the load check first.
     */
    private static native void setInputString(String text);

    /**
     * Sends at once when the library is loaded. Unlike setNativeCache, a pair given before the
     * load is dropped, not kept.
     */
    public static void nativeSetString(String key, String value) {
        if (isLoaded) DemoGLSurfaceView.nativeSetString(key, value);
    }

    public static void nativeKeyDown(int keyCode) {
        if (isLoaded) DemoGLSurfaceView.nativeKeyDown(keyCode);
    }

    public static void nativeKeyUp(int keyCode) {
        if (isLoaded) DemoGLSurfaceView.nativeKeyUp(keyCode);
    }

    public static void nativeKeyRock(int x, int y) {
        if (isLoaded) DemoGLSurfaceView.nativeKeyRock(x, y);
    }

    public static void nativeKeyRockSecond(int x, int y) {
        if (isLoaded) DemoGLSurfaceView.nativeKeyRockSecond(x, y);
    }

    /**
     * The id tells simultaneous touches apart, so the press, drag and release of one pointer must
     * carry the same id.
     */
    public static void nativePointerPressed(int id, int x, int y) {
        if (isLoaded) DemoGLSurfaceView.nativePointerPressed(id, x, y);
    }

    public static void nativePointerDragged(int id, int x, int y) {
        if (isLoaded) DemoGLSurfaceView.nativePointerDragged(id, x, y);
    }

    public static void nativePointerReleased(int id, int x, int y) {
        if (isLoaded) DemoGLSurfaceView.nativePointerReleased(id, x, y);
    }

    public static void nativeVirtualPointerMove(int x, int y) {
        if (isLoaded) DemoGLSurfaceView.nativeVirtualPointerMove(x, y);
    }

    /**
     * Pause, resume and stop are also dropped before the load, so an engine loaded later never
     * receives them.
     */
    public static void nativePause() {
        if (isLoaded) DemoGLSurfaceView.nativePause();
    }

    public static void nativeResume() {
        if (isLoaded) DemoGLSurfaceView.nativeResume();
    }

    public static void nativeStop() {
        if (isLoaded) DemoGLSurfaceView.nativeStop();
    }

    public static void nativeSetGyro(float x, float y, float z) {
        if (isLoaded) DemoGLSurfaceView.nativeSetGyro(x, y, z);
    }
}
