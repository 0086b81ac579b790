package com.norvatec.college;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the backend replacement runs, and each test starts as a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Before
    public void connectServices() {
        Host.connectServices();
    }

    @After
    public void endProcess() throws Exception {
        Host.forgetProcess();
    }
}
