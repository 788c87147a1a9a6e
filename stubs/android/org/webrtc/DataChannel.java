/*
 * Stand-in for the WebRTC media engine (org.webrtc): the served library ships Android-only native
 * libraries that cannot load on this JVM, so this plain Java class keeps only what ui/call uses.
 * ui/call names it only as an observer parameter; no data channel is ever opened.
 */
package org.webrtc;

public class DataChannel {
    DataChannel() {}
}
