package com.lorrotia.meme.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Provides bindings for the RemoteViews in the AppWidgetHost.
 * 
 */
public class StackWidgetService extends RemoteViewsService {

	/**
	 * Default Constructor
	 */
	public StackWidgetService() {
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// Passes the application context, which outlives this service, to each new factory.
		return new StackWidgetFactory(getApplicationContext(), intent);
	}
}
