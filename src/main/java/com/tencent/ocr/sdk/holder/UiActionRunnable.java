/*
 * Applies one result map from the detection SDK to the capture screen by checking three
 * independent keys in order: ui_tips updates the mask tip text, ui_action picks a single reaction
 * (focus, frame colors, manual mode, timeout flags or sending the best frame), and process_action
 * "failed" reports the error and stops detection. One map can trigger all three. Every fragment
 * access goes through the holder's listener cast to DetectHolderListener, and each branch does
 * nothing to the UI when that listener is null.
 */
package com.tencent.ocr.sdk.holder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.SdkManager;
import com.tencent.ocr.sdk.fragment.BaseFragment2;
import com.tencent.ocr.sdk.fragment.DetectHolderListener;
import com.tencent.ocr.sdk.utils.Logger;
import com.tencent.youtu.sdkkitframework.framework.b;
import com.tencent.youtu.sdkkitframework.framework.c_2;
import camera.CameraHolder;
import report.ReportExecutor;
import tools.ContextUtils;
import tools.ReportTask;

import java.util.HashMap;
import java.util.Objects;

public class UiActionRunnable implements Runnable {
    public final YouTuSdkHolder sdkHolder;
    /**
     * A raw map whose values are cast at their point of use, so error_code must hold an Integer
     * and message, ui_tips must hold Strings.
     */
    public final HashMap resultPara;

    public UiActionRunnable(YouTuSdkHolder sdkHolder,
                            HashMap resultPara) {
        this.sdkHolder = sdkHolder;
        this.resultPara = resultPara;
    }

    @Override
    public void run() {
        // The ocr_switch_to_manual tip is skipped here, so the text already on the mask stays
        // shown.
        if (resultPara.containsKey("ui_tips") &&
                !Objects.equals(resultPara.get("ui_tips"), "ocr_switch_to_manual")) {
            SdkHolderListener listener = sdkHolder.holderListener;
            if (listener != null) {
                String uiTips = (String) resultPara.get("ui_tips");
                BaseFragment2 fragment = ((DetectHolderListener) listener).fragment;
                Context activity = fragment.getActivity();
                // The package name comes from the activity, then from the fragment context; an
                // empty name skips the tip update entirely.
                String packageName;
                if (activity != null) {
                    packageName = activity.getPackageName();
                } else {
                    Context context = fragment.getFragmentContext();
                    if (context != null) {
                        packageName = context.getPackageName();
                    } else {
                        packageName = "";
                    }
                }
                if (!TextUtils.isEmpty(packageName)) {
                    // The ui_tips value is used as a string resource name, so it must match a
                    // string defined in that package.
                    int identifier = fragment.getResources().getIdentifier(uiTips, "string", packageName);
                    // In manual mode the tip is looked up but never shown.
                    if (!fragment.manualMode) {
                        String tipsText = fragment.getResources().getString(identifier);
                        if (identifier == R.string.ocr_no_card) {
                            // 在提示后拼接证件类型名称
                            StringBuilder builder = new StringBuilder().append(tipsText);
                            String cardType = fragment.cardType;
                            Context context = SdkManager.ManagerHolder.INSTANCE.getContext();
                            String cardName;
                            // The card type's display name is appended; a missing SDK context or
                            // an empty name falls back to a fixed generic name.
                            if (context == null || TextUtils.isEmpty(cardName = ContextUtils.getCardTypeName(context, cardType))) {
                                cardName = "\u8bc1\u4ef6";
                            }
                            tipsText = builder.append(cardName).toString();
                        }
                        fragment.cameraMaskView.setMaskTips(tipsText);
                    }
                }
            }
        }

        if (resultPara.containsKey("ui_action")) {
            if (Objects.equals(resultPara.get("ui_action"), "need_focus")) {
                Logger.LoggerHolder.INSTANCE
                        .debug("YouTuSdkHolder", "action:" + resultPara.get("ui_action"));
                int focusCount = sdkHolder.focusCount;
                if (focusCount < 2) {
                    sdkHolder.focusCount = focusCount + 1;
                }
                //重置对焦计数
                sdkHolder.focusCount = 0;
                // Focusing is asked of the fragment's camera holder and skipped when none exists
                // yet.
                SdkHolderListener listener = sdkHolder.holderListener;
                if (listener != null) {
                    CameraHolder cameraHolder = ((DetectHolderListener) listener).fragment.cameraHolder;
                    if (cameraHolder != null) {
                        cameraHolder.autoFocus(true);
                    }
                }
            } else if (Objects.equals(resultPara.get("ui_action"), "not_pass")) {
                SdkHolderListener listener = sdkHolder.holderListener;
                if (listener != null) {
                    BaseFragment2 fragment = ((DetectHolderListener) listener).fragment;
                    // A failed check paints the tips in a fixed color and the frame lines with
                    // txy_red.
                    fragment.cameraMaskView.setMaskTipsColor(Color.parseColor("#e94b2c"));
                    fragment.cameraMaskView.setLinePaintColor(fragment.getResources().getColor(R.color.txy_red));
                }
            } else if (Objects.equals(resultPara.get("ui_action"), "pass")) {
                SdkHolderListener listener = sdkHolder.holderListener;
                if (listener != null) {
                    BaseFragment2 fragment = ((DetectHolderListener) listener).fragment;
                    // Manual mode keeps the current colors instead of restoring the fragment's
                    // configured ones.
                    if (!fragment.manualMode) {
                        fragment.cameraMaskView.setMaskTipsColor(fragment.maskTipsColor);
                        fragment.cameraMaskView.setLinePaintColor(fragment.linePaintColor);
                    }
                }
            } else if (Objects.equals(resultPara.get("ui_action"), "card_not_found")) {
                SdkHolderListener listener = sdkHolder.holderListener;
                if (listener != null) {
                    BaseFragment2 fragment = ((DetectHolderListener) listener).fragment;
                    // With no card found, both tips and frame lines go white.
                    fragment.cameraMaskView.setMaskTipsColor(fragment.getResources().getColor(R.color.txy_white));
                    fragment.cameraMaskView.setLinePaintColor(Color.WHITE);
                }
            } else if (Objects.equals(resultPara.get("ui_action"), "ocr_start_manual_mode")) {
                Logger.LoggerHolder.INSTANCE.info("YouTuSdkHolder", "OCR_MANUAL_ON");
                SdkHolderListener listener = sdkHolder.holderListener;
                if (listener != null) {
                    BaseFragment2 fragment = ((DetectHolderListener) listener).fragment;
                    // manualMode is set before the dialog check, so tip updates and pass
                    // recoloring stop even when no dialog appears; the dialog shows only in detect
                    // mode 2 with an attached activity and an existing tipsDialog.
                    fragment.manualMode = true;
                    if (fragment.detectMode == 2 && fragment.getActivity() != null) {
                        Dialog dialog = fragment.tipsDialog;
                        if (dialog != null) {
                            fragment.showDialog(dialog);
                        }
                    }
                }
            } else if (Objects.equals(resultPara.get("ui_action"), "timeout_count_begin")) {
                Logger.LoggerHolder.INSTANCE.debug("YouTuSdkHolder", "timeout_count_begin");
                SdkHolderListener listener = sdkHolder.holderListener;
                if (listener != null) {
                    BaseFragment2 fragment = ((DetectHolderListener) listener).fragment;
                    fragment.timeoutCounting = false;
                    fragment.timeoutShown = false;
                }
            } else if (Objects.equals(resultPara.get("ui_action"), "network_request")) {
                Logger.LoggerHolder.INSTANCE.info("YouTuSdkHolder", "NET_REQ");
                // The best frame is looked up in the automatic detect state first and then in the
                // manual one.
                YuvImage stateData = (YuvImage) b.b()
                        .a(c_2.a(c_2.b.OCR_AUTO_DETECT_STATE))
                        .getStateDataBy("best_frame");
                if (stateData == null) {
                    stateData = (YuvImage) b.b()
                            .a(c_2.a(c_2.b.OCR_MANUAL_DETECT_STATE))
                            .getStateDataBy("best_frame");
                }
                if (stateData == null) {
                    // When neither state holds a best_frame, a FrameRequestCallback bound to
                    // sdkHolder is passed to b.b().a instead of sending an image now.
                    b.b().a(new FrameRequestCallback(sdkHolder));
                } else {
                    SdkHolderListener listener = sdkHolder.holderListener;
                    if (listener != null) {
                        ((DetectHolderListener) listener).fragment.sendImage(stateData);
                    } else {
                        Logger.LoggerHolder.INSTANCE
                                .info("YouTuSdkHolder", "can not send image as listener is null!");
                    }
                }
            }
        }
        if (resultPara.containsKey("process_action") &&
                Objects.equals(resultPara.get("process_action"), "failed")) {
            // Unboxing means a missing error_code throws a NullPointerException here before
            // anything is reported.
            int errorCode = (int) resultPara.get("error_code");
            String message = (String) resultPara.get("message");
            Logger.LoggerHolder.INSTANCE.info("YouTuSdkHolder",
                    "youtu inner error code: " + errorCode + " message:" + message);
            // For example, code 1001 with message "timeout" gives "code : 1001 message: timeout".
            String errDetailMsg = "code : " + errorCode + " message: " + message;
            ReportExecutor reportExecutor = ReportExecutor.ExecutorHolder.INSTANCE;
            ReportTask reportTask = new ReportTask("do_ocr_youtu_error", errDetailMsg, "");
            // Once the report executor is shut down the report is dropped silently, while the
            // fragment is still stopped and notified below.
            if (!reportExecutor.executor.isShutdown()) {
                reportExecutor.executor.execute(reportTask);
            }
            SdkHolderListener listener = sdkHolder.holderListener;
            if (listener != null) {
                BaseFragment2 fragment = ((DetectHolderListener) listener).fragment;
                // Detection stops before the error is raised, so no further frames are handled
                // after the SDK failure.
                fragment.stopDetection();
                String tips = fragment.getString(R.string.txt_inner_sdk_ocr);
                fragment.reportError("OcrSdk.InnerOcrError", tips, "");
            }
        }
    }
}
