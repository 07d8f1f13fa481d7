package unnamed;

/**
 * Image signature settings together with the application config that remembers the chosen image.
 */
public class SignatureParams extends ImageSignatureSpec
{
	/**
	 * The shared AppConfig instance is fetched when the params are created.
	 */
	public AppConfig config = AppConfig.getInstance();
}
