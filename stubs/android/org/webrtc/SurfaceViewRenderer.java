/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 * A plain android View (nothing is drawn); init once per renderer, as the real one demands.
 */
package org.webrtc;

import android.content.Context;
import android.view.View;

public class SurfaceViewRenderer extends View implements VideoSink {
    private EglBase.Context eglContext;
    private RendererCommon.RendererEvents events;
    private boolean mirror;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        if (eglContext != null) throw new IllegalStateException("SurfaceViewRenderer: Already initialized");
        if (sharedContext == null) throw new IllegalArgumentException("SurfaceViewRenderer: no EGL context");
        eglContext = sharedContext;
        events = rendererEvents;
    }

    public void release() {
        eglContext = null;
        events = null;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }
}
