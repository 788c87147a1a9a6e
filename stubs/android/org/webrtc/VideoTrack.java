/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 * Holds the sinks (renderers) attached to it; no frames flow.
 */
package org.webrtc;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class VideoTrack extends MediaStreamTrack {
    private final Set<VideoSink> sinks = Collections.synchronizedSet(new LinkedHashSet<>());

    VideoTrack(String id) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        if (sink == null) throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        checkTrackExists();
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        checkTrackExists();
        sinks.remove(sink);
    }

    @Override public void dispose() {
        super.dispose();
        sinks.clear();
    }
}
