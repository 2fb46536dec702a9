/*
 * One shared instance keeps, per integer code, the live subscribers and the values posted while
 * none existed, both under the instance lock.
 */
package com.torbelor.smartoe.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Carries values posted under a code to those registered for it. A value posted while nobody is
 * subscribed yet (registration subscribes on a background thread) waits for the first subscriber.
 */
public class Rxbus {
    private static final Rxbus INSTANCE = new Rxbus();
    private final Map<Integer, List<Subscriber<Object>>> subscribers = new HashMap<>();
    private final Map<Integer, List<Object>> waiting = new HashMap<>();

    public static Rxbus getInstance() {
        return INSTANCE;
    }

    public Observable register(final int code) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                synchronized (Rxbus.this) {
                    list(subscribers, code).add((Subscriber<Object>) subscriber);
                    // Held values go to the first subscriber alone and are removed, so later
                    // subscribers to the code never see them.
                    List<Object> values = waiting.remove(code);
                    if (values != null) {
                        for (Object value : values) {
                            subscriber.onNext(value);
                        }
                    }
                }
                subscriber.add(Subscriptions.create(() -> {
                    synchronized (Rxbus.this) {
                        // Unsubscribing drops the subscriber so later posts skip it.
                        list(subscribers, code).remove(subscriber);
                    }
                }));
            }
        });
    }

    public synchronized void post(int code, Object value) {
        List<Subscriber<Object>> targets = list(subscribers, code);
        if (targets.isEmpty()) {
            // Posts pile up in order, e.g. 4736 then 4633 both wait and replay in that order.
            list(waiting, code).add(value);
        }
        // Iterating a copy lets a subscriber unsubscribe inside onNext without the list changing
        // under the loop.
        for (Subscriber<Object> subscriber : new ArrayList<>(targets)) {
            // Runs on the posting thread while the lock is held, such as VersionRequest's unpack
            // thread.
            subscriber.onNext(value);
        }
    }

    private static <T> List<T> list(Map<Integer, List<T>> map, int code) {
        List<T> list = map.get(code);
        if (list == null) {
            list = new ArrayList<>();
            map.put(code, list);
        }
        return list;
    }
}
