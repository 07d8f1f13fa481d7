/*
 * Holds the title, URL and license status passed to the license dialogs' constructors.
 */
package unnamed;

public final class DialogParams {

    public String title;
    String url;
    LicenseStatus product;

    public DialogParams(String title, String url, LicenseStatus product) {
        this.title = title;
        this.url = url;
        this.product = product;
    }
}
