package app.flow;

public final class FlowKt {

    public static final <T> SharedFlow<T> toSharedFlow(SharedFlow<? extends T> source) {
        return DeviceInfoUtils.toSharedFlow(source);
    }

    public static final <T> ReadOnlyStateFlow<T> toStateFlow(CoroutineScope<T> scope) {
        return FlowConverters.toStateFlow(scope);
    }

    public static final <T> MutableFlow<T> toMutableFlow(StateFlow<T> source) {
        return FlowConverters.toMutableFlow(source);
    }

    public static final <T> SharedFlow<T> flowBuilder(functions.Function2<? super FlowCollector<? super T>, ? super coroutines.Continuation<? super core.Unit>, ? extends Object> block) {
        return LoginStore.createFlow(block);
    }
}
