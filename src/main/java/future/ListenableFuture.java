/*
 * Adds to Future a way to register a listener along with the executor to run it on.
 */
package future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
   void addListener(Runnable listener, Executor executor);
}
