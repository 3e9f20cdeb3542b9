/*
 * Thin facade that builds one AudioHandler from a context and configuration and forwards mute,
 * routing, call-state and stream events to it. Protected hooks wrap the handler so subclasses can
 * act around stream requests and shutdown.
 */
package vulture.module.audio;

import android.content.Context;
import android.log.L;

public class AudioModule {
    private static final String TAG = "AudioModule";

    private Context mContext;
    private AudioHandler mAudioHandler;
    private final IAudioConfig mConfig;

    public AudioModule(Context context, IAudioConfig config) {
        this.mConfig = config;
        this.mContext = context;
        mAudioHandler = new AudioHandler(mContext, mConfig);
    }

    public void setSpeakerMute(boolean muteState) {
        mAudioHandler.setSpeakerMute(muteState);
    }

    public void setMicMute(boolean muteState) {
        mAudioHandler.setMicmute(muteState);
    }

    public void resumeAudioState() {
        mAudioHandler.resumeAudioState();
    }

    public boolean checkMicEnable() {
        return mAudioHandler.isAudioEnable();
    }

    public boolean headsetOrBtConnected() {
        return mAudioHandler.isHeadsetOrBtConnected();
    }

    private int getAudioFeature() {
        // Returns 466 by default and 0x1d6 | 8 when the configuration enables AEC, logging the
        // chosen value.
        int audioFeature = 466;
        if (mConfig.isEnableAEC()) {
            audioFeature = 0x1d6 | 8;
        }
        L.i(TAG, "AudioModule.getAudioFeature audioFeature = "+audioFeature);
        return audioFeature;
    }

    public void handlerCallStateChanged(String callState) {
        mAudioHandler.handleCallStateChanged(callState);
    }
    
    /**
     * Empty here; subclasses can override it, and it runs before the requested source id reaches
     * the handler.
     */
    protected void sendAudioReadyMessage() {

    }

    protected void closeAudioHandler() {
        mAudioHandler.close();
    }

    public void onAudioStreamRequested(String sourceId) {
        sendAudioReadyMessage();
        mAudioHandler.handleAudioStreamRequested(sourceId);
    }

    public void onAudioStreamReleased(String sourceId) {
        mAudioHandler.handleAudioStreamReleased(sourceId);
        // Releasing a stream also closes the handler, which resets the mode, stops the player and
        // unregisters the headset receiver.
        closeAudioHandler();
    }

    public void onAudioStreamReceived(String sourceId, int sourceKey) {
        mAudioHandler.handleAudioStreamReceived(sourceId, sourceKey);
    }

    public void onAudioStreamRemoved(String sourceId, int sourceKey) {
        mAudioHandler.handleAudioStreamRemoved(sourceId, sourceKey);
    }
}
