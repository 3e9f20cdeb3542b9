/*
 * Runs a publish/subscribe event bus on RxJava 1. Every posted Msg goes into one shared subject;
 * postSticky also keeps the latest Msg per what() value in a map, so later subscribers get it
 * first. register takes a sorted array of what() values and delivers the stored sticky events and
 * then live ones on a scheduler. observe returns an unsubscribed stream for a single value.
 * Instances come only from Builder, and destroy clears the stored events and completes the
 * subject.
 */
package com.valvirex.msg;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class Rxbus {

    private static final String TAG = "Rxbus";

    /**
     * The serialized wrapper lets several threads call onNext; a PublishSubject only passes on
     * events posted after subscribing, which is why sticky events are kept separately.
     */
    private final Subject<Msg, Msg> mSubject;

    /**
     * Keyed by what(), so a newer sticky event replaces the older one with the same key until
     * removeSticky or destroy.
     */
    private final Map<Integer, Msg> mStickyEvent;

    private final Scheduler mDefaultScheduler;

    private final boolean mVerbose;

    private final boolean mValidate;

    private Rxbus(@NonNull final Scheduler scheduler, final boolean verbose, final boolean validate) {
        mSubject = new SerializedSubject<>(PublishSubject.create());
        mStickyEvent = new ConcurrentHashMap<>();
        this.mDefaultScheduler = scheduler;
        this.mVerbose = verbose;
        this.mValidate = validate;
    }

    public void post(@NonNull final Msg event) {
        Log.i(TAG, "post: " + event);
        mSubject.onNext(event);
    }

    public void postSticky(@NonNull final Msg event) {
        Log.i(TAG, "postSticky: " + event);
        mStickyEvent.put(event.what(), event);
        mSubject.onNext(event);
    }

    @NonNull
    public Subscription register(@NonNull final Integer[] interests,
            @NonNull final Action1<Msg> subscriber) {
        return register(interests, subscriber, mDefaultScheduler);
    }

    @NonNull
    public Subscription register(@NonNull final Integer[] interests,
            @NonNull final Action1<Msg> subscriber,
            @Nullable Scheduler scheduler) {
        // Without validation an unsorted array is accepted, and binarySearch may then miss
        // interests.
        if (mValidate) {
            validate(interests);
        }
        scheduler = scheduler == null ? mDefaultScheduler : scheduler;
        // Deliver any sticky events already stored for these interests.
        Observable<Msg> stickyObservable = Observable.from(interests)
                .observeOn(scheduler)
                .map(mStickyEvent::get)
                .filter(item -> item != null);
        // This sticky subscription is not returned; it ends by itself once the stored events are
        // emitted, and only the live subscription below goes back to the caller.
        logSubscribe(subscriber, stickyObservable);

        // Binary search relies on the interests being sorted.
        Observable<Msg> observable = mSubject.observeOn(scheduler)
                .filter(item -> Arrays.binarySearch(interests, item.what()) >= 0);
        return logSubscribe(subscriber, observable);
    }

    private Subscription logSubscribe(@NonNull Action1<Msg> subscriber, Observable<Msg> observable) {
        // In verbose mode each event is logged just before the subscriber gets it.
        return mVerbose ? observable.doOnNext(logMessage(subscriber)).subscribe(subscriber) : observable.subscribe(subscriber);
    }

    @NonNull
    private Action1<Msg> logMessage(@NonNull final Action1<Msg> subscriber) {
        return item -> Log.d(TAG, String.format("dispatch event %s to %s", item, subscriber));

    }

    @NonNull
    public Observable<Msg> observe(@NonNull final Integer interest) {
        // Unlike register, this applies no scheduler and no ordering check; concatWith emits the
        // stored event, if any, before any live ones.
        Observable<Msg> stickyObservable = Observable.just(interest)
                .map(mStickyEvent::get)
                .filter(event -> event != null);

        Observable<Msg> observable = stickyObservable.concatWith(
                mSubject.filter(event -> interest == event.what()));

        return mVerbose ? observable.doOnNext(item -> Log.d(TAG, String.format("dispatch event %s", item))) : observable;
    }


    /**
     * Validates the given interests, which should be ordered.
     * This method is supposed to be called iff mValidate is true.
     */
    private void validate(Integer[] objects) {
        // Sorting a copy leaves the caller's array unchanged: {3, 1} sorts to {1, 3}, the arrays
        // differ and the call throws, while {1, 1} passes.
        Integer[] copy = Arrays.copyOf(objects, objects.length);
        Arrays.sort(copy);
        if (!Arrays.equals(copy, objects)) {
            throw new IllegalArgumentException("interests should be ordered");
        }
    }

    public void removeSticky(Integer what) {
        Log.i(TAG, "removeSticky: " + what);
        // Current subscribers are unaffected; only later register or observe calls no longer get
        // this event.
        mStickyEvent.remove(what);
    }

    public void destroy() {
        mStickyEvent.clear();
        // Completing the subject ends every current subscription, and later posts are not
        // delivered.
        mSubject.onCompleted();
        Log.i(TAG, "destroyed");
    }

    public static class Builder {
        private Scheduler mScheduler;
        private boolean mVerbose,mValidate;

        public Builder scheduler(final Scheduler scheduler) {
            mScheduler = scheduler;
            return this;

        }

        public Builder verbose(final boolean verbose) {
            mVerbose = verbose;
            return this;
        }

        public Builder validate(final boolean validate) {
            mValidate = validate;
            return this;
        }

        public Rxbus build() {
            // With no scheduler given, delivery uses Schedulers.io(); verbose and validate stay
            // false unless set.
            final Scheduler scheduler = mScheduler == null ? Schedulers.io() : mScheduler;
            return new Rxbus(scheduler, mVerbose, mValidate);
        }
    }
}
