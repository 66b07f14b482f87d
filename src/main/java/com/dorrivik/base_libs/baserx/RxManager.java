package com.dorrivik.base_libs.baserx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * One per screen or presenter: keeps its subscriptions until {@link #clear()}, and gives access
 * to the app-wide event bus. A {@link #post} from any RxManager reaches every RxManager's
 * {@link #on} subscriber for that name, on the main thread.
 */
public class RxManager {

    /** The app-wide bus; each event is a pair {name, content}. */
    private static final Subject<Object[], Object[]> BUS =
            new SerializedSubject<>(PublishSubject.<Object[]>create());

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /** Subscribes to the bus events called eventName until this manager is cleared. */
    public <T> void on(final String eventName, Action1<T> action1) {
        mSubscriptions.add(BUS
                .filter(new Func1<Object[], Boolean>() {
                    @Override
                    public Boolean call(Object[] event) {
                        return eventName.equals(event[0]);
                    }
                })
                .map(new Func1<Object[], T>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public T call(Object[] event) {
                        return (T) event[1];
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    public void post(Object tag, Object content) {
        BUS.onNext(new Object[]{tag, content});
    }

    public void add(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /** Unsubscribes everything this manager holds, its bus subscriptions included. */
    public void clear() {
        mSubscriptions.clear();
    }
}
