// Stand-in for the camera library's settings (not served): the values the capture screen sets.
package com.tencent.could.aicamare.entity;

public class CameraConfig {
    private boolean backCamera;
    private boolean mainThread;
    private boolean land;
    private int minFps;
    private int maxFps;
    private boolean byteDataBuffer;
    private boolean supportZoom;

    public boolean isBackCamera() {
        return backCamera;
    }

    public void setBackCamera(boolean backCamera) {
        this.backCamera = backCamera;
    }

    public void setMainThread(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public boolean isLand() {
        return land;
    }

    public void setLand(boolean land) {
        this.land = land;
    }

    public int getMinFps() {
        return minFps;
    }

    public void setMinFps(int minFps) {
        this.minFps = minFps;
    }

    public int getMaxFps() {
        return maxFps;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public boolean isByteDataBuffer() {
        return byteDataBuffer;
    }

    public void setByteDataBuffer(boolean byteDataBuffer) {
        this.byteDataBuffer = byteDataBuffer;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }
}
