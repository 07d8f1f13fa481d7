/*
 * Keeps the list of open viewer windows and answers the viewer library's window callbacks from it.
 * newViewer builds a controller and its frame, shows the frame and adds the controller to the
 * list, and both newWindow methods open a document in a fresh viewer. Closing a window removes and
 * disposes it, unless it is the last one. Closing the last one calls quit, which saves the
 * configuration, runs a DisposeTask for every viewer and then exits the JVM.
 */
package unnamed;

import java.awt.Frame;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.WindowManagementCallback;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.util.PropertiesManager;

/**
 * Opens viewer windows and quits the program when the last one closes.
 */
public final class ViewerWindowCallback implements WindowManagementCallback {

    private List<DocumentViewer> viewers = new ArrayList<DocumentViewer>();

    /**
     * Builds a viewer window and shows it.
     */
    public final DocumentViewer newViewer() {
        DigiSignerController controller = new DigiSignerController(DialogUtils.getBundle());
        // Registering this callback sends the controller's new-window and close-window requests
        // back to this list.
        controller.setWindowManagementCallback(this);
        JFrame frame = new DigiSignerViewerBuilder(controller, DocumentViewControllerImpl.ONE_COLUMN_VIEW,
                DocumentViewController.PAGE_FIT_WINDOW_WIDTH).buildViewerFrame();
        frame.pack();
        frame.setLocationByPlatform(true);
        frame.setVisible(true);
        controller.refresh();
        // The controller is listed only after its frame has been built and shown.
        viewers.add(controller);
        return controller;
    }

    public final List<DocumentViewer> getViewers() {
        return viewers;
    }

    @Override
    public void newWindow(String path) {
        newViewer().openDocument(path);
    }

    @Override
    public void newWindow(URL url) {
        newViewer().openDocument(url);
    }

    @Override
    public void disposeWindow(SwingController controller, JFrame viewer, Properties properties) {
        // Closing the only remaining window quits the program, and the list is left unchanged in
        // that case.
        if (viewers.size() <= 1) {
            quit(controller, viewer, properties);
            return;
        }
        viewers.remove(controller);
        viewer.dispose();
    }

    @Override
    public void minimiseAllWindows() {
        for (DocumentViewer controller : viewers) {
            controller.getViewerFrame().setState(Frame.ICONIFIED);
        }
    }

    @Override
    public void bringAllWindowsToFront(SwingController frontMost) {
        for (DocumentViewer controller : viewers) {
            if (controller != frontMost) {
                controller.getViewerFrame().toFront();
            }
        }
        // The other windows are raised first and the chosen one last, so the chosen window ends up
        // on top.
        frontMost.getViewerFrame().toFront();
    }

    @Override
    public void bringWindowToFront(int index) {
        // The index is a position in the list in the order the windows were opened; an index
        // outside the list throws IndexOutOfBoundsException.
        JFrame frame = viewers.get(index).getViewerFrame();
        frame.setState(Frame.NORMAL);
        frame.toFront();
    }

    /**
     * Lists the origin of each window's document, then the index of the given controller.
     */
    @Override
    public List getWindowDocumentOriginList(SwingController giveIndex) {
        // For example, with two windows where the second has no document and giveIndex is the
        // first, the result is [origin, null, 0]; the index is appended only when the controller
        // is in the list.
        List list = new ArrayList();
        for (DocumentViewer controller : viewers) {
            list.add(controller.getDocument() == null ? null : controller.getDocument().getDocumentOrigin());
        }
        if (viewers.contains(giveIndex)) {
            list.add(viewers.indexOf(giveIndex));
        }
        return list;
    }

    @Override
    public void quit(SwingController controller, JFrame viewer, Properties properties) {
        AppConfig.getInstance().saveProperties();
        for (DocumentViewer each : viewers) {
            // Each task runs on the calling thread, so all of them finish before the exit call.
            new DisposeTask(each).run();
        }
        System.exit(0);
    }

    @Override
    public PropertiesManager getProperties() {
        return null;
    }
}
