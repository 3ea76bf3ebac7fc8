/*
 * Opens a device camera according to a CameraConfig, shows its preview on the Listener's surface,
 * and hands every preview frame to Listener.onFrame. startPreview and closeCamera bracket one
 * session through the single camera field. Listener.onPreviewStarted is called only after a
 * successful open, and onPreviewStopped only when an open camera is released. autoFocus and
 * getCameraSize do nothing useful while no camera is open.
 */
package camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.tencent.could.aicamare.entity.CameraConfig;
import com.tencent.ocr.sdk.utils.Logger;

import java.io.IOException;

/**
 * CameraHolder - 相机预览<p>
 * 按配置打开相机，在 surface 上预览，并把每帧交给 Listener
 */
public class CameraHolder {
    private final CameraConfig config;
    private final Listener listener;
    /**
     * Null whenever no camera is open; startPreview and closeCamera use it as the open/closed
     * state.
     */
    private Camera camera;

    public CameraHolder(CameraConfig config, Listener listener) {
        this.config = config;
        this.listener = listener;
    }

    public void startPreview(Context context) {
        // A second call while a camera is open is ignored rather than opening another.
        if (camera != null) {
            return;
        }
        int facing = config.isBackCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // If no camera has the wanted facing, camera 0 is opened.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // The FPS range is given in thousandths of a frame per second, so a config of 15 to 30
            // becomes 15000 to 30000.
            parameters.setPreviewFpsRange(config.getMinFps() * 1000, config.getMaxFps() * 1000);
            camera.setParameters(parameters);
            // 0 degrees for landscape and 90 for portrait, so the preview appears upright.
            camera.setDisplayOrientation(config.isLand() ? 0 : 90);
            camera.setPreviewDisplay(listener.getSurfaceHolder());
        } catch (IOException | RuntimeException e) {
            Logger.LoggerHolder.INSTANCE.info("CameraHolder", "open camera failed: " + e);
            // Releases any camera opened before the failure and nulls the field, so a later
            // startPreview can retry.
            closeCamera();
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (config.isByteDataBuffer()) {
            // The buffer holds one 12-bit-per-pixel frame, as in the default NV21 preview format:
            // for 640x480 that is 640*480*3/2 = 460800 bytes.
            camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
            camera.setPreviewCallbackWithBuffer((data, cam) -> {
                listener.onFrame(data, size);
                // The buffer is handed back after each frame; without this no buffer would be free
                // and frames would stop after the first.
                cam.addCallbackBuffer(data);
            });
        } else {
            camera.setPreviewCallback((data, cam) -> listener.onFrame(data, size));
        }
        camera.startPreview();
        listener.onPreviewStarted();
    }

    /**
     * The preview size, or null when no camera is open.
     */
    public Camera.Size getCameraSize() {
        // Reads the current parameters on each call instead of caching a size.
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    /**
     * A finger lifted from the preview asks for focus.
     */
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // true cancels any focus still in progress before starting a new one.
            autoFocus(true);
        }
    }

    /**
     * @param restart cancels a focus still running first
     */
    public void autoFocus(boolean restart) {
        if (camera == null) {
            return;
        }
        if (restart) {
            camera.cancelAutoFocus();
        }
        camera.autoFocus((success, cam) -> Logger.LoggerHolder.INSTANCE.debug("CameraHolder", "focus " + success));
    }

    public void closeCamera() {
        if (camera == null) {
            return;
        }
        // The callback is cleared before stop and release, so no frame reaches the listener after
        // closing.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        listener.onPreviewStopped();
    }

    /**
     * Supplies the preview surface and receives the state changes and frames.
     */
    public interface Listener {
        SurfaceHolder getSurfaceHolder();

        void onPreviewStarted();

        void onPreviewStopped();

        void onFrame(byte[] data, Camera.Size size);
    }
}
