/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 * Its capturer observer records whether a capturer is feeding it.
 */
package org.webrtc;

public class VideoSource {
    final boolean isScreencast;
    volatile boolean capturing;
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override public void onCapturerStarted(boolean success) { capturing = success; }

        @Override public void onCapturerStopped() { capturing = false; }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
