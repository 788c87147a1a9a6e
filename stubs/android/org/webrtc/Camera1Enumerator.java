/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 * Cameras are listed from android.hardware.Camera as the real enumerator does; the capturer it makes
 * reports start and stop to its observer but reads no frames (a camera is a device).
 */
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator {
    final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    public String[] getDeviceNames() {
        int n = Camera.getNumberOfCameras();
        String[] names = new String[n];
        for (int i = 0; i < n; i++) names[i] = deviceName(i);
        return names;
    }

    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = info(index(deviceName));
        return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * The events handler is ignored; the real capturer reports camera opening, errors and closing
     * to it.
     */
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        if (index(deviceName) < 0) throw new IllegalArgumentException("Camera name " + deviceName + " does not match any known camera device.");
        return new Capturer(deviceName);
    }

    private static Camera.CameraInfo info(int index) {
        if (index < 0) return null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, info);
        } catch (Exception e) {
            return null;
        }
        return info;
    }

    private static String deviceName(int index) {
        Camera.CameraInfo info = info(index);
        if (info == null) return null;
        String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
        return "Camera " + index + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    private static int index(String deviceName) {
        int n = Camera.getNumberOfCameras();
        for (int i = 0; i < n; i++) if (deviceName != null && deviceName.equals(deviceName(i))) return i;
        return -1;
    }

    private static final class Capturer implements CameraVideoCapturer {
        private String deviceName;
        private CapturerObserver observer;
        private boolean started;
        private boolean disposed;

        Capturer(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override public void initialize(SurfaceTextureHelper helper, android.content.Context context, CapturerObserver capturerObserver) {
            observer = capturerObserver;
        }

        /**
         * onCapturerStarted(true) comes at once on the calling thread; the real capturer reports
         * it from its camera thread after opening the camera.
         */
        @Override public synchronized void startCapture(int width, int height, int framerate) {
            if (disposed) throw new IllegalStateException("Capturer is disposed");
            if (observer == null) throw new IllegalStateException("Capturer is not initialized");
            started = true;
            observer.onCapturerStarted(true);
        }

        @Override public synchronized void stopCapture() throws InterruptedException {
            if (!started) return;
            started = false;
            observer.onCapturerStopped();
        }

        @Override public synchronized void dispose() {
            disposed = true;
        }

        @Override public boolean isScreencast() {
            return false;
        }

        @Override public synchronized void switchCamera(CameraSwitchHandler handler) {
            int n = Camera.getNumberOfCameras();
            if (n < 2) {
                if (handler != null) handler.onCameraSwitchError("No camera to switch to.");
                return;
            }
            // Only the name moves to the next index; no camera is reopened as the real capturer
            // does.
            deviceName = deviceName((index(deviceName) + 1) % n);
            if (handler != null) handler.onCameraSwitchDone(info(index(deviceName)).facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }
}
