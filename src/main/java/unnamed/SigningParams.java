package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;

import java.awt.geom.Rectangle2D;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;

/**
 * Everything one signing needs: key, place of the signature and the user's options.
 */
public class SigningParams {

    AppearanceVisibility mode;
    Provider provider;
    PrivateKey privateKey;
    Certificate[] certificateChain;
    KeyStoreTypeEnum keyStoreType;
    String fieldName;
    Rectangle2D.Float bounds;
    /**
     * After signing, the viewer returns to this page.
     */
    int pageNumber;
    boolean restricted;
    /**
     * options.command decides whether the signed file is offered for saving.
     */
    SignOptions options;
    AppearanceItem appearance;
}
