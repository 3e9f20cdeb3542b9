/*
 * Connects app-side call control to a call SDK. Public methods send commands through the SDK
 * wrapper and keep a SparseArray of CallSession entries keyed by SDK call index. The
 * ICallSdkObserver callbacks update those sessions and republish them on the Rxbus. Sessions are
 * added by makeCall (direction 0) or addIncomingCallSession (direction 1). They are removed on
 * drop, on non-media exceptions or on disconnect, and the camera is closed once the array becomes
 * empty. Network state is gated by push reachability before it reaches the SDK. Methods that call
 * checkThread throw when the optional validator reports the wrong thread.
 */
package vulture.module.call;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.log.L;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.NetworkState;
import android.util.SparseArray;

import com.valvirex.module.call.camera.CameraHolder;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.LayoutChange;
import com.valvirex.module.call.data.Provision;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.msg.Msg;
import com.valvirex.msg.Rxbus;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;
import com.valvirex.util.Optionals;

import java.net.InetAddress;
import java.util.ArrayList;

import rx.Observable;
import rx.schedulers.Schedulers;

import vulture.module.audio.AudioModule;
import vulture.module.audio.IAudioConfig;
import vulture.module.call.sdk.CallSdkImpl;
import vulture.module.call.sdk.ICallSdk;
import vulture.module.call.sdk.ICallSdkObserver;

public class CallModuleProcessor implements ICallSdkObserver {

    private static final String TAG = "CallModuleProcessor";
    /**
     * Last reachability from onPushStateChanged; while false, adjustNotifyNetworkChange reports
     * NO_NETWORK whatever mNetworkState holds.
     */
    private boolean mPushActive;
    private Rxbus mBus;
    /**
     * Set by onNetworkStateChanged and possibly rebuilt with the push connection's address by
     * onPushStateChanged; null until the first network callback.
     */
    private NetworkState mNetworkState;
    private IAudioConfig audioConfig;
    private CameraHolder mCameraHolder;
    private ICallSdk mSdkWrap;
    private Provision mProvision;
    /**
     * Previous list from onLayoutChanged, kept so the next callback can detect leaving the
     * all-observing layout; null before the first callback.
     */
    private ArrayList<SDKLayoutInfo> mLayoutInfos = null;
    /**
     * Passed as the second argument of setAudioFeature in initAudioModule.
     */
    public static final int AUDIO_FEATURE = 350;

    /**
     * Keyed by the SDK call index, not by position; keyAt/valueAt are used when iterating, and
     * this same array object is handed to Msg.obtain for code 3080.
     */
    private final SparseArray<CallSession> sessions = new SparseArray<>();
    /**
     * Optional; when null, checkThread never throws.
     */
    private ThreadValidator mValidator;
    private Context mContext;
    private Callback mCallback;

    public interface Callback {
        Drawable getContactAvatar(String callRate);
        void handleObserverChanged(SparseArray<CallSession> callSessions);
    }

    private AudioModule mAudioProcessor;

    public CallModuleProcessor(Context context, Rxbus bus, @Nullable ThreadValidator validator,
                               IAudioConfig audioConfig, Callback callback) {
        mSdkWrap = new CallSdkImpl();
        mContext = context;
        mBus = bus;
        mValidator = validator;
        this.audioConfig = audioConfig;

        mAudioProcessor = new AudioModule(context, audioConfig);
        mCameraHolder = new CameraHolder();
        mCallback = callback;

        // These subscriptions are made once, in the constructor; each converts arg1 to a boolean
        // with Booleans.i2b, and code 4120 also passes arg2 as the CDR sequence id.
        mBus.observe(3078).subscribe(msg -> {
            setContentSupport(Booleans.i2b(msg.arg1()));
        });

        mBus.observe(4120).subscribe(msg -> {
            handleSendCDRResult(Booleans.i2b(msg.arg1()), msg.arg2());
        });

        mBus.observe(4160).subscribe(msg -> {
            L.e(TAG, "try to switch camera");
            mCameraHolder.switchCamera(Booleans.i2b(msg.arg1()));
        });
    }


    public void initSdk() {
        checkThread();

        mSdkWrap.setLayoutConfig("kLayoutModeNemoApp");
    }

    public void disableAiModule() {
        checkThread();
        mSdkWrap.setAIModuleConfig(0);
    }

    public void initSurfaceTexture() {
        checkThread();

    }

    public void initAudioModule() {
        mSdkWrap.setAudioFeature(1, AUDIO_FEATURE, 0);
    }

    public void heartbeat(long sequenceNumber) {
        checkThread();
        mSdkWrap.heartbeat(sequenceNumber);
    }

    /**
     * The SDK allocates the index via prepareCall, and the session is stored before the SDK
     * makeCall so state callbacks for that index find it; the mode is always CallMode_AudioVideo
     * and the index is returned to the caller.
     */
    public int makeCall(String connectURI, String contactId) {
        checkThread();
        // set a default of "CallMode_AudioVideo"

        int callIndex = mSdkWrap.prepareCall();
        onSessionCreated(callIndex, 0, "CallMode_AudioVideo", connectURI);
        mSdkWrap.makeCall(callIndex, connectURI, null, "PeerType_Peer", "CallMode_AudioVideo",
                contactId, "app_contact");
        notifyCallSessionChanged();
        return callIndex;
    }

    /**
     * The session is removed right after asking the SDK to drop, so a later
     * CALL_STATE_DISCONNECTED for this index takes the no-session branch of onCallStateChanged and
     * posts a placeholder; no 3080 update is posted here.
     */
    public void dropCall(int callSessionId, String additionalInfo) {
        L.i(TAG, "user drop call index == " + callSessionId);
        mSdkWrap.dropCall(callSessionId, additionalInfo);
        onSessionRemove(callSessionId);
    }

    /**
     * picInPic=true moves to CallMode_AudioOnly and mutes the camera; false moves to
     * CallMode_AudioVideo and unmutes it. A request for the mode already held returns early; a
     * session in CallMode_Observed with picInPic=false is switched to CallMode_AudioVideo.
     */
    public void changeCallModule(int callSessionId, boolean picInPic) {
        CallSession session = sessions.get(callSessionId);
        if (session == null) {
            L.e(TAG, "ignore changeCallModule: session is null, callIndex: " + callSessionId);
            return;
        }
        final String currentCallMode = session.callMode();
        String newCallMode;
        if (picInPic) {
            if ("CallMode_AudioOnly".equals(currentCallMode)) {
                L.e(TAG, "ignore this request because is already in audioMode and callMode is " + currentCallMode);
                return;
            }
            newCallMode = "CallMode_AudioOnly";
            mCameraHolder.mute();
        } else {
            if ("CallMode_AudioVideo".equals(currentCallMode)) {
                L.e(TAG, "ignore this request because is already in videoMode and callMode is " + currentCallMode);
                return;
            }
            newCallMode = "CallMode_AudioVideo";
            mCameraHolder.unmute();
        }

        mSdkWrap.changeCallMode(callSessionId, newCallMode);
        // The local mode is updated only after the SDK call, and no bus message is posted for the
        // change.
        session.setCallMode(newCallMode);
    }

    /**
     * Drops every tracked session with the same reason; the camera closes when the last one is
     * removed by onSessionRemove, and no 3080 update is posted.
     */
    public void dropCurrentCall(String reason) {
        int sessionSize = sessions.size();
        L.i(TAG, "sessions size == " + sessionSize);
        // iterate backwards since onSessionRemove shrinks the array
        for (int i = sessionSize - 1; i >= 0; i--) {
            // keyAt gives the call index stored at position i, which is what the SDK and
            // onSessionRemove expect.
            int callIndex = sessions.keyAt(i);
            mSdkWrap.dropCall(callIndex, reason);
            onSessionRemove(callIndex);
            L.e(TAG, "drop call at index:" + callIndex);
        }
    }

    /**
     * Opens the camera and answers with the remote URI, peer type and mode from info; no session
     * is added here, so state callbacks for this index are tracked only if addIncomingCallSession
     * registered it first.
     */
    public void answerCall(int callIndex, CallInfo info) {
        mCameraHolder.openCamera();
        mSdkWrap.answerCall(callIndex, info.getRemoteURI(), info.getPeerType(), info.getCallMode(),
                false);
    }

    /**
     * Registers an incoming session with direction 1 and the offered mode; an index already
     * present throws IllegalStateException instead of being overwritten, and the camera is not
     * opened here.
     */
    public void addIncomingCallSession(int callIndex, CallInfo info) {
        checkThread();
        L.i(TAG, "add incoming call session");
        CallSession session = sessions.get(callIndex);
        if (session != null) {
            throw new IllegalStateException("call index is duplicated: " + callIndex);
        }
        L.i(TAG, "add incoming call session");
        sessions.put(callIndex, new CallSession(callIndex, info.getRemoteURI(),
                1, info.getCallMode()));
    }

    /**
     * Queries the SDK twice, once for the log line and once for the returned value.
     */
    public String getStatisticsInfo() {
        L.i(TAG, "getStatisticsInfo, info is " + mSdkWrap.getStatisticsInfo());
        return mSdkWrap.getStatisticsInfo();
    }

    /**
     * Sends a Provision with null fields and -1 values through the same JSON config path as
     * onProvisionChanged.
     */
    public void onUnbind() {
        onProvisionChanged(new Provision(null, null, -1L, -1L));
    }

    public void onNetworkStateChanged(NetworkState networkState) {
        checkThread();
        mNetworkState = networkState;
        adjustNotifyNetworkChange();
    }

    public void setLayoutForceTarget(int targetId) {
        L.i(TAG, "set layout force target, id = " + targetId);
        mSdkWrap.setLayoutForceTarget(targetId);
    }

    /**
     * When push is reachable and both addresses are known, host strings are compared
     * case-insensitively; on mismatch the state is rebuilt with the same type and MAC but the push
     * address. For example, network on host A and push reporting host B means the SDK next
     * receives host B. The SDK is re-notified in every case.
     */
    public void onPushStateChanged(boolean reachable, InetAddress localAddress) {
        checkThread();
        mPushActive = reachable;
        if (mPushActive && localAddress != null && mNetworkState != null) {
            if (!localAddress.getHostAddress().equalsIgnoreCase(mNetworkState.mAddress.getHostAddress())) {
                L.i(TAG, "onPushStateChanged: reset localAddress according to websocket callback. original is "
                        + mNetworkState.mAddress.getHostAddress() + ", current is " + localAddress.getHostAddress());
                mNetworkState = new NetworkState(mNetworkState.mType, localAddress, mNetworkState.mMac);
            }
        }
        adjustNotifyNetworkChange();
    }

    /**
     * Push inactive gives NO_NETWORK; push active gives mNetworkState as stored, which is still
     * null if no network callback has arrived yet.
     */
    public void adjustNotifyNetworkChange() {
        NetworkState networkState = NetworkState.NO_NETWORK;

        if (mPushActive) {
            networkState = mNetworkState;
        }

        mSdkWrap.notifyNetworkChanged(networkState);
    }

    public void setContentSupport(boolean support) {
        mSdkWrap.setContentSupport(support);
    }

    public void handleSendCDRResult(boolean isSuccess, int seqId) {
        mSdkWrap.notifyCDRResult(isSuccess, seqId);
    }


    public void setAudioFlowControl(int enable) {
        mSdkWrap.setAudioConfig("enableNewFc", enable);
    }

    /**
     * True if any non-null session reports isOutgoing; false for an empty array.
     */
    public boolean isOutgoing() {
        int size = sessions.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CallSession session = sessions.valueAt(i);

                if (session != null && session.isOutgoing()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True as soon as one session is in CALL_STATE_CONNECTED; the loop stops at the first match.
     */
    public boolean isInMutualCall() {
        boolean isMutualCall = false;
        int size = sessions.size();

        for (int i = 0; i < size; i++) {
            CallSession session = sessions.valueAt(i);
            String state = session.state();
            if ("CALL_STATE_CONNECTED".equals(state)) {
                isMutualCall = true;
                break;
            }
        }
        return isMutualCall;
    }

    /**
     * Matches a session added by addIncomingCallSession (direction 1) that has not yet received
     * any state callback, since its state is still null.
     */
    public boolean isOnReceivingIncomingCall() {
        int size = sessions.size();

        for (int i = 0; i < size; i++) {
            CallSession session = sessions.valueAt(i);

            if (1 == session.direction &&
                    session.state() == null) {
                return true;
            }

        }

        return false;
    }


    /**
     * Iterates a copy of the list. An empty list returns true because the loop never runs, which
     * is why onLayoutChanged checks for emptiness before calling this.
     */
    public static boolean isAllRemoteObserverMode(@NonNull ArrayList<SDKLayoutInfo> layoutInfos) {

        ArrayList<SDKLayoutInfo> layouts = new ArrayList<>(layoutInfos);
        for (SDKLayoutInfo layout : layouts) {
            String layoutVideoState = layout.getLayoutVideoState();
            if (!"kLayoutStateObserving".equals(layoutVideoState)) {
                return false;
            }
        }
        return true;
    }

    /**
     * NO_MEDIA_EXCEPTION is only logged and the session kept; any other type removes the session
     * (closing the camera if it was the last) and posts the 3080 update.
     */
    @Override
    public void onCallException(int callIndex, String[] conntedURIs, String exceptionType) {
        checkThread();
        CallSession session = sessions.get(callIndex);
        if ("NO_MEDIA_EXCEPTION".equalsIgnoreCase(exceptionType)) {
            L.i(TAG, "CMP, handleCallException, NO_MEDIA_EXCEPTION");
        } else {
            onSessionRemove(callIndex);
            notifyCallSessionChanged();
        }
    }

    /**
     * The audio module sees every state, including states for unknown indices. For a known
     * session, reason, meeting id and state are updated and the session is posted sticky under
     * 3004. On CALL_STATE_DISCONNECTED it is also removed, and then 3080 is posted.
     */
    @Override
    public void onCallStateChanged(int callIndex, String state, String reason,
                                   String peerId, String remoteUri, String callRate) {
        checkThread();

        L.i(TAG, "onCallStateChanged: callIndex: " + callIndex +
                ", state:" + state +
                ", reason:" + reason +
                ", , meetingId:" + peerId +
                ", remoteURI:" + remoteUri +
                ", vcnumber:" + callRate);

        L.i(TAG, "current call state == " + state + " reason == " + reason);

        mAudioProcessor.handlerCallStateChanged(state);

        CallSession session = sessions.get(callIndex);

        if (session != null) {
            session.state();
            // Direction 1 is the incoming direction set by addIncomingCallSession; OFFERING or
            // CONNECTED on such a session marks it accepted.
            int direction = session.direction;

            // 接听电话之后的状态
            if (direction == 1 &&
                    ("CALL_STATE_OFFERING".equals(state) || "CALL_STATE_CONNECTED".equals(state))) {
                // 有呼入电话
                session.setAccepted(true);
            }

            session.setReason(reason);
            session.setMeetingId(peerId);

            // change state of this call session
            session.setState(state);

            if ("CALL_STATE_DISCONNECTED".equals(state)) {
                mBus.postSticky(Msg.obtain(3004, session));
                onCallDisconnect(callIndex, reason, session);
                L.i(TAG, "onCallStateChanged: session size " + sessions.size());
            } else {
                L.i(TAG, "not disconnected state" + session.toString());
                mBus.postSticky(Msg.obtain(3004, session));
            }

            notifyCallSessionChanged();

        } else {
            if ("CALL_STATE_DISCONNECTED".equals(state)) {
                // no session for this index: post a placeholder so listeners still see the disconnect
                CallSession session1 = new CallSession(-1, "", 0, "");
                session1.setReason(reason);
                session1.setState(state);
                mBus.postSticky(Msg.obtain(3004, session1));
            } else {
                L.e(TAG, "onCallStateChanged: ignore since session is null and not disconnected state");
            }

        }

    }

    /**
     * Removal goes through onSessionRemove, so the camera is closed if this was the last session.
     */
    private void onCallDisconnect(int callIndex, String reason, CallSession session) {

        onSessionRemove(callIndex);
    }

    /**
     * put replaces any session already stored under the same index, and the camera is opened on
     * every creation.
     */
    private void onSessionCreated(int index, int direction, String callMode, String remoteURI) {
        sessions.put(index, new CallSession(index, remoteURI, direction, callMode));
        mCameraHolder.openCamera();
        L.i(TAG, "onSessionCreated: session size " + sessions.size());
    }

    /**
     * Removing an absent index leaves the array unchanged, but closeCamera still runs if the array
     * is empty.
     */
    private void onSessionRemove(int callIndex) {
        sessions.remove(callIndex);
        if (sessions.size() == 0) {
            mCameraHolder.closeCamera();
        }
    }

    /**
     * Posted sticky, so a subscriber registering later still receives the latest session array.
     */
    private void notifyCallSessionChanged() {
        mBus.postSticky(Msg.obtain(3080, sessions));
    }

    @Override
    public void onConfereeStateChanged(String remoteUri, boolean success, String reason) {
        throw new IllegalArgumentException("No implementation");
    }

    @Override
    public void onConfCall(int callIndex, CallInfo callInfo) {
        throw new IllegalArgumentException("No implementation");
    }

    @Override
    public void onCallReplace(CallReplaceEvent callReplaceEvent) {
        throw new IllegalArgumentException("No implementation");
    }

    @Override
    public void onIncommingCall(int callIndex, CallInfo info) {
        throw new IllegalArgumentException("No implementation");
    }

    @Override
    public void onConfMgmtStateChanged(int callIndex, String operation) {
        throw new IllegalArgumentException("No implementation");
    }

    /**
     * Only sourceId, part and subPart reach the camera holder; pixelRatio is not passed on.
     */
    @Override
    public void onVideoStreamRequested(String sourceId, int part, int subPart, float pixelRatio) {
        mCameraHolder.requestVideoStream(sourceId, part, subPart);
    }

    @Override
    public void onVideoStreamReleased(String client) {
        mCameraHolder.releaseVideoStream(client);
    }

    @Override
    public void onAudioStreamRequested(String client) {
        mAudioProcessor.onAudioStreamRequested(client);
    }

    @Override
    public void onAudioStreamReleased(String client) {
        mAudioProcessor.onAudioStreamReleased(client);
    }

    @Override
    public void onAudioStreamReceived(String client, int sessionId) {
        mAudioProcessor.onAudioStreamReceived(client, sessionId);
    }

    @Override
    public void onAudioStreamRemoved(String client, int sessionId) {
        mAudioProcessor.onAudioStreamRemoved(client, sessionId);
    }

    @Override
    public void onCDRReport(CdrEvent cdrEvent) {
        mBus.post(Msg.obtain(3008, cdrEvent));
    }

    /**
     * Detects a switch from all-layouts-observing to not-all-observing. For example, a previous
     * list of two kLayoutStateObserving entries followed by a list with any other state gives
     * old=true and new=false. The first connected session in CallMode_Observed is then moved to
     * CallMode_AudioVideo, and 3080 plus 3083 with its call index are posted.
     */
    @Override
    public void onLayoutChanged(boolean existContent, boolean isFocus, boolean existLayout,
                                int videoCount, ArrayList<SDKLayoutInfo> layoutInfos) {
        if (!Optionals.isEmtpy(layoutInfos)) {
            boolean oldRemoteObserverState = false;
            if (!Optionals.isEmtpy(mLayoutInfos) && isAllRemoteObserverMode(mLayoutInfos)) {
                oldRemoteObserverState = true;
            }
            boolean newRemoteObserverMode = isAllRemoteObserverMode(layoutInfos);

            if (oldRemoteObserverState && !newRemoteObserverMode) {
                for (int i = 0; i < sessions.size(); i++) {
                    CallSession session = sessions.valueAt(i);
                    if ("CALL_STATE_CONNECTED".equals(session.state()) &&
                            "CallMode_Observed".equals(session.callMode())) { // 通话建立并且是观察模式
                        session.setCallMode("CallMode_AudioVideo");
                        notifyCallSessionChanged();
                        mBus.post(Msg.obtain(3083, session.callIndex));
                        // Only the first matching session is switched per layout change.
                        break;
                    }
                }
            }
        }
        // Stored even when the new list is empty or null, so the next callback compares against
        // it.
        mLayoutInfos = layoutInfos;
        Log.i(TAG, "layout info is " + layoutInfos);
        // The LayoutChange post is moved to an io-scheduler thread; it is built from the
        // callback's own arguments, not from the field.
        Observable.just(mLayoutInfos)
                .observeOn(Schedulers.io())
                .subscribe(result -> {
                    mBus.postSticky(Msg.obtain(3025,
                            new LayoutChange(existContent, isFocus, existLayout, videoCount, layoutInfos)));
                });
    }


    @Override
    public void onVideoStatusChange(int videoStatus) {
        throw new IllegalArgumentException("No implementation");
    }

    /**
     * Report strings are forwarded unchanged and non-sticky under 3029, like CDR events under
     * 3008.
     */
    @Override
    public void onEventReport(String reportEvent) {
        mBus.post(Msg.obtain(3029, reportEvent));
    }

    @Override
    public void onCallEventReport(int cid, String type, String data) {
        throw new IllegalArgumentException("No implementation");
    }

    /**
     * Content state is logged via toString, so a null argument throws here, before posting 3067.
     */
    @Override
    public void onContentStateChanged(ContentStateInfo contentStateInfo) {
        L.e(TAG, "content info = " + contentStateInfo.toString());
        mBus.post(Msg.obtain(3067, contentStateInfo));
    }

    /**
     * Passes the raw signaling text to the SDK.
     */
    public void onSignaling(String signaling) {
        mSdkWrap.notifyCallMsgReceived(signaling);
    }

    /**
     * The provision is serialized with JsonUtil and applied as the SDK's whole config string.
     */
    public void onProvisionChanged(Provision provision) {
        mSdkWrap.setConfig(JsonUtil.toJson(provision));
    }

    /**
     * Throws IllegalArgumentException only when a validator is present and its invalidate()
     * returns true.
     */
    private void checkThread() {
        if (mValidator != null && mValidator.invalidate()) {
            throw new IllegalArgumentException("Method must be called in process handler thread");
        }
    }

    /**
     * Needs a tracked session. Each known media type records the mute flag on the session, applies
     * it locally, tells the SDK and posts 3084 with the flag as an int plus the type. Other types
     * are only logged, and a null mediaType throws NullPointerException at the switch.
     */
    public void requestMediaMute(int targetSession, boolean mute, String mediaType) {
        CallSession session = sessions.get(targetSession);
        if (session == null) {
            L.e(TAG, "ignore requestMediaMute: session is null, callIndex: " + targetSession);
            return;
        }

        switch (mediaType) {
            case "MeidaType_PeopleVideo":
                // 标记静音状态
                L.i(TAG, "request video mute call, mute == " + mute);
                if (mute) {
                    mCameraHolder.mute();
                } else {
                    mCameraHolder.unmute();
                }
                session.setVideoMute(mute);
                mSdkWrap.mute(targetSession, mediaType, mute);
                // 通知UI更新
                mBus.post(Msg.obtain(3084, Booleans.b2i(mute), mediaType));
                break;
            case "MeidaType_Audio":
                // 标记静音状态
                session.setMicMute(mute);
                mAudioProcessor.setMicMute(mute);
                L.i(TAG, "request audio mute call, mute == " + mute);
                // The audio path also sends the SDK an audio event string before the mute call,
                // which the video path does not.
                String event = mute ? "microphone mute" : "microphone unmute";
                mSdkWrap.setAudioEvent(event);

                mSdkWrap.mute(targetSession, mediaType, mute);
                // 通知UI更新
                mBus.post(Msg.obtain(3084, Booleans.b2i(mute), mediaType));
                break;
            default:
                L.i(TAG, "requestMediaMute: unknown media type: " + mediaType);
        }
    }

}
