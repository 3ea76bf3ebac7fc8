/*
 * Starts the landscape capture screen. It stores the application context in SdkManager, then on
 * first creation adds a LandscapeDetectFragment whose arguments copy the card type and detect mode
 * from the Intent.
 */
package com.tencent.ocr.sdk.activity;

import android.os.Bundle;

import com.tencent.ocr.sdk.common.SdkManager;
import com.tencent.ocr.sdk.fragment.BaseFragment2;
import com.tencent.ocr.sdk.fragment.LandscapeDetectFragment;

/**
 * 横版证件拍摄页，卡片类型与识别模式来自 Intent
 */
public class OcrLandDetectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.ManagerHolder.INSTANCE.setContext(this);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            LandscapeDetectFragment fragment = new LandscapeDetectFragment();
            Bundle args = new Bundle();
            args.putString(BaseFragment2.KEY_CARD_TYPE, getIntent().getStringExtra(BaseFragment2.KEY_CARD_TYPE));
            // Detect mode defaults to 1, the same default the fragment uses.
            args.putInt(BaseFragment2.KEY_DETECT_MODE, getIntent().getIntExtra(BaseFragment2.KEY_DETECT_MODE, 1));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
