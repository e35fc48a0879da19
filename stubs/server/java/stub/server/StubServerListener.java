/*
 * Starts the server stand-in before the tests of a build and stops it after them (a JUnit run
 * listener that surefire installs).
 */
package stub.server;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.startShared();
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        StubServer.stopShared();
    }
}
