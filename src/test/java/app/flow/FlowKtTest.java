/*
 * Checks FlowKt's helpers from Java. A read-only StateFlow view follows its source, and a mutable
 * flow made from that view is separate from it. A flow built from a suspending lambda emits its
 * values in order.
 */
package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.junit.Test;

public class FlowKtTest {
    @Test
    public void stateFlowIsAReadOnlyViewAndMutableFlowACopy() {
        MutableStateFlow<Integer> source = StateFlowKt.MutableStateFlow(1);
        StateFlow<Integer> view = FlowKt.toStateFlow(source);
        source.setValue(2);
        assertEquals(2, (int) view.getValue());
        assertFalse(view instanceof MutableStateFlow);
        // Setting 3 on the mutable flow leaves the view at 2, so that flow does not write through
        // to the source.
        FlowKt.toMutableFlow(view).setValue(3);
        assertEquals(2, (int) view.getValue());
    }

    @Test
    public void builtFlowEmitsItsValues() throws Exception {
        Flow<Integer> flow = FlowKt.<Integer>flowBuilder((collector, continuation) -> {
            collector.emit(1, continuation);
            collector.emit(2, continuation);
            return Unit.INSTANCE;
        });
        // runBlocking drives the collection to completion on this thread and returns toList's
        // list; the raw Continuation cast bridges the Java lambda's generic parameter.
        Object values = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> kotlinx.coroutines.flow.FlowKt.toList(flow, new ArrayList<>(), (Continuation) continuation));
        assertEquals(Arrays.asList(1, 2), values);
    }
}
