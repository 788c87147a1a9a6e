/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 * Frames are never produced here, so a sink is only something a video track can hold.
 */
package org.webrtc;

public interface VideoSink {}
