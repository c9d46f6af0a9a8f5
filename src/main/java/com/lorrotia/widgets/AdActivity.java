package com.lorrotia.widgets;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;

/**
 * Activity for handling MobClix advertising
 */
public class AdActivity extends FlurryActivity implements MobclixAdViewListener {

  private MobclixAdView adView;

  /**
   * Set up the Mobclix view and attach a listener to it. The view stays hidden
   * until an ad loads.
   * 
   * @param adView
   *          Mobclix view responsible for showing ads
   */
  public void attachAdView(MobclixAdView adView) {
    this.adView = adView;
    this.adView.addMobclixAdViewListener(this);
    // Hidden until onSuccessfulLoad. requestLayout lets the surrounding layout give up the space.
    this.adView.setVisibility(View.GONE);
    this.adView.requestLayout();
  }

  /**
   * No keywords are supplied.
   */
  @Override
  public String keywords() {
    WebUtils.debug("Ad Keywords");
    return null;
  }

  /**
   * Logs an ad click.
   */
  @Override
  public void onAdClick(MobclixAdView adView) {
    FlurryAgent.logEvent("Ad Click");
    WebUtils.debug("Ad Clicked");
  }

  @Override
  public void onCustomAdTouchThrough(MobclixAdView view, String string) {
    FlurryAgent.logEvent("Ad Custom Click");
    WebUtils.debug("Ad Custom Clicked");
  }

  /**
   * No ad could be found. Turn of the view, if it is on.
   */
  @Override
  public void onFailedLoad(MobclixAdView adView, int errorCode) {
    WebUtils.debug("No Ad Loaded - Error code: " + errorCode);
    FlurryAgent.logEvent("Ad No Load");
    // Works on the attached view, not on the callback argument, so attachAdView must have run
    // first.
    if (this.adView.getVisibility() == View.VISIBLE) {
      this.adView.setVisibility(View.GONE);
      this.adView.requestLayout();
    }
  }

  /**
   * Logs which network filled an open allocation. Always returns false.
   */
  @Override
  public boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode) {
    // Only this code is logged as an AdMob impression. Any other code is put into the event name,
    // so each code gets its own event.
    if (openAllocationCode == 0xfffffd12) {
      WebUtils.debug("Ad Admob Sub-Allocation");
      FlurryAgent.logEvent("AdMob Impression");
    } else {
      WebUtils.warn("Ad Sub-allocation not recognised " + openAllocationCode);
      FlurryAgent.logEvent("Unrecognised Sub Allocation Code" + openAllocationCode);
    }
    return false;
  }

  /**
   * Load in a new ad, if there is one. Turn on the view, so that the user can
   * see it.
   */
  @Override
  public void onSuccessfulLoad(MobclixAdView adView) {
    WebUtils.debug("Ad Loaded");
    FlurryAgent.logEvent("Ad Impression");
    // Only a hidden view is shown, so repeated loads do not request layout again.
    if (this.adView.getVisibility() == View.GONE) {
      this.adView.setVisibility(View.VISIBLE);
      this.adView.requestLayout();
    }
  }

  /**
   * No query is supplied.
   */
  @Override
  public String query() {
    WebUtils.debug("Ad Query");
    return null;
  }

}
