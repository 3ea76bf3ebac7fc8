// Stand-in for the detector engine's state names (not served).
package com.tencent.youtu.sdkkitframework.framework;

public class c_2 {
    public enum b {
        OCR_AUTO_DETECT_STATE,
        OCR_MANUAL_DETECT_STATE
    }

    public static String a(b state) {
        return state.name();
    }
}
