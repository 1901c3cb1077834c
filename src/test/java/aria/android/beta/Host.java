/*
 * Shared helpers for the Robolectric tests. They start one ShopStub process per JVM on a free
 * loopback port, store its URLs in myAppPrefs, and collect the process's later output in
 * shopOutput for QuoteTest. The rest drives the main looper and the AsyncTask queue, so background
 * work either finishes or is held midway. Other helpers launch and follow activities from their
 * recorded intents and run the LocalService an activity started. fillCatalogue combines these:
 * main's first run starts an update, and runStartedUpdate carries it out against the shop.
 */
package aria.android.beta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * For the start and the tests: runs the shop stand-in (stubs/ShopStub.java) as its own process,
 * points the app's settings at it, and does the part of Android that Robolectric only records.
 */
class Host {

	/** What the stand-in printed after it started: one line per quote it took. */
	static final List<String> shopOutput = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Base URL of the shared stub; null until shop first runs.
	 */
	static String shop;

	/** One stand-in with stubs/feed.xml for every test of this run. */
	static String shop() throws Exception {
		if (shop == null)
			shop = startShop();
		return shop;
	}

	/** Starts the stand-in on a free loopback port, with stubs/feed.xml or the given feed file. */
	static String startShop(String... feed) throws Exception {
		int port;
		// Port 0 asks the OS for a free port, which is read; the socket is then closed so the stub
		// can bind to it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Runs the stub's .java file as source with this JVM's own java launcher, passing the port
		// and any feed path after it.
		List<String> command = new ArrayList<String>(Arrays.asList(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/ShopStub.java", String.valueOf(port)));
		command.addAll(Arrays.asList(feed));
		// Error output is merged, so the first line read is either the listening message or the
		// failure.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// The shutdown hook kills the stub when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// readLine blocks until the stub prints its first line; null means the process ended
		// first.
		String line = out.readLine();
		if (line == null || !line.contains("listening"))
			throw new IllegalStateException("the shop stand-in did not start: " + line);
		// A daemon thread drains the remaining output into shopOutput, so the stub does not stall
		// on a full pipe and the JVM can exit without joining the thread.
		Thread reader = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null;)
					shopOutput.add(l);
			} catch (Exception ignored) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		return "http://localhost:" + port;
	}

	/** Points LocalService and ConfirmQuickCodePost at the stand-in through myAppPrefs. */
	static void pointAppAt(String shop) {
		// commit writes synchronously, so the app sees both URLs as soon as this returns.
		app().getSharedPreferences("myAppPrefs", 0).edit()
				.putString("feedUrl", shop + "/google/android.xml.gz")
				.putString("quoteUrl", shop + "/static/android/droid_add.php").commit();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main thread's queue while background work goes on, until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The deadline is 30 seconds; a condition that is already true still gets the one final
		// idle below.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Idling runs queued main-thread messages such as onPostExecute results; the 5 ms
			// sleep gives background threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// A last idle delivers whatever the final background step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the AsyncTasks queued so far, which run one at a time, finish and deliver their results. */
	static void settle() throws InterruptedException {
		// execute uses the serial executor, so this empty task runs only after every task queued
		// before it. Its status turns FINISHED only after its own onPostExecute, and by then the
		// earlier results have been delivered.
		AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				return null;
			}
		}.execute();
		waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
	}

	/**
	 * Takes the step, lets the main thread react to it, then waits until the background work that
	 * it started is done, with its results not yet delivered: as while a filter is still on its way.
	 */
	static void midway(Runnable step) throws InterruptedException {
		CountDownLatch hold = new CountDownLatch(1), done = new CountDownLatch(1);
		// background work runs one task at a time: this one holds back whatever the step starts
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				try {
					// Blocks the serial executor until hold is released.
					hold.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		step.run();
		// The step and the main thread's reaction to it queue their tasks behind the blocked one.
		shadowOf(Looper.getMainLooper()).idle();
		hold.countDown();
		// This marker runs after the step's tasks. When it counts down, their doInBackground is
		// done, but the main looper has not been idled, so their onPostExecute is still pending.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				done.countDown();
				return null;
			}
		}.execute();
		if (!done.await(30, TimeUnit.SECONDS))
			throw new AssertionError("timed out");
	}

	/** From now on records what a thread throws and leaves uncaught: on a device that ends the app. */
	static List<Throwable> watchCrashes() {
		List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		// Replaces the default handler for all threads: an uncaught exception is printed and
		// collected instead of ending the test run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace();
			crashes.add(e);
		});
		return crashes;
	}

	/** The intent that started LocalService; fails when the update was not started. */
	static Intent startedUpdate() {
		// Takes the next recorded service start, so each call needs its own start.
		Intent started = shadowOf(app()).getNextStartedService();
		if (started == null || !LocalService.class.getName().equals(started.getComponent().getClassName()))
			throw new AssertionError("LocalService was not started");
		return started;
	}

	/** Creates the LocalService that was started, as Android does, without waiting for it. */
	static ServiceController<LocalService> createStartedService() {
		// Only onCreate is driven here, not onStartCommand.
		return Robolectric.buildService(LocalService.class, startedUpdate()).create();
	}

	/** Creates the started LocalService, lets it work until it stops itself, then destroys it. */
	static void runStartedUpdate() throws InterruptedException {
		ServiceController<LocalService> service = createStartedService();
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	/** Starts the activity of the intent as Android would, up to resumed and shown. */
	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup drives create, start, postCreate, resume and visible; the extra idle then runs
		// whatever those posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the activity that the given one started last. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails when nothing was started or when a different class was started.
		if (next == null || !type.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
		return launch(type, next);
	}

	/** Marks the first run as done, so main opens without starting an update. */
	static void firstRunDone() {
		app().getSharedPreferences("myAppPrefs", 0).edit().putBoolean("firstRun", false).commit();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of view id in each row the list shows. */
	static List<String> column(ListView rows, int id) {
		List<String> texts = new ArrayList<String>();
		// Only rows the ListView has laid out as children are read, so rows off screen are not
		// included.
		for (int i = 0; i < rows.getChildCount(); i++)
			texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
		return texts;
	}

	/** The first launch: main's first run empties the catalogue and starts the update, run here. */
	static void fillCatalogue() throws Exception {
		// Makes sure the stub is running and the prefs point at it before main's first run starts
		// the update.
		pointAppAt(shop());
		launch(main.class, new Intent(app(), main.class));
		runStartedUpdate();
		// Drops the starts recorded so far, so that later follow calls see only the test's own
		// starts.
		shadowOf(app()).clearNextStartedActivities();
	}
}
