package unnamed;

/**
 * Unchecked signal that signing was given up, e.g. the owner password dialog was cancelled; it is
 * not reported as an error.
 */
public class SignatureException extends RuntimeException {
}
