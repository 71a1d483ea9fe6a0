package identifier;

/** Stand-in for the identifier SDK's state: whether it was initialised and is supported. */
public class SdkState {
    public static boolean initialized;
    public static boolean supported;
}
