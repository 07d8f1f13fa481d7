/*
 * Starts the program with a document and clicks the documentation, home page, buy, problem-report,
 * email and tutorial menu items on its main window. It then compares the arguments that the two
 * external helper commands received with the pages named in the resource bundle and with the
 * document path. Both commands are set through system properties before start, and each is a small
 * shell wrapper that writes its log into the temporary directory.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.digisigner.gui.signer.Main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Help and License items hand their pages to the browser stand-in, Attach to email hands the
 * open document to the mail stand-in, and the tutorial opens in the viewer.
 */
class HelpMenuTest {

    @TempDir
    Path dir;

    @Test
    void menuItemsHandOverTheirPagesAndTheDocument() throws Exception {
        Path browserLog = dir.resolve("browser.log");
        Path mailLog = dir.resolve("mail.log");
        System.setProperty("com.digisigner.gui.browser", standIn("browser.sh", browserLog));
        System.setProperty("com.digisigner.gui.mailClient", standIn("mail.sh", mailLog));
        Path pdf = dir.resolve("doc.pdf");
        // Copying the tutorial resource under the name doc.pdf gives the main window a title that
        // tells it apart from the tutorial window opened later.
        Files.copy(DigiSignerController.class.getResourceAsStream("Tutorial.pdf"), pdf);

        SwingUtilities.invokeAndWait(() -> Main.start(new String[]{pdf.toString()}));
        JFrame frame = (JFrame) LicenseTest.await(t -> t != null && t.contains("doc.pdf"));
        for (String item : new String[]{"help.documentation", "help.homePage", "license.buyLicense", "help.reportProblem"}) {
            LicenseTest.click(frame, DialogUtils.getString("digiSigner.menu." + item + ".label"));
        }
        LicenseTest.click(frame, DialogUtils.getString("digiSigner.menu.attachToEmail.label"));
        LicenseTest.click(frame, DialogUtils.getString("digiSigner.menu.help.tutorial.label"));
        LicenseTest.await(t -> t != null && t.contains("Tutorial.pdf"));

        // One log line is expected for each click, in click order. Only the problem-report page
        // carries the product tag as a query parameter.
        assertEquals(Arrays.asList(DialogUtils.getString("digiSigner.menu.help.documentation.url"),
                DialogUtils.getString("digiSigner.menu.help.homePage.url"),
                DialogUtils.getString("digiSigner.menu.license.buyLicense.url"),
                DialogUtils.getString("digiSigner.menu.help.reportProblem.url") + "?product="
                        + AppConfig.getInstance().getProductTag()), Files.readAllLines(browserLog));
        assertEquals(List.of(pdf.toString()), Files.readAllLines(mailLog));
    }

    /** A script that runs the stand-in under stubs/ with its log in the test's directory. */
    private String standIn(String name, Path log) throws Exception {
        Path script = dir.resolve(name);
        // The wrapper sets STUB_LOG for the command of the same name under stubs/, resolved from
        // the working directory, and passes every argument on with "$@".
        Files.writeString(script, "#!/bin/sh\nSTUB_LOG='" + log + "' exec '"
                + Paths.get("stubs", name).toAbsolutePath() + "' \"$@\"\n");
        // The program runs the wrapper as a command, which needs the execute bit.
        script.toFile().setExecutable(true);
        return script.toString();
    }
}
