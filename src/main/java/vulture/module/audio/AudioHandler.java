/*
 * Coordinates one call's audio: capture, playback, routing between Bluetooth, wired headset and
 * speaker, and audio focus. Call-state strings start or stop capture and playback together, and
 * stream events hand source ids to AudioCapture and AudioPlay. Headset callbacks re-run
 * resumeAudioState. Focus callbacks mute the speaker while focus is lost and restore the earlier
 * mute state and routing when it returns.
 */
package vulture.module.audio;

import android.content.Context;
import android.log.L;
import android.media.AudioManager;
import android.os.Build;

public class AudioHandler implements HeadsetManager.HeadsetChangeListener,
        AudioFocusManager.AudioFocusChangeListener {
    private static final String TAG = "AudioHandler";
    public static final String CALL_AUDIO = "com.dragoon.android.broadcast.audio";

    private Context mContext;
    private AudioCapture mCapture;
    private AudioPlay mPlayer;
    private IAudioConfig mConfig;
    private HeadsetManager mHeadsetManager;
    private AudioFocusManager mAudioFocusManager;
    private AudioManager mAudioManager;

    private boolean mMuteInput = false;
    private boolean mMuteOutput = false;
    /**
     * Speaker mute state saved at the first loss, restored only by a later gain.
     */
    private boolean mAudioMuteBeforeFocusLoss = false;
    /**
     * True while focus is considered lost; it keeps repeated loss callbacks from overwriting the
     * saved mute state.
     */
    private boolean mFocusLoss = false;

    public AudioHandler(Context ctx, IAudioConfig config) {
        this.mContext = ctx;
        this.mCapture = new AudioCapture(ctx);
        this.mPlayer = new AudioPlay();
        this.mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        this.mConfig = config;
        L.i(TAG, "AudioHandler Constructor: manufacture = " + Build.MANUFACTURER + ", model = " + Build.MODEL + ", version = " + Build.VERSION.RELEASE);
        mHeadsetManager = HeadsetManager.getInstance(ctx);
        // Both managers are shared singletons holding a single listener, so the most recently
        // built handler receives the callbacks.
        mHeadsetManager.setBluetoothChangeListener(this);
        mAudioFocusManager = AudioFocusManager.getInstance(ctx);
        mAudioFocusManager.setAudioFocusChangeListener(this);
    }

    public void close() {
        L.i(TAG, "AudioHandler close");
        // Mode is reset before capture and playback stop, and the headset receiver is dropped
        // last.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mCapture.stopCapture();
        mPlayer.stopPlay();
        mHeadsetManager.unregister();
    }

    public void handleCallStateChanged(String callState) {
        // Only these two exact strings are handled; other values are ignored, and a null state
        // throws on equals.
        if (callState.equals("CALL_STATE_CONNECTED")) {
            resumeAudioState();

            // start capture and player
            mCapture.stopCapture();
            // The flag is inverted: the platform echo canceler and silent muted frames are used
            // only when the configuration's AEC is off.
            mCapture.initRecorder(mConfig.getCapAudioSource(), mConfig.getCapSampleRate(), !mConfig.isEnableAEC());
            // An empty id keeps the new recorder from pushing frames until
            // handleAudioStreamRequested supplies a real one.
            mCapture.setSourceId("");
            mCapture.startCapture();
            mPlayer.setLoopbackSourceId(null);

            // Reset audio mode to the configured one.
            mAudioManager.setMode(mConfig.getAudioMode());

            // start register headset
            mHeadsetManager.register();

            // request audio focus
            mAudioFocusManager.requestFocus();
            // Reset even if focus was refused, so the next loss callback saves the current mute
            // state.
            mFocusLoss = false;

            // start player
            mPlayer.stopPlay();
            // Playback is stopped before initPlay so a player from an earlier call is not reused.
            mPlayer.initPlay(mConfig.getPlayStreamType(), mConfig.getPlaySampleRate());
            mPlayer.startPlay();
        } else if (callState.equals("CALL_STATE_DISCONNECTED")) {
            // Routing returns to normal before playback and capture stop.
            mAudioManager.setMode(AudioManager.MODE_NORMAL);

            // Stop player
            mPlayer.setLoopbackSourceId(null);
            mPlayer.setContentSourceId(null);
            mPlayer.setPeopleSourceId(null);
            mPlayer.stopPlay();

            // Stop capture
            mCapture.setSourceId("");
            mCapture.stopCapture();

            // Release audio focus if no other data playing.
            if (mPlayer.getPeopleSourceId() == null && mPlayer.getContentSourceId() == null) {
                // Marking focus as lost makes later loss callbacks skip saving mute state. The
                // output mute flag is cleared without calling setSpeakerMute.
                mPlayer.stopPlay();
                mAudioFocusManager.releaseFocus();
                mFocusLoss = true;
                mMuteOutput = false;
            }
        }
    }

    public void handleAudioStreamRequested(String sourceId) {
        L.i(TAG, "AudioHandler handleAudioStreamRequested sourceId=" + sourceId);
        // The same id feeds both the microphone push and the player's loopback.
        mCapture.setSourceId(sourceId);
        mPlayer.setLoopbackSourceId(sourceId);
    }

    public void handleAudioStreamReleased(String sourceId) {
        L.i(TAG, "AudioHandler handleAudioStreamReleased sourceId = " + sourceId);
        mPlayer.setLoopbackSourceId(null);
        // The recorder is released here, so capture resumes only after the next connected state
        // rebuilds it.
        mCapture.stopCapture();
    }

    public void handleAudioStreamReceived(String sourceId, int sourceKey) {
        L.i(TAG, "AudioHandler handleAudioStreamReceived sourceId = " + sourceId + ", sourceKey = " + sourceKey);
        // source key 2 marks the content audio stream
        if (sourceKey == 2) {
            mPlayer.setContentSourceId(sourceId);
        } else {
            mPlayer.setPeopleSourceId(sourceId);
        }
    }

    public void handleAudioStreamRemoved(String sourceId, int sourceKey) {
        L.i(TAG, "AudioHandler handleAudioStreamRemoved sourceId = " + sourceId);
        // Uses the same key split as handleAudioStreamReceived, so removal must pass the key that
        // the stream was received with.
        if (sourceKey == 2) {
            mPlayer.setContentSourceId(null);
        } else {
            mPlayer.setPeopleSourceId(null);
        }
    }

    public void setSpeakerMute(boolean muteState) {
        // The requested state is stored first; focus handling later reads it back through
        // isMuteOutput.
        mMuteOutput = muteState;
        if (mPlayer != null) {
            mPlayer.setMute(muteState);
        }
    }

    public void setMicmute(boolean muteState) {
        // Affects the pushed audio only when the recorder was built with embedded AEC.
        mCapture.setMute(muteState);
    }

    public boolean isMuteOutput() {
        return mMuteOutput;
    }

    /**
     * Synchronized because call-state, headset and focus callbacks can all re-route audio. With a
     * Bluetooth headset, SCO goes on and the speaker off in normal mode. Otherwise SCO goes off,
     * and the speaker goes on only when no wired headset is present.
     */
    public synchronized void resumeAudioState(){
        L.i(TAG, "resumeAudioState: bluetooth: " + mHeadsetManager.isBTHeadsetConnected() + ", a2dp: "
                + mHeadsetManager.isBTA2DPConnected() + ", wired headset: " + mHeadsetManager.isWiredHeadsetConnected());

        L.i(TAG, "resumeAudioState: before setMode, mode: " + mAudioManager.getMode());
        if (mHeadsetManager.isBTHeadsetConnected()) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            L.i(TAG, "resumeAudioState: before setBluetoothOn, bluetoothScoOn: " + mAudioManager.isBluetoothScoOn());
            mHeadsetManager.setBluetoothOn(true);
            L.i(TAG, "resumeAudioState: before setSpeakerphoneOn, speakerOn: " + mAudioManager.isSpeakerphoneOn());
            mAudioManager.setSpeakerphoneOn(false);
        } else {
            mHeadsetManager.setBluetoothOn(false);
            L.i(TAG, "resumeAudioState: before setSpeakerphoneOn, speakerOn: " + mAudioManager.isSpeakerphoneOn());
            if (mHeadsetManager.isWiredHeadsetConnected()) {
                mAudioManager.setSpeakerphoneOn(false);
            } else {
                mAudioManager.setSpeakerphoneOn(true);
            }

            // Reset audio mode after set bluetooth off.
            L.i(TAG, "resumeAudioState: before setMode, mode: " + mAudioManager.getMode());
            mAudioManager.setMode(mConfig.getAudioMode());
        }
        L.i(TAG, "resumeAudioState: after setMode, mode: " + mAudioManager.getMode());
    }

    public boolean isAudioEnable() {
        return mCapture.isAudioEnable();
    }

    public boolean isHeadsetOrBtConnected() {
        return (mHeadsetManager.isBTHeadsetConnected() || mHeadsetManager.isWiredHeadsetConnected());
    }

    /**
     * Callback of headset state change.
     *
     * @param type the audio device type which changed
     * @param state current state of audio device.
     */
    @Override
    public void onHeadsetStateChanged(int type, int state) {
        L.i(TAG, "onHeadsetStateChanged type: " + type + ", state: " + state);
        // Any device change, whatever its type or state, re-runs the full routing decision.
        resumeAudioState();
    }

    @Override
    public void onAudioFocusStateChanged(int focusChange) {
        // Permanent and transient losses are handled the same way: save the mute state once and
        // mute the speaker. Ducking changes nothing.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            L.i(TAG, "onAudioFocusChange: loss transient!");
            if (!mFocusLoss) {
                mFocusLoss = true;
                // isMuteOutput reads mMuteOutput, which setSpeakerMute keeps current, so the
                // remembered state is the last requested speaker mute.
                mAudioMuteBeforeFocusLoss = isMuteOutput();
                setSpeakerMute(true);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            L.i(TAG, "onAudioFocusChange: loss transient can duck! do nothing");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            L.i(TAG, "onAudioFocusChange: gain focus!");
            // Gain matters only after a recorded loss: the speaker is unmuted unless it was muted
            // before the loss, and routing is re-applied.
            if (mFocusLoss) {
                mFocusLoss = false;
                if (!mAudioMuteBeforeFocusLoss) {
                    setSpeakerMute(false);
                }
                resumeAudioState();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            L.i(TAG, "onAudioFocusChange: loss focus!");
            if (!mFocusLoss) {
                mFocusLoss = true;
                mAudioMuteBeforeFocusLoss = isMuteOutput();
                setSpeakerMute(true);
            }
        }
        L.i(TAG, "onAudioFocusChange: done! mFocusLoss is " + mFocusLoss);
    }
}
