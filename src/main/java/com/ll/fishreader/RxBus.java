package com.ll.fishreader;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus. Subscribers get the events posted after they subscribe, on the posting
 * thread unless they observe on another one. An event posted with a key reaches only the
 * subscribers of that key.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void post(int key, Object event) {
        bus.onNext(new KeyedEvent(key, event));
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> Observable<T> toObservable(int key, Class<T> type) {
        return bus.ofType(KeyedEvent.class)
                .filter(e -> e.key == key)
                .map(e -> e.event)
                .ofType(type);
    }

    public <T> Flowable<T> toFlowable(Class<T> type) {
        return toObservable(type).toFlowable(BackpressureStrategy.BUFFER);
    }

    private static final class KeyedEvent {
        final int key;
        final Object event;

        KeyedEvent(int key, Object event) {
            this.key = key;
            this.event = event;
        }
    }
}
