package stubserver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: the body of {@link Start} (surefire's default includes skip the name). Starts
 * the app with the stand-in server, prints the screen, then follows the steps file if one is
 * given, printing the screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        Host host = Host.start(new File(System.getProperty("stub.data", "stubs/server/data")));
        try {
            host.launch();
            System.out.print(host.screen());
            String steps = System.getProperty("steps", "");
            if (!steps.isEmpty()) {
                for (String line : Files.readAllLines(new File(steps).toPath())) {
                    if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                        continue;
                    }
                    System.out.println("> " + line.trim());
                    host.step(line);
                    System.out.print(host.screen());
                }
            }
        } finally {
            host.server.stop();
        }
    }
}
