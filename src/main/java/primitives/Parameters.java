package primitives;

/** Marker for the inputs a MacFunction is initialised with. */
public interface Parameters {
}
