/*
 * Supplies the landscape-specific parts of an OCR card-capture screen built on BaseFragment2: its
 * layout and views, a back-facing landscape camera setup, the preview and detect geometry, and
 * per-frame cropping. Once the camera holder exists, updateCameraSize sizes the mask view and
 * stores the preview and detect rectangles. preprocessFrame later crops every frame with the same
 * preview rectangle, so both depend on the mask view having been given the camera size first.
 * Touches reach the camera only while bindTouchListener(false) has installed the forwarder on an
 * OcrLandDetectActivity host.
 */
package com.tencent.ocr.sdk.fragment;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.could.aicamare.entity.CameraConfig;
import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.activity.BaseActivity;
import com.tencent.ocr.sdk.activity.OcrLandDetectActivity;
import com.tencent.ocr.sdk.utils.ImageUtils;
import com.tencent.ocr.sdk.utils.Logger;
import com.tencent.youtu.sdkkitframework.framework.f;
import tools.ContextUtils;

/**
 * 横版OCR证件拍摄
 */
public class LandscapeDetectFragment extends BaseFragment2 {

    private void onBackClicked(View view) {
        Logger.LoggerHolder.INSTANCE.info("OcrHorDetectFragment", "click back!");
        stopDetection();
        ContextUtils.closeActivity(getActivity());
    }

    @Override
    public void onPreviewStateChanged(int previewState) {
    }

    /**
     * A reset of true clears the host's touchListener and false installs forwardTouchEvent; a host
     * that is not an OcrLandDetectActivity is left untouched either way.
     */
    @Override
    public void bindTouchListener(boolean reset) {
        FragmentActivity activity = getActivity();
        if (activity instanceof OcrLandDetectActivity) {
            BaseActivity landActivity = (OcrLandDetectActivity) activity;
            if (reset) {
                landActivity.touchListener = null;
            } else {
                landActivity.touchListener = this::forwardTouchEvent;
            }
        }
    }

    @Override
    public void updateCameraSize() {
        // Before the camera holder exists the mask view and both stored rectangles keep their
        // previous values.
        if (cameraHolder == null) {
            Logger.LoggerHolder.INSTANCE
                    .info("OcrHorDetectFragment", "setCurrentSize cameraHolder is null!");
            return;
        }
        Camera.Size cameraSize = cameraHolder.getCameraSize();
        cameraMaskView.setCurrentCamera(cameraSize);

        Rect previewRect = cameraMaskView.getPreViewRect();
        // Only the preview size is kept, rebased to the origin: a preview rect spanning (40,0) to
        // (1240,720) is stored as (0,0,1200,720).
        f.a().a = new Rect(0, 0, previewRect.width(), previewRect.height());

        // The detect rect is stored unchanged, in the mask view's own coordinates.
        f.a().b = cameraMaskView.getDetectRect();
    }

    @Override
    public void setupLayout() {
        setContentLayout(R.layout.txy_ocr_detect_hor_fragment);
        bindViews();
    }

    /**
     * Needs rootView to be populated, which is why setupLayout calls it only after
     * setContentLayout.
     */
    public final void bindViews() {
        tipsView = rootView.findViewById(R.id.ocr_tips_tv_land);
        albumButton = rootView.findViewById(R.id.album_image_button_land);
        cameraSurfaceView = rootView.findViewById(R.id.camera_surface_land_view);
        cameraMaskView = rootView.findViewById(R.id.ocr_hor_mask_view);
        lightButton = rootView.findViewById(R.id.txy_ocr_light_off_land);
        backButton = rootView.findViewById(R.id.txy_land_back_action_btn);
        takePictureButton = rootView.findViewById(R.id.take_picture_button_land);

        backButton.setOnClickListener(this::onBackClicked);
    }

    @Override
    public CameraConfig createCameraConfig() {
        CameraConfig cameraConfig = new CameraConfig();
        cameraConfig.setBackCamera(true);
        cameraConfig.setMainThread(false);
        cameraConfig.setLand(true);
        // Setting the minimum and maximum to the same value requests a fixed 30 fps.
        cameraConfig.setMinFps(30);
        cameraConfig.setMaxFps(30);
        cameraConfig.setByteDataBuffer(true);
        cameraConfig.setSupportZoom(true);
        return cameraConfig;
    }

    private void forwardTouchEvent(MotionEvent event) {
        // Touches that arrive before the camera holder is created are dropped.
        if (cameraHolder != null) {
            cameraHolder.onTouch(event);
        }
    }

    @Override
    public byte[] preprocessFrame(byte[] data, Camera.Size cameraSize) {
        // The mask view's preview rect is applied directly to the frame's pixel grid: for a
        // 1280x720 frame and a preview rect from (40,0) to (1240,720), the crop starts at x 40, y
        // 0 and is 1200 by 720.
        Rect previewRect = cameraMaskView.getPreViewRect();
        // 裁剪图像
        return ImageUtils.crop(data, cameraSize.width, cameraSize.height,
                previewRect.left, previewRect.top,
                previewRect.width(), previewRect.height());
    }


}
