package com.tencent.ocr.sdk.activity;

import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

/**
 * Hands every touch to touchListener, when one is set, before the views get it.
 */
public class BaseActivity extends FragmentActivity {
    public TouchListener touchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }
}
