package com.lorrotia.meme.appwidget;

/**
 * A task that reloads the cursor of the widget factory on a separate thread.
 */
class CursorLoadTask implements Runnable{
	/**
	 * Runs on the thread started in onDataSetChanged, which waits for it.
	 */
	final StackWidgetFactory factory;
	
	CursorLoadTask(StackWidgetFactory factory){
		this.factory = factory;
	}

	@Override
	public void run() {
		factory.loadCursor();		
	}
	
}
