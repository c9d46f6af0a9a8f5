/*
 * On every change notification from a content provider, tells the app widget manager that the
 * stack_view data of every widget instance of one provider component has changed. That call makes
 * each widget's factory reload through onDataSetChanged.
 */
package com.lorrotia.meme.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.database.ContentObserver;
import android.os.Handler;

import com.lorrotia.meme.R;

/** Listens for changes in ContentProvider and tells the widgets that their stack data changed. */
  class WidgetDataObserver extends ContentObserver {
    private AppWidgetManager appWidgetManager;
    private ComponentName widgetComponent;

    WidgetDataObserver(AppWidgetManager mgr, ComponentName cn, Handler h) {
      // The handler decides which thread onChange runs on; selfChange is ignored, so every change
      // triggers a reload.
      super(h);
      appWidgetManager = mgr;
      widgetComponent = cn;
    }

    @Override
    public void onChange(boolean selfChange) {
    	appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(widgetComponent), R.id.stack_view);
    }
  }
