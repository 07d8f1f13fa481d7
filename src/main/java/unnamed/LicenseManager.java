/*
 * Single shared entry point for licensing. It reads and writes the email and key in license.txt
 * under the configured properties directory, validates them through LicenseKeyValidator and tracks
 * a trial through TrialPeriod. validCache holds the validity of the stored license. The
 * show*Dialog methods re-read the file to reset that cache, show a dialog, and set the cache to
 * true if the user activated. The trial reference time is fetched once and reused.
 */
package unnamed;

import java.io.File;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public final class LicenseManager {

    private AppConfig environment;
    private LicenseKeyValidator validator;
    private TrialPeriod trialClock;

    /**
     * null means not yet computed; isValid and the dialog methods set it, and nothing resets it to
     * null.
     */
    private Boolean validCache = null;
    /**
     * Cached result of trialClock.getTrialEndTime(), fetched on first use by isTrialValid or
     * getDaysRemaining.
     */
    private Long trialStart = null;

    private static final LicenseManager instance = new LicenseManager();


    private LicenseManager() {
        environment = AppConfig.getInstance();
        // setup checker
        validator = new LicenseKeyValidator();
        // setup trial
        trialClock = new TrialPeriod();
    }


    public static LicenseManager getInstance() {
        return instance;
    }


    /**
     * True when the stored license is valid or, in pro mode, the trial is still running.
     */
    public final boolean isLicensed() {
        if (isValid() || isTrialValid()) return true;
        else return false;
    }


    /**
     * Reads the file only on the first call, so later edits to license.txt are not seen until a
     * dialog method refreshes the cache.
     */
    public final boolean isValid() {
        if (validCache == null) {
            DialogParams params = readStoredLicense();
            validCache = LicenseStatus.VALID.equals(params.product);
        }

        return validCache;
    }


    /**
     * A missing file gives null email, key and status. A file with either value blank keeps the
     * values read but leaves status null, which isValid treats as not valid.
     */
    public final DialogParams readStoredLicense() {
        // read license data from properties file
        String email = null;
        String key = null;
        LicenseStatus status = null;
        String licensePath = AppConfig.getInstance().getPropertiesDir();
        File keyFile = new File(licensePath, "license.txt");
        if (keyFile.exists()) {
            Properties userProperties = FileValidator.loadProperties(keyFile.getAbsolutePath());
            email = userProperties.getProperty("email");
            key = userProperties.getProperty("key");
            if (!StringUtils.isBlank(email) && !StringUtils.isBlank(key)) {
                // validate license
                status = validate(email, key);
            }
        }

        return new DialogParams(email, key, status);
    }


    /**
     * Builds a Properties holding only email and key and passes it to
     * FileValidator.storeProperties for license.txt; validCache is not updated here.
     */
    public static void storeLicense(String email, String key) {
        // store license data in properties file
        Properties userProperties = new Properties();
        userProperties.put("email", email);
        userProperties.put("key", key);
        String licensePath = AppConfig.getInstance().getPropertiesDir();
        FileValidator.storeProperties(userProperties, new File(licensePath, "license.txt").getAbsolutePath());
    }


    /**
     * Always checks against key format version 1; the values read from AppConfig here play no part
     * in the result.
     */
    public final LicenseStatus validate(String email, String key) {
        AppConfig config = AppConfig.getInstance();
        AppConfig.getFormatVersion();
        config.getMajorVersion();
        // the expected key format version is fixed at 1
        return validator.checkLicense(email, key, 1);
    }


    /**
     * Outside pro mode the trial never counts.
     */
    public final boolean isTrialValid() {
        if (!environment.isProMode()) return false;

        if (trialStart == null) {
            trialStart = trialClock.getTrialEndTime();
        }
        TrialStatus status = TrialPeriod.checkTrialStatus(trialStart);
        if (status == TrialStatus.VALID) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Unlike isTrialValid, this does not check pro mode.
     */
    public final int getDaysRemaining() {
        if (trialStart == null) {
            trialStart = trialClock.getTrialEndTime();
        }
        return TrialPeriod.daysUntil(trialStart);
    }


    /**
     * True when fewer than 7 days remain: 5 days gives 14 - 5 = 9, which is greater than 7, while
     * 7 days gives 7, which is not.
     */
    public final boolean isTrialEndingSoon() {
        if (14 - getDaysRemaining() > 7) return true;
        else return false;
    }


    /**
     * Resets validCache from the file before showing the dialog, so a license changed on disk is
     * reflected. After setVisible returns, a successful activation sets the cache to true without
     * reading the file again.
     */
    public final EnterLicenseDialog showActivationDialog(DocumentViewer owner) {
        DialogParams params = readStoredLicense();
        validCache = LicenseStatus.VALID.equals(params.product);
        EnterLicenseDialog dialog = new EnterLicenseDialog(owner, params);
        dialog.setVisible(true);
        if (dialog.isActivated()) {
            validCache = true;
        }

        return dialog;
    }


    /**
     * Same flow as showActivationDialog, using UpgradeDialog.
     */
    public final UpgradeDialog showUpgradeDialog(DocumentViewer owner) {
        // keep validity on dialog init
        DialogParams params = readStoredLicense();
        validCache = LicenseStatus.VALID.equals(params.product);
        UpgradeDialog dialog = new UpgradeDialog(owner, params);
        dialog.setVisible(true);
        if (dialog.isActivated()) {
            validCache = true;
        }

        return dialog;
    }


    /**
     * Same flow as showActivationDialog, using EvaluationDialog.
     */
    public final EvaluationDialog showPurchaseDialog(DocumentViewer owner) {
        DialogParams params = readStoredLicense();
        validCache = LicenseStatus.VALID.equals(params.product);
        EvaluationDialog dialog = new EvaluationDialog(owner, params);
        dialog.setVisible(true);
        if (dialog.isActivated()) {
            validCache = true;
        }

        return dialog;
    }

}
