/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 * Negotiation is real at the signalling level: offers and answers are SDP texts built from the
 * tracks added (one m-line per kind, unified-plan style), descriptions move the signalling state,
 * a remote description that sends media raises onAddTrack/onTrack with a remote track, setting the
 * local description gathers one host candidate per m-line, and once both descriptions are applied
 * the connection reports CHECKING then CONNECTED. No media flows. Operations and callbacks run in
 * order on the factory's signaling thread.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public static class IceServer {
        public final List<String> urls;

        private IceServer(List<String> urls) {
            this.urls = urls;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static class Builder {
            private final List<String> urls;

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public IceServer createIceServer() {
                return new IceServer(urls);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {}

        default void onConnectionChange(PeerConnectionState newState) {}

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}

        default void onRemoveTrack(RtpReceiver receiver) {}

        default void onTrack(RtpTransceiver transceiver) {}
    }

    /** One m-line of a session description. */
    private static final class Media {
        final String kind;
        final String mid;
        final String direction;
        final String streamId;
        final String trackId;

        Media(String kind, String mid, String direction, String streamId, String trackId) {
            this.kind = kind;
            this.mid = mid;
            this.direction = direction;
            this.streamId = streamId;
            this.trackId = trackId;
        }

        boolean sends() { return "sendrecv".equals(direction) || "sendonly".equals(direction); }

        boolean receives() { return "sendrecv".equals(direction) || "recvonly".equals(direction); }
    }

    private static final AtomicInteger nextPort = new AtomicInteger(50000);

    private final RTCConfiguration config;
    private final Observer observer;
    private final ExecutorService signaling;
    private final PeerConnectionFactory factory;
    private final List<MediaStreamTrack> localTracks = Collections.synchronizedList(new ArrayList<>());
    private final List<RtpTransceiver> remoteTransceivers = Collections.synchronizedList(new ArrayList<>());
    private final List<String> remoteMids = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final String sessionId = Long.toString(Math.abs(new java.util.Random().nextLong()));
    private final String streamId = "stream-" + Integer.toHexString(System.identityHashCode(this));
    private final int basePort = nextPort.getAndAdd(8);
    private int sdpVersion = 1;
    private SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceGatheringState gatheringState = IceGatheringState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;
    private volatile boolean closed;
    private volatile Thread signalingThread;

    PeerConnection(RTCConfiguration config, Observer observer, ExecutorService signaling, PeerConnectionFactory factory) {
        this.config = config;
        this.observer = observer;
        this.signaling = signaling;
        this.factory = factory;
    }

    /**
     * Returns nothing here and takes no stream ids, where the real addTrack returns the RtpSender
     * it creates; the track is only kept for the next offer or answer.
     */
    public void addTrack(MediaStreamTrack track) {
        if (closed) throw new IllegalStateException("C++ addTrack failed.");
        track.checkTrackExists();
        localTracks.add(track);
        post(observer::onRenegotiationNeeded);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            StringBuilder sdp = header();
            int mid = 0;
            for (String kind : new String[]{"audio", "video"}) {
                // Only the first live track of each kind goes into the offer and further tracks of
                // that kind are left out, while the real connection gives each transceiver its own
                // m-line.
                MediaStreamTrack track = localTrack(kind);
                String key = "audio".equals(kind) ? "OfferToReceiveAudio" : "OfferToReceiveVideo";
                boolean receive = constraints != null && "true".equals(constraints.get(key));
                if (track == null && !receive) continue;
                section(sdp, kind, Integer.toString(mid++), track != null ? "sendrecv" : "recvonly", track);
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            List<Media> remote = remoteDescription == null ? null : parse(remoteDescription.description);
            if (remote == null || remoteDescription.type != SessionDescription.Type.OFFER
                    || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state.");
                return;
            }
            StringBuilder sdp = header();
            for (Media m : remote) {
                MediaStreamTrack track = localTrack(m.kind);
                String dir;
                if (track != null && m.receives()) dir = m.sends() ? "sendrecv" : "sendonly";
                else dir = m.sends() ? "recvonly" : "inactive";
                section(sdp, m.kind, m.mid, dir, track);
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String what = "Failed to set local " + typeName(sdp) + " sdp: ";
            List<Media> media = sdp == null ? null : parse(sdp.description);
            if (media == null) { sdpObserver.onSetFailure(what + "Failed to parse SessionDescription."); return; }
            SignalingState next;
            if (sdp.type == SessionDescription.Type.OFFER
                    && (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_LOCAL_OFFER)) {
                next = SignalingState.HAVE_LOCAL_OFFER;
            } else if (sdp.type == SessionDescription.Type.ANSWER && signalingState == SignalingState.HAVE_REMOTE_OFFER) {
                next = SignalingState.STABLE;
            } else {
                sdpObserver.onSetFailure(what + "Called in wrong state: " + stateName(signalingState));
                return;
            }
            localDescription = sdp;
            moveTo(next);
            sdpObserver.onSetSuccess();
            gather(media);
            checkConnected();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String what = "Failed to set remote " + typeName(sdp) + " sdp: ";
            List<Media> media = sdp == null ? null : parse(sdp.description);
            if (media == null) { sdpObserver.onSetFailure(what + "Failed to parse SessionDescription."); return; }
            SignalingState next;
            if (sdp.type == SessionDescription.Type.OFFER
                    && (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_REMOTE_OFFER)) {
                next = SignalingState.HAVE_REMOTE_OFFER;
            } else if (sdp.type == SessionDescription.Type.ANSWER && signalingState == SignalingState.HAVE_LOCAL_OFFER) {
                next = SignalingState.STABLE;
            } else {
                sdpObserver.onSetFailure(what + "Called in wrong state: " + stateName(signalingState));
                return;
            }
            remoteDescription = sdp;
            moveTo(next);
            for (Media m : media) {
                if (!m.sends() || remoteMids.contains(m.mid)) continue;
                remoteMids.add(m.mid);
                String id = m.trackId != null ? m.trackId : factory.nextTrackId(m.kind);
                MediaStreamTrack track = "video".equals(m.kind) ? new VideoTrack(id) : new AudioTrack(id);
                RtpTransceiver transceiver = new RtpTransceiver(new RtpReceiver(track));
                remoteTransceivers.add(transceiver);
                MediaStream stream = new MediaStream(m.streamId != null ? m.streamId : "-");
                if (track instanceof VideoTrack) stream.videoTracks.add((VideoTrack) track);
                observer.onAddTrack(transceiver.getReceiver(), new MediaStream[]{stream});
                observer.onTrack(transceiver);
            }
            sdpObserver.onSetSuccess();
            checkConnected();
        });
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        Boolean ok = call(() -> {
            if (closed || remoteDescription == null || candidate == null) return false;
            // Remote candidates are stored but never read: checkConnected does not wait for them,
            // whereas real ICE needs a remote candidate to pair with before it can connect.
            remoteCandidates.add(candidate);
            checkConnected();
            return true;
        });
        return ok != null && ok;
    }

    public void dispose() {
        closed = true;
        synchronized (remoteTransceivers) {
            for (RtpTransceiver t : remoteTransceivers) {
                MediaStreamTrack track = t.getReceiver().track();
                if (!track.isDisposed()) track.dispose();
            }
            remoteTransceivers.clear();
        }
        localTracks.clear();
    }

    // ── internals (signaling thread) ──

    private MediaStreamTrack localTrack(String kind) {
        synchronized (localTracks) {
            for (MediaStreamTrack t : localTracks) {
                if (t.isDisposed()) continue;
                if ("video".equals(kind) == (t instanceof VideoTrack)) return t;
            }
        }
        return null;
    }

    private StringBuilder header() {
        return new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionId).append(' ').append(sdpVersion++).append(" IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
    }

    private void section(StringBuilder sdp, String kind, String mid, String direction, MediaStreamTrack track) {
        boolean video = "video".equals(kind);
        sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(video ? "96" : "111").append("\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=mid:").append(mid).append("\r\n")
                .append("a=").append(direction).append("\r\n");
        if (track != null && (direction.equals("sendrecv") || direction.equals("sendonly"))) {
            sdp.append("a=msid:").append(streamId).append(' ').append(track.id()).append("\r\n");
        }
        sdp.append(video ? "a=rtpmap:96 VP8/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n");
    }

    /** The m-lines of an SDP text, or null when it is not one. */
    private static List<Media> parse(String sdp) {
        // Any text starting with v=0 parses; the real parser also demands lines such as ice-ufrag,
        // ice-pwd and a DTLS fingerprint, which the offers and answers built here do not carry.
        if (sdp == null || !sdp.startsWith("v=0")) return null;
        List<Media> out = new ArrayList<>();
        String kind = null, mid = null, dir = "sendrecv", stream = null, track = null;
        for (String raw : sdp.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("m=")) {
                if (kind != null) out.add(new Media(kind, mid != null ? mid : Integer.toString(out.size()), dir, stream, track));
                kind = line.substring(2).split(" ")[0];
                mid = null; dir = "sendrecv"; stream = null; track = null;
            } else if (kind != null && line.startsWith("a=mid:")) {
                mid = line.substring(6);
            } else if (kind != null && line.startsWith("a=msid:")) {
                String[] p = line.substring(7).split(" ");
                stream = p[0];
                track = p.length > 1 ? p[1] : null;
            } else if (kind != null && (line.equals("a=sendrecv") || line.equals("a=sendonly")
                    || line.equals("a=recvonly") || line.equals("a=inactive"))) {
                dir = line.substring(2);
            }
        }
        if (kind != null) out.add(new Media(kind, mid != null ? mid : Integer.toString(out.size()), dir, stream, track));
        return out;
    }

    private void gather(List<Media> media) {
        if (gatheringState != IceGatheringState.NEW) return;
        gatheringState = IceGatheringState.GATHERING;
        observer.onIceGatheringChange(gatheringState);
        for (int i = 0; i < media.size(); i++) {
            String cand = "candidate:" + (i + 1) + " 1 udp 2122260223 127.0.0.1 " + (basePort + i) + " typ host generation 0";
            observer.onIceCandidate(new IceCandidate(media.get(i).mid, i, cand));
        }
        gatheringState = IceGatheringState.COMPLETE;
        observer.onIceGatheringChange(gatheringState);
    }

    private void checkConnected() {
        if (connectionState != PeerConnectionState.NEW || localDescription == null || remoteDescription == null
                || signalingState != SignalingState.STABLE || gatheringState != IceGatheringState.COMPLETE) return;
        // CHECKING and CONNECTED are reported back to back in the same call, with no connectivity
        // checks between them, and FAILED or DISCONNECTED are never reported.
        connectionState = PeerConnectionState.CONNECTING;
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onStandardizedIceConnectionChange(IceConnectionState.CHECKING);
        observer.onConnectionChange(PeerConnectionState.CONNECTING);
        connectionState = PeerConnectionState.CONNECTED;
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onStandardizedIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onIceConnectionReceivingChange(true);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    private void moveTo(SignalingState next) {
        if (next == signalingState) return;
        signalingState = next;
        observer.onSignalingChange(next);
    }

    private static String typeName(SessionDescription sdp) {
        return sdp == null ? "null" : sdp.type.name().toLowerCase(java.util.Locale.ROOT);
    }

    private static String stateName(SignalingState s) {
        return s.name().toLowerCase(java.util.Locale.ROOT).replace('_', '-');
    }

    /** Runs [op] in order on the signaling thread, unless the connection is closed by then. */
    private void post(Runnable op) {
        try {
            signaling.execute(() -> {
                signalingThread = Thread.currentThread();
                if (!closed) op.run();
            });
        } catch (RejectedExecutionException ignored) {
            // the factory was disposed
        }
    }

    /** Runs [op] on the signaling thread and waits for its result (inline when already on it). */
    private <T> T call(Callable<T> op) {
        try {
            if (Thread.currentThread() == signalingThread) return op.call();
            Future<T> f = signaling.submit(() -> {
                signalingThread = Thread.currentThread();
                return op.call();
            });
            return f.get();
        } catch (RejectedExecutionException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
