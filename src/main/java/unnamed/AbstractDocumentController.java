/*
 * Keeps a newest-first list of document items on top of the ICEpdf Swing controller, and presents
 * the loaded document as a SignedDocument so that callers of the base getDocument() receive the
 * same subtype.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import org.icepdf.core.pobjects.Document;
import org.icepdf.ri.common.SwingController;

public abstract class AbstractDocumentController extends SwingController {

    private List entries = new LinkedList();

    public AbstractDocumentController() {
        super();
    }

    public AbstractDocumentController(ResourceBundle messageBundle) {
        super(messageBundle);
    }

    public final void addEntry(DocumentItem entry) {
        // New entries go to the start of the collection
        entries.add(0, entry);
    }

    public SignedDocument getSignedDocument() {
        return (SignedDocument) document;
    }
    /**
     * Returns a separate ArrayList, so callers may iterate over it or change it without touching
     * the stored list.
     */
    protected final List copyEntries(){
        return new ArrayList(entries);
    }

    @Override
    public Document getDocument() {
        return getSignedDocument();
    }

}
