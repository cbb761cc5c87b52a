/*
 * Starts one ContentServer per test class and, before each test, points BaseProtocolPage at it and
 * calls setSession with an empty string.
 */
package contentserver;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import cn.soltetro.protocol.BaseProtocolPage;

/** Base of the tests that talk to the content server stand-in: one server a class, on a free port. */
public abstract class WithContentServer {
    protected static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; start returns the port it got.
        port = ContentServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Before
    public void pointAtServer() {
        BaseProtocolPage.serverUrl = "http://127.0.0.1:" + port + "/";
        BaseProtocolPage.setSession("");
    }
}
