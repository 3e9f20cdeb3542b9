/*
 * Sends and fetches customer-service chat messages through the kefu REST gateway, always doing the
 * network work off the caller's thread. receiveMessages builds a GET URL from the kefu server
 * address, the org and app names split from the appkey, the target user and the current visitor,
 * runs it on a new thread and passes the raw reply body to the callback. sendMessageByKefuRest
 * accepts only text bodies, builds a JSON payload and posts it on a shared pool. It then uses the
 * HTTP status and the reply's "status" field to set the message's status and its "em_state"
 * attribute before calling the callback. Results reach the callback on the worker thread, except
 * the non-text rejection, which is reported at once on the caller's thread.
 */
package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.chat.http.HttpClient;
import com.easemob.chat.http.HttpRequestBuilder;
import com.easemob.chat.http.HttpResponse;
import com.easemob.util.EMLog;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class KefuHttpClient {
    private static final String TAG = "httpclient";
    /**
     * Timeouts are in milliseconds (20 seconds each). They are public and not final, and each
     * request reads them when its HttpClient is built, so a change applies to later requests.
     */
    public static int DEFAULT_CONNECTION_TIMEOUT = 20 * 1000;
    public static int DEFAULT_READ_TIMEOUT = 20 * 1000;

    /**
     * These values are stored under the message attribute "em_state"; the send path here writes
     * only SUCCESS or FAIL.
     */
    public static final int MSG_STATE_INPROGRESS = 0;
    public static final int MSG_STATE_SUCCESS = 1;
    public static final int MSG_STATE_FAIL = 2;
    
	/**
	 * This pool of three threads is shared by every send, so at most three posts run at once and
	 * later ones queue; receives do not use it.
	 */
	private static ExecutorService sendThreadPool = Executors.newFixedThreadPool(3);
	
	public static void receiveMessages(final String toUserName, final EMValueCallBack<String> callback){
        String kefuHost = KefuChat.getInstance().getKefuServerAddress();
        final String appKey = KefuChat.getInstance().getAppkey();
        // The appkey must have the form "org#app". For example, "org1#app1" gives orgName "org1"
        // and appName "app1". Without a '#', index 1 throws on the caller's thread before any
        // thread starts.
        final String orgName = appKey.split("#")[0];
        final String appName = appKey.split("#")[1];
        final String visitorId = EMChatManager.getInstance().getCurrentUser();
        final String remoteUrl = String.format("%1$s/v1/imgateway/messages?orgName=%2$s&appName=%3$s&easemobId=%4$s&visitorEasemobId=%5$s", kefuHost, orgName, appName, toUserName, visitorId);

        // Each receive starts its own new thread instead of using the send pool.
        Thread receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new HttpClient(KefuChat.getInstance().getAppContext());
                    httpClient.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
                    httpClient.setReadTimeout(DEFAULT_READ_TIMEOUT);
                    HttpRequestBuilder httpRequestBuilder = httpClient.get(remoteUrl);
                    HttpResponse httpResponse = httpRequestBuilder.execute();
                    int status_code = httpResponse.getStatusCode();
                    // A status outside 200–299 is passed as the error code, and the body is not
                    // read.
                    if(status_code < 200 || status_code >= 300){
                        if(callback != null) callback.onError(status_code, "statusCode is :" + status_code);
                        return;
                    }

                    StringBuffer buffer = new StringBuffer();
                    httpResponse.read(buffer);

                    if(callback != null){
                        callback.onSuccess(buffer.toString());
                    }
                } catch (Exception e) {
                    EMLog.d(TAG, "e: " + e.getMessage());
                    if(callback != null){
                        callback.onError(-1, e.getMessage());
                    }
                }
            }
        });

        receiveThread.start();
	}
	
	public static void sendMessageByKefuRest(final EMMessage message, final EMValueCallBack<String> callback){
        // A non-text body is rejected before any work is queued, and the message's status is left
        // unchanged.
        if(!(message.getBody() instanceof TextMessageBody)){
            if(callback != null)callback.onError(-1, "only support text message");
            return;
        }

        final TextMessageBody textMessageBody = (TextMessageBody) message.getBody();

        String kefuHost = KefuChat.getInstance().getKefuServerAddress();
        // This is the same path the receive method uses, but the POST carries org and app in the
        // JSON body instead of the query string.
        final String remoteUrl = String.format("%1$s/v1/imgateway/messages", kefuHost);
        EMLog.d(TAG, "sendMessageByKefuRest msgId:" + message.msgId);
        sendThreadPool.execute(new Runnable() {
            @Override
            public void run () {
                try {
                    // The appkey is split inside the worker, so a malformed appkey is caught below
                    // and marks the message FAIL instead of throwing to the caller.
                    String appKey = KefuChat.getInstance().getAppkey();
                    String  orgName = appKey.split("#")[0];
                    String appName = appKey.split("#")[1];
                    JSONObject bodyJson = new JSONObject();
                    // The message's current attributes are sent as "ext"; this call has not yet
                    // written em_state when they are copied.
                    JSONObject extJson = new JSONObject(message.attributes);
                    bodyJson.put("from", EMChatManager.getInstance().getCurrentUser());
                    // The recipient is cast to EMContact, and only its username is sent.
                    bodyJson.put("to", ((EMContact)message.to).username);
                    JSONArray jsonMsgBodyArr = new JSONArray();
                    JSONObject jsonMsgBody = new JSONObject();

                    jsonMsgBody.put("type", "txt");
                    jsonMsgBody.put("msg", textMessageBody.getMessage());
                    jsonMsgBodyArr.put(jsonMsgBody);

                    bodyJson.put("bodies", jsonMsgBodyArr);
                    bodyJson.put("originType", "app");
                    bodyJson.put("orgName", orgName);
                    bodyJson.put("appName", appName);
                    bodyJson.put("ext", extJson);

                    HttpClient httpClient = new HttpClient(KefuChat.getInstance().getAppContext());
                    httpClient.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
                    httpClient.setReadTimeout(DEFAULT_READ_TIMEOUT);
                    HttpRequestBuilder requestBuilder = httpClient.post(remoteUrl);
                    requestBuilder.header("Content-Type", "application/json");
                    // getBytes() without an argument encodes with the platform default charset.
                    requestBuilder.content(bodyJson.toString().getBytes(), "application/json");
                    HttpResponse httpResponse = requestBuilder.execute();
                    int status_code = httpResponse.getStatusCode();
                    EMLog.d(TAG, "rest status_code:" + status_code);
                    // Only 2xx replies are parsed; any other status drops through to the generic
                    // failure block below.
                    if(status_code >= 200 && status_code < 300){
                        StringBuffer buffer = new StringBuffer();
                        httpResponse.read(buffer);
                        String result = buffer.toString();
                        JSONObject jsonResult = new JSONObject(result);
                        if(jsonResult != null){
                            // If "status" is missing, getString throws a JSONException, which the
                            // catch turns into a FAIL with -998.
                            String statusParam = jsonResult.getString("status");
                            if (statusParam.equalsIgnoreCase("OK")) {
                                EMLog.d(TAG, "rest status_code :ok");
                                message.status = EMMessage.Status.SUCCESS;
                                message.attributes.put("em_state",MSG_STATE_SUCCESS);
                                if(callback != null) callback.onSuccess(result);
                            }else{
                                // FAIL replies are classified by plain substring search on the raw
                                // reply text. Codes 001 and 003 map to fixed messages, and any
                                // other failure returns the whole reply as the error text.
                                if (statusParam.equalsIgnoreCase("FAIL")) {
                                    // a duplicated message was already delivered, so it counts as sent
                                    if(result.contains("duplicated message") || result.contains("im_routeway_partner_002")){
                                        EMLog.d(TAG, "rest status_code: duplicated message");
                                        // Status and em_state are set together while holding the
                                        // message's lock.
                                        synchronized(message){
                                            message.status = EMMessage.Status.SUCCESS;
                                            message.attributes.put("em_state",MSG_STATE_SUCCESS);
                                        }
                                        if(callback != null) callback.onSuccess(result);

                                    } else if(result.contains("im_routeway_partner_001")){
                                        synchronized(message){
                                            message.status = EMMessage.Status.FAIL;
                                            message.attributes.put("em_state",MSG_STATE_FAIL);
                                        }
                                        // Every failure after the message is queued uses code
                                        // -998; only the non-text rejection uses -1.
                                        if(callback != null) callback.onError(-998, "Can NOT find channel");
                                    } else if(result.contains("im_routeway_partner_003")){
                                        synchronized(message){
                                            message.status = EMMessage.Status.FAIL;
                                            message.attributes.put("em_state",MSG_STATE_FAIL);
                                        }
                                        if(callback != null) callback.onError(-998, "Server Got an exception");

                                    } else {
                                        synchronized(message){
                                            message.status = EMMessage.Status.FAIL;
                                            message.attributes.put("em_state",MSG_STATE_FAIL);
                                        }
                                        if(callback != null) callback.onError(-998, "result is " + result);
                                    }
                                }else{
                                    synchronized(message){
                                        message.status = EMMessage.Status.FAIL;
                                        message.attributes.put("em_state",MSG_STATE_FAIL);
                                    }
                                    if(callback != null) callback.onError(-998, ""+result);
                                }
                            }
                            // This return stops a parsed 2xx reply from also reaching the generic
                            // failure handling below.
                            return;
                        }

                    }
                    // This is reached only when the HTTP status is outside 200–299.
                    EMLog.d(TAG, "rest status_code: FAIL :" + status_code);
                    synchronized(message){
                        message.status = EMMessage.Status.FAIL;
                        message.attributes.put("em_state",MSG_STATE_FAIL);
                    }
                    if(callback != null) callback.onError(-998, "statuscode is " + status_code);
                } catch (Exception e) {
                    e.printStackTrace();
                    EMLog.e(TAG, "rest status_code: FAIL :" + e.getMessage());
                    synchronized(message){
                        message.status = EMMessage.Status.FAIL;
                        message.attributes.put("em_state",MSG_STATE_FAIL);
                    }
                    if(callback != null) callback.onError(-998, e.getMessage());
                }
            }
        });
	}
	
	/**
	 * map2json copies each entry into a new JSONObject and returns an empty object for null or
	 * empty input. An entry whose put throws JSONException is skipped after its stack trace is
	 * printed, so the remaining entries are still copied.
	 */
	private static JSONObject map2json(Hashtable<String, Object> extAttrs){
		JSONObject jsonObject = new JSONObject();
		if(extAttrs == null || extAttrs.size() == 0) return jsonObject;
		for(String key : extAttrs.keySet()){
        	try {
				jsonObject.put(key, extAttrs.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
		return jsonObject;
	}
}
