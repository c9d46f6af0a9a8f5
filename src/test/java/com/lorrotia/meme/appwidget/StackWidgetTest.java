/*
 * Drives the stack widget with the site replacement running. It stores two memes with one image
 * each, creates a widget through the shadow AppWidgetManager, and builds an item from
 * StackWidgetService's factory. It then taps that item to check the MemeActivity intent it sends.
 * Finally it stores a third image and checks two things: the host is told of the data change, and
 * the factory reloads, closing its old cursor. RecordingAppWidgetManager is installed by @Config
 * as the AppWidgetManager shadow for this class, so data change notifications are recorded instead
 * of acted on.
 */
package com.lorrotia.meme.appwidget;

import static com.lorrotia.meme.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.StackView;

import com.lorrotia.meme.R;
import com.lorrotia.meme.SiteTest;
import com.lorrotia.meme.Store;
import com.lorrotia.meme.ui.MemeActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's widget host is Robolectric's AppWidgetManager, which here also records the data
 * changes that it is told of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StackWidgetTest.RecordingAppWidgetManager.class)
public class StackWidgetTest extends SiteTest {

	/**
	 * It extends ShadowAppWidgetManager, so widget creation and getViewFor keep Robolectric's
	 * behaviour; only notifyAppWidgetViewDataChanged is replaced.
	 */
	@Implements(AppWidgetManager.class)
	public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
		/**
		 * A CopyOnWriteArrayList, so the list can be added to by a thread other than the test
		 * thread that polls and reads it.
		 */
		static final List<String> dataChanges = new CopyOnWriteArrayList<>();

		@Implementation
		protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
			// Each call becomes one string, the id array then the view id, for example "[1] "
			// followed by the stack view's id. The assertion after the third image matches this
			// form.
			dataChanges.add(Arrays.toString(appWidgetIds) + " " + viewId);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** The live threads that widget providers start for their data observer. */
	private static long providerThreads() {
		// Counts the live threads named StackWidgetProvider-worker among all threads of the JVM.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getName().equals("StackWidgetProvider-worker")).count();
	}

	@Test
	public void theStackShowsStoredImagesOpensATappedOneAndFollowsChanges() throws Exception {
		// Cat gets image 01 and dog gets image 02, so the factory sees two images, with dog's
		// second.
		long cat = Store.meme("Happy Cat", "Happy-Cat");
		long dog = Store.meme("Grumpy Dog", "Grumpy-Dog");
		Store.image(cat, "http://www.quickmeme.com/Happy-Cat/01.png");
		long dogImage = Store.image(dog, "http://www.quickmeme.com/Grumpy-Dog/02.png");
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

		// The widget is created from the provider class and the widget layout. Its stack view must
		// already show the layout's empty view.
		int widget = host.createWidget(StackWidgetProvider.class, R.layout.widget_layout);
		StackView stack = (StackView) host.getViewFor(widget).findViewById(R.id.stack_view);
		assertEquals(R.id.empty_view, stack.getEmptyView().getId());
		// The count is taken after the widget exists, as the baseline for the check made after a
		// second provider is built.
		long threads = providerThreads();

		// The factory comes from the service as the host would get it, and onCreate must run
		// before getCount.
		RemoteViewsFactory factory = Robolectric.setupService(StackWidgetService.class)
				.onGetViewFactory(new Intent(app, StackWidgetService.class));
		factory.onCreate();
		// The count follows the stored images, two here, not the stored memes.
		assertEquals(2, factory.getCount());
		// As the host does: the item is marked as a collection child, so that its fill-in intent
		// applies, and shown in the stack, whose template a tap on it sends.
		RemoteViews itemViews = factory.getViewAt(1);
		itemViews.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		View item = itemViews.apply(app, stack);
		assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.widget_image_view)).getDrawable()).getBitmap());
		// A one-item adapter that returns the applied view, so a click at position 0 reaches the
		// item that holds the fill-in intent.
		stack.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return item;
			}
		});
		// The stack is given an exact 300 by 300 size and laid out before the click, as a host
		// would show it.
		stack.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		stack.layout(0, 0, 300, 300);

		stack.performItemClick(item, 0, 0);
		// Idling the main looper lets the started activity be recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MemeActivity.class.getName(), opened.getComponent().getClassName());
		// Position 1 is dog's image, so both the meme id and the image id in the opened intent are
		// dog's.
		assertEquals(dog, opened.getLongExtra("MEME_ID_TAG", -1));
		assertEquals(dogImage, opened.getLongExtra("IMAGE_ID_TAG", -1));
		// A device builds a provider for each broadcast, as here for the next one; it starts no
		// further thread.
		new StackWidgetProvider();
		assertEquals(threads, providerThreads());

		// Storing a third image is the change the widget must follow. Nothing here calls the
		// provider, so the notification has to come from an observer.
		Store.image(cat, "http://www.quickmeme.com/Happy-Cat/02.png");
		// The notification may arrive asynchronously, so the main looper is idled until the first
		// record appears, for at most ten seconds.
		settle(() -> !RecordingAppWidgetManager.dataChanges.isEmpty());
		// Exactly one notification is expected, for this widget's stack view.
		assertEquals(List.of("[" + widget + "] " + R.id.stack_view), RecordingAppWidgetManager.dataChanges);
		// The factory's private cursor is read by reflection before the reload, so the test can
		// check afterwards that the replaced cursor was closed.
		Field cursor = StackWidgetFactory.class.getDeclaredField("cursor");
		cursor.setAccessible(true);
		Cursor replaced = (Cursor) cursor.get(factory);
		factory.onDataSetChanged();
		// Two earlier images plus the new one give 3.
		assertEquals(3, factory.getCount());
		assertTrue(replaced.isClosed());
	}
}
