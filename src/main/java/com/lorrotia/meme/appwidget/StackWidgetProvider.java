package com.lorrotia.meme.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RemoteViews;

import com.lorrotia.meme.R;
import com.lorrotia.meme.data.ImagesProvider;
import com.lorrotia.meme.ui.MemeActivity;
import com.lorrotia.widgets.WebUtils;

/**
 * Implements a stack appwidget showing the images of the ImagesProvider.
 * A content observer running on a background handler tells the widgets
 * to reload their data whenever the images change. Clicks on an item
 * open the MemeActivity for that image.
 */
public class StackWidgetProvider extends AppWidgetProvider {
	/**
	 * Static, so shared by every provider instance in the process.
	 */
	private static Handler workerHandler;
	private static WidgetDataObserver widgetObserver;

	/**
	 * Constructor to start a background handler used by the content observer.
	 */
	public StackWidgetProvider() {
		// The system builds a new instance for each broadcast, so only the first one starts the
		// shared thread and handler.
		if (workerHandler == null) {
			HandlerThread workerThread = new HandlerThread(
					"StackWidgetProvider-worker");
			workerThread.start();
			workerHandler = new Handler(workerThread.getLooper());
		}
	}

	@Override
	public void onEnabled(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// The null check keeps one registered observer per process, however often onEnabled runs.
		if (widgetObserver == null) {
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context,
					StackWidgetProvider.class);
			widgetObserver = new WidgetDataObserver(mgr, cn, workerHandler);
			// true also reports changes to URIs below CONTENT_URI.
			resolver.registerContentObserver(ImagesProvider.CONTENT_URI, true,
					widgetObserver);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WebUtils.debug("AppWidget Intent received.");

		// Check for items being clicked with pending intent
		if (intent.getAction().equals(
				"com.example.android.stackwidget.TOAST_ACTION")) {
			WebUtils.debug(String.format("Intent: %s Extras: %s", intent, intent.getExtras()));			
			Intent memeIntent = new Intent(context, MemeActivity.class);
			memeIntent.putExtra("IMAGE_ID_TAG",
					intent.getLongExtra("IMAGE_ID_TAG", 1L));
			memeIntent.putExtra("MEME_ID_TAG",
					intent.getLongExtra("MEME_ID_TAG", 1L));
			// Required because the start comes from a receiver context, not an activity.
			memeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(memeIntent);
		}
		// Called for every intent so the base class still dispatches update, enable and other
		// widget broadcasts.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Perform this loop procedure for each Widget that belongs to this
		// provider
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Create an Intent for the StackWidgetService
			Intent intent = new Intent(context, StackWidgetService.class);
			// RemoteViewsService binds by intent equality, which ignores extras; putting the URI
			// form into the data makes each widget's intent distinct, so each widget gets its own
			// factory.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// Put the extras into the data so the intent is unique per widget
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			// Get the layout for the App Widget
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			// Set up the RemoteViews object to use a RemoteViews adapter.
			// This adapter connects
			// to a RemoteViewsService through the specified intent.
			// This is how you populate the data.
			rv.setRemoteAdapter(R.id.stack_view, intent);

			// The empty view is displayed when the collection has no items.
			// It should be a sibling
			// of the collection view.
			rv.setEmptyView(R.id.stack_view, R.id.empty_view);

			// Here we setup a pending intent template. Individual
			// items of a collection
			// cannot setup their own pending intents, instead, the
			// collection as a whole can
			// setup a pending intent template, and the individual items
			// can set a fillInIntent
			// to fill in their own extras on an item to item basis.
			Intent toastIntent = new Intent(context,
					StackWidgetProvider.class);
			toastIntent
					.setAction("com.example.android.stackwidget.TOAST_ACTION");
			toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetIds[i]);
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			// Request code, component and action are the same for every widget, so
			// FLAG_UPDATE_CURRENT reuses one PendingIntent and only refreshes its extras; the
			// appwidget id extra ends up as the last loop value.
			PendingIntent toastPendingIntent = PendingIntent.getBroadcast(
					context, 0, toastIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setPendingIntentTemplate(R.id.stack_view, toastPendingIntent);

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
