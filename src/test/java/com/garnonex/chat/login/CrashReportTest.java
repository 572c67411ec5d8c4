package com.garnonex.chat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.chat.utils.Constant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * O3: a crash is written to the crash folder and reported. The app's report call goes to the payment host
 * (ApiService's multipart upload overload), which declines, so the files stay for the next try. A crashed
 * process ends (the crash handlers and the app's AppExit call System.exit); a security manager refuses that
 * here so that the test JVM lives on.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    @SuppressWarnings("removal")
    public void aCrashIsWrittenAndItsDeclinedReportKeepsTheFiles() throws Exception {
        AppHost.start();
        File folder = new File(Constant.getCrashPath());
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app tried to exit");
            }
        });
        try {
            int before = backend.Server.paymentRequests().size();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom in a worker");
            }, "worker");
            worker.start();
            worker.join();

            File[] files = folder.listFiles();
            assertEquals(1, files.length);
            assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("boom in a worker"));
            AppHost.await("the report", () -> backend.Server.paymentRequests().size() > before);
            assertEquals("pay.service.example/interface/huifupay.ashx uploadreport files=1",
                    backend.Server.paymentRequests().get(before));
            Thread.sleep(500);
            assertTrue(files[0].exists());
        } finally {
            System.setSecurityManager(null);
        }
    }
}
