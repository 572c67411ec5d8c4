// Stand-in for ObjectBox RxQuery: an Observable that emits the query's results on subscribe and
// again after every change to the queried box, until disposed; a failing query ends it with the
// error.
package io.objectbox.rx;

import io.objectbox.query.Query;
import io.reactivex.Observable;

import java.util.List;

public class RxQuery {
    public static <T> Observable<List<T>> observable(final Query<T> query) {
        return Observable.create(emitter -> {
            Runnable observer = () -> {
                try {
                    emitter.onNext(query.find());
                } catch (RuntimeException e) {
                    emitter.tryOnError(e);
                }
            };
            query.box.observers.add(observer);
            emitter.setCancellable(() -> query.box.observers.remove(observer));
            observer.run();
        });
    }
}
