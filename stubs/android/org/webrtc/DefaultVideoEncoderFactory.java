/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 */
package org.webrtc;

public class DefaultVideoEncoderFactory {
    final EglBase.Context sharedContext;
    final boolean enableIntelVp8Encoder;
    final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.sharedContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }
}
