package com.tencent.ocr.sdk.utils;

public class ImageUtils {
    /**
     * Crops an NV21 frame; the offsets and the size are taken down to even numbers, as the
     * interleaved VU plane holds one pair for each 2x2 block.
     */
    public static byte[] crop(byte[] data, int width, int height, int left, int top, int cropWidth, int cropHeight) {
        left &= ~1;
        top &= ~1;
        cropWidth &= ~1;
        cropHeight &= ~1;
        byte[] out = new byte[cropWidth * cropHeight * 3 / 2];
        for (int y = 0; y < cropHeight; y++) {
            System.arraycopy(data, (top + y) * width + left, out, y * cropWidth, cropWidth);
        }
        int uvStart = width * height;
        for (int y = 0; y < cropHeight / 2; y++) {
            System.arraycopy(data, uvStart + (top / 2 + y) * width + left,
                    out, cropWidth * cropHeight + y * cropWidth, cropWidth);
        }
        return out;
    }
}
