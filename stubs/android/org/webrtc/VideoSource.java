/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 * Its capturer observer records whether a capturer is feeding it.
 */
package org.webrtc;

public class VideoSource {
    final boolean isScreencast;
    volatile boolean capturing;
    private boolean disposed;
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

    public void dispose() {
        if (disposed) throw new IllegalStateException("MediaSource has been disposed.");
        disposed = true;
        capturing = false;
    }
}
