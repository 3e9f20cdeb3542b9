/*
 * Bridges the message bus and a CallModuleProcessor on one dedicated handler thread,
 * CallModuleThread. The constructor builds the processor, content controller, JNI listener and
 * frame buffer. It subscribes handleMessage to a fixed list of message codes on that thread and
 * queues SDK and audio initialization there. Each bus code becomes a processor call or a decision
 * on an incoming call, which may answer it, drop it with a reason, or post a sticky notice.
 * Content bitmaps and content state changes go back out as sticky bus messages, and callIndex
 * holds the call that later drop, mode and mute messages act on.
 */
package com.valvirex.sdk.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.log.L;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.NetworkState;
import android.util.SparseArray;
import android.util.ThreadedHandler;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.Provision;
import com.valvirex.module.call.data.RemoteUri;
import com.valvirex.msg.Msg;
import com.valvirex.msg.Rxbus;
import com.valvirex.sdk.callback.ConferenceCallback;
import com.valvirex.sdk.module.config.CallSettings;
import com.valvirex.sdk.module.content.ContentController;
import com.valvirex.sdk.module.content.ContentFrame;
import com.valvirex.sdk.module.content.ContentFrameBuffer;
import com.valvirex.sdk.module.data.BaseUriInfo;
import com.valvirex.sdk.module.data.UserDevice;
import com.valvirex.sdk.module.data.UserProfile;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.HandlerScheduler;
import rx.schedulers.Schedulers;

import vulture.module.call.CallModuleProcessor;
import vulture.module.call.ThreadValidator;
import vulture.module.call.sdk.CallSdkJniListener;

/**
 * @Brief CallModle层抽象
 */

public class CallModuleController implements ContentController.FrameCallback,
        CallModuleProcessor.Callback {
    private final CallSettings callSettings;
    /**
     * Index of the current call. It is set from makeCall's return for code 3000 and from an
     * accepted answer in handleCallAnswer, and codes 3091, 3082 and 5000 pass it to the processor.
     */
    private int callIndex;
    private ThreadedHandler handler;
    private CallModuleProcessor processor;
    private ContentController contentController;
    private Rxbus bus;
    private Context context;
    /**
     * Wraps handler, so bus callbacks registered with it run on the call thread.
     */
    private final HandlerScheduler scheduler;

    @Inject
    ConferenceCallback conferenceCallback;

    private ObserverListener observerListener;
    private boolean threadValidationEnabled;

    protected CallSdkJniListener jniListener;

    private ContentFrameBuffer frameBuffer;

    /**
     * {@link CallModuleController} 默认不是以被叫模式呼入
     */
    private boolean outgoingMode = false;

    @Inject
    public CallModuleController(Context context, Rxbus bus, CallSettings callSettings) {
        this.context = context;
        this.callSettings = callSettings;
        this.bus = bus;
        // This handler runs handleMessage, initModule and the queued answer and drop actions.
        handler = ThreadedHandler.create("CallModuleThread", 10);
        // When enabled, the processor gets isNotOnCallThread as its check for calls made off the
        // call thread; otherwise it gets null.
        ThreadValidator threadValidator = threadValidationEnabled
                ? this::isNotOnCallThread
                : null;
        processor = new CallModuleProcessor(context, bus, threadValidator, this.callSettings, this);

        contentController = new ContentController(this);
        jniListener = new CallSdkJniListener(handler, processor, bus);
        frameBuffer = new ContentFrameBuffer();

        scheduler = HandlerScheduler.from(handler);
        // Only the codes from getSubscribedMessageCodes reach handleMessage, delivered through
        // scheduler on the call thread.
        bus.register(getSubscribedMessageCodes(), (msg) -> handleMessage((Msg) msg), scheduler);
        // Initialization is posted rather than run inline, so initSdk and initAudioModule execute
        // on the call thread after the constructor returns.
        handler.post(() -> initModule());
    }

    /**
     * Initializes the SDK before the audio module; the constructor queues it once on handler.
     */
    void initModule() {
        processor.initSdk();
        processor.initAudioModule();
    }

    public void setCallId(long callId) {
        contentController.setCallId(callId);
    }

    public void setObserverListener(ObserverListener observerListener) {
        this.observerListener = observerListener;
    }

    public String getStatisticsInfo() {
        return processor.getStatisticsInfo();
    }

    public void setConferenceCallback(ConferenceCallback conferenceCallback) {
        this.conferenceCallback = conferenceCallback;
    }

    public void setThreadValidationEnabled(boolean threadValidationEnabled) {
        this.threadValidationEnabled = threadValidationEnabled;
    }

    /**
     * 需要监听的Message
     *
     * @return
     */
    @NonNull
    public static Integer[] getSubscribedMessageCodes() {
        // A code added here also needs a case in handleMessage, or it only reaches the default log
        // line; 3081 is subscribed but its case does nothing.
        return new Integer[]{
                1000,
                2000,
                2005,
                3000,
                3003,
                3059,
                3067,
                3078,
                3080,
                3081,
                3082,
                3083,
                3085,
                3091,
                3095,
                3096,
                4000,
                4005,
                4006,
                4125,
                5000
        };
    }

    /**
     * Rxbus消息处理, 回调在 CallModuleThread 线程 <br/>
     */
    public void handleMessage(Msg msg) {
        int code = msg.what();
        switch (code) {
            // 4000 and 4006 both rebuild the provision from the current callSettings.
            case 4000:
                updateProvision();
                break;
            // 3003 and 3059 share the same incoming-call checks.
            case 3003:
                handleIncomingCall(msg);
                break;
            case 3059:
                handleIncomingCall(msg);
                break;
            case 3000:
                // Places an outgoing call to the peer in msg.obj, sending the caller number
                // without its prefix up to the first '-' as JSON extra info.
                Map<String, String> extraInfo = new HashMap<>();
                String peer = (String) msg.obj();
                String callerNumber = callSettings.getCallerNumber();
                // Example: 'abc-1234' gives indexOf 3, plus 1 is 4, so the substring is '1234';
                // with no '-', indexOf is -1, plus 1 is 0, and the whole number is kept.
                // callerNumber must not be null here.
                int indexOf = callerNumber.indexOf("-") + 1;
                L.i("CallModule", "caller number is " + callSettings.getCallerNumber());
                String substring = callerNumber.substring(indexOf);
                extraInfo.put("caller_number", substring);
                int caller_number = processor.makeCall(peer, JsonUtil.toJson(extraInfo));
                // The index makeCall returns becomes the current call for later drop, mode and
                // mute messages.
                callIndex = caller_number;
                break;
            case 3081:
                break;
            case 3078:
                // arg1 carries the flag as an int, turned into a boolean by Booleans.i2b.
                boolean contentSupported = Booleans.i2b(msg.arg1());
                processor.setContentSupport(contentSupported);
                break;
            case 3080:
                SparseArray<CallSession> sessionSparseArray = (SparseArray<CallSession>) msg.obj();
                // The listener is called on an io scheduler thread, not the call thread, so
                // onObserverChanged must not assume it runs on CallModuleThread.
                Observable.just(sessionSparseArray)
                        .observeOn(Schedulers.io())
                        .subscribe(
                                callSessionSparseArray ->
                                        handleObserverChanged(callSessionSparseArray)
                        );
                break;
            case 3085:
                processor.dropCurrentCall((String) msg.obj());
                break;
            case 3091:
                // Acts on the stored callIndex, not on an index carried in the message; 3082 and
                // 5000 do the same.
                processor.changeCallModule(callIndex, Booleans.i2b(msg.arg1()));
                break;
            case 3082:
                String reason = (String) msg.obj();
                processor.dropCall(callIndex, reason);
                break;
            case 3095:
                // msg.obj is the CallInfo, arg1 the call index and arg2 the answer flag.
                handleCallAnswer(((CallInfo) msg.obj()), msg.arg1(), Booleans.i2b(msg.arg2()));
                break;
            case 3083:
                showConferenceActivity(msg.arg1());
                break;
            case 1000:
                processor.onNetworkStateChanged((NetworkState) msg.obj());
                break;
            case 3096:
                processor.setLayoutForceTarget(msg.arg1());
                break;
            case 2000:
                // A null obj is passed on as a null address.
                processor.onPushStateChanged(Booleans.i2b(msg.arg1()), msg.obj() != null ? (InetAddress) msg.obj() : null);
                break;
            case 4006:
                updateProvision();
                break;
            case 4005:
                processor.onUnbind();
                break;
            case 4125:
                processor.setAudioFlowControl(msg.arg1());
                break;
            case 2005:
                // obj must be non-null, since toString is called on it.
                processor.onSignaling(msg.obj().toString());
                break;
            case 5000:
                processor.requestMediaMute(callIndex,Booleans.i2b(msg.arg1()),(String) msg.obj());
                break;
            case 3067:
                handleContentState(msg);
                break;
            default:
                L.d("CallModule", "unHandle msg = " + code);
        }
    }

    /**
     * Maps content states to sticky bus messages: CONTENT_STATE_IDLE posts 3098,
     * CONTENT_STATE_RECEIVING posts 3097, and any other state is only logged. Every state, ignored
     * ones included, is then forwarded to contentController.
     */
    private void handleContentState(Msg msg){
        ContentStateInfo contentStateInfo = (ContentStateInfo) msg.obj();
        if("CONTENT_STATE_IDLE".equals(contentStateInfo.getState())){
            L.i("CallModule","on content share stop");
            bus.postSticky(Msg.obtain(3098));
        }else if("CONTENT_STATE_RECEIVING".equals(contentStateInfo.getState())){
            L.i("CallModule","on receiving content");
            bus.postSticky(Msg.obtain(3097));
        }else{
            L.i("CallModule","ignore other content state, state is "+contentStateInfo.getState());
        }
        contentController.onContentStateChanged(contentStateInfo);

    }

    /**
     * Builds a new Provision from the current callSettings each time and hands it to the
     * processor; nothing is kept between calls.
     */
    private void updateProvision() {
        String account = callSettings.getAccount();
        String password = callSettings.getPassword();
        long udpPort = callSettings.getUdpPort();
        long tcpPort = callSettings.getTcpPort();
        Provision provision = new Provision(account, password, udpPort, tcpPort);
        provision.setDeviceType(callSettings.getDeviceType());
        L.i("CallModule","updateProvision, device model:"+android.os.Build.MODEL);
        // On this device model these limits are set first, and the resolution is not taken from
        // callSettings below.
        if(TextUtils.equals(android.os.Build.MODEL,"B860AV1.1")){
            provision.setMaxResolutionTx("640_360");
            provision.setMaxRecvVideo(1);
        }

        // The frame rate limits apply to every model, including the one handled above.
        provision.setMaxFrameRateTx(callSettings.getMaxFrameRateTx());
        if(!TextUtils.equals(android.os.Build.MODEL,"B860AV1.1")){
            provision.setMaxResolutionTx(callSettings.getMaxResolutionTx());
        }
        provision.setMaxFrameRateRx(callSettings.getMaxFrameRateRx());
        provision.setMaxResolutionRx(callSettings.getMaxResolutionRx());
        provision.setEnableIce(callSettings.isIceEnabled());
        provision.setEnableOpus(callSettings.isOpusEnabled());
        provision.setEnableMulti720P(callSettings.isMulti720PEnabled());
        processor.onProvisionChanged(provision);
    }

    @Override
    public void handleObserverChanged(SparseArray<CallSession> sessionSparseArray) {
        // Reached from the io thread set up for code 3080; with no listener set the update is
        // dropped.
        if (observerListener != null) {
            observerListener.onObserverChanged(sessionSparseArray);
        }
    }

    @Override
    public Drawable getContactAvatar(String uri) {
        Resources resources = context.getResources();
        Drawable drawable = null;
        BaseUriInfo uriInfo = null;

        if (uriInfo != null) {
            String key = uriInfo.avatarUrl;
        }
        return drawable;
    }

    @Override
    public void onContentBitmapReady(ContentFrame frame, Bitmap[][] bitmaps) {
        // The buffer is updated before posting, so the sticky 3099 message carries content that
        // includes this frame. bitmaps.length, logged below, is the row count of the bitmap
        // matrix.
        frameBuffer.update(frame, bitmaps);
        bus.postSticky(Msg.obtain(3099, frameBuffer.getContent()));
        L.i("CallModule", "on content bitmap ready, frame is  "+frame.toString());
        L.i("CallModule", "bit map matrix size is "+bitmaps.length);
    }

    @Override
    public void onContentCleared() {

    }

    /**
     * Checks in order: busy when an outgoing call is in progress; for a conference invite during
     * an existing call, a notice if checkContact or allowStranger holds, else an authentication
     * drop; an answer path when outgoingMode is set and contact and privacy checks pass;
     * authentication failure; busy if another incoming call is being received; otherwise a sticky
     * 3094 notice. Each path returns after its action.
     */
    private void handleIncomingCall(Msg message) {
        if (message != null) {

            int callIndex = message.arg1();
            boolean bInvite = Booleans.i2b(message.arg2());
            CallInfo callInfo = (CallInfo) message.obj();
            String remoteUri = callInfo.getRemoteURI();
            // addIncomingCall is queued on the call thread's handler rather than run inline, and
            // it is queued for every incoming call, including ones dropped below.
            Observable.just(message)
                    .observeOn(HandlerScheduler.from(handler))
                    .subscribe(this::addIncomingCall);

            L.e("CallModule", "on incoming call info == " + callInfo);
            final RemoteUri uriInfo = new RemoteUri(remoteUri);
            UserProfile userProfile = null;

            boolean checkContact = (userProfile != null);

            UserProfile userProfilePrivac = null;
            UserDevice userDevice = null;
            // Privacy passes if either the profile or the device marks privacy.
            boolean checkPrivacy = (userProfilePrivac != null && userProfilePrivac.privacy) || (userDevice != null && userDevice.privacy);

            if(userProfilePrivac != null && userProfilePrivac.hasObserverPermission){
                // TODO: userProfilePrivac 判断
            }

            boolean isAlreadyIncall = processor.isInMutualCall();

            boolean isOutgoing = processor.isOutgoing();

            boolean allowStranger = callSettings.isStrangerAllowed();

            // Call modes are matched as exact strings; any other mode counts as neither observed
            // nor content-only.
            boolean isObserverCall = "CallMode_Observed".equals(callInfo.getCallMode());

            boolean isContentOnlyCall = "CallMode_ContentOnly".equals(callInfo.getCallMode());

            final boolean isConferenceInvite = bInvite;
            L.i("CallModule", "handleIncomingCallCheckResult status, callIndex:" + callIndex
                    + ", isConferenceInvite:" + isConferenceInvite
                    + ", checkContact:" + checkContact
                    + ", checkPrivcacy:" + checkPrivacy
                    + ", isOutgoingMode:" + isOutgoing
                    + ", allowStranger:" + allowStranger
                    + ", isObserverCall:" + isObserverCall
                    + ", isAlreadyIncall:" + isAlreadyIncall
                    + ", CallMode:" + callInfo.getCallMode());
            //busy or auth failed
            if (isOutgoing) {
                // The drop is queued on the call thread with arg1, the same call index read above.
                Observable.just(message.arg1())
                        .observeOn(HandlerScheduler.from(handler))
                        .subscribe(this::dropBusyCall);
                L.i("CallModule", "handleIncomingCallCheckResult drop call because of isOutgoingMode.");
                return;
            }
            // Conference invites are handled here only while a call is already in progress; an
            // invite with no call in progress falls through to the ordinary checks below.
            if (isConferenceInvite && isAlreadyIncall) {
                //接收会议邀请,通知界面新的会议邀请来了。
                if (checkContact || allowStranger) {
                    postIncomingCallNotice(callIndex, callInfo, isConferenceInvite);
                } else {
                    Observable.just(message.arg1())
                            .observeOn(HandlerScheduler.from(handler))
                            .subscribe(this::dropAuthFailedCall);
                    L.i("CallModule", "handleIncomingCallCheckResult drop  conference invite call, because of Authentication Error. check result:"
                            + checkContact + ", CallMode:" + callInfo.getCallMode());
                }
                return;
            }

            //普通呼叫
            boolean forbidden = !outgoingMode;
            // Non-observed calls open the conference screen before the answer is queued; observed
            // calls are answered without it.
            if (!forbidden && checkContact && checkPrivacy) {
                if (!isObserverCall) {
                    showConferenceActivity(callIndex);
                }
                Observable.just(message)
                        .observeOn(HandlerScheduler.from(handler))
                        .subscribe(this::answerCall);
                L.i("CallModule", "handleIncomingCallCheckResult drop call because of isOutgoingMode.");
                return;

            }
            //未通过权限校验
            if ((!checkContact && !allowStranger) || (checkContact && !checkPrivacy && isObserverCall)) {
                // Example: checkContact false with allowStranger false fails the first clause, and
                // checkContact true with checkPrivacy false on an observed call fails the second;
                // an unknown caller with allowStranger true passes both.
                Observable.just(message.arg1())
                        .observeOn(HandlerScheduler.from(handler))
                        .subscribe(this::dropAuthFailedInvite);
                L.i("CallModule", "handleIncomingCallCheckResult drop call because of Authentication Error. check result:"
                        + checkContact + ", CallMode:" + callInfo.getCallMode());
                return;
            }
            // A call arriving while the processor reports another incoming call being received is
            // dropped as busy.
            if (processor.isOnReceivingIncomingCall()) {
                Observable.just(message.arg1())
                        .observeOn(HandlerScheduler.from(handler))
                        .subscribe(this::dropBusyCallById);
                L.i("CallModule", "handleIncomingCall drop call because is receiving a incoming call");
                return;
            }
            //显示来电
            postIncomingCallNotice(callIndex, callInfo, isConferenceInvite);


        }
    }

    /**
     * Queued from handleIncomingCall; msg.arg1 is the call index and msg.obj the CallInfo.
     */
    void addIncomingCall(Msg msg) {
        processor.addIncomingCallSession(msg.arg1(), ((CallInfo) msg.obj()));
    }

    /**
     * Each drop helper takes the boxed call index from an Observable and passes a single reason
     * string, BUSY or AUTHENTICATION_ERROR.
     */
    private void dropBusyCall(Integer callIndex) {
        processor.dropCall(callIndex, "BUSY");
    }

    private void dropAuthFailedCall(Integer callIndex) {
        processor.dropCall(callIndex, "AUTHENTICATION_ERROR");
    }

    private void answerCall(Msg msg) {
        processor.answerCall(msg.arg1(), ((CallInfo) msg.obj()));
    }

    private void dropAuthFailedInvite(Integer callIndex) {
        processor.dropCall(callIndex, "AUTHENTICATION_ERROR");
    }

    private void dropBusyCallById(Integer callIndex) {
        processor.dropCall(callIndex, "BUSY");
    }

    private void postIncomingCallNotice(int callIndex, CallInfo callInfo, boolean isConferenceInvite) {
        // arg1 is the invite flag as an int from Booleans.b2i, arg2 the call index and obj the
        // CallInfo; being sticky, later subscribers still receive it.
        bus.postSticky(Msg.obtain(3094, Booleans.b2i(isConferenceInvite), callIndex, callInfo));
    }

    /**
     * An accepted answer makes callIndex the current call before answering. A refusal drops the
     * call with reason 'busy' and leaves callIndex unchanged.
     */
    private void handleCallAnswer(CallInfo info, int callIndex, boolean answer) {
        if (answer) {
            this.callIndex = callIndex;
            processor.answerCall(callIndex,info);
        } else {
            processor.dropCall(callIndex, "busy");
        }
    }

    /**
     * Does nothing when no ConferenceCallback has been injected or set.
     */
    private void showConferenceActivity(int callIndex) {
        final String tag = "CallModule";
        L.i(tag, "showConferenceActivity for " + callIndex);
        if (conferenceCallback != null) {
            conferenceCallback.showConferenceActivity(callIndex);
        }
    }

    /**
     * True when called from any thread other than the handler's looper thread; the processor uses
     * it as its thread check.
     */
    public boolean isNotOnCallThread() {
        return Thread.currentThread() != handler.getLooper().getThread();
    }

}
