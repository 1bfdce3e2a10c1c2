package com.app.jiaxiao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The app under Robolectric, with the backend stand-in serving a folder of the test's through the
 * JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final String USER_INFO = "jiaxiao/coaches/getUserInfo.do";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private BackendServer server;

	@Before
	public void startBackend() throws IOException {
		server = new BackendServer(folder.getRoot());
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopBackend() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	protected void serve(String path, byte[] body) throws IOException {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body);
	}

	protected void serveCoach(int status) throws IOException {
		serve(USER_INFO, ("{\"id\":12,\"status\":" + status + ",\"name\":\"王\",\"attentionCount\":8}")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** A coach signed in earlier, as User.constructUser saved it. */
	protected static void signIn(int status) {
		MyApplication.config.edit().putBoolean("isFirst", false).putInt("userId", 12)
				.putInt("userStatus", status).commit();
	}

	/** Runs the main looper until done holds, for work of other threads. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.yield();
		}
	}

	/** Waits for the next screen started, and takes it. */
	protected static Intent nextStarted() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
