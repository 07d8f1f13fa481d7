package unnamed;

import javax.swing.JFrame;

/**
 * Holds the frame over which a new key store is chosen.
 */
final class KeyStoreChooser {

    /**
     * Fixed at construction.
     */
    final JFrame frame;

    KeyStoreChooser(JFrame frame) {
        this.frame = frame;
    }
}
