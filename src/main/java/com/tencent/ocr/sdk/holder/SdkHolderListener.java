package com.tencent.ocr.sdk.holder;

/**
 * The screen that a YouTuSdkHolder works for; UiActionRunnable reaches it through this.
 */
public interface SdkHolderListener {
}
