package unnamed;

/** Launches the mail client with the given file. */
final class MailClientLauncher implements Runnable {

    private String filePath;

    /**
     * The controller argument is not kept; only the file path is used.
     */
    MailClientLauncher(DigiSignerController digiSignerController, String fileToAttachLocation) {
        this.filePath = fileToAttachLocation;
    }

    @Override
    public final void run() {
        // Runs when the event queue reaches this task, with the path fixed at construction.
        MailClient.launch(filePath);
    }
}
