// Stand-in for the detector engine (not served): takes the cropped NV21 frames, keeps the latest as
// the best frame of the auto detect state, hands a waiting frame request the next frame, and
// passes the result maps fed to it to its result listener. It detects nothing by itself.
package com.tencent.youtu.sdkkitframework.framework;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.util.HashMap;
import java.util.Map;

public class b {
    private static final b INSTANCE = new b();
    private final Map<String, State> states = new HashMap<>();
    private ResultListener resultListener;
    private FrameListener frameListener;

    public static b b() {
        return INSTANCE;
    }

    public synchronized State a(String stateName) {
        return states.computeIfAbsent(stateName, k -> new State());
    }

    /**
     * The next frame goes to this listener, once.
     */
    public synchronized void a(FrameListener listener) {
        frameListener = listener;
    }

    public synchronized void start(ResultListener listener) {
        resultListener = listener;
        states.clear();
    }

    public synchronized void stop() {
        resultListener = null;
        frameListener = null;
    }

    /**
     * One NV21 frame of the size of f.a().a.
     */
    public void updateFrame(byte[] nv21) {
        FrameListener waiting;
        YuvImage frame;
        synchronized (this) {
            Rect size = f.a().a;
            if (resultListener == null || size == null) {
                return;
            }
            frame = new YuvImage(nv21, ImageFormat.NV21, size.width(), size.height(), null);
            a(c_2.a(c_2.b.OCR_AUTO_DETECT_STATE)).data.put("best_frame", frame);
            waiting = frameListener;
            frameListener = null;
        }
        if (waiting != null) {
            waiting.onFrame(frame);
        }
    }

    /**
     * Hands one result map to the result listener, as the engine does after each frame.
     */
    public void feedResult(HashMap result) {
        ResultListener listener;
        synchronized (this) {
            listener = resultListener;
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public static class State {
        private final Map<String, Object> data = new HashMap<>();

        public synchronized Object getStateDataBy(String key) {
            return data.get(key);
        }
    }

    public interface FrameListener {
        void onFrame(YuvImage frame);
    }

    public interface ResultListener {
        void onResult(HashMap result);
    }
}
