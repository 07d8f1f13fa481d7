/*
 * Loads the bundled default settings and the user's saved settings once, during class
 * initialisation, and serves both through a single eagerly built instance. The defaults come from
 * a classpath properties resource and decide where the user settings file lives. The setters
 * change user settings only in memory, and only saveProperties writes them back. Two id counters
 * are seeded from the highest ids already stored, then advance in memory. Static helpers report
 * the host OS, the architecture, the Java minor version and the PDF library's version.
 */
package unnamed;

import com.digisigner.gui.common.digi.OSEnum;
import com.digisigner.gui.common.digi.ProductModeEnum;

import java.io.File;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.application.ProductInfo;

/**
 * <p>Centralized application configuration and global state.</p>
 * <p/>
 * <p>Singleton class holds application parameters and settings, both introduced in code and
 * static (read from the properties.file or command line arguments), and the ones that application may
 * change and persist, like the paths to the last used directories on the file system.</p>
 */
public class AppConfig {

    private static final Logger logger = Logger.getLogger(AppConfig.class.toString());

    /**
     * Built eagerly during class initialisation, so the constructor's file reads happen the first
     * time the class is used.
     */
    private static final AppConfig instance = new AppConfig();


    private Properties defaultProperties;
    private String propertiesDir;
    private String propertiesFile;
    private Properties userProperties;

    /**
     * Each counter holds the last id handed out, starting from the largest stored value that
     * maxIdWithPrefix finds.
     */
    private int keyStoreIdCounter = 0;
    private int signatureIdCounter = 0;

    // Private constructor prevents instantiation from other classes
    private AppConfig() {

        String configFileLocation = "/com/digisigner/gui/common/digiConfig.properties";
        // The defaults must be loaded first, because readProperty below takes the settings
        // directory and file names from them.
        defaultProperties = FileValidator.loadResourceProperties(configFileLocation);
        StringBuilder filePathBuilder;
        (filePathBuilder = new StringBuilder()).append(System.getProperty("user.home"))
                .append(System.getProperty("file.separator"))
                .append(readProperty(defaultProperties, "properties.dir", ".digiSigner"));
        propertiesDir = filePathBuilder.toString();
        // The same builder is extended, so the file path is the directory path, a separator and
        // the file name.
        filePathBuilder
                .append(System.getProperty("file.separator"))
                .append(readProperty(defaultProperties, "properties.filename", "digiSigner.properties"));
        propertiesFile = filePathBuilder.toString();
        userProperties = FileValidator.loadProperties(propertiesFile);

        // The counters are seeded only after user settings are loaded; for example, stored ids 3
        // and 7 under keyStore.id.* give 7, so the next key store id is 8.
        this.keyStoreIdCounter = maxIdWithPrefix("keyStore.id.");
        this.signatureIdCounter = maxIdWithPrefix("signature.appearance.id.");
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public final String getPropertiesDir() {
        return propertiesDir;
    }


    public final File getDefaultImageDir() {
        String imageDir = userProperties.getProperty("application.defaultImageDir",
                System.getProperty("user.home"));
        return new File(imageDir);
    }

    public final void setDefaultImageDir(File directory) {
        userProperties.setProperty("application.defaultImageDir", directory.getAbsolutePath());
    }

    public static String getDefaultFontPath() {
        // Font embedded in the application jar
        return "/com/digisigner/core/util/DejaVuSerif.ttf";
    }

    public static int getFormatVersion() {
        return 1;
    }

    public final String getProductVersion() {
        return readProperty(defaultProperties, "product.version", "0.0");
    }

    public final String getProductTag() {
        // The tag is the version, then p for pro or f for free, then l when licensed. An
        // unlicensed pro build adds e while the trial is valid and d otherwise, and an unlicensed
        // free build adds nothing. For example, version 1.2 in pro mode with a valid trial gives
        // 1.2pe.
        StringBuilder sb;
        (sb = new StringBuilder()).append(getProductVersion());     //version - 1.2, 0.9 &etc.
        if (isProMode()) {
            sb.append("p");
        } else {
            sb.append("f");
        }
        if (LicenseManager.getInstance().isValid()) {
            sb.append("l");
        } else if (isProMode()) {
            if (LicenseManager.getInstance().isTrialValid()) {
                sb.append("e");
            } else {
                sb.append("d");
            }
        }
        return sb.toString();
    }

    public final int getMajorVersion() {
        String productVersion = this.getProductVersion();
        // Expects a dotted version: 1.2 gives index 1 and major version 1.
        int index = productVersion.indexOf(".");
        return Integer.parseInt(productVersion.substring(0, index));
    }

    public static String getLibraryVersion() {
        StringBuffer buf = new StringBuffer();
        buf.append(ProductInfo.PRIMARY);
        buf.append(".");
        buf.append(ProductInfo.SECONDARY);
        buf.append(".");
        buf.append(ProductInfo.TERTIARY);
        return buf.toString();
    }

    public final boolean isProMode() {
        ProductModeEnum productMode;

        // A JVM system property overrides the bundled product.mode. Either value must match a
        // ProductModeEnum constant name, or valueOf throws IllegalArgumentException.
        String productModeFromCommandLine = System.getProperty("com.digisigner.gui.productMode");
        if (productModeFromCommandLine != null) {
            productMode = ProductModeEnum.valueOf(productModeFromCommandLine);
        } else {
            String productModeString =
                    readProperty(defaultProperties, "product.mode", "PRO");
            productMode = ProductModeEnum.valueOf(productModeString);
        }

        if (productMode == ProductModeEnum.PRO) {
            return true;
        } else {
            return false;
        }
    }

    public final String getWindowTitle(String windowTag) {
        String windowTitle;
        // The order of preference is licensed, then evaluation in pro mode, then free; the
        // licensed title embeds the stored license's title as the organisation name.
        if (LicenseManager.getInstance().isValid()) {
            DialogParams licenseDialogParams = LicenseManager.getInstance().readStoredLicense();
            String orgName = licenseDialogParams.title;
            windowTitle = DialogUtils.getFormattedString("digiSigner.window.title.licensed", orgName);
        } else if (isProMode()) {
            windowTitle = DialogUtils.getString("digiSigner.window.title.evaluation");
        } else {
            windowTitle = DialogUtils.getString("digiSigner.window.title.free");
        }
        // A tag such as report.pdf appends " - [report.pdf]"; null leaves the title bare, which
        // getDefaultWindowTitle relies on.
        if (windowTag != null) {
            windowTitle += " - [" + windowTag + "]";
        }
        return windowTitle;
    }

    public final String getDefaultWindowTitle() {
        return getWindowTitle(null);
    }

    public final File getDefaultKeyStoreDir() {
        String keyStoreDir = userProperties.getProperty("application.defaultFileKeyStoreDir",
                System.getProperty("user.home"));
        return new File(keyStoreDir);
    }

    public final void setDefaultKeyStoreDir(File directory) {
        userProperties.setProperty("application.defaultFileKeyStoreDir", directory.getAbsolutePath());
    }

    public final int nextKeyStoreId() {
        // Pre-increment returns the new value; the counter lives only in memory, and nothing here
        // writes it to the user settings.
        return ++keyStoreIdCounter;
    }

    public final int nextSignatureId() {
        return ++signatureIdCounter;
    }

    public final int currentSignatureId() {
        // Returns the last issued signature id without advancing it, or 0 when none has been
        // stored or issued.
        return signatureIdCounter;
    }

    public final Set getPropertyNames() {
        return userProperties.stringPropertyNames();
    }

    public final String getProperty(String name) {
        return userProperties.getProperty(name);
    }

    public final boolean getBooleanProperty(String name) {
        String str = userProperties.getProperty(name);
        // Only a case-insensitive "true" counts; a missing value or any other value reads as
        // false.
        return str != null && str.equalsIgnoreCase("true");
    }

    public final void setProperty(String name, String value) {
        // Properties rejects null values, so null is stored as an empty string.
        if (value == null) {
            value = "";
        }
        userProperties.setProperty(name, value);
    }

    public final void setBooleanProperty(String name, boolean value) {
        userProperties.setProperty(name, value ? "true" : "false");
    }

    public final void removeProperty(String name) {
        userProperties.remove(name);
    }


    private static String readProperty(Properties properties, String name, String defaultValue) {
        // A value starting with @ is treated as an unfilled placeholder and replaced by the
        // default, as is a null returned for a missing key with a null default.
        String value = properties.getProperty(name, defaultValue);
        final String PLACEHOLDER_PREFIX = "@";
        if (value == null || value.startsWith(PLACEHOLDER_PREFIX)) {
            value = defaultValue;
        }
        return value;
    }

    public static OSEnum getOperatingSystem() {
        String osName = System.getProperty("os.name");
        // Matching is on the prefix of os.name, so any Windows release maps to WINDOWS.
        if (osName.startsWith("Windows")) {
            return OSEnum.WINDOWS;
        } else if (osName.startsWith("Mac OS X")) {
            return OSEnum.MAC_OS_X;
        } else if (osName.startsWith("Linux")) {
            return OSEnum.LINUX;
        } else {
            return OSEnum.OTHER;
        }
    }


    public static boolean is64BitArch() {
        String osArch = System.getProperty("os.arch");
        // Any architecture name containing 64 matches, such as amd64 or x86_64.
        return osArch.contains("64");
    }


    public static int getJavaMinorVersion() {
        try {
            String version = System.getProperty("java.version");
            // The second dot-separated part is taken as the minor number; a value with no second
            // part, or a non-numeric one, falls to the catch and returns 0.
            String[] verParts = version.split("\\.");
            return Integer.parseInt(verParts[1]);
        } catch (Exception e) {
            return 0;
        }
    }


    public final void saveProperties() {
        // Writes only when the settings directory already exists; the directory is not created
        // here, so otherwise changes stay in memory.
        if (new File(propertiesFile).getParentFile().exists()) {
            FileValidator.storeProperties(userProperties, propertiesFile);
        }
    }

    private int maxIdWithPrefix(String prefix) {
        // Scans every user setting whose name starts with prefix, parses its value as an integer
        // and keeps the largest. Unparseable values are logged and skipped, and the result is 0
        // when nothing matches.
        int maxId = 0;
        for (String propName : userProperties.stringPropertyNames()) {
            if (propName.startsWith(prefix)) {
                try {
                    int id = Integer.valueOf(userProperties.getProperty(propName));
                    maxId = Math.max(maxId, id);
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Failed to get max id for property " + prefix, e);
                }
            }
        }
        return maxId;
    }

}
