/*
 * Draws a dimmed mask over the camera preview, with a clear card-shaped window, its outline and
 * one line of tips. The geometry is computed in camera-frame pixels from the size given to
 * setCurrentCamera. getPreViewRect picks the visible part of the frame, getDetectRect places the
 * card inside it, and onDraw scales the card into view pixels. Every setter invalidates the view,
 * so the next draw uses the new size, text or colours.
 */
package com.tencent.ocr.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

/**
 * OcrMaskView - 取景框<p>
 * The preview rect is the part of the camera frame that this view shows (the middle of the frame
 * at this view's aspect ratio); the detect rect is the card frame inside it, relative to the preview.
 */
public class OcrMaskView extends View {
    /**
     * Width to height of an ID-1 card, 85.6 mm by 54 mm.
     */
    private static final float CARD_RATIO = 85.6f / 54f;
    private final Paint maskPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint tipsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Camera.Size cameraSize;
    private String maskTips = "";

    public OcrMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.WHITE);
        tipsPaint.setColor(Color.WHITE);
        tipsPaint.setTextAlign(Paint.Align.CENTER);
        // 16 dp converted to pixels by the screen density.
        tipsPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public void setCurrentCamera(Camera.Size size) {
        cameraSize = size;
        invalidate();
    }

    public Rect getPreViewRect() {
        // Without a camera size there is nothing to map, so an empty rect comes back and onDraw
        // skips drawing.
        if (cameraSize == null) {
            return new Rect();
        }
        int frameWidth = cameraSize.width;
        int frameHeight = cameraSize.height;
        // Before layout the view has no size, so the whole frame counts as visible.
        if (getWidth() == 0 || getHeight() == 0) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        float viewRatio = (float) getWidth() / getHeight();
        // Even offsets and sizes, as an NV21 frame is cropped in 2x2 blocks.
        if ((float) frameWidth / frameHeight > viewRatio) {
            // A frame wider than the view is trimmed left and right and keeps its full height.
            int width = Math.round(frameHeight * viewRatio) & ~1;
            int left = ((frameWidth - width) / 2) & ~1;
            return new Rect(left, 0, left + width, frameHeight);
        }
        // For example, a 1280x720 frame on a 1000x500 view (ratio 2.0) is trimmed in height:
        // round(1280/2) = 640, top = (720-640)/2 = 40, giving Rect(0,40,1280,680).
        int height = Math.round(frameWidth / viewRatio) & ~1;
        int top = ((frameHeight - height) / 2) & ~1;
        return new Rect(0, top, frameWidth, top + height);
    }

    /**
     * The card frame: 80% of the preview's height, or of its width where that is narrower.
     */
    public Rect getDetectRect() {
        Rect preview = getPreViewRect();
        // For example, a 1280x640 preview gives height 512, width round(512*1.585) = 812, left 234
        // and top 64. A 600x800 preview gives width 1015, which exceeds 480, so width becomes 480,
        // height 303, left 60 and top 248.
        int height = Math.round(preview.height() * 0.8f);
        int width = Math.round(height * CARD_RATIO);
        if (width > preview.width() * 0.8f) {
            width = Math.round(preview.width() * 0.8f);
            height = Math.round(width / CARD_RATIO);
        }
        int left = (preview.width() - width) / 2;
        int top = (preview.height() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public String getMaskTips() {
        return maskTips;
    }

    public void setMaskTips(String tips) {
        maskTips = tips;
        invalidate();
    }

    public int getMaskTipsColor() {
        return tipsPaint.getColor();
    }

    public void setMaskTipsColor(int color) {
        tipsPaint.setColor(color);
        invalidate();
    }

    public int getLinePaintColor() {
        return linePaint.getColor();
    }

    public void setLinePaintColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect preview = getPreViewRect();
        Rect detect = getDetectRect();
        if (preview.isEmpty()) {
            return;
        }
        // The preview has the view's aspect ratio, so one horizontal scale maps both axes; for
        // example, 1000/1280 = 0.78125 takes left 234 to 183.
        float scale = (float) getWidth() / preview.width();
        Rect frame = new Rect(Math.round(detect.left * scale), Math.round(detect.top * scale),
                Math.round(detect.right * scale), Math.round(detect.bottom * scale));
        // Four bands darken everything outside the frame without overlapping it.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, linePaint);
        // The tips are centred horizontally, with their baseline halfway between the view's top
        // and the frame's top.
        canvas.drawText(maskTips, getWidth() / 2f, frame.top / 2f, tipsPaint);
    }
}
