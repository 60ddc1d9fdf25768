package oz;

/**
 * Marker interface for errors that are reported at once.
 */
public interface ImmediateError {
}
