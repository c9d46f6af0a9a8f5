package com.lorrotia.meme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lorrotia.meme.data.Meme;
import com.lorrotia.meme.data.MemesProvider;
import com.lorrotia.meme.utils.lazy.BitmapCache;
import com.lorrotia.meme.utils.lazy.ManagedImageView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.MemeSiteServer;

/**
 * The README's start command: not a test, it asserts nothing. Under Robolectric, acting as the
 * device does, it starts the feed and image site replacement of stubs/, launches the launcher
 * activity of the manifest, runs each service that the app starts, in the order started, until
 * none is pending, waits until the list holds the stored memes and each icon that can be had has
 * loaded, then prints what the screen shows and writes it to target/screen.png.
 * JUnit only hands the run to Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) {
		System.exit(new JUnitCore().run(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		MemeSiteServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			for (String service : runStartedServices()) {
				System.out.println("ran " + service);
			}
			ViewPager pager = (ViewPager) activity.findViewById(R.id.galleryView);
			// The list reloads on its own after the services' writes: wait until it holds them.
			settle(() -> holdsStoredMemes(activity, pager));
			List<ManagedImageView> cells = cells(pager);
			Bitmap placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.imgplaceholder);
			// A cell whose icon neither the disk cache nor the site has keeps its placeholder.
			BitmapCache cache = BitmapCache.getInstance(activity);
			List<ManagedImageView> loadable = cells.stream().filter(cell -> cache.fetchBitmap(cell.getUrl()) != null)
					.collect(Collectors.toList());
			settle(() -> loadable.stream().noneMatch(cell -> shows(cell, placeholder)));
			print(activity, pager, cells, placeholder);
			screenshot(activity.getWindow().getDecorView(), "target/screen.png");
		} finally {
			MemeSiteServer.stop();
		}
	}

	/**
	 * Runs the services that the app has started, each as the system does, in the order started,
	 * until none is pending; an IntentService's work is awaited on its own thread.
	 * @return the services run, by class name
	 */
	public static List<String> runStartedServices() throws Exception {
		List<String> ran = new ArrayList<>();
		Intent next;
		while ((next = nextStartedService()) != null) {
			ran.add(next.getComponent().getClassName());
			runService(next);
		}
		return ran;
	}

	/** Idles the main looper and returns the next service that the app started, or null. */
	public static Intent nextStartedService() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/** Creates the service, hands it the intent, awaits its work and destroys it. */
	public static void runService(Intent intent) throws Exception {
		Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Service.class);
		ServiceController<? extends Service> controller = Robolectric.buildService(type, intent)
				.create().startCommand(0, 1);
		settle(() -> shadowOf(controller.get()).getStopSelfId() == 1);
		controller.destroy();
	}

	/** Idles the main looper until the condition holds, for ten seconds at most. */
	public static void settle(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Whether the pager holds as many memes as are stored and lays out only stored memes' icons. */
	private static boolean holdsStoredMemes(Activity activity, ViewPager pager) {
		List<String> icons = new ArrayList<>();
		Cursor memes = activity.getContentResolver().query(MemesProvider.CONTENT_URI, null, null, null, null);
		while (memes.moveToNext()) {
			icons.add(new Meme(memes).getImage());
		}
		memes.close();
		return pager.getAdapter().getCount() == icons.size()
				&& cells(pager).stream().allMatch(cell -> icons.contains(cell.getUrl()));
	}

	private static List<ManagedImageView> cells(ViewPager pager) {
		List<ManagedImageView> cells = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			cells.add((ManagedImageView) pager.getChildAt(i));
		}
		return cells;
	}

	private static boolean shows(ImageView cell, Bitmap image) {
		return ((BitmapDrawable) cell.getDrawable()).getBitmap().sameAs(image);
	}

	private static void print(Activity activity, ViewPager pager, List<ManagedImageView> cells, Bitmap placeholder) {
		System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		Cursor memes = activity.getContentResolver().query(MemesProvider.CONTENT_URI, null, null, null, null);
		System.out.println("memes in the pager: " + pager.getAdapter().getCount() + " of " + memes.getCount() + " stored");
		while (memes.moveToNext()) {
			System.out.println("  " + memes.getString(memes.getColumnIndex("name")) + " ("
					+ memes.getString(memes.getColumnIndex("tag")) + ")");
		}
		memes.close();
		System.out.println("page " + (pager.getCurrentItem() + 1) + " shown; cells laid out:");
		for (ManagedImageView cell : cells) {
			Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
			System.out.println("  " + cell.getUrl() + ": "
					+ (shows(cell, placeholder) ? "placeholder" : "icon " + shown.getWidth() + "x" + shown.getHeight()));
		}
	}

	private static void screenshot(View root, String file) throws Exception {
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
