/*
 * Carries the parameters for requesting a video call: the peer id, whether video is shown, whether
 * the call is encrypted, and a session key. It is Serializable, so all four fields travel with the
 * object. It can be built empty and filled through the setters, or built in one step with the
 * four-argument constructor.
 */
package com.alrelix.xxwsim.bean.video;

import java.io.Serializable;

public class ActionParamRequestVideoCall implements Serializable {

    private String peerId;

    private boolean showVideo;

    private boolean encryptCall;

    /**
     * Stays null when the no-argument constructor is used and setSessionKey is never called.
     */
    private String sessionKey;

    public ActionParamRequestVideoCall() {
    }

    public ActionParamRequestVideoCall(String peerId, boolean showVideo, boolean encryptCall, String sessionKey) {
        this.peerId = peerId;
        this.showVideo = showVideo;
        this.encryptCall = encryptCall;
        this.sessionKey = sessionKey;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public boolean isEncryptCall() {
        return encryptCall;
    }

    public void setEncryptCall(boolean encryptCall) {
        this.encryptCall = encryptCall;
    }
}
