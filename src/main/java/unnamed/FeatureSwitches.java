package unnamed;

/**
 * <p>Switches that turn single menu items and buttons off.</p>
 * <p/>
 * <p>A feature is on unless the settings hold "false" under its key, e.g.
 * digisigner.printButton=false.</p>
 */
public final class FeatureSwitches {

    private FeatureSwitches() {
    }

    public static boolean isEnabled(String key) {
        // A missing key (null) or any value other than "false" in any letter case leaves the
        // feature on.
        return !"false".equalsIgnoreCase(AppConfig.getInstance().getProperty(key));
    }
}
