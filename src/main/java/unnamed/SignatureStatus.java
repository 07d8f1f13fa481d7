package unnamed;

import com.digisigner.gui.common.sigver.SignatureStatusEnum;

/**
 * Validation status of one signature, with the result once it has been validated. Statuses sort
 * by their state.
 */
public final class SignatureStatus implements Comparable {

    private final SignatureStatusEnum status;
    private final SignatureResult result;

    public SignatureStatus(SignatureStatusEnum status) {
        // There is no result until the signature is validated.
        this(status, null);
    }

    public SignatureStatus(SignatureStatusEnum status, SignatureResult result) {
        this.status = status;
        this.result = result;
    }

    public final SignatureStatusEnum getStatus() {
        return status;
    }

    /**
     * @return the validation result, or null unless the status is VALIDATED
     */
    public final SignatureResult getResult() {
        return result;
    }

    /**
     * Order follows the declaration order of the SignatureStatusEnum constants. Any other type
     * throws ClassCastException, and null throws NullPointerException.
     */
    public final int compareTo(Object o) {
        return status.compareTo(((SignatureStatus) o).status);
    }
}
