/*
 * Handler that holds its target only weakly and passes each message to handleMessage(T, Message)
 * while the target is still reachable; once the target has been collected, messages are dropped.
 */
package android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class SafeHandler<T> extends Handler {

    private final WeakReference<T> ref;

    public SafeHandler(Looper looper, T ref) {
        super(looper);
        this.ref = new WeakReference<>(ref);
    }

    /**
     * Without a looper argument, the Handler uses the calling thread's looper.
     */
    public SafeHandler(T ref) {
        this.ref = new WeakReference<T>(ref);
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = ref.get();
        if (t != null) {
            handleMessage(t, msg);
        }
    }

    public abstract void handleMessage(T t, Message msg);
}
