/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 * The factory builds sources, tracks and peer connections; observer callbacks run on one
 * "signaling" thread per factory, as in the real engine.
 */
package org.webrtc;

import android.content.Context;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnectionFactory {
    private static volatile boolean initialized;

    public static class InitializationOptions {
        final Context applicationContext;

        private InitializationOptions(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext);
            }
        }
    }

    public static class Builder {
        private DefaultVideoEncoderFactory videoEncoderFactory;
        private DefaultVideoDecoderFactory videoDecoderFactory;

        private Builder() {}

        /**
         * The encoder and decoder factories stored here are never read by
         * createPeerConnectionFactory, unlike the real builder, which hands them to the native
         * factory it creates.
         */
        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory videoEncoderFactory) {
            this.videoEncoderFactory = videoEncoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory videoDecoderFactory) {
            this.videoDecoderFactory = videoDecoderFactory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory();
        }
    }

    public static void initialize(InitializationOptions options) {
        if (options == null || options.applicationContext == null) throw new IllegalArgumentException("no application context");
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "signaling_thread");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean disposed;
    private int trackSeq;

    private PeerConnectionFactory() {}

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        checkFactoryExists();
        if (observer == null) return null;
        return new PeerConnection(rtcConfig, observer, signalingThread, this);
    }

    /**
     * The constraints are ignored and the source carries no settings, whereas the real factory
     * passes the constraints on to the native audio source.
     */
    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkFactoryExists();
        return new AudioSource();
    }

    /**
     * Here and in createVideoTrack the source argument is ignored, so the track is tied to no
     * source, unlike the real factory, which builds the track on that source.
     */
    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkFactoryExists();
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkFactoryExists();
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkFactoryExists();
        return new VideoTrack(id);
    }

    public void dispose() {
        checkFactoryExists();
        disposed = true;
        signalingThread.shutdown();
    }

    synchronized String nextTrackId(String kind) {
        return kind + "-" + (++trackSeq);
    }

    private void checkFactoryExists() {
        if (disposed) throw new IllegalStateException("PeerConnectionFactory has been disposed.");
    }
}
