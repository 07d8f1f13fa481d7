package unnamed;

/**
 * An entry kept by {@link AbstractDocumentController}.
 */
public interface DocumentItem {
}
