/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 * No GL context exists; create() hands out an opaque shared context that renderers and encoders accept.
 */
package org.webrtc;

public interface EglBase {
    /** Opaque shared rendering context. */
    interface Context {}

    static EglBase create() {
        final Context context = new Context() {};
        return new EglBase() {
            private boolean released;

            @Override public Context getEglBaseContext() {
                if (released) throw new RuntimeException("EglBase has been released");
                return context;
            }

            @Override public void release() { released = true; }
        };
    }

    Context getEglBaseContext();

    void release();
}
