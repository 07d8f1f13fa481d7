package unnamed;

/**
 * Outcome of a signing: the name of the signature field that holds the new signature.
 */
public class SignResult {

    /**
     * For a new field, this is the name the stamper generated.
     */
    String fieldName;

    SignResult(String fieldName) {
        this.fieldName = fieldName;
    }
}
