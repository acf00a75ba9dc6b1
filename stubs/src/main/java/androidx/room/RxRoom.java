// Stand-in for androidx.room:room-rxjava2's RxRoom, which is not served for Room 2.6.1.
// Room's generated code for Flowable DAO methods calls createFlowable: it emits the query result now and
// again each time the InvalidationTracker reports that one of the tables changed. A null result emits nothing.
package androidx.room;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

public class RxRoom {
    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
                                                 final String[] tableNames, final Callable<T> callable) {
        // The query always runs on the query executor, while the real RxRoom uses the transaction
        // executor when inTransaction is set.
        return Flowable.<T>create(emitter -> {
            final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    emit(database, inTransaction, callable, emitter);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            emit(database, inTransaction, callable, emitter);
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.from(database.getQueryExecutor()));
    }

    private static <T> void emit(RoomDatabase database, boolean inTransaction, Callable<T> callable,
                                 FlowableEmitter<T> emitter) {
        if (emitter.isCancelled()) {
            return;
        }
        try {
            T value = inTransaction ? database.runInTransaction(callable) : callable.call();
            if (value != null) {
                emitter.onNext(value);
            }
        } catch (Exception e) {
            emitter.tryOnError(e);
        }
    }
}
