/*
 * Robolectric runs compressToJpeg here in place of YuvImage's own. It ignores quality and the
 * chroma bytes, and returns false when ImageIO throws or has no JPEG writer.
 */
package support;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The host has no native JPEG encoder for YuvImage: this one writes the luma of the rect as a grey
 * JPEG.
 */
@Implements(YuvImage.class)
public class YuvJpegShadow {
    @RealObject
    private YuvImage image;

    @Implementation
    public boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        BufferedImage grey = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                // In NV21 the Y plane comes first, one byte per pixel in rows of the image width.
                // So in a 640-wide image, pixel (x, y) of a rect at left 10, top 20 is byte
                // (20+y)*640+10+x. The & 0xff turns the signed byte into a value from 0 to 255.
                int luma = image.getYuvData()[(rect.top + y) * image.getWidth() + rect.left + x] & 0xff;
                grey.getRaster().setSample(x, y, 0, luma);
            }
        }
        try {
            return ImageIO.write(grey, "jpeg", stream);
        } catch (IOException e) {
            return false;
        }
    }
}
