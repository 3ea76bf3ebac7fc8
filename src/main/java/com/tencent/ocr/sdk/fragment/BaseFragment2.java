/*
 * Subclasses build the layout and supply the camera settings and frame preprocessing; this base
 * class wires them together in a fixed lifecycle order. onCreateView calls setupLayout, which must
 * call setContentLayout and assign the view fields. onViewCreated then reads the arguments, styles
 * the mask, creates the camera holder, hooks the preview surface and starts the detector. Camera
 * frames arrive through onFrame and go to the detector, and a chosen frame reaches sendImage,
 * whose reply ends the activity with RESULT_OK or, through reportError, with RESULT_ERROR.
 * onDestroyView undoes this setup.
 */
package com.tencent.ocr.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selveno.bdconnector.entity.Result;
import com.tencent.could.aicamare.entity.CameraConfig;
import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.holder.PreviewSurfaceCallback;
import com.tencent.ocr.sdk.holder.YouTuSdkHolder;
import com.tencent.ocr.sdk.view.OcrMaskView;

import java.io.ByteArrayOutputStream;

import app.network.BaseObserver;
import app.network.HttpClient;
import camera.CameraHolder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import json.GsonProvider;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import tools.ContextUtils;

/**
 * BaseFragment2 - 证件拍摄页基类<p>
 * Opens the camera on the preview surface, hands each frame (after preprocessFrame) to the
 * detector through YouTuSdkHolder, sends the best frame for recognition and returns the answer, or
 * the error, to the activity's caller.
 */
public abstract class BaseFragment2 extends Fragment implements CameraHolder.Listener {
    /**
     * KEY_CARD_TYPE and KEY_DETECT_MODE name both the activity's Intent extras and the fragment's
     * arguments; the other keys name extras of the result Intent.
     */
    public static final String KEY_CARD_TYPE = "card_type";
    public static final String KEY_DETECT_MODE = "detect_mode";
    public static final String KEY_RESULT = "ocr_result";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_MSG = "error_msg";
    public static final String KEY_ERROR_EXTRA = "error_extra";
    /**
     * The activity's result when an error ends the screen.
     */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public View rootView;
    public TextView tipsView;
    public View albumButton;
    /**
     * cameraSurfaceView and cameraMaskView must be set by setupLayout, because onViewCreated
     * dereferences both right after onCreateView returns.
     */
    public SurfaceView cameraSurfaceView;
    public OcrMaskView cameraMaskView;
    public View lightButton;
    public View backButton;
    public View takePictureButton;

    /**
     * Returned to the camera holder by getSurfaceHolder; this class never assigns it itself.
     */
    public SurfaceHolder surfaceHolder;
    public CameraHolder cameraHolder;
    /**
     * Set to true in onDestroyView before the camera is closed, and never set back to false in
     * this class.
     */
    public boolean cameraClosed = false;
    public YouTuSdkHolder sdkHolder;

    public String cardType;
    /**
     * 2 shows the tips dialog when the detector turns to manual mode.
     */
    public int detectMode;
    public boolean manualMode = false;
    public Dialog tipsDialog;
    /**
     * The colours of the tips and the frame lines while a card passes.
     */
    public int maskTipsColor;
    public int linePaintColor;
    public boolean timeoutCounting = false;
    public boolean timeoutShown = false;

    private LayoutInflater inflater;
    private ViewGroup container;

    public abstract void onPreviewStateChanged(int previewState);

    public abstract void bindTouchListener(boolean reset);

    public abstract void updateCameraSize();

    public abstract void setupLayout();

    public abstract CameraConfig createCameraConfig();

    public abstract byte[] preprocessFrame(byte[] data, Camera.Size cameraSize);

    /**
     * Works only inside setupLayout, since onCreateView stores inflater and container just before
     * calling it; the view is inflated without being attached, so onCreateView can return it.
     */
    public void setContentLayout(int layoutId) {
        rootView = inflater.inflate(layoutId, container, false);
    }

    public Context getFragmentContext() {
        return getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // setupLayout must leave rootView non-null through setContentLayout; otherwise
        // onCreateView returns null and the framework does not call onViewCreated.
        setupLayout();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments act as an empty Bundle, which gives a null cardType and detect mode 1.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        cardType = args.getString(KEY_CARD_TYPE);
        detectMode = args.getInt(KEY_DETECT_MODE, 1);
        // The mask starts with white tips and green frame lines, and both colours are also kept in
        // fields.
        maskTipsColor = getResources().getColor(R.color.txy_white);
        linePaintColor = getResources().getColor(R.color.txy_green);
        cameraMaskView.setMaskTipsColor(maskTipsColor);
        cameraMaskView.setLinePaintColor(linePaintColor);
        // The dialog is built once here and only shown later; onDestroyView dismisses it if it is
        // still on screen, so it does not outlive the view.
        tipsDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.ocr_manual_tips)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The camera holder calls back into this fragment for the surface, for preview changes and
        // for frames.
        cameraHolder = new CameraHolder(createCameraConfig(), this);
        cameraSurfaceView.getHolder().addCallback(new PreviewSurfaceCallback(this));
        // Called with false here and with true in onDestroyView.
        bindTouchListener(false);
        // The listener gives the detector's callbacks a route back to this fragment.
        sdkHolder = new YouTuSdkHolder(new DetectHolderListener(this));
        sdkHolder.start();
    }

    @Override
    public void onDestroyView() {
        // Detection stops before the camera closes and before super.onDestroyView runs, while
        // sdkHolder and the view fields still hold their objects.
        bindTouchListener(true);
        stopDetection();
        cameraClosed = true;
        cameraHolder.closeCamera();
        if (tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public void onPreviewStarted() {
        // The camera size is refreshed before state 1 is reported, so the handler of the state
        // change already sees the new size; state 0 is sent on stop.
        updateCameraSize();
        onPreviewStateChanged(1);
    }

    @Override
    public void onPreviewStopped() {
        onPreviewStateChanged(0);
    }

    @Override
    public void onFrame(byte[] data, Camera.Size size) {
        // The detector sees whatever the subclass's preprocessFrame returns, not the raw camera
        // bytes.
        sdkHolder.updateFrame(preprocessFrame(data, size));
    }

    public void stopDetection() {
        // sdkHolder is null until onViewCreated, so before then this does nothing.
        if (sdkHolder != null) {
            sdkHolder.stop();
        }
    }

    public void showDialog(Dialog dialog) {
        // Prevents show from being called on a dialog that is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sends the frame as JPEG for recognition; the answer goes back to the activity's caller.
     */
    public void sendImage(YuvImage image) {
        // The whole frame is compressed at quality 90, and the bytes become an image/jpeg body
        // sent with cardType as a query parameter.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 90, jpeg);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray());
        // The request runs on the io scheduler and its callbacks run on the main thread, where
        // getActivity and setResult are used.
        HttpClient.getInstance(getFragmentContext()).getRetrofit(false, false).create(OcrApi.class)
                .recognize(cardType, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(getFragmentContext()) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        // A null activity means the fragment is detached, and the reply is then
                        // dropped.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // Code 200 puts result.getData() as a JSON string under KEY_RESULT. Any
                        // other code becomes OcrSdk.ServerError with the message and the code as
                        // text; for example, 500 gives the extra "500".
                        if (result.getCode() == 200) {
                            activity.setResult(Activity.RESULT_OK,
                                    new Intent().putExtra(KEY_RESULT, GsonProvider.getInstance().getGson().toJson(result.getData())));
                            ContextUtils.closeActivity(activity);
                        } else {
                            reportError("OcrSdk.ServerError", result.getMsg(), String.valueOf(result.getCode()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // String.valueOf turns a null message into the text "null"; the extra is
                        // empty for network errors.
                        reportError("OcrSdk.NetworkError", String.valueOf(e.getMessage()), "");
                    }
                });
    }

    /**
     * Returns the error to the activity's caller and closes the screen.
     */
    public void reportError(String code, String msg, String extra) {
        // Does nothing when detached, so a late reply cannot set a result without an activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // RESULT_ERROR equals RESULT_FIRST_USER, which keeps it apart from RESULT_OK and
        // RESULT_CANCELED.
        activity.setResult(RESULT_ERROR, new Intent()
                .putExtra(KEY_ERROR_CODE, code)
                .putExtra(KEY_ERROR_MSG, msg)
                .putExtra(KEY_ERROR_EXTRA, extra));
        ContextUtils.closeActivity(activity);
    }

    public interface OcrApi {
        /**
         * Posts to ocr/recognize with the card type as a query and the JPEG as the body; the reply
         * wraps the recognized data in Result.
         */
        @POST("ocr/recognize")
        Observable<Result<Object>> recognize(@Query("cardType") String cardType, @Body RequestBody image);
    }
}
