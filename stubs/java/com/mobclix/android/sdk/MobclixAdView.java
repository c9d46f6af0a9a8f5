// Stand-in for the Mobclix ad SDK's banner view (not served): loads no ad.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mobclix ad SDK's banner view, which is not served: a view that a layout can
 * inflate and that keeps its listeners. It loads no ad, so it never calls them.
 */
public class MobclixAdView extends View {

	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	public MobclixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean addMobclixAdViewListener(MobclixAdViewListener listener) {
		return listeners.add(listener);
	}
}
