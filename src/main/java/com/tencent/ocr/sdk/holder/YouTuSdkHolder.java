package com.tencent.ocr.sdk.holder;

import android.os.Handler;
import android.os.Looper;

import com.tencent.youtu.sdkkitframework.framework.b;

/**
 * Feeds frames to the detector and runs each of its results on the main thread.
 */
public class YouTuSdkHolder {
    public SdkHolderListener holderListener;
    public int focusCount = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public YouTuSdkHolder(SdkHolderListener holderListener) {
        this.holderListener = holderListener;
    }

    public void start() {
        b.b().start(result -> mainHandler.post(new UiActionRunnable(this, result)));
    }

    public void stop() {
        b.b().stop();
    }

    public void updateFrame(byte[] data) {
        b.b().updateFrame(data);
    }
}
