/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    /** Camera events; ui/call passes none. */
    interface CameraEventsHandler {}

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
