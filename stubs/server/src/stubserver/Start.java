package stubserver;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The host's part: starts the app outside a test run (README, "Start the app").
 */
public final class Start {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("steps", args[0]);
        }
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "[host] done" : "[host] a step failed");
        // Robolectric leaves non-daemon threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
