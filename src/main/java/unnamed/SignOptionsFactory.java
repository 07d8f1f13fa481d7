/*
 * Keeps one shared factory that makes sign options and moves them to and from AppConfig. Each
 * option uses its own key under the signPdf.options. prefix. getOptions starts from the defaults
 * and replaces every field once a stored command exists. saveOptions writes every key and then
 * calls saveProperties. Both methods cast to SignOptionsImpl, so options passed in must come from
 * create.
 */
package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.digisigner.core.service.HashAlgorithmEnum;
import com.digisigner.gui.common.sig.SignPdfCommandEnum;

/**
 * Creates sign options and keeps the user's last ones in the application settings.
 */
public final class SignOptionsFactory {

    private static final SignOptionsFactory instance = new SignOptionsFactory();

    private static final String PREFIX = "signPdf.options.";

    private SignOptionsFactory() {
    }

    public static SignOptionsFactory getInstance() {
        return instance;
    }

    /**
     * Always returns the subclass with the reason, location and contact texts, which the casts in
     * getOptions and saveOptions rely on.
     */
    public final SignOptions create() {
        return new SignOptionsImpl();
    }

    public static SignOptions getDefaultOptions() {
        SignOptions options = instance.create();
        // Takes the first registered appearance, so the registry must hold at least one.
        options.appearanceId = ((AppearanceItem) AppearanceRegistry.getInstance().getAppearances().get(0)).getId();
        return options;
    }

    /**
     * The stored options; whatever was never stored keeps its default.
     */
    public final SignOptions getOptions() {
        SignOptionsImpl options = (SignOptionsImpl) getDefaultOptions();
        AppConfig config = AppConfig.getInstance();
        // The stored command is the marker that options were saved before. saveOptions writes all
        // keys together, so the parseInt and valueOf calls below can expect their values to exist.
        if (config.getProperty(PREFIX + "command") == null) {
            return options;
        }
        options.reason = config.getProperty(PREFIX + "reason");
        options.location = config.getProperty(PREFIX + "location");
        options.contact = config.getProperty(PREFIX + "contact");
        options.appearanceId = Integer.parseInt(config.getProperty(PREFIX + "appearanceId"));
        // valueOf throws if the stored name is no longer a constant of the enum.
        options.certificationLevel = CertificationLevelEnum.valueOf(config.getProperty(PREFIX + "certificationLevel"));
        options.command = SignPdfCommandEnum.valueOf(config.getProperty(PREFIX + "command"));
        options.tsaUrl = config.getProperty(PREFIX + "tsaUrl");
        options.tsaAccount = config.getProperty(PREFIX + "tsaAccount");
        // The savePassword flag is read before the password because saveOptions stores the
        // password only when this flag was set.
        options.savePassword = config.getBooleanProperty(PREFIX + "savePassword");
        options.tsaPassword = config.getProperty(PREFIX + "tsaPassword");
        options.tsaPolicyOid = config.getProperty(PREFIX + "tsaPolicyOid");
        options.hashAlgorithm = HashAlgorithmEnum.valueOf(config.getProperty(PREFIX + "hashAlgorithm"));
        options.includeCrls = config.getBooleanProperty(PREFIX + "includeCrls");
        options.includeOcspResponse = config.getBooleanProperty(PREFIX + "includeOcspResponse");
        options.proxyHost = config.getProperty(PREFIX + "proxyHost");
        options.proxyPort = Integer.parseInt(config.getProperty(PREFIX + "proxyPort"));
        return options;
    }

    /**
     * Stores the options; the time stamp server password only when the user asked to save it.
     */
    public final void saveOptions(SignOptions options) {
        AppConfig config = AppConfig.getInstance();
        SignOptionsImpl texts = (SignOptionsImpl) options;
        config.setProperty(PREFIX + "reason", texts.reason);
        config.setProperty(PREFIX + "location", texts.location);
        config.setProperty(PREFIX + "contact", texts.contact);
        config.setProperty(PREFIX + "appearanceId", Integer.toString(options.appearanceId));
        config.setProperty(PREFIX + "certificationLevel", options.certificationLevel.name());
        config.setProperty(PREFIX + "command", options.command.name());
        config.setProperty(PREFIX + "tsaUrl", options.tsaUrl);
        config.setProperty(PREFIX + "tsaAccount", options.tsaAccount);
        config.setBooleanProperty(PREFIX + "savePassword", options.savePassword);
        // When the user chose not to save the password, this passes null in its place instead of
        // the typed password.
        config.setProperty(PREFIX + "tsaPassword", options.savePassword ? options.tsaPassword : null);
        config.setProperty(PREFIX + "tsaPolicyOid", options.tsaPolicyOid);
        config.setProperty(PREFIX + "hashAlgorithm", options.hashAlgorithm.name());
        config.setBooleanProperty(PREFIX + "includeCrls", options.includeCrls);
        config.setBooleanProperty(PREFIX + "includeOcspResponse", options.includeOcspResponse);
        config.setProperty(PREFIX + "proxyHost", options.proxyHost);
        config.setProperty(PREFIX + "proxyPort", Integer.toString(options.proxyPort));
        config.saveProperties();
    }
}
