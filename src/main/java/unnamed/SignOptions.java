/*
 * Default sign options that SignOptionsFactory reads from and writes to the settings. appearanceId
 * stays 0 until getDefaultOptions sets it. SignatureCreator uses proxyPort only when proxyHost is
 * not blank.
 */
package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.digisigner.core.service.HashAlgorithmEnum;
import com.digisigner.gui.common.sig.SignPdfCommandEnum;

/**
 * Options of the sign-PDF dialog that are remembered between signings.
 */
public class SignOptions {

    int appearanceId;
    CertificationLevelEnum certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;
    SignPdfCommandEnum command = SignPdfCommandEnum.SIGN_AND_SAVE;
    String tsaUrl;
    String tsaAccount;
    String tsaPassword;
    boolean savePassword;
    String tsaPolicyOid;
    HashAlgorithmEnum hashAlgorithm = HashAlgorithmEnum.SHA256;
    boolean includeCrls;
    boolean includeOcspResponse;
    String proxyHost;
    int proxyPort = 8080;
}
