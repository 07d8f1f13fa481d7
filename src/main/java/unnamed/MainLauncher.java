package unnamed;

import com.digisigner.gui.signer.Main;

/**
 * Starts the main program with the given arguments.
 */ 
public final class MainLauncher implements Runnable {
	
    private String[] arguments;

    public MainLauncher(String[] arguments) {
		// The array is kept as passed, not copied.
		this.arguments = arguments;
    }

    @Override
    public final void run() {
        	// All arguments are handed to Main.start when the task runs.
        	Main.start(arguments);
    }

}
