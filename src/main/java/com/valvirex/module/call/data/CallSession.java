/*
 * Holds the changing state of one call. The index, remote and direction are fixed when the session
 * is built; mode, state, meeting id, reason, acceptance, mute flags, a replacement index and a
 * number string are set later through setters. The three status checks compare the mode and state
 * against literal strings, so the state only counts as connected when it is set to exactly
 * "CALL_STATE_CONNECTED".
 */
package com.valvirex.module.call.data;

import java.util.HashSet;
import java.util.Set;

public class CallSession {

    /**
     * The same set is handed out by participants(), so callers add and remove members in place; as
     * a HashSet it keeps one entry per equal Participant.
     */
    private Set<Participant> mParticipants;

    public final int callIndex;
    public final String remote;

    private String callMode;
    private String mState;
    private String mMeetingId;
    private String mReason;
    public final int direction;
    private boolean isAccepted;
    private boolean mMicMute;
    private boolean mVideoMute;
    private int replaceCallIndex;
    /**
     * Starts as an empty string rather than null, so getVcNumber returns "" until a number is set.
     */
    private String vcNumber = "";

    public CallSession(final int callIndex, final String remote, final int direction, final String callMode) {
        this.callIndex = callIndex;
        this.remote = remote;
        this.direction = direction;
        this.callMode = callMode;
        isAccepted = false;
        mParticipants = new HashSet<>();
        // -1 is the value until setReplaceCallIndex is called.
        replaceCallIndex = -1;
    }

    public void setState(String state) {
        mState = state;
    }

    public String state() {
        return mState;
    }

    public String callMode() {
        return callMode;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public void setMeetingId(String meetingId) {
        mMeetingId = meetingId;
    }

    public String meetingId() {
        return mMeetingId;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public Set<Participant> participants() {
        return mParticipants;
    }

    /**
     * The literals are on the left, so a null mode or state gives false instead of throwing.
     */
    public boolean isObserved() {
        return "CallMode_Observed".equals(callMode)
                && "CALL_STATE_CONNECTED".equals(mState);
    }

    /**
     * Any mode other than "CallMode_Observed", null included, passes here, but only once
     * connected; before connection both this and isObserved are false.
     */
    public boolean isMutual() {
        return !"CallMode_Observed".equals(callMode)
                && "CALL_STATE_CONNECTED".equals(mState);
    }

    /**
     * Once the state is connected this is false even for direction 0.
     */
    public boolean isOutgoing() {
        // direction 0 is an outgoing call
        return (direction == 0)
                && !"CALL_STATE_CONNECTED".equals(mState);
    }

    public boolean isMicMute() {
        return mMicMute;
    }

    /**
     * Flips the flag and returns the new value, so false becomes true and true is returned.
     */
    public boolean switchMicMute() {
        if (!mMicMute) {
            mMicMute = true;
        } else {
            mMicMute = false;
        }
        return mMicMute;
    }

    public void setMicMute(boolean mute) {
        mMicMute = mute;
    }

    public boolean isVideoMute() {
        return mVideoMute;
    }

    public boolean switchVideoMute() {
        if (!mVideoMute) {
            mVideoMute = true;
        } else {
            mVideoMute = false;
        }
        return mVideoMute;
    }

    public void setVideoMute(boolean mute) {
        mVideoMute = mute;
    }

    public String getVcNumber() {
        return vcNumber;
    }

    public void setVcNumber(String vcNumber) {
        this.vcNumber = vcNumber;
    }

    public void setReplaceCallIndex(int replaceCallIndex) {
        this.replaceCallIndex = replaceCallIndex;
    }

    public int getReplaceCallIndex() {
        return replaceCallIndex;
    }

    public void setReason(String reason) {
        this.mReason = reason;
    }

    public String getReason() {
        return mReason;
    }

    @Override
    public String toString() {
        // State, meeting id, mute flags and the replacement index are left out of this text.
        return "callIndex == " + callIndex
                + " remote == " + remote
                + " callMode == " + callMode
                + " direction == " + direction
                + " reason == " + mReason;
    }
}
