/*
 * Tests the landscape card-detect screen under Robolectric with one fake back camera. It covers
 * how the preview follows the surface callbacks, and how results passed to feedResult change the
 * mask's tips and colours. It also covers the manual mode dialog, the NV21 crop, and how the
 * screen finishes with a recognition result or an error. Each test launches the activity for
 * IDCardOCR in detect mode 2, then reaches the fragment's views, the camera and the surface holder
 * directly.
 */
package com.tencent.ocr.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.tencent.ocr.sdk.activity.OcrLandDetectActivity;
import com.tencent.ocr.sdk.fragment.BaseFragment2;
import com.tencent.ocr.sdk.fragment.LandscapeDetectFragment;
import com.tencent.ocr.sdk.utils.ImageUtils;
import com.tencent.youtu.sdkkitframework.framework.b;
import com.tencent.youtu.sdkkitframework.framework.c_2;
import com.tencent.youtu.sdkkitframework.framework.f;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCamera.ShadowParameters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import support.ServerTestBase;
import support.YuvJpegShadow;

@Config(shadows = YuvJpegShadow.class)
public class CaptureScreenTest extends ServerTestBase {
    private OcrLandDetectActivity activity;
    private LandscapeDetectFragment fragment;
    private ShadowSurfaceView.FakeSurfaceHolder surface;

    @Before
    public void launch() {
        // A single back-facing camera at id 0, which the test later expects to be the one opened.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = new Intent(app, OcrLandDetectActivity.class)
                .putExtra(BaseFragment2.KEY_CARD_TYPE, "IDCardOCR").putExtra(BaseFragment2.KEY_DETECT_MODE, 2);
        activity = Robolectric.buildActivity(OcrLandDetectActivity.class, intent).setup().get();
        // The fragment sits at android.R.id.content, and the shadow of its surface view gives a
        // fake holder the test can drive.
        fragment = (LandscapeDetectFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        surface = shadowOf(fragment.cameraSurfaceView).getFakeSurfaceHolder();
    }

    private List<SurfaceHolder.Callback> callbacks() {
        // Returns a copy, because destroying the surface removes the callbacks, which would
        // otherwise change the list while it is looped over.
        return new java.util.ArrayList<>(surface.getCallbacks());
    }

    private Camera openCamera() throws Exception {
        for (SurfaceHolder.Callback callback : callbacks()) {
            callback.surfaceCreated(surface);
        }
        // Once surfaceCreated has opened the camera, it is read from the holder's private camera
        // field by reflection.
        Field field = fragment.cameraHolder.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(fragment.cameraHolder);
    }

    private void feed(Object... keysAndValues) {
        HashMap<Object, Object> result = new HashMap<>();
        // Arguments alternate key and value; an odd count indexes past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        b.b().feedResult(result);
        settle();
    }

    private YuvImage bestFrame() {
        // Stays null until a preview frame has come in, as the network request test checks.
        return (YuvImage) b.b().a(c_2.a(c_2.b.OCR_AUTO_DETECT_STATE)).getStateDataBy("best_frame");
    }

    @Test
    public void previewFollowsSurfaceAndFramesAreCropped() throws Exception {
        assertNotNull(fragment.tipsView);
        assertNotNull(fragment.takePictureButton);
        Camera camera = openCamera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        int[] fps = new int[2];
        camera.getParameters().getPreviewFpsRange(fps);
        // The preview runs at a fixed 30 fps, given as 30000 because the range counts in
        // thousandths of a frame per second.
        assertArrayEquals(new int[]{30000, 30000}, fps);
        for (SurfaceHolder.Callback callback : callbacks()) {
            callback.surfaceChanged(surface, 0, 640, 480);
        }

        Rect preview = fragment.cameraMaskView.getPreViewRect();
        // After surfaceChanged, the rects read back are the preview rect moved to the origin and
        // the mask's detect rect.
        assertEquals(new Rect(0, 0, preview.width(), preview.height()), f.a().a);
        assertEquals(fragment.cameraMaskView.getDetectRect(), f.a().b);

        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame of width × height × 3 / 2 bytes is one NV21 preview frame. The kept best frame
        // is cropped to the preview rect's size.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(preview.width(), bestFrame().getWidth());
        assertEquals(preview.height(), bestFrame().getHeight());

        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        for (SurfaceHolder.Callback callback : callbacks()) {
            callback.surfaceDestroyed(surface);
        }
        // Destroying the surface releases the camera and removes every callback from the holder.
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(surface.getCallbacks().isEmpty());
    }

    @Test
    public void backStopsDetectionAndCloses() {
        fragment.backButton.performClick();
        assertTrue(activity.isFinishing());
        // After back, a tips result leaves the mask tips empty, so detection has stopped.
        feed("ui_tips", "txt_inner_sdk_ocr");
        assertEquals("", fragment.cameraMaskView.getMaskTips());
    }

    @Test
    public void cropKeepsLumaAndChromaOfTheRect() {
        // 4x4 NV21: luma rows 0..3 hold 10*row+col, the VU plane two rows of 100+index.
        byte[] frame = new byte[24];
        for (int i = 0; i < 16; i++) {
            frame[i] = (byte) (10 * (i / 4) + i % 4);
        }
        for (int i = 0; i < 8; i++) {
            frame[16 + i] = (byte) (100 + i);
        }
        byte[] out = ImageUtils.crop(frame, 4, 4, 2, 2, 2, 2);
        // Cropping the 2x2 rect at (2,2) keeps luma rows 2 and 3, columns 2 and 3 (22, 23, 32,
        // 33). From chroma row 1, which serves those luma rows, it keeps bytes 2 and 3 of that
        // row, at indices 6 and 7 (106, 107).
        assertArrayEquals(new byte[]{22, 23, 32, 33, 106, 107}, out);
    }

    @Test
    public void tipsAndColoursFollowResults() {
        feed("ui_tips", "ocr_no_card");
        // The no-card tip gets the card type's name appended; the inner error tip shows as it is.
        assertEquals(activity.getString(R.string.ocr_no_card) + "身份证", fragment.cameraMaskView.getMaskTips());
        feed("ui_tips", "txt_inner_sdk_ocr");
        assertEquals(activity.getString(R.string.txt_inner_sdk_ocr), fragment.cameraMaskView.getMaskTips());

        feed("ui_action", "not_pass");
        // not_pass turns the tips red and the frame lines txy_red. pass restores the fragment's
        // own line colour, and card_not_found makes the lines white.
        assertEquals(Color.parseColor("#e94b2c"), fragment.cameraMaskView.getMaskTipsColor());
        assertEquals(activity.getColor(R.color.txy_red), fragment.cameraMaskView.getLinePaintColor());
        feed("ui_action", "pass");
        assertEquals(fragment.linePaintColor, fragment.cameraMaskView.getLinePaintColor());
        feed("ui_action", "card_not_found");
        assertEquals(Color.WHITE, fragment.cameraMaskView.getLinePaintColor());

        fragment.timeoutCounting = true;
        fragment.timeoutShown = true;
        feed("ui_action", "timeout_count_begin");
        assertFalse(fragment.timeoutCounting || fragment.timeoutShown);
    }

    @Test
    public void manualModeShowsDialogAndHoldsTips() throws Exception {
        Camera camera = openCamera();
        feed("ui_action", "need_focus");
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        feed("ui_action", "ocr_start_manual_mode");
        assertTrue(fragment.manualMode);
        // Manual mode shows tipsDialog and blanks later tips, and the lines stay red through
        // not_pass and pass.
        assertSame(fragment.tipsDialog, ShadowDialog.getLatestDialog());
        assertTrue(fragment.tipsDialog.isShowing());
        feed("ui_tips", "ocr_no_card");
        assertEquals("", fragment.cameraMaskView.getMaskTips());
        feed("ui_action", "not_pass");
        feed("ui_action", "pass");
        assertEquals(activity.getColor(R.color.txy_red), fragment.cameraMaskView.getLinePaintColor());
    }

    @Test
    public void networkRequestWaitsForFrameAndReturnsRecognition() throws Exception {
        Camera camera = openCamera();
        // A network request with no frame yet does not finish the screen. The first preview frame
        // then lets it finish with RESULT_OK and a result naming the card type.
        assertNull(bestFrame());
        feed("ui_action", "network_request");
        assertFalse(activity.isFinishing());

        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra(BaseFragment2.KEY_RESULT).contains("IDCardOCR"));
    }

    @Test
    public void failedResultStopsAndReturnsInnerError() {
        // A failed process action finishes the screen at once with RESULT_ERROR and the inner
        // error text, not the message it came with.
        feed("process_action", "failed", "error_code", 3, "message", "engine down");
        assertTrue(activity.isFinishing());
        assertEquals(BaseFragment2.RESULT_ERROR, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.txt_inner_sdk_ocr),
                shadowOf(activity).getResultIntent().getStringExtra(BaseFragment2.KEY_ERROR_MSG));
    }
}
