package unnamed;

/**
 * Sign options with the texts stored in the signature.
 */
public class SignOptionsImpl extends SignOptions {

    /**
     * These texts are trimmed to null before they go into the signature.
     */
    String reason;
    String location;
    String contact;
}
