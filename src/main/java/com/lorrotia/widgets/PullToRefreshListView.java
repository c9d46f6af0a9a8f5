package com.lorrotia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotia.feedback.LayoutIds;
import com.lorrotia.feedback.ViewIds;

/**
 * Custom ListView, allows refreshing of the data once the user pulls down the list past its
 * header.
 * <p>
 * Users who want to react to the user pulling down should implement an OnRefreshListener, this is 
 * just a simple callback for the onRefresh method. This is where the user should place the code to 
 * update the list of data.
 * 
 */
public class PullToRefreshListView extends ListView implements OnScrollListener {

  /**
   * Listener that scroll events are passed on to.
   */
  private OnScrollListener scrollListener;

  /**
   * Listener which is called when refresh is triggered.
   */
  private OnRefreshListener refreshListener;

  /**
   * Arrow image for the rotation animation.
   */
  private ImageView arrowImage;

  /**
   * The main view which holds all the others views.
   */
  private RelativeLayout headerView;

  /**
   * The height of the headerView.
   */
  private int headerHeight;

  /**
   * Top padding of the {@link PullToRefreshListView#headerView} at rest.
   */
  private int restPadding;

  /**
   * Progress bar, only visible when the user has triggered a refresh.
   */
  private ProgressBar progressBar;

  /**
   * State flag to represent indicate that the user not moving and has not yet pulled down.
   */
  private static final int STATE_PULL = 1;

  /**
   * State flag to represent indicate that the user has started to pull down.
   */
  private static final int STATE_PULL_START = 2;
  /**
   * State flag to indicate the user has pulled down the list and it is now going to refresh on
   * release.
   */
  private static final int STATE_PULL_COMPLETE = 3;

  /**
   * State flag to indicate the list data should now be refreshing.
   */
  private static final int STATE_REFRESH = 4;

  /**
   * State flag to indicate where the user is.
   */
  private int pullState;

  /**
   * State for scrolling, because the list rather than the strategy handles this we must keep track
   * of the scroll events ourselves.
   */
  private int scrollState;

  /**
   * Arrow animation started when the list enters {@link #STATE_PULL_COMPLETE}.
   */
  private RotateAnimation rotateUp;

  /**
   * Arrow animation started when the list goes back to {@link #STATE_PULL_START}.
   */
  private RotateAnimation rotateDown;

  /**
   * Single text view for showing where the user is. This is really just for
   * messages.
   */
  private TextView statusText;

  /**
   * Shows when the list was last updated.
   */
  private TextView lastUpdatedText;

  /**
   * Y position where the user touched the list.
   */
  private int touchStartY;

  /**
   * Set when a fling reaches the header. While the fling goes on, each scroll event reselects item
   * 1 so the header stays hidden. Cleared on idle and on any touch.
   */
  private boolean keepFirstItemSelected;
  
  protected PullToRefreshListView() {
    super(null);
  }

  public PullToRefreshListView(Context context) {
    super(context);
    init(context);
  }

  public PullToRefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Adds the header layout as the list's first item, builds the arrow rotations and makes the list
   * its own scroll listener.
   */
  private void init(Context context) {
    rotateUp = arrowRotation(0, -180);
    rotateDown = arrowRotation(-180, 0);

    headerView = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.pull_to_refresh_header,
        this, false);
    statusText = (TextView) headerView.findViewById(ViewIds.pull_to_refresh_text);
    arrowImage = (ImageView) headerView.findViewById(ViewIds.pull_to_refresh_image);
    progressBar = (ProgressBar) headerView.findViewById(ViewIds.pull_to_refresh_progress);
    lastUpdatedText = (TextView) headerView.findViewById(ViewIds.pull_to_refresh_updated_at);
    restPadding = headerView.getPaddingTop();
    headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    headerHeight = headerView.getMeasuredHeight();
    pullState = STATE_PULL;

    addHeaderView(headerView);
    super.setOnScrollListener(this);
  }

  private static RotateAnimation arrowRotation(float from, float to) {
    RotateAnimation rotation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    rotation.setInterpolator(new LinearInterpolator());
    rotation.setDuration(250);
    rotation.setFillAfter(true);
    return rotation;
  }

  /**
   * Record the move, handling for remaining in focus as well.
   */
  private void onPullMove(MotionEvent event) {
    // Only the historical points of the move are used. The event's current point is not.
    final int historySize = event.getHistorySize();
    for (int i = 0; i < historySize; i++) {
      // The header only stretches with the finger once the pull is complete, that is, once release
      // would refresh.
      if (pullState == STATE_PULL_COMPLETE) {
        if (isVerticalScrollBarEnabled()) {
          // Turned back on by ACTION_UP.
          setVerticalScrollBarEnabled(false);
        }
        int y = (int) event.getHistoricalY(i);
        // Padding grows from minus the header height. With touchStartY 100, headerHeight 60 and y
        // 300, delta is 140 and the padding becomes 82 after dividing by 1.7.
        final int delta = y - touchStartY - headerHeight;
        // Slow things down just a little.
        y = (int) (delta / 1.7);
        headerView.setPadding(headerView.getPaddingLeft(), y, headerView.getPaddingRight(),
            headerView.getPaddingBottom());
      }
    }
  }

  /**
   * Reset the header to it's initial state, this should be the header that's displayed before the
   * user has scrolled the list.
   */
  private void resetHeaderPadding() {
    headerView.setPadding(headerView.getPaddingLeft(), restPadding, headerView.getPaddingRight(),
        headerView.getPaddingBottom());
  }

  /**
   * Resets the header for starting in regular resting state (scrolled to show
   * list.
   */
  private void resetState() {
    // Acts only on a change of state, so repeated calls while resting do no work.
    if (pullState != STATE_PULL) {
      pullState = STATE_PULL;
      resetHeaderPadding();
      statusText.setText(ResourceIds.pull_to_refresh_tap_label);
      arrowImage.setImageResource(DrawableResources.ic_pulltorefresh_arrow);
      arrowImage.clearAnimation();
      arrowImage.setVisibility(GONE);
      progressBar.setVisibility(GONE);
    }
  }

  /**
   * Once the refresh has been triggered, the user
   * show the refresh state.
   */
  public void showRefreshing() {
    // The header returns to its rest padding before the progress bar shows.
    resetHeaderPadding();
    arrowImage.setVisibility(View.GONE);
    arrowImage.setImageDrawable(null);
    progressBar.setVisibility(View.VISIBLE);
    statusText.setText(ResourceIds.pull_to_refresh_refreshing_label);
    // While STATE_REFRESH is set, onScroll and onTouchEvent skip all pull handling.
    pullState = STATE_REFRESH;
  }

  /**
   * Ends the refresh state once the data is reloaded: the header rests again, scrolled out of
   * view, and the next pull refreshes again.
   */
  public void onRefreshComplete() {
    resetState();
    setSelection(1);
  }

  /**
   * Does not change the header. ACTION_UP calls showRefreshing before this.
   */
  public void notifyRefresh() {
    WebUtils.info("onRefresh");
    if (refreshListener != null) {
      refreshListener.onRefresh();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Position 0 is the header here. Selecting item 1 scrolls it out of view.
    setSelection(1);
  }

  /**
   * Overridden to detect when the user scrolls the header into view and update the pull state.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Pull handling happens only while the finger drags the list, never during a fling or while
    // refreshing.
    if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
        && pullState != STATE_REFRESH) {
      if (firstVisibleItem == 0) {
        arrowImage.setVisibility(View.VISIBLE);
        // Release-to-refresh starts once the header bottom reaches headerHeight + 20 px (80 for a
        // 60 px header) or its top is no longer above the list. A complete pull stays in this
        // branch.
        if ((headerView.getBottom() < (headerHeight + 20) && headerView
            .getTop() < 0) || (pullState == STATE_PULL_COMPLETE)) {
          // Dropping back below the threshold returns to PULL_START. The arrow only rotates back
          // down when leaving a state other than rest.
          if (headerView.getBottom() < (headerHeight + 20) && pullState != STATE_PULL_START) {
            statusText.setText(ResourceIds.pull_to_refresh_pull_label);
            if (pullState != STATE_PULL) {
              arrowImage.clearAnimation();
              arrowImage.startAnimation(rotateDown);
            }
            pullState = STATE_PULL_START;
          }
        } else {
          // Reached only when the pull is not already complete, so rotateUp starts once per
          // crossing.
          statusText.setText(ResourceIds.pull_to_refresh_release_label);
          arrowImage.clearAnimation();
          arrowImage.startAnimation(rotateUp);
          pullState = STATE_PULL_COMPLETE;
        }
      } else {
        arrowImage.setVisibility(View.GONE);
        resetState();
      }
    } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
        && firstVisibleItem == 0
        && pullState != STATE_REFRESH) {
      // A fling that reaches the header is pushed back to item 1, so flings do not reveal it.
      setSelection(1);
      keepFirstItemSelected = true;
    } else if (keepFirstItemSelected
        && scrollState == OnScrollListener.SCROLL_STATE_FLING) {
      setSelection(1);
    }
    if (scrollListener != null) {
      scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Stored because onScroll needs it to tell dragging from flinging.
    this.scrollState = scrollState;
    if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
      keepFirstItemSelected = false;
    }

    if (scrollListener != null) {
      scrollListener.onScrollStateChanged(view, scrollState);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final int y = (int) event.getY();
    // Any touch ends the post-fling reselection.
    keepFirstItemSelected = false;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      touchStartY = y;
      break;

      case MotionEvent.ACTION_UP:
      if (!isVerticalScrollBarEnabled()) {
        setVerticalScrollBarEnabled(true);
      }
      // On release with the header in view, a complete pull refreshes. Anything else snaps back to
      // item 1, unless the header is fully shown with its top below the list top.
      if ((getFirstVisiblePosition() == 0) && pullState != STATE_REFRESH) {
        if (((headerView.getBottom() < headerHeight) && (headerView.getTop() < 0))
            || (pullState != STATE_PULL_COMPLETE)) {
          if (!((headerView.getBottom() >= headerHeight) && (headerView.getTop() > 0))) {
            resetState();
            setSelection(1);
          }
        } else {
          // The listener runs last, after the header already shows progress.
          pullState = STATE_REFRESH;
          showRefreshing();
          notifyRefresh();
        }
      }
      break;
      
      case MotionEvent.ACTION_MOVE:
      onPullMove(event);
      break;
      
      default:
      break;

    }
    // The event always goes on to ListView, so normal scrolling keeps working.
    return super.onTouchEvent(event);
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter);
    // Reselecting item 1 after each new adapter keeps the header hidden.
    setSelection(1);
  }

  /**
   * Allows us to set the last updated status to anything really meaningful for the user.
   * 
   * @param lastUpdated
   *          text to show, or null to hide it
   */
  public void setLastUpdated(CharSequence lastUpdated) {
    if (lastUpdated != null) {
      lastUpdatedText.setVisibility(View.VISIBLE);
      lastUpdatedText.setText(lastUpdated);
    } else {
      lastUpdatedText.setVisibility(View.GONE);
    }
  }

  public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
    this.refreshListener = onRefreshListener;
  }

  @Override
  public void setOnScrollListener(OnScrollListener listener) {
    // This listener receives every scroll event after the list has handled it. super is not
    // called.
    this.scrollListener = listener;
  }


}
