/*
 * Listens for connectivity broadcasts and converts the active network info to a NetworkState on a
 * single background thread. Null and repeated states are dropped, and each new state is posted to
 * the bus as sticky message 1000. The constructor registers the receiver and dispatches the
 * current state at once, and unregister undoes the registration.
 */
package com.valvirex.sdk.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.NetworkState;

import com.valvirex.msg.Msg;
import com.valvirex.msg.Rxbus;

import java.util.concurrent.Executors;

import javax.inject.Inject;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * @Brief 利用广播监听网络的变化, 不使用 {@link android.net.ConnectivityManager.NetworkCallback} <br/>
 */
public class NetworkMonitor extends BroadcastReceiver {

    private boolean registered;
    private Context context;
    private final Rxbus bus;
    private NetworkState lastState;
    /**
     * A single-thread executor runs every dispatch chain, so isDuplicateState reads and writes
     * lastState from one thread, in arrival order.
     */
    private final Scheduler dispatchScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    @Inject
    public NetworkMonitor(Context context, Rxbus bus) {
        this.bus = bus;
        // The current active network is dispatched right after registering, so subscribers get a
        // state before the first broadcast.
        register(context);
        this.context = context;

        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        dispatchNetworkInfo(connectivityManager.getActiveNetworkInfo());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("NetworkManager", "onReceive() called with: " + "context = [" + context + "], intent = [" + intent + "]");
        // The intent's contents are not read; the active network is queried fresh on each
        // broadcast.
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        dispatchNetworkInfo(activeNetworkInfo);
    }

    /**
     * 将网络信息转换为 NetworkState, 去重后发送
     *
     * @param info
     */
    private void dispatchNetworkInfo(NetworkInfo info) {
        // Conversion and dedupe run in order on one background thread. A null NetworkInfo becomes no state only if
        // fromNetworkInfo returns null, and hasState drops it.
        Observable.just(info)
                .observeOn(dispatchScheduler)
                .doOnNext(it -> logNetworkInfo(info, it))
                .map(NetworkState::fromNetworkInfo)
                .filter(NetworkMonitor::hasState)
                .filter(this::isDuplicateState)
                .subscribe(this::postNetworkState);
    }

    static void logNetworkInfo(NetworkInfo info, NetworkInfo activeNetworkInfo) {
        L.i("NetworkManager", "checkAndSend NetworkInfo:" + info);
    }

    static Boolean hasState(NetworkState networkState) {
        return networkState != null;
    }

    /**
     * @param state
     * @return true when args not a duplicate in the rx-chain
     */
    final Boolean isDuplicateState(NetworkState state) {
        // Example: lastState is a connected Wi-Fi state and an equal state arrives, so isDuplicate
        // is true, false is returned and the chain stops. The first state, with lastState null,
        // always passes and is stored.
        boolean isDuplicate = lastState != null && lastState.equals(state);
        if (!isDuplicate) {
            lastState = state;
        }
        return !isDuplicate;
    }

    public void register(Context context) {
        registered = true;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void postNetworkState(NetworkState state) {
        // CallModuleController handles code 1000 by passing the state to its processor's
        // onNetworkStateChanged.
        bus.postSticky(Msg.obtain(1000, state));
    }

    public void unregister() {
        // The flag makes repeated unregister calls harmless; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}
