package unnamed;

import java.util.Calendar;

import lombok.Getter;

/**
 * Result of validating one signature of a PDF document; filled by {@link SignatureValidator}.
 */
@Getter
public final class SignatureResult {

    /**
     * Fields are package-private so SignatureValidator can fill them directly. Lombok adds getters
     * only, no setters.
     */
    String name;
    String signer;
    Calendar signDate;
    String reason;
    String location;
    /** The signed bytes match the signature. */
    boolean intact;
    /** The signature covers the whole document, so nothing was added after signing. */
    boolean wholeDocument;
    /**
     * This signature's revision, out of totalRevisions. The dialog shows both, as in 2 of 3.
     */
    int revision;
    int totalRevisions;
    /** The certificate chain leads to one of the trust anchors. */
    boolean trusted;
    /** Why the certificate is not trusted, or null. */
    String trustError;
    /** Date of the time stamp, or null when the signature has none. */
    Calendar timeStamp;
}
