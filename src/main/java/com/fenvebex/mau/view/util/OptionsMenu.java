/*
 * Controls which toolbar menu items are visible for each bottom navigation screen, and sets up the
 * search action view. The constructor gathers seven known items from an inflated menu and tints
 * their icons white. configBottomMenu then shows the subset that fits the chosen screen. The saved
 * screen's subset depends on state read from the Listener, and submitted searches are passed to
 * the QueryListener. setTypeface and setListener must be called before configBottomMenu for the
 * typeface and the saved-screen logic to apply.
 */
package com.fenvebex.mau.view.util;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauSchedule;

import java.util.Arrays;
import java.util.List;

public class OptionsMenu implements SearchView.OnQueryTextListener {

  private Menu menu;
  private Context context;
  private Listener listener;
  private QueryListener queryListener;
  /**
   * Fixed list of the seven managed items; visibility changes touch only these.
   */
  private List<MenuItem> menuItems;
  private SearchView searchView;
  private EditText searchEditText;
  private Typeface typeface;

  /**
   * Supplies the saved screen's resources, current selection and edit-mode state.
   */
  public interface Listener {
    List<MauAgendaObject> getMauResources();
    List<MauAgendaObject> getSelectedMauResources();
    boolean isInEditMode();
    int getResourceSelection();
    void hideNavigationIcon();
    void showNavigationIcon(int imageResource);
  }

  public interface QueryListener {
    boolean onQueryTextSubmit(String query);
  }

  public OptionsMenu(Context context, Menu menu) {
    this.context = context;
    this.menu = menu;
    // The menu must already contain the items looked up by ID.
    initialize();
  }

  private void initialize() {
    MenuItem addResource = menu.findItem(R.id.menu_add_resource);
    MenuItem deleteResources = menu.findItem(R.id.menu_delete_resources);
    MenuItem updateSchedules = menu.findItem(R.id.menu_update_schedules);
    MenuItem editResources = menu.findItem(R.id.menu_edit_resources);
    MenuItem searchSchedule = menu.findItem(R.id.menu_search_schedule);
    MenuItem editResource = menu.findItem(R.id.menu_edit_resource);
    MenuItem filterResources = menu.findItem(R.id.menu_filter_resources);
    menuItems = Arrays.asList(addResource, deleteResources, updateSchedules, editResources,
            searchSchedule, editResource, filterResources);
    for (MenuItem item : menuItems) {
      Drawable icon = item.getIcon();
      DrawableUtil.setTint(context, icon, R.color.white);
    }
  }

  /**
   * viewID is the selected bottom navigation item. An unmatched ID leaves visibility unchanged.
   * searchableInfo is only used on the search screen, where the search view is configured before
   * it is shown.
   */
  public void configBottomMenu(ComponentName searchableInfo, int viewID) {
    switch (viewID) {
      case R.id.home:
        showMenuItems(R.id.menu_filter_resources);
        break;
      case R.id.saved:
        configMenuForSavedFragment();
        break;
      case R.id.kronox:
      case R.id.settings:
        hideMenuItems();
        break;
      case R.id.search:
        configSearchMenu(searchableInfo);
        showMenuItems(R.id.menu_search_schedule);
        break;
    }
  }

  /**
   * Each managed item is made visible only if its ID is among the arguments, and all others are
   * hidden. For example, showMenuItems(menu_add_resource, menu_edit_resources) shows those two
   * items and hides the other five. Passing no IDs hides every item.
   */
  private void showMenuItems(int... menuItemIDs) {
    if (menuItemIDs == null || menuItems == null) return;
    for (MenuItem menuItem : menuItems) {
      boolean visible = containsMenuItem(menuItemIDs, menuItem.getItemId());
      menuItem.setVisible(visible);
    }
  }

  private boolean containsMenuItem(int[] menuItemIDs, int menuItemID) {
    for (int id : menuItemIDs) {
      if (id == menuItemID) return true;
    }
    return false;
  }

  private void hideMenuItems() {
    if (menuItems == null) return;
    for (MenuItem menuItem : menuItems) {
      menuItem.setVisible(false);
    }
  }

  /**
   * Without a listener nothing changes. With no saved resources, only add is shown. Outside edit
   * mode, add and edit are shown. In edit mode with nothing selected, all items are hidden behind
   * a back icon. Otherwise the first selected item's type decides: schedules show delete and
   * update. Any other type shows delete plus edit when exactly one is selected, and delete alone
   * when two or more are.
   */
  private void configMenuForSavedFragment() {
    if (listener == null) return;
    List<MauAgendaObject> mauResourcesList = listener.getMauResources();
    List<MauAgendaObject> selectedMauResources = listener.getSelectedMauResources();
    boolean isInEditMode = listener.isInEditMode();
    // Debug logging only; it does not affect which items are shown.
    Log.d(MauConstants.tagger(getClass()), "selected resources: " + selectedMauResources.size() + "/" + mauResourcesList.size());
    Log.d(MauConstants.tagger(getClass()), "in edit mode? " + isInEditMode);
    Log.d(MauConstants.tagger(getClass()), "resource selection: " + listener.getResourceSelection());
    if (mauResourcesList.size() == 0) {
      listener.hideNavigationIcon();
      showMenuItems(R.id.menu_add_resource);
    } else {
      if (!isInEditMode) {
        listener.hideNavigationIcon();
        showMenuItems(R.id.menu_add_resource, R.id.menu_edit_resources);
      } else {
        if (selectedMauResources.size() == 0) {
          listener.showNavigationIcon(R.drawable.back);
          hideMenuItems();
        } else {
          listener.showNavigationIcon(R.drawable.back);
          if (selectedMauResources.get(0) instanceof MauSchedule) {
            showMenuItems(R.id.menu_delete_resources, R.id.menu_update_schedules);
          } else {
            if (selectedMauResources.size() > 1) {
              showMenuItems(R.id.menu_delete_resources);
            } else {
              showMenuItems(R.id.menu_delete_resources, R.id.menu_edit_resource);
            }
          }
        }
      }
    }
  }

  /**
   * Runs again on every visit to the search screen and registers this object as the query
   * listener. The typeface set beforehand is applied to the search text.
   */
  private void configSearchMenu(ComponentName searchableInfo) {
    SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
    MenuItem menuItem = menu.findItem(R.id.menu_search_schedule);
    searchView = (SearchView) menuItem.getActionView();
    ImageView searchButton = searchView.findViewById(R.id.search_button);
    searchButton.setImageResource(R.drawable.ic_search_white);
    ImageView searchCloseButton = searchView.findViewById(R.id.search_close_btn);
    searchCloseButton.setImageResource(R.drawable.ic_close_white);
    // An unbounded max width lets the expanded search view fill the toolbar.
    searchView.setMaxWidth(Integer.MAX_VALUE);
    String hint = context.getString(R.string.search) + context.getString(R.string.dots);
    searchView.setQueryHint(hint);
    searchView.setIconifiedByDefault(true);
    int imeOptions = searchView.getImeOptions();
    // NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor, for example in
    // landscape, while the other existing IME flags are preserved.
    int customImeOptions = imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
    searchView.setImeOptions(customImeOptions);
    searchEditText = searchView.findViewById(R.id.search_src_text);
    searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.searchQueryHintText));
    searchEditText.setTextColor(ContextCompat.getColor(context, R.color.white));
    searchEditText.setTypeface(this.typeface);
    // Searchable info is attached only if the search service is available.
    if (searchManager != null) {
      searchView.setSearchableInfo(searchManager.getSearchableInfo(searchableInfo));
    }
    searchView.setOnQueryTextListener(this);
  }

  public void setTypeface(Typeface typeface) {
    this.typeface = typeface;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    if (queryListener != null) {
      return queryListener.onQueryTextSubmit(query);
    }
    return true;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    return false;
  }

  /**
   * Returns false until the search menu has been configured.
   */
  public boolean hasTextInSearchField() {
    return searchEditText != null && searchEditText.getText().length() != 0;
  }

  /**
   * Requires configSearchMenu to have run; before that the field is null.
   */
  public void clearSearchField() {
    searchEditText.setText("");
  }

  public boolean searchFieldIsVisible() {
    return searchView != null && !searchView.isIconified();
  }

  /**
   * Passing true collapses the search view to its icon.
   */
  public void hideSearchField(boolean iconified) {
    searchView.setIconified(iconified);
  }

  public void clearSearchViewFocus() {
    searchView.clearFocus();
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void setQueryListener(QueryListener queryListener) {
    this.queryListener = queryListener;
  }
}
