/*
 * Robolectric tests of the widgets library: a PullToRefreshListView over forty items is driven by
 * synthetic touch drags. Its listener counts refreshes and sets the last-updated text. Other tests
 * check that the list keeps following its adapter after being detached and reattached, and that a
 * LazyImageView shows its stored bitmap when run. Setup idles the main looper so layout is done
 * before any touch is sent. pull() makes one drag, and text() reads a header label by its ViewIds
 * id.
 */
package com.lorrotia.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrotia.feedback.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsLibraryTest {

	private Activity activity;
	private PullToRefreshListView list;
	/**
	 * Starts at zero in each test because JUnit makes a new instance per test method.
	 */
	private int refreshes;

	@Before
	public void showTheReadmeExample() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] items = new String[40];
		for (int i = 0; i < items.length; i++) {
			items[i] = "Item " + i;
		}

		list = new PullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		list.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
				list.setLastUpdated("Updated just now");
			}
		});
		activity.setContentView(list);

		// Runs pending main-looper work so layout, and the header hiding that puts position 1
		// first, are done before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down on the list, moved down by distance in small steps, and lifted. */
	private void pull(int distance) {
		// Moves go in 5 px steps from y=100 until y reaches 100+distance. pull(300) sends 60 moves
		// ending at y=400, and pull(30) sends 6 ending at 130. Using down+y as the event time
		// keeps the times rising.
		long down = SystemClock.uptimeMillis();
		int y = 100;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, y, 0));
		while (y < 100 + distance) {
			y += 5;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + y + 5, MotionEvent.ACTION_UP, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	@Test
	public void aPullPastTheHeaderRefreshesOnceAndShowsProgress() {
		// Position 0 is the header, so 1 means it is scrolled out of view at rest.
		assertEquals(1, list.getFirstVisiblePosition());

		pull(300);

		assertEquals(1, refreshes);
		assertEquals(activity.getString(ResourceIds.pull_to_refresh_refreshing_label), text(ViewIds.pull_to_refresh_text));
		assertEquals(View.VISIBLE, list.findViewById(ViewIds.pull_to_refresh_progress).getVisibility());
		assertEquals("Updated just now", text(ViewIds.pull_to_refresh_updated_at));

		// A pull during a refresh must not call the listener again.
		pull(300);
		assertEquals(1, refreshes);

		// Completing resets the header to the tap label and hides it again, which lets the third
		// pull refresh.
		list.onRefreshComplete();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(ResourceIds.pull_to_refresh_tap_label), text(ViewIds.pull_to_refresh_text));
		assertEquals(1, list.getFirstVisiblePosition());
		pull(300);
		assertEquals(2, refreshes);
	}

	@Test
	public void aListAttachedAgainFollowsItsAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<>(List.of("a")));
		list.setAdapter(adapter);
		// Swapping the content detaches the list and then reattaches it. The count below shows the
		// adapter's change still reaches it.
		activity.setContentView(new View(activity));
		activity.setContentView(list);

		adapter.add("b");

		// The header and both items.
		assertEquals(3, list.getCount());
	}

	@Test
	public void aShortPullSnapsBackWithoutRefreshing() {
		// Thirty pixels is too short to refresh, so the header returns to the tap label and hides.
		pull(30);

		assertEquals(0, refreshes);
		assertEquals(activity.getString(ResourceIds.pull_to_refresh_tap_label), text(ViewIds.pull_to_refresh_text));
		assertEquals(1, list.getFirstVisiblePosition());
	}

	@Test
	public void aLazyImageViewShowsItsStoredBitmapWhenRun() {
		LazyImageView view = new LazyImageView(activity);
		// Starting GONE shows that run() is what makes the view visible.
		view.setVisibility(View.GONE);
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		view.setBitmap(bitmap);

		// run() sets the stored bitmap as the drawable, shows the view and drops its stored
		// reference.
		view.run();

		assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertNull(view.getBitmap());
	}
}
