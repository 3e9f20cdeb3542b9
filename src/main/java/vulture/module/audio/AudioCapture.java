/*
 * Records mono 16-bit PCM on a dedicated urgent-audio thread and pushes it in 20 ms frames to
 * NativeDataSourceManager under the current source id. Calls run in a set order: initRecorder
 * builds the AudioRecord and, if asked, the platform echo canceler; startCapture spawns the read
 * loop; stopCapture ends the loop, joins the thread and releases both objects. After a stop,
 * initRecorder must run again before the next start. Failing to build, start or read the recorder
 * clears the audioEnable flag (except for a null recorder) and sends the AudioHandler.CALL_AUDIO
 * broadcast.
 */
package vulture.module.audio;

import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.SystemClock;
import android.utils.BaseUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import vulture.module.call.nativemedia.NativeDataSourceManager;

public class AudioCapture {
    private static final String TAG = "AudioCapture";

    private Context mContext;
    private AudioRecord mRecorder;
    /**
     * Bytes in one 20 ms frame, set by getAudioRecord; used both as the read size and as the
     * length passed to putAudioData.
     */
    private int mFrameBufferSize;
    private Thread mRecordingThread;
    /**
     * Both the guard against a second start and the loop condition that stopCapture clears from
     * another thread.
     */
    private AtomicBoolean mIsRecording = new AtomicBoolean(false);
    private volatile String mSourceId;
    private volatile boolean mMute = false;

    private AcousticEchoCanceler mAEC;
    /**
     * When true, the platform AcousticEchoCanceler is attached and muted frames are replaced by
     * silence rather than dropped.
     */
    private boolean mUsingEmbedAEC = false;

    /**
     * Rewritten after every read, so it reflects the most recent read result rather than a sticky
     * error.
     */
    private volatile boolean audioEnable = true;

    public AudioCapture(Context context) {
        mContext = context;
    }

    /**
     * getAudioRecord also assigns mRecorder and mFrameBufferSize itself, so callers stop any
     * earlier capture first, as AudioHandler does. The echo canceler is only attached when a
     * recorder was created.
     */
    public void initRecorder(int audioSource, int sampleRate, boolean usingEmbedAEC) {
        mUsingEmbedAEC = usingEmbedAEC;
        L.i(TAG, "AudioCapture setConfig: audioSource=" + audioSource + ", sampleRate=" + sampleRate + ", usingEmbedAEC=" + usingEmbedAEC);

        mRecorder = getAudioRecord(audioSource, sampleRate);
        if (mRecorder == null) {
            L.i(TAG, "AudioCapture getAudioRecord failed");
        } else if (mUsingEmbedAEC) {
            initAEC(mRecorder.getAudioSessionId());
        }
    }
    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        L.i(TAG, "AudioCapture.setMute from " + mMute + " to " + mute);
        this.mMute = mute;
    }

    public void startCapture() {
        if (mRecorder == null) {
            sendAudioDisabled();
            L.w(TAG, "AudioCapture.startCapture failed: recorder is null");
            return;
        }
        L.i(TAG, "AudioCapture.startCapture: sourceId: " + mSourceId + ", state: " + mRecorder.getState() + ", sampleRate: " + mRecorder
            .getSampleRate() + ", audioSource: " + mRecorder.getAudioSource());

        // Only the first call after a stop gets past this; a repeated start while the loop runs
        // returns without creating a second thread.
        if (!mIsRecording.compareAndSet(false, true)) {
            L.w(TAG, "AudioCapture.startCapture: isRecording value is not expected");
            return;
        }

        mRecordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "AudioCapture.startCapture: Recorder Thread Enter, id: " + mRecordingThread.getId());
                // Runs at urgent-audio priority so reads keep pace with the 20 ms frames.
                android.os.Process.setThreadPriority(android.os
                    .Process.THREAD_PRIORITY_URGENT_AUDIO);
                try{
                    mRecorder.startRecording();
                } catch (Exception e) {
                    L.w(TAG, "AudioCapture.startCapture: startRecording failed, message is " + e.getMessage());
                    setAudioEnable(false);
                    sendAudioDisabled();
                    return;
                }
                L.i(TAG, "AudioCapture.startCapture: recoder is started");
                // Java zero-fills new arrays, and mutedAudioBuffer is never written, so it stays
                // silent for every muted frame.
                byte[] frameBuffer = new byte[mFrameBufferSize];
                // Pre-alloc a buffer for muted audio.
                byte[] mutedAudioBuffer = new byte[mFrameBufferSize];

                while (mIsRecording.get()) {
                    int ret = mRecorder.read(frameBuffer, 0, mFrameBufferSize);
                    // A result of 0 also marks audio disabled and broadcasts, yet only negative
                    // results skip the push below. A persistent error broadcasts on each pass.
                    checkEnable(ret);
                    if (ret < 0) {
                        L.i(TAG, "AudioCapture.startCapture: Recording Thread read data error, ret=" + ret);
                        // Short pause so a recorder that keeps failing does not spin the thread.
                        SystemClock.sleep(5);
                        continue;
                    }

                    // mSourceId and mMute are re-read each frame, so setSourceId and setMute take
                    // effect on the next frame. The timestamp is System.nanoTime() in 100 ns
                    // units. Without embedded AEC, muting does not change the data pushed.
                    if (BaseUtils.isNotEmpty(mSourceId)) {
                        // If mute has set, put empty data for AEC reference data.
                        NativeDataSourceManager.putAudioData(mSourceId, (mMute && mUsingEmbedAEC) ? mutedAudioBuffer : frameBuffer, mFrameBufferSize, mRecorder.getSampleRate(),
                             System.nanoTime() / 100, -1);
                    }
                }

                try {
                    // Stopping happens on this thread after the loop ends; stopCapture waits for
                    // it via join before releasing.
                    mRecorder.stop();
                } catch (Exception e) {
                    L.w(TAG, "AudioCapture.startCapture: stop recoder failed");
                }
                L.i(TAG, "AudioCapture.startCapture: Recorder Thread Exit");
            }
        }, "Audio Recorder");
        mRecordingThread.start();
    }

    /**
     * Returns true only for a positive byte count; 0 and every negative error code count as
     * disabled.
     */
    private boolean checkEnable(int len) {
        boolean bEnable = len > 0;
        setAudioEnable(bEnable);
        if (!bEnable) {
            sendAudioDisabled();
        }
        return bEnable;
    }

    private void sendAudioDisabled() {
        // The intent carries only the action, with no extras.
        mContext.sendBroadcast(new Intent(AudioHandler.CALL_AUDIO));
    }

    public void stopCapture() {
        L.i(TAG, "AudioCapture.stopCapture enter");
        // Cleared even when there is no recorder, so the next capture starts unmuted.
        mMute = false;
        if (mRecorder == null) {
            L.w(TAG, "AudioCapture.stopCapture failed: recorder is null");
            return;
        }

        // The loop ends after its current read returns, at most about one frame later; join makes
        // sure release never runs while read is in progress.
        mIsRecording.set(false);
        if (mRecordingThread != null) {
            try {
                mRecordingThread.join();
            } catch (InterruptedException e) {
                L.w(TAG, "AudioCapture.stopCapture: recordingThread join failed, message is " + e.getMessage());
            } finally {
                mRecordingThread = null;
            }
        }

        if (mRecorder != null) {
            try {
                mRecorder.release();
            } catch (Exception e) {
                L.w(TAG, "AudioCapture.startCapture: release recoder failed, message is " + e.getMessage());
            } finally {
                mRecorder = null;
            }
        }

        // Runs after the recorder is released; it does nothing when no canceler was created.
        releaseAEC();
        L.i(TAG, "AudioCapture.stopCapture exit");
    }

    /**
     * Returns null on a bad buffer size, an uninitialised recorder or any exception, and in those
     * cases leaves no unreleased recorder behind.
     */
    private AudioRecord getAudioRecord(int audioSource, int sampleRate) {
        try {
            int minRecordBufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (minRecordBufSize == AudioRecord.ERROR_BAD_VALUE) {
                L.w(TAG, "AudioRecord.getAudioRecord: getMinBufferSize failed, audioSource=" + audioSource + ", sampleRate = " + sampleRate);
                return null;
            }
            // Two bytes per mono 16-bit sample over 20 ms; at 16000 Hz that is 2*20*16000/1000 =
            // 640 bytes.
            final int NUM_OF_SAMP_IN_20MS = 2 * 20 * sampleRate / 1000;
            mFrameBufferSize = NUM_OF_SAMP_IN_20MS;

            int sizeInBytes;
            // If the platform minimum is 1280 bytes, a 640-byte frame gives 2*1280 = 2560. A
            // 1920-byte frame (48000 Hz) over a 1000-byte minimum gives 2920.
            if (mFrameBufferSize > minRecordBufSize) {
                sizeInBytes = mFrameBufferSize + minRecordBufSize;
            } else {
                sizeInBytes = 2 * minRecordBufSize;
            }

            mRecorder = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, sizeInBytes);

            if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                L.w(TAG, "AudioRecord.getAudioRecord: try audioSource (" + audioSource + "),  sampleRate (" + sampleRate + ") failed.");
                mRecorder.release();
                mRecorder = null;
                return null;
            }

            L.i(TAG, "AudioCapture.getAudioRecord successful, sampleRate = " + sampleRate + ", audioSource = " + audioSource
                + ", bufferSize = " + sizeInBytes);
            return mRecorder;
        } catch (Exception e) {
            L.w(TAG,
                    "AudioCapture.getAudioRecord failed, sampleRate = " + sampleRate
                            + ", audioSource = " + audioSource + ", error: "
                            + e.getMessage());
            return null;
        }
    }

    private boolean initAEC(int audioSession) {
        // A negative session id cannot refer to a recorder session, so no canceler is created.
        if (audioSession < 0) {
            L.w(TAG, "AudioCapture.initAEC: bad audioSession " + audioSession);
            return false;
        }

        if (!AcousticEchoCanceler.isAvailable()) {
            L.w(TAG, "AudioCapture.initAEC: AcousticEchoCanceler.isAvailable() false");
            return false;
        }

        try {
            mAEC = AcousticEchoCanceler.create(audioSession);
            if (mAEC == null) {
                L.w(TAG, "AudioCapture.initAEC: canceler create fail");
                return false;
            }
        } catch (Exception e) {
            L.w(TAG, "AudioCapture.initAEC: create aec exception, " + e.getMessage());
            return false;
        }

        // Returns the state the platform reports after the request, which can be false even though
        // creation succeeded.
        mAEC.setEnabled(true);
        L.i(TAG, "AudioCapture.initAEC: canceler Enabled = " + mAEC.getEnabled());
        return mAEC.getEnabled();
    }

    private boolean releaseAEC() {
        if (mAEC != null) {
            L.i(TAG, "AudioCapture.releaseAEC");
            mAEC.setEnabled(false);
            mAEC.release();
            mAEC = null;
            return true;
        }
        return false;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    /**
     * An empty id stops the pushes without stopping the recorder.
     */
    public void setSourceId(String sourceId) {
        mSourceId = sourceId;
    }
}
