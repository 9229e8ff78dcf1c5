package org.webrtc;

/**
 * Stand-in for the app's own WebRTC build (not served; the served WebRTC lacks initWebRTC): only
 * what the project calls. The media engine itself runs in the React Native call screen, which is
 * not rebuilt here; this records the crypto switch the app asks for.
 */
public class PeerConnectionFactory {

    private static volatile boolean cryptEnabled;

    /**
     * Switches the custom build's media encryption on or off before a call.
     */
    public static void initWebRTC(boolean enableCrypt) {
        cryptEnabled = enableCrypt;
    }
}
