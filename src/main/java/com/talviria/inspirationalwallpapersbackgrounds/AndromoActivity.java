package com.talviria.inspirationalwallpapersbackgrounds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the app's screens: sets the layout and title through the hooks below, and offers the
 * entries of activity_000_classes in the options menu.
 */
public abstract class AndromoActivity extends AppCompatActivity {
  static final String NAVIGATION_PAGE = "com.talviria.inspirationalwallpapersbackgrounds.NAVIGATION_PAGE";
  /**
   * Marks the entry items, whose ids are indexes into activity_000_classes, apart from items that
   * super or a subclass adds.
   */
  private static final int ENTRY_GROUP = 1000;

  /**
   * Ad switches that a screen reads with a mode; "none" turns ads off.
   */
  public static final class AdHelper {
    public boolean shouldShow(Context context, String mode) {
      // Any other mode, null included, counts as showing ads.
      return !"none".equals(mode);
    }

    /**
     * No ad network is part of this app: the ad area stays empty and hidden.
     */
    public static void loadAd(Activity activity, LinearLayout adLayout) {
      if (adLayout != null) {
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
      }
    }
  }

  protected abstract String getActivityTitle();

  protected abstract void initContentView();

  protected boolean isAdEnabled() {
    return false;
  }

  protected boolean shouldShowAds() {
    return false;
  }

  protected String getScreenName() {
    return getActivityTitle();
  }

  public String[] getActivityClassNames() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  public void loadAds() {
  }

  protected void setActivityTitle(int titleId) {
    setTitle(titleId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initContentView();
    setTitle(getActivityTitle());
    // Both must be true, and both default to false here, so ads load only where a subclass
    // overrides both.
    if (isAdEnabled() && shouldShowAds()) {
      loadAds();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    String[] titles = getResources().getStringArray(R.array.activity_000_titles);
    String[] classNames = getActivityClassNames();
    // activity_000_titles needs at least as many items as activity_000_classes, or this throws.
    for (int i = 0; i < classNames.length; i++) {
      menu.add(ENTRY_GROUP, i, Menu.NONE, titles[i]);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getGroupId() == ENTRY_GROUP) {
      // The item id is the index given in onCreateOptionsMenu.
      return openEntry(getActivityClassNames()[item.getItemId()], "");
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Opens one of the app's entries: an Activity through IntentLauncher, with the page an HTML
   * screen shows, and any other class through its runIntent(Context). False when it can't.
   */
  public boolean openEntry(String className, String navigationPage) {
    try {
      Class<?> entry = Class.forName(className);
      // Activities are started; any other class needs a public no-argument constructor and a
      // public runIntent(Context).
      if (Activity.class.isAssignableFrom(entry)) {
        Intent intent = new Intent(this, entry);
        intent.putExtra(NAVIGATION_PAGE, navigationPage);
        IntentLauncher.launch(this, intent);
      } else {
        entry.getMethod("runIntent", Context.class).invoke(entry.newInstance(), this);
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
