/*
 * Wraps the underlying chat manager with a customer-service layer. A listener registered at
 * construction receives events from EMChatManager, saves qualifying messages through
 * KefuConversationManager and KefuDBManager, and re-dispatches them to application listeners on a
 * single notifier thread. Outgoing text messages are stamped with a weichat ack id, saved, sent
 * over the chat connection on a pool thread, and then the thread waits up to 20 seconds for a
 * matching ack before falling back to an HTTP send through KefuHttpClient. The waiting side and
 * the ack handler coordinate through the shared sendLocks table, keyed by that ack id. login opens
 * the per-user database and reloads conversations, and logout closes it; most other methods
 * forward straight to EMChatManager, EMConversationManager or KefuConversationManager.
 */
package com.easemob.chat;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly built singleton. Because the constructor registers eventListener with EMChatManager,
 * loading this class is what hooks the layer into incoming events.
 */
public class KefuChatManager {
	private static final String TAG = KefuChatManager.class.getSimpleName();
	private static KefuChatManager instance = new KefuChatManager();
	/**
	 * Maps each event type to its listeners. Registration, unregistration and dispatch all
	 * synchronize on this table itself, so a listener list is never changed while it is being
	 * walked.
	 */
	Hashtable<EMNotifierEvent.Event, List<EMEventListener>> filteredEventListeners = new Hashtable<EMNotifierEvent.Event, List<EMEventListener>>();
	/**
	 * A single thread, so listeners receive events in the same order publishEvent submitted them.
	 */
	private ExecutorService notifierThread;
	/**
	 * A cached pool, because each text send holds its thread for up to 20 seconds while waiting
	 * for an ack, and several sends can be waiting at once.
	 */
	private ExecutorService sendMsgThread;
	private EMEventListener eventListener;
	/**
	 * Created lazily by addSendLock. Maps an ack id (msg_id_for_ack) to the mutex a sending thread
	 * waits on. The key still being present means no ack has arrived yet, and whichever side
	 * removes it first decides the outcome of the send.
	 */
	Hashtable<String, Object> sendLocks;
	static final int WAIT_TIME_OUT = 20;

	private KefuChatManager() {
		this.notifierThread = Executors.newSingleThreadExecutor();
		this.sendMsgThread = Executors.newCachedThreadPool();
		eventListener = new EMEventListener() {
			@Override
			public void onEvent(EMNotifierEvent event) {
				switch (event.getEvent()) {
				// Goes through checkAndPublishEvent, so a message carrying an ack releases a
				// waiting send instead of reaching listeners.
				case EventNewMessage: {
					EMMessage message = (EMMessage) event.getData();
					checkAndPublishEvent(message);
					break;
				}

				// Each offline message is handled exactly like a new one; a null list is ignored.
				case EventOfflineMessage: {
					List<EMMessage> messages = (List<EMMessage>) event
							.getData();
					if (messages != null) {
						for (EMMessage msg : messages) {
							checkAndPublishEvent(msg);
						}
					}
					break;
				}

				// A command message that acks one of our text sends wakes the sender and is not
				// published; any other command message is published unchanged.
				case EventNewCMDMessage:
					EMLog.d(TAG, "receive cmd message");
					EMMessage cmdMsg = (EMMessage) event.getData();
					String ackForMsgId = checkKefuMessageAck(cmdMsg);
					EMLog.d(TAG, "receive cmd message ackForMsgId:"
							+ ackForMsgId);
					if (ackForMsgId != null) {
						notifySendLock(ackForMsgId);
					} else {
						publishEvent(event.getEvent(), event.getData());
					}
					break;

				// These events are passed through as they are, without saving anything.
				case EventReadAck:
				case EventDeliveryAck:
				case EventLogout:
				case EventConversationListChanged:
					publishEvent(event.getEvent(), event.getData());
					break;

				// Event types not listed above are dropped here.
				default:
					break;
				}
			}
		};
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	/**
	 * Removes the lock before notifying it, so the woken sender finds its key gone and treats the
	 * send as acked. An unknown id, such as a second ack for the same message, or a table that has
	 * not been created yet, does nothing. This method holds the same monitor as addSendLock.
	 */
	synchronized void notifySendLock(String messageId) {
		if (sendLocks != null) {
			EMLog.d(TAG, "notify msgid:" + messageId);
			Object lock = sendLocks.remove(messageId);
			if (lock != null) {
				synchronized (lock) {
					// notify needs the mutex held. The sender holds the mutex from its containsKey
					// check until wait releases it, so this notify cannot fall into the gap
					// between that check and the wait.
					lock.notify();
				}
			}
		}
	}

	/**
	 * A second add under the same id replaces the earlier lock, and the earlier waiter can then
	 * only be released by its timeout.
	 */
	synchronized void addSendLock(String messageId, Object lock) {
		if (sendLocks == null) {
			sendLocks = new Hashtable<String, Object>();
		}
		sendLocks.put(messageId, lock);
	}

	public synchronized static KefuChatManager getInstance() {
		return instance;
	}

	/**
	 * The database is initialised before logging in, so it already exists when onSuccess calls
	 * loadDB. An empty username skips initDB but the login is still attempted.
	 */
	public void login(String username, String password, final EMCallBack callback) {
		if (!TextUtils.isEmpty(username)) {
			initDB(username);
		}

		EMChatManager.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// loadDB only starts a background load, so the caller's onSuccess can run before
				// the conversations are in memory.
				EMChat.getInstance().setAppInited();
				loadDB();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String error) {
				if (callback != null) {
					callback.onError(code, error);
				}
			}
		});
	}

	/**
	 * Runs in this order: underlying logout, then clearing the in-memory conversations, then
	 * closing the database. Any exception thrown while closing is printed and swallowed.
	 */
	public void logout() {
		EMChatManager.getInstance().logout();

		KefuConversationManager.getInstance().clear();
		try {
			if (KefuDBManager.getInstance() != null) {
				KefuDBManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the plain logout on a priority-9 thread, reporting progress 0 first. onSuccess is
	 * always reported, because the plain logout returns no status.
	 */
	public void logout(final EMCallBack callback) {

		Thread logoutThread = new Thread() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onProgress(0, null);
				}

				logout();

				if (callback != null) {
					callback.onSuccess();
				}
			}
		};
		logoutThread.setPriority(9);
		logoutThread.start();

	}

	/**
	 * A null callback is rejected with a RuntimeException on the calling thread. The worker thread
	 * turns any nonzero result from logout(boolean) into error -3000.
	 */
	public void logout(final boolean isUnbindDeviceToken,
			final EMCallBack callback) {
		if (callback == null) {
			throw new RuntimeException("callback is null");
		}

		Thread logoutThread = new Thread() {
			@Override
			public void run() {
				callback.onProgress(0, null);
				int emError = logout(isUnbindDeviceToken);
				if (emError == 0) {
					callback.onSuccess();
				} else {
					callback.onError(-3000,
							"unbind devicetoken failed");
				}

			}
		};
		logoutThread.setPriority(9);
		logoutThread.start();
	}

	/**
	 * Push cleanup runs first. If it throws anything, the method returns -3000 without logging out
	 * locally; it returns 0 only after the full logout has run.
	 */
	public int logout(boolean isUnbindDeviceToken) {
		try {
			EMPushNotificationHelper.getInstance().onDestroy(
					isUnbindDeviceToken);
		} catch (EaseMobException e) {
			return -3000;
		} catch (Exception e) {
			return -3000;
		}

		logout();
		return 0;
	}

	public void createAccountOnServer(String username, String password)
			throws EaseMobException {
		EMChatManager.getInstance().createAccountOnServer(username, password);

	}

	public boolean isConnected() {
		return EMChatManager.getInstance().isConnected();
	}

	/**
	 * Registers the listener for a default set of seven event types; a null listener is ignored.
	 */
	public void registerEventListener(EMEventListener listener) {
		if (listener != null) {
			registerEventListener(listener, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,EMNotifierEvent.Event.EventNewCMDMessage,
					EMNotifierEvent.Event.EventReadAck, EMNotifierEvent.Event.EventOfflineMessage,
					EMNotifierEvent.Event.EventConversationListChanged,
					EMNotifierEvent.Event.EventMessageChanged, EMNotifierEvent.Event.EventLogout });
		}

	}

	/**
	 * Removes the listener by identity from every event list. Types whose lists become empty keep
	 * their entries, so publishEvent still submits a task for them, and that task delivers
	 * nothing.
	 */
	public void unregisterEventListener(EMEventListener listener) {
		if (listener != null) {
			synchronized (filteredEventListeners) {
				Collection<List<EMEventListener>> c = filteredEventListeners
						.values();
				if (c != null) {
					Iterator<List<EMEventListener>> iter = c.iterator();
					while (iter.hasNext()) {
						List<EMEventListener> eventList = iter.next();
						remove(eventList, listener);
					}
				}
			}
		}
	}

	/**
	 * The whole array is registered under a single hold of the lock, so dispatch never sees a
	 * half-registered set. A null array throws NullPointerException.
	 */
	public void registerEventListener(EMEventListener listener,
			EMNotifierEvent.Event[] events) {
		synchronized (filteredEventListeners) {
			for (EMNotifierEvent.Event event : events) {
				registerEventListener(listener, event);
			}
		}
	}

	/**
	 * The caller must already hold the lock on filteredEventListeners. Later listeners are
	 * prepended and duplicates (by equals) are skipped: registering A and then B for one type
	 * gives [B, A], so B hears first.
	 */
	private void registerEventListener(EMEventListener listener,
			EMNotifierEvent.Event type) {
		if (!filteredEventListeners.containsKey(type)) {
			List<EMEventListener> listeners = new ArrayList<EMEventListener>();
			listeners.add(listener);
			filteredEventListeners.put(type, listeners);
		} else {
			List<EMEventListener> listeners = filteredEventListeners.get(type);
			if (!listeners.contains(listener)) {
				listeners.add(0, listener);
			}
		}
	}

	/**
	 * Compares by reference and removes every occurrence, using the iterator so the list can be
	 * changed while walking it.
	 */
	private void remove(List<EMEventListener> eventList,
			EMEventListener listener) {
		Iterator<EMEventListener> iter = eventList.iterator();
		while (iter.hasNext()) {
			EMEventListener obj = iter.next();
			if (obj == listener) {
				iter.remove();
			}
		}
	}

	private boolean containsType(EMNotifierEvent.Event type) {
		return filteredEventListeners.containsKey(type);
	}

	/**
	 * Returns true only if the type has an entry when the task is submitted. Delivery happens
	 * later on notifierThread, so true does not mean any listener has run yet. The task checks the
	 * type again because listeners may change in the meantime.
	 */
	boolean publishEvent(final EMNotifierEvent.Event event, final Object obj) {
		boolean ret = false;
		EMLog.d(TAG, "publish event, event type: " + event.toString());
		if (containsType(event)) {
			notifierThread.submit(new Runnable() {
				public void run() {
					// Listeners run while this lock is held, so a register or unregister call from
					// another thread blocks until the dispatch finishes.
					synchronized (filteredEventListeners) {
						if (containsType(event)) {
							List<EMEventListener> filterListeners = filteredEventListeners
									.get(event);
							if (filterListeners != null) {
								Iterator<EMEventListener> iter = filterListeners
										.iterator();
								publishEvent(iter, event, obj);
							}
						}
					}
				}
			});
			ret = true;
		}
		return ret;
	}

	/**
	 * Each listener gets its own new event object, so changes one listener makes to its event
	 * cannot reach the next; null entries are skipped.
	 */
	private void publishEvent(Iterator<EMEventListener> iter,
			EMNotifierEvent.Event type, Object obj) {
		while (iter.hasNext()) {
			EMNotifierEvent event = new EMNotifierEvent();
			event.setEventData(obj);
			event.setEvent(type);
			EMEventListener listener = iter.next();
			if (listener != null) {
				listener.onEvent(event);
			}
		}
	}

	/**
	 * Reads ack_for_msg_id from the weichat JSON attribute. Returns null when the attribute is
	 * missing, the key is absent (getString throws, and the exception is swallowed), the value is
	 * empty, or the value is the literal text "null".
	 */
	public String checkKefuMessageAck(EMMessage message) {
		try {
			JSONObject jsonExt = message.getJSONObjectAttribute("weichat");
			if (jsonExt != null) {
				String string = jsonExt.getString("ack_for_msg_id");
				if (!TextUtils.isEmpty(string)) {
					if (!string.equals("null")) {
						return string;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Same checks as above, for msgId. checkAndPublishEvent uses this value to drop messages
	 * already stored in the database.
	 */
	public String getKefuExtMsgId(EMMessage message) {
		try {
			JSONObject jsonExt = message.getJSONObjectAttribute("weichat");
			if (jsonExt != null) {
				String string = jsonExt.getString("msgId");
				if (!TextUtils.isEmpty(string)) {
					if (!string.equals("null")) {
						return string;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Reads msg_id_for_ack, which sendMessage writes into text messages. It is the key under which
	 * sendIMEMMessage registers its lock.
	 */
	public String getEMMessageExtMsgId(EMMessage message) {
		try {
			JSONObject jsonExt = message.getJSONObjectAttribute("weichat");
			if (jsonExt != null) {
				String string = jsonExt.getString("msg_id_for_ack");
				if (!TextUtils.isEmpty(string)) {
					if (!string.equals("null")) {
						return string;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * There are three outcomes. A message with an ack id releases the matching sender and is
	 * neither saved nor published. A message whose msgId is already in the database is dropped as
	 * a repeat. Any other message is saved and then published as EventNewMessage.
	 */
	private void checkAndPublishEvent(EMMessage message) {
		String ackForMsgId = checkKefuMessageAck(message);
		if (ackForMsgId != null) {
			notifySendLock(ackForMsgId);
		} else {
			String kefuExtMsgId = getKefuExtMsgId(message);
			if (kefuExtMsgId != null) {
				boolean isExists = KefuDBManager.getInstance()
						.isMessageExistedByExtMsgId(kefuExtMsgId);
				if (!isExists) {
					KefuConversationManager.getInstance().saveMessage(message);
					publishEvent(EMNotifierEvent.Event.EventNewMessage, message);
				}

			} else {
				KefuConversationManager.getInstance().saveMessage(message);
				publishEvent(EMNotifierEvent.Event.EventNewMessage, message);
			}
		}
	}

	/**
	 * Declares EaseMobException, but the two-argument form reports failures only through its
	 * callback.
	 */
	public void sendMessage(EMMessage msg) throws EaseMobException {
		this.sendMessage(msg, null);
	}

	/**
	 * A msgId is assigned if the message has none. Text messages then get msg_id_for_ack set to
	 * that msgId, merged into any existing weichat object; JSON errors while reading or writing it
	 * are swallowed.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		if (message.msgId == null) {
			message.msgId = EMMessageUtils.getUniqueMessageId();
		}
		if (message.getType() == EMMessage.Type.TXT) {
			JSONObject jsonWeichat = null;
			try {
				jsonWeichat = message.getJSONObjectAttribute("weichat");
			} catch (EaseMobException e) {
			}

			if (jsonWeichat == null)
				jsonWeichat = new JSONObject();

			try {
				jsonWeichat.put("msg_id_for_ack", message.getMsgId());
			} catch (JSONException e) {
			}

			message.setAttribute("weichat", jsonWeichat);
		}

		// CMD messages are sent without being stored locally.
		if (message.getType() != EMMessage.Type.CMD) {
			KefuConversationManager.getInstance().saveMessage(message);
		}

		final EMCallBack innerCallBack = getInnerCallBack(callback, message);

		// A nonzero code marks the message FAIL, stores that status, and reports the error through
		// an asynchronous callback.
		int msgErrorCode = EMMessageUtils.checkMessageError(message);

		if (msgErrorCode != 0) {
			message.status = EMMessage.Status.FAIL;
			ContentValues values = new ContentValues();
			values.put("status", "" + message.status.ordinal());
			KefuDBManager.getInstance().updateMessage(message.msgId, values);
			if (innerCallBack != null)
				EMMessageUtils.asyncCallback(innerCallBack, msgErrorCode,
						"send message error");
		} else {
			// Group and chat-room messages are not sent. The callback receives the "no support"
			// text and the message status is left as it was.
			if (message.getChatType() == EMMessage.ChatType.GroupChat
					|| message.getChatType() == EMMessage.ChatType.ChatRoom) {
				if (innerCallBack != null)
					EMMessageUtils.asyncCallback(innerCallBack, msgErrorCode,
							"no support GroupChat and chatRoom");
			} else {
				// The sender is set to the current session user before handing off to the pool.
				message.status = EMMessage.Status.INPROGRESS;
				message.from = EMSessionManager.getInstance().currentUser;
				sendIMEMMessage(message, innerCallBack);
			}
		}
	}

	/**
	 * On success the SUCCESS status is stored in both the underlying store and the Kefu store.
	 * messageStatusCallBack is called directly only when no callback was passed, because a passed
	 * callback built by getInnerCallBack already forwards to it, so it is never notified twice.
	 */
	private void sendRESTMessage(final EMMessage message,
			final EMCallBack callback) {
		KefuHttpClient.sendMessageByKefuRest(message,
				new EMValueCallBack<String>() {

					@Override
					public void onSuccess(String value) {

						message.status = EMMessage.Status.SUCCESS;

						EMChatManager.getInstance()
								.updateMessageState(message);

						updateMessageState(message);

						try {

							if (message.messageStatusCallBack != null && callback == null) {
								message.messageStatusCallBack.onSuccess();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						if (callback != null) {
							callback.onSuccess();
						}

					}

					@Override
					public void onError(int error, String errorMsg) {
						// retry the REST send once before giving up
						KefuHttpClient.sendMessageByKefuRest(message,new EMValueCallBack<String>() {
									@Override
									public void onSuccess(String value) {
										EMLog.d(TAG,"send kefu message by rest:"+ value);
										message.status = EMMessage.Status.SUCCESS;
										EMChatManager.getInstance().updateMessageState(message);
										updateMessageState(message);
										try {
											if (message.messageStatusCallBack !=  null && callback == null) {
												message.messageStatusCallBack.onSuccess();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										if (callback!= null) {
											callback.onSuccess();
										}
									}

									@Override
									public void onError(int code,String error) {
										EMLog.d(TAG,"send kefu message:" + error);

										// After the second failed attempt the message is stored as
										// FAIL, and the callback always gets -1004, whatever code
										// the server returned.
										message.status = EMMessage.Status.FAIL;
										EMChatManager.getInstance().updateMessageState(message);
										updateMessageState(message);

										if (callback!= null) {
											callback.onError(-1004,"do not connect network ");
										}
									}
								});
					}
				});
	}

	/**
	 * On a pool thread, sends through EMChatManager. For text messages it then blocks until an ack
	 * or the timeout decides between reporting success and resending over HTTP.
	 */
	private void sendIMEMMessage(final EMMessage message,
			final EMCallBack callback) {
		sendMsgThread.submit(new Runnable() {
			public void run() {
				// Captured before sending because the underlying send may change the id. On
				// success the conversation entry is moved from the old id to the new one.
				final String oldMsgId = message.getMsgId();
				EMChatManager.getInstance().sendMessage(message,
						new EMCallBack() {

							@Override
							public void onSuccess() {

								KefuConversationManager.getInstance()
										.replaceMessageId(oldMsgId,
												message.getMsgId());

								// For non-text messages the underlying success is final: it is
								// stored and reported straight away.
								if (message.getType() != EMMessage.Type.TXT) {
									message.status = EMMessage.Status.SUCCESS;
									updateMessageState(message);
									if (callback != null) {
										callback.onSuccess();
									}

								} else {
									// For text messages the status comes from the em_state
									// attribute: 0 stays INPROGRESS while waiting for the ack, 2
									// becomes FAIL, and any other value, such as the 1 written
									// after an ack below, becomes SUCCESS. Locking the message
									// keeps this in step with that write.
									synchronized (message) {
										int state = message.getIntAttribute(
												"em_state", 0);
										EMLog.d(TAG, "sendMessage: onSuccess state:"
																+ state
																+ ";oldMsgId:"
																+ oldMsgId);

										switch (state) {
										case 0:
											message.status = EMMessage.Status.INPROGRESS;
											break;
										case 2:
											message.status = EMMessage.Status.FAIL;
											break;
										default:
											message.status = EMMessage.Status.SUCCESS;
											break;
										}
									}
								}
							}

							@Override
							public void onProgress(int progress, String status) {
								if (callback != null) {
									callback.onProgress(progress, status);
								}
							}

							@Override
							public void onError(int code, String error) {
								EMLog.d(TAG, "sendMessage: onError oldMsgId:"
										+ oldMsgId);
								// For non-text messages, only code -1001 marks the message FAIL
								// and reaches the callback; other codes leave both the status and
								// the callback untouched.
								if (message.getType() != EMMessage.Type.TXT) {
									if (code == -1001) {
										message.status = EMMessage.Status.FAIL;
										updateMessageState(message);
										if (callback != null) {
											callback.onError(code, error);
										}
									}
								} else {
									// A text message is not failed here. The ack wait below
									// settles the outcome, with the HTTP send as the fallback.
									synchronized (message) {
										int state = message.getIntAttribute(
												"em_state", 0);
										EMLog.d(TAG,
												"sendMessage: onError state:"
														+ state);
										switch (state) {
										case 0:
											message.status = EMMessage.Status.INPROGRESS;
											break;
										case 2:
											message.status = EMMessage.Status.FAIL;
											break;
										default:
											message.status = EMMessage.Status.SUCCESS;
											break;
										}
									}
								}
							}
						});

				// The wait starts after EMChatManager.sendMessage has returned, still on this pool
				// thread.
				if (message.getType() == EMMessage.Type.TXT) {
					// wait for the server ack; fall back to REST if none arrives in time
					Object mutex = new Object();
					// The lock is registered before waiting, so an ack that arrives at any later
					// point finds it and removes it.
					String extMsgId = getEMMessageExtMsgId(message);
					addSendLock(extMsgId, mutex);
					synchronized (mutex) {
						// If an ack already removed the key between addSendLock and this check,
						// the wait is skipped. Holding the mutex makes the check and the wait
						// atomic with respect to notifySendLock.
						if (sendLocks.containsKey(extMsgId)) {
							try {
								// Waits 20000 ms. A notify, the timeout and a spurious wakeup all
								// fall through to the same check below.
								mutex.wait(20*1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					}

					EMLog.d(TAG, "exit from wait:extMsgId:"+ extMsgId);
					// remove returns non-null only if no ack took the key first, which means the
					// wait timed out, so the message is resent over HTTP. Otherwise the ack won:
					// em_state is set to 1, SUCCESS is stored in both stores, and success is
					// reported.
					if (sendLocks.remove(extMsgId) != null) {
						EMLog.d(TAG, "did not receive ack from server for msg:"+ message.getMsgId() + " then send by rest");
						sendRESTMessage(message, callback);
					} else {
						synchronized (message) {
							message.attributes.put("em_state",1);
							message.status = EMMessage.Status.SUCCESS;
							updateMessageState(message);
							EMChatManager.getInstance().updateMessageState(message);
						}
						if (callback != null) {
							callback.onSuccess();
						}
					}
				}
			}
		});
	}

	/**
	 * Builds a callback that is never null. It forwards each event first to the caller's callback,
	 * if any, and then to the message's messageStatusCallBack, if set.
	 */
	private EMCallBack getInnerCallBack(final EMCallBack callback,
			final EMMessage message) {
		EMCallBack innerCallBack = new EMCallBack() {

			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}
				if (message.messageStatusCallBack != null) {
					message.messageStatusCallBack.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
				if (message.messageStatusCallBack != null) {
					message.messageStatusCallBack.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String error) {
				if (callback != null) {
					callback.onError(code, error);
				}
				if (message.messageStatusCallBack != null) {
					message.messageStatusCallBack.onError(code, error);
				}
			}
		};
		return innerCallBack;
	}

	/**
	 * Sets the listened flag both on the in-memory message and in the database.
	 */
	public void setMessageListened(EMMessage message) {
		message.setListened(true);
		KefuDBManager.getInstance().updateMessageListened(message.getMsgId(),
				true);
	}

	public void addConnectionListener(EMConnectionListener listener) {
		EMChatManager.getInstance().addConnectionListener(listener);
	}

	public void ackMessageRead(String username, String msgId)
			throws EaseMobException {
	}

	public void removeConnectionListener(
			EMConnectionListener connectionListener) {
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

	public EMMessage getMessage(String messageId) {
		return KefuConversationManager.getInstance().getMessage(messageId);
	}

	public EMChatRoom getChatRoom(String chatRoomId) {
		return null;
	}

	public void leaveChatRoom(String roomId) {
		EMChatManager.getInstance().leaveChatRoom(roomId);
	}

	void replaceMessageId(String oldId, String newId) {
		KefuConversationManager.getInstance().replaceMessageId(oldId, newId);
	}

	void addMessage(EMMessage msg) {
		KefuConversationManager.getInstance().addMessage(msg);
	}

	void addMessage(EMMessage msg, boolean unreadcountIncrease) {
		KefuConversationManager.getInstance().addMessage(msg,
				unreadcountIncrease);
	}

	public KefuConversation getConversation(String username) {
		return KefuConversationManager.getInstance().getConversation(username);
	}

	/**
	 * Deletes from the underlying conversation store first; the result returned reflects only the
	 * Kefu manager.
	 */
	public boolean deleteConversation(String username) {
		EMConversationManager.getInstance().deleteConversation(username);
		return KefuConversationManager.getInstance()
				.deleteConversation(username);
	}

	public void deleteAllConversation() {
		EMConversationManager.getInstance().deleteAllConversations();
		KefuConversationManager.getInstance().deleteAllConversations();

	}

	public void resetAllUnreadMsgCount() {
		KefuConversationManager.getInstance().resetAllUnreadMsgCount();
	}

	/**
	 * Does the same as resetAllUnreadMsgCount.
	 */
	public void markAllConversationsAsRead() {
		KefuConversationManager.getInstance().resetAllUnreadMsgCount();
	}

	/**
	 * Clears both stores; the result returned comes only from the Kefu manager.
	 */
	public boolean clearConversation(String username) {
		EMConversationManager.getInstance().clearConversation(username);
		return KefuConversationManager.getInstance().clearConversation(username);
	}

	/**
	 * Takes the initial number of messages per conversation from the current chat options.
	 */
	public void asyncLoadAllConversations(EMCallBack callback) {
		asyncLoadAllConversations(callback, getChatOptions()
				.getNumberOfMessagesLoaded());
	}

	void asyncLoadAllConversations(final EMCallBack callback,
			final int initMessagesToBeLoaded) {
		KefuConversationManager.getInstance().asyncloadAllConversations(
				callback, initMessagesToBeLoaded);
	}

	public void loadAllConversations() {
		KefuConversationManager.getInstance().loadAllConversations(
				getChatOptions().getNumberOfMessagesLoaded());
	}

	public Hashtable<String, KefuConversation> getAllConversations() {
		return KefuConversationManager.getInstance().getAllConversations();
	}

	public int getUnreadMsgsCount() {
		return KefuConversationManager.getInstance().getUnreadMsgsCount();
	}

	public void activityResumed() {
		EMChatManager.getInstance().activityResumed();
	}

	/**
	 * Saves to both stores, underlying first; the two-argument form below saves in the opposite
	 * order.
	 */
	public void saveMessage(EMMessage message) {
		EMConversationManager.getInstance().saveMessage(message);
		KefuConversationManager.getInstance().saveMessage(message);
	}

	public void saveMessage(EMMessage message, boolean unreadcountIncrease) {
		KefuConversationManager.getInstance().saveMessage(message,
				unreadcountIncrease);
		EMConversationManager.getInstance().saveMessage(message,unreadcountIncrease);
	}

	public boolean updateMessageBody(EMMessage message) {
		return KefuDBManager.getInstance().updateMessageBody(message);
	}

	/**
	 * Stores the status as the decimal string of its enum ordinal, so reordering the Status
	 * constants would change what existing stored rows mean.
	 */
	void updateMessageState(EMMessage message) {
		ContentValues values = new ContentValues();
		values.put("status", "" + message.status.ordinal());
		KefuDBManager.getInstance().updateMessage(message.msgId, values);
	}

	public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
		EMChatManager.getInstance().joinChatRoom(roomId, callback);
	}

	public String getCurrentUser() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	public void acceptInvitation(String username) throws EaseMobException {
		EMChatManager.getInstance().acceptInvitation(username);
	}

	public void refuseInvitation(String username) throws EaseMobException {
		EMChatManager.getInstance().refuseInvitation(username);
	}

	public EMChatOptions getChatOptions() {
		return EMChatManager.getInstance().getChatOptions();
	}

	public void setChatOptions(EMChatOptions chatOptions) {
		EMChatManager.getInstance().setChatOptions(chatOptions);
	}

	public void addChatRoomChangeListener(
			EMChatRoomChangeListener chatRoomListener) {
		EMChatManager.getInstance().addChatRoomChangeListener(chatRoomListener);

	}

	public void removeChatRoomChangeListener(
			EMChatRoomChangeListener chatRoomListener) {
		EMChatManager.getInstance().removeChatRoomChangeListener(
				chatRoomListener);

	}

	/**
	 * set encrypt implementation
	 * 
	 * @param encryptProvider
	 */
	public void setEncryptProvider(EncryptProvider encryptProvider) {
		EMChatManager.getInstance().setEncryptProvider(encryptProvider);
	}

	public void asyncFetchMessage(EMMessage message) {
		EMChatManager.getInstance().asyncFetchMessage(message);
	}

	/**
	 * Always writes to the database, adds to memory only when asked, and returns the message's
	 * current msgId.
	 */
	public String importMessage(EMMessage message, boolean addToMemory) {
		KefuDBManager.getInstance().importMessage(message);
		if (addToMemory) {
			addMessage(message);
		}
		return message.getMsgId();
	}

	public synchronized void importMessages(List<EMMessage> msgs) {
		KefuDBManager.getInstance().importMessages(msgs);
	}

	public boolean updateCurrentUserNick(String nickname) {
		return EMChatManager.getInstance().updateCurrentUserNick(nickname);
	}

	/**
	 * Nothing is done when no application context is set, which leaves the database uninitialised.
	 */
	void initDB(String userName) {
		Context context = EMChat.getInstance().getAppContext();
		if (context != null) {
			KefuDBManager.initDB(userName);
		}
	}

	/**
	 * The in-memory conversations are cleared at once and reloaded on a priority-9 thread, so
	 * callers may see an empty list until areAllConversationsLoaded turns true.
	 */
	void loadDB() {
		KefuConversationManager.getInstance().clear();
		Thread thread = new Thread() {
			public void run() {
				loadAllConversations();
			}
		};
		thread.setPriority(9);
		thread.start();
	}

	public String getAccessToken() {
		return EMChatManager.getInstance().getAccessToken();
	}

	public List<String> getConversationsUnread() {
		return KefuConversationManager.getInstance().getConversationsUnread();
	}

	public boolean areAllConversationsLoaded() {
		return KefuConversationManager.getInstance().areAllConversationsLoaded();
	}

	/**
	 * True only when the em_ignore_notification attribute is set to true; a missing attribute
	 * counts as false.
	 */
	public boolean isSlientMessage(EMMessage message) {
		return message.getBooleanAttribute("em_ignore_notification",false);
	}

	/**
	 * download file in asyn
	 * 
	 * @param remoteUrl
	 *            -- file url
	 * @param localFilePath
	 *            -- file local path
	 * @param headers
	 * @param callback
	 */
	public void downloadFile(String remoteUrl, String localFilePath,
			Map<String, String> headers, EMCallBack callback) {
		EMChatManager.getInstance().downloadFile(remoteUrl, localFilePath,
				headers, callback);
	}

	/**
	 * register GCM by project number
	 * 
	 * @param gcmProjectNumber
	 */
	public void setGCMProjectNumber(String gcmProjectNumber) {
		EMChatManager.getInstance().setGCMProjectNumber(gcmProjectNumber);
	}

	public void setMipushConfig(String appId, String appKey) {
		EMChatManager.getInstance().setMipushConfig(appId, appKey);
	}

	public void setHuaweiPushAppId(String appId) {
		EMChatManager.getInstance().setHuaweiPushAppId(appId);
	}

	/**
	 * Starts KefuPolling for the given user; unBind stops it.
	 */
	public void bindChatUI(String chatUsername) {
		KefuPolling.startPolling(chatUsername);
	}

	public void unBind() {
		KefuPolling.stopPolling();
	}
}
