package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * <p>Reads and writes properties files and checks image files.</p>
 */
public final class FileValidator {

    private static final Logger logger = Logger.getLogger(FileValidator.class.toString());

    private FileValidator() {
    }

    /**
     * @param path absolute class path resource name
     * @return the properties, empty if the resource is missing or unreadable
     */
    public static Properties loadResourceProperties(String path) {
        Properties properties = new Properties();
        // A name starting with "/" is resolved from the class path root; other names resolve
        // against this package. A missing resource gives null.
        try (InputStream in = FileValidator.class.getResourceAsStream(path)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // After a read error the properties may still hold entries read before it.
            logger.log(Level.WARNING, "Failed to read resource " + path, e);
        }
        return properties;
    }

    /**
     * @return the properties of the file, empty if the file is missing or unreadable
     */
    public static Properties loadProperties(String path) {
        Properties properties = new Properties();
        // A missing path or a directory gives empty properties without logging.
        if (new File(path).isFile()) {
            try (InputStream in = new FileInputStream(path)) {
                properties.load(in);
            } catch (IOException e) {
                logger.log(Level.WARNING, "Failed to read " + path, e);
            }
        }
        return properties;
    }

    public static void storeProperties(Properties properties, String path) {
        // The existing file is truncated. A write failure is only logged, so the caller is not
        // told and the file may be left partial.
        try (OutputStream out = new FileOutputStream(path)) {
            // A null comment still writes the date comment line.
            properties.store(out, null);
        } catch (IOException e) {
            logger.log(Level.WARNING, "Failed to write " + path, e);
        }
    }

    /**
     * @return true if the file holds an image in a format that can be read
     */
    public static boolean isValid(File file) {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            // Whether the file is an image is judged by its content, not its extension: true if
            // any registered reader recognises the stream. The image is not fully decoded.
            return in != null && ImageIO.getImageReaders(in).hasNext();
        } catch (IOException e) {
            return false;
        }
    }
}
