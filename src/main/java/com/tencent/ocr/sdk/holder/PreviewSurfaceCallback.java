/*
 * Ties the preview SurfaceHolder's lifecycle to the camera owned by a BaseFragment2. Creating the
 * surface hands the holder to the fragment and starts the preview unless the fragment has marked
 * its camera closed, and destroying it unregisters this callback and closes the camera. The
 * fragment's cameraHolder and cameraClosed fields are read at the moment of each callback, so
 * their values at that time decide the outcome.
 */
package com.tencent.ocr.sdk.holder;

import android.view.SurfaceHolder;

import com.tencent.ocr.sdk.fragment.BaseFragment2;
import com.tencent.ocr.sdk.utils.Logger;

public class PreviewSurfaceCallback implements SurfaceHolder.Callback {

    /**
     * The constant TAG.
     */
    public static final String TAG = "PreviewSurfaceCallback";

    /**
     * 预览的 SurfaceHolder
     */
    public SurfaceHolder surfaceHolder;

    /**
     * 当前界面
     */
    public BaseFragment2 detectFragment;

    /**
     * defines the DetectFragment behaviour when interacting with surface
     *
     * @param fragment The OCR fragment.
     */
    public PreviewSurfaceCallback(BaseFragment2 fragment) {
        this.detectFragment = fragment;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.LoggerHolder.INSTANCE.debug(TAG, "surfaceChanged");
        holder.getSurface();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored before the closed check, so the fragment receives the surface even
        // when no preview is started.
        this.detectFragment.surfaceHolder = holder;
        Logger.LoggerHolder.INSTANCE.info("BaseFragment", "startPreview !");
        //相机已关闭时不再开启预览
        if (this.detectFragment.cameraClosed) {
            Logger.LoggerHolder.INSTANCE.info("BaseFragment", "close camera already!");
            return;
        }
        //打开相机
        if (this.detectFragment.cameraHolder != null) {
            // Without a camera holder the new surface is kept but no preview is started.
            this.detectFragment.cameraHolder.startPreview(this.detectFragment.getFragmentContext());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.LoggerHolder.INSTANCE.debug(TAG, "surfaceDestroyed");
        // Unregistering first means later surface events no longer reach this fragment.
        holder.removeCallback(this);
        if (this.detectFragment.cameraHolder != null) {
            this.detectFragment.cameraHolder.closeCamera();
        } else {
            Logger.LoggerHolder.INSTANCE.info("BaseFragment", "can not close camera! cameraHolder is null!");
        }
    }
}
