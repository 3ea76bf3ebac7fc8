/*
 * When the detector delivers a chosen frame, this posts it to the main thread and hands it to the
 * fragment's sendImage.
 */
package com.tencent.ocr.sdk.holder;

import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ocr.sdk.fragment.DetectHolderListener;
import com.tencent.youtu.sdkkitframework.framework.b;

/**
 * Waits for the detector's next frame and sends it for recognition on the main thread.
 */
public class FrameRequestCallback implements b.FrameListener {
    public final YouTuSdkHolder sdkHolder;

    public FrameRequestCallback(YouTuSdkHolder sdkHolder) {
        this.sdkHolder = sdkHolder;
    }

    @Override
    public void onFrame(YuvImage frame) {
        // The listener is read when the posted task runs, so a holder whose listener is null sends
        // nothing; the listener must be a DetectHolderListener for the cast.
        new Handler(Looper.getMainLooper()).post(() -> {
            SdkHolderListener listener = sdkHolder.holderListener;
            if (listener != null) {
                ((DetectHolderListener) listener).fragment.sendImage(frame);
            }
        });
    }
}
