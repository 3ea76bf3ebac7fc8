/*
 * Links a YouTuSdkHolder to its BaseFragment2; FrameRequestCallback reads fragment to send frames.
 */
package com.tencent.ocr.sdk.fragment;

import com.tencent.ocr.sdk.holder.SdkHolderListener;

public class DetectHolderListener implements SdkHolderListener {
    public final BaseFragment2 fragment;

    public DetectHolderListener(BaseFragment2 fragment) {
        this.fragment = fragment;
    }
}
