// Stand-in for the detector engine's shared settings (not served): the rects the screen hands it.
package com.tencent.youtu.sdkkitframework.framework;

import android.graphics.Rect;

public class f {
    private static final f INSTANCE = new f();
    /**
     * The preview rect, moved to 0,0: the size of each cropped frame.
     */
    public Rect a;
    /**
     * The detect rect inside the preview.
     */
    public Rect b;

    public static f a() {
        return INSTANCE;
    }
}
