/*
 * Static Java-callable wrappers over kotlinx.coroutines flow helpers. They expose read-only views
 * of mutable flows, build cold flows from a suspending block, and seed new mutable state flows.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class FlowKt {

    public static final <T> SharedFlow<T> toSharedFlow(MutableSharedFlow<T> source) {
        return kotlinx.coroutines.flow.FlowKt.asSharedFlow(source);
    }

    public static final <T> StateFlow<T> toStateFlow(MutableStateFlow<T> source) {
        return kotlinx.coroutines.flow.FlowKt.asStateFlow(source);
    }

    /**
     * Creates a separate MutableStateFlow seeded with the source's current value, so later updates
     * to either flow do not reach the other.
     */
    public static final <T> MutableStateFlow<T> toMutableFlow(StateFlow<T> source) {
        return StateFlowKt.MutableStateFlow(source.getValue());
    }

    public static final <T> Flow<T> flowBuilder(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return kotlinx.coroutines.flow.FlowKt.flow(block);
    }
}
