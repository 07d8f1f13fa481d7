package unnamed;

/**
 * Unchecked failure of an operation on a PDF document.
 */
public class PdfOperationException extends RuntimeException {

	/**
	 * Being unchecked, it needs no throws clause along the signing paths.
	 */
	public PdfOperationException(String message) {
		super(message);
	}

	public PdfOperationException(String message, Throwable cause) {
		super(message, cause);
	}
}
