package com.tencent.ocr.sdk.common;

import android.content.Context;

/**
 * Holds the application context of the OCR module; set when the capture screen starts.
 */
public class SdkManager {
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class ManagerHolder {
        public static final SdkManager INSTANCE = new SdkManager();
    }
}
