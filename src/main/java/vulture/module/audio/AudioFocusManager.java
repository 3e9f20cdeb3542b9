/*
 * Process-wide singleton that requests and abandons transient voice-call audio focus. Each request
 * is paired with registering a media-button receiver. It tracks whether focus is held so that
 * repeated requests or releases return early, and it forwards every platform focus change to one
 * listener.
 */
package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.log.L;
import android.media.AudioManager;

public class AudioFocusManager {
    private static final String TAG = "AudioFocusManager";

    private static AudioFocusManager mInstance = null;
    private AudioFocusChangeListener mAudioFocusChangesListener = null;
    private ComponentName headsetButtonReceiver = null;
    private AudioManager mAudioManager = null;

    private boolean mIsFocused = false;

    private AudioFocusManager(Context ctx) {
        mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The receiver component combines this app's package with the BroadcastReceiver class
        // name.
        headsetButtonReceiver = new ComponentName(ctx.getPackageName(), BroadcastReceiver.class.getName());
    }

    public static AudioFocusManager getInstance(Context ctx) {
        // Lazy creation: the first caller's context is kept, and contexts passed later are
        // ignored.
        if (mInstance == null) {
            mInstance = new AudioFocusManager(ctx);
        }
        return mInstance;
    }

    public void setAudioFocusChangeListener(AudioFocusChangeListener listener) {
        mAudioFocusChangesListener = listener;
    }

    public void requestFocus() {
        if (mIsFocused) {
            L.w(TAG, "requestFocus, current state is focused");
            return;
        }

        // The receiver is registered before the request and unregistered again if it is refused,
        // so registration follows mIsFocused.
        mAudioManager.registerMediaButtonEventReceiver(headsetButtonReceiver);
        int status = mAudioManager.requestAudioFocus(focusChangedListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.i(TAG, "requestFocus, request focus success");
            mIsFocused = true;
        } else {
            L.i(TAG, "requestFocus, request focus failed");
            mAudioManager.unregisterMediaButtonEventReceiver(headsetButtonReceiver);
        }
    }

    public void releaseFocus() {
        if (!mIsFocused) {
            L.w(TAG, "releaseFocus, current state isn't focused");
            return;
        }

        mAudioManager.unregisterMediaButtonEventReceiver(headsetButtonReceiver);
        // If abandoning is not granted, mIsFocused stays true and a later releaseFocus tries
        // again. The receiver has already been unregistered either way.
        int status = mAudioManager.abandonAudioFocus(focusChangedListener);
        if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.i(TAG, "releaseFocus, request focus success");
            mIsFocused = false;
        } else {
            L.i(TAG, "releaseFocus, request focus failed");
        }
    }

    /**
     * Only the most recently set listener is called; with none set, changes are just logged.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangedListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            L.i(TAG, "audio focus changed to " + focusChange);
            if (mAudioFocusChangesListener != null) {
                mAudioFocusChangesListener.onAudioFocusStateChanged(focusChange);
            }
        }
    };

    public interface AudioFocusChangeListener {
        /**
         * Called when the audio focus state changes.
         *
         * @param focusChange focus state to indicate
         */
        void onAudioFocusStateChanged(int focusChange);
    }
}
