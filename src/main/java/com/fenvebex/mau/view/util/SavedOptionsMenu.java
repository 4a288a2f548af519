/*
 * Handles the saved screen's toolbar actions: adding, editing, deleting and updating saved
 * schedules, events and notes. Each action reads the current selection from the View, and the
 * first selected item's type picks the branch. Deletion asks for confirmation and runs only from
 * the dialog's positive button. Schedule updates run an UpdateSchedulesRoutine asynchronously, and
 * this object receives the result as its callback. Both callbacks end in onSchedulesUpdated, which
 * refreshes the list and releases the update guard. setView must be called before any menu item is
 * handled.
 */
package com.fenvebex.mau.view.util;

import android.content.Context;
import android.view.MenuItem;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.MauSkdController;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.routine.AsyncCallback;
import com.fenvebex.mau.model.routine.AsyncRoutine;
import com.fenvebex.mau.model.routine.UpdateSchedulesRoutine;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialogModel;
import com.fenvebex.mau.view.custom.dialog.DialogButtonModel;
import com.fenvebex.mau.view.fragment.SavedFragment;

import java.util.ArrayList;
import java.util.List;

public class SavedOptionsMenu implements AsyncCallback<Integer> {

  private View view;
  /**
   * Set when an update starts and cleared in onSchedulesUpdated, so taps during a running update
   * are ignored.
   */
  private boolean updateInProgress;
  /**
   * The batch sent to the routine; onAsyncTaskSuccess compares its size with the result.
   */
  private List<MauSchedule> selectedMauSchedules;

  /**
   * Implemented by the screen that hosts the menu; supplies context and selection, and carries out
   * dialogs, navigation and list refreshes.
   */
  public interface View {
    int getResourceSelection();
    Context getContext();
    List<MauAgendaObject> getSelectedResources();
    void onEditResourceIconClicked();
    void showProgressDialog(String message);
    void dismissProgressDialog();
    void hideCheckboxes();
    void showConfirmationDialog(ConfirmationDialogModel model);
    void showSnackbar(String message);
    void updateSavedFragment(List<MauAgendaObject> resources);
    void openScheduleActivity(MauSchedule mauSchedule);
    void openEventActivity(MauEvent mauEvent);
    void openNoteActivity(MauNote mauNote);
    void startAnotherActivity(Class activityClass);
  }

  public void setView(View view) {
    this.view = view;
  }

  /**
   * Bulk edit (menu_edit_resources) goes straight to the view, while single edit is resolved here
   * by resource type. Unknown IDs are ignored.
   */
  public void onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_add_resource:
        onAddResourceIconClicked();
        break;
      case R.id.menu_edit_resources:
        view.onEditResourceIconClicked();
        break;
      case R.id.menu_edit_resource:
        onEditResourceIconClicked();
        break;
      case R.id.menu_delete_resources:
        onDeleteResourceIconClicked();
        break;
      case R.id.menu_update_schedules:
        onUpdateScheduleIconClicked();
        break;
    }
  }

  /**
   * Expects a non-empty selection; only the first item's type is checked before every item is cast
   * to MauSchedule.
   */
  private void onUpdateScheduleIconClicked() {
    Context context = view.getContext();
    if (!updateInProgress) {
      updateInProgress = true;
      List<MauAgendaObject> selectedResources = view.getSelectedResources();
      if (selectedResources.get(0) instanceof MauSchedule) {
        view.showProgressDialog(context.getString(R.string.updating) + " " + context.getString(R.string.schedule) +
                context.getString(R.string.dots));
        selectedMauSchedules = new ArrayList<>();
        for (MauAgendaObject mauAgendaObject : selectedResources) {
          selectedMauSchedules.add((MauSchedule) mauAgendaObject);
        }
        // The current language is passed so the routine can work in that language.
        String lang = GlobalLanguage.getInstance().getLanguage(context);
        UpdateSchedulesRoutine routine = new UpdateSchedulesRoutine(context);
        routine.setParams(selectedMauSchedules, lang);
        // Runs the routine asynchronously; its outcome arrives in onAsyncTaskSuccess or
        // onAsyncTaskFailure.
        new AsyncRoutine<>(this).routine(routine).execute();
      }
    }
  }

  /**
   * Builds the question from the first item's type and the selection count. Three notes, for
   * example, give the delete string, " 3 ", the notes string and the question mark string. A
   * single item uses its type's dedicated question. An unrecognized type shows an error snackbar
   * and no dialog.
   */
  private void onDeleteResourceIconClicked() {
    Context context = view.getContext();
    List<MauAgendaObject> selectedResources = view.getSelectedResources();
    String message = null;
    if (selectedResources.get(0) instanceof MauSchedule) {
      if (selectedResources.size() == 1)
        message = context.getString(R.string.deleteScheduleQuestion);
      else
        message = context.getString(R.string.delete) + " " + selectedResources.size() + " " +
                context.getString(R.string.schedules) + context.getString(R.string.questionMark);
    } else if (selectedResources.get(0) instanceof MauEvent) {
      if (selectedResources.size() == 1)
        message = context.getString(R.string.deleteEventQuestion);
      else
        message = context.getString(R.string.delete) + " " + selectedResources.size() + " " +
                context.getString(R.string.events) + context.getString(R.string.questionMark);
    } else if (selectedResources.get(0) instanceof MauNote) {
      if (selectedResources.size() == 1)
        message = context.getString(R.string.deleteNoteQuestion);
      else
        message = context.getString(R.string.delete) + " " + selectedResources.size() + " " +
                context.getString(R.string.notes) + context.getString(R.string.questionMark);
    } else {
      view.showSnackbar(context.getString(R.string.OopsErrorMessage));
    }
    if (message != null) {
      ConfirmationDialogModel confirmationDialogModel = new ConfirmationDialogModel();
      confirmationDialogModel.setDescription(message);
      // The delete action reads the selection again when it is confirmed; cancel has no action
      // attached.
      confirmationDialogModel.setPositiveButtonModel(new DialogButtonModel(context.getString(R.string.delete),
              this::deleteSelectedResources));
      confirmationDialogModel.setNegativeButtonModel(new DialogButtonModel(context.getString(R.string.cancel), null));
      view.showConfirmationDialog(confirmationDialogModel);
    }
  }

  /**
   * Deletes each selected schedule and returns a copy of the schedules still cached, ready for
   * refreshing the list.
   */
  private List<MauAgendaObject> tryDeletingMauSchedules(List<MauAgendaObject> selectedResources) {
    for (MauAgendaObject mauAgendaObject : selectedResources) {
      MauRepository.getInstance().deleteSchedule(view.getContext(), (MauSchedule) mauAgendaObject);
    }
    return new ArrayList<>(MauRepository.getInstance().getCachedSchedules(view.getContext()));
  }

  private List<MauAgendaObject> tryDeletingMauEvents(List<MauAgendaObject> selectedResources) {
    for (MauAgendaObject mauAgendaObject : selectedResources) {
      MauRepository.getInstance().deleteEvent(view.getContext(), (MauEvent) mauAgendaObject);
    }
    return new ArrayList<>(MauRepository.getInstance().getCachedEvents(view.getContext()));
  }

  private List<MauAgendaObject> tryDeletingMauNotes(List<MauAgendaObject> selectedResources) {
    for (MauAgendaObject mauAgendaObject : selectedResources) {
      MauRepository.getInstance().deleteNote(view.getContext(), (MauNote) mauAgendaObject);
    }
    return new ArrayList<>(MauRepository.getInstance().getCachedNotes(view.getContext()));
  }

  /**
   * Opens the editor for the first selected event or note. Schedules and any other type get an
   * error snackbar instead.
   */
  private void onEditResourceIconClicked() {
    List<MauAgendaObject> selectedResources = view.getSelectedResources();
    if (selectedResources.get(0) instanceof MauEvent) {
      view.openEventActivity((MauEvent) selectedResources.get(0));
    } else if (selectedResources.get(0) instanceof MauNote) {
      view.openNoteActivity((MauNote) selectedResources.get(0));
    } else {
      view.showSnackbar(view.getContext().getString(R.string.OopsErrorMessage));
    }
  }

  private void deleteSelectedResources() {
    Context context = view.getContext();
    List<MauAgendaObject> agendaObjects = view.getSelectedResources();
    // The count is taken before deletion so the message reports how many were selected.
    int selectedSize = agendaObjects.size();
    List<MauAgendaObject> resources;
    String message;

    // For example, two events give "2 " plus the events string plus " " plus the wereDeleted
    // string. An unknown type shows an error and passes the unchanged selection back to the list.
    if (agendaObjects.get(0) instanceof MauSchedule) {
      resources = tryDeletingMauSchedules(agendaObjects);
      if (selectedSize == 1) {
        message = selectedSize + " " + context.getString(R.string.schedule) +
                " " + context.getString(R.string.wasDeleted);
      } else {
        message = selectedSize + " " + context.getString(R.string.schedules) +
                " " + context.getString(R.string.wereDeleted);
      }
    } else if (agendaObjects.get(0) instanceof MauEvent) {
      resources = tryDeletingMauEvents(agendaObjects);
      if (selectedSize == 1) {
        message = selectedSize + " " + context.getString(R.string.event) +
                " " + context.getString(R.string.wasDeleted);
      } else {
        message = selectedSize + " " + context.getString(R.string.events) +
                " " + context.getString(R.string.wereDeleted);
      }
    } else if (agendaObjects.get(0) instanceof MauNote) {
      resources = tryDeletingMauNotes(agendaObjects);
      if (selectedSize == 1) {
        message = selectedSize + " " + context.getString(R.string.note) +
                " " + context.getString(R.string.wasDeleted);
      } else {
        message = selectedSize + " " + context.getString(R.string.notes) +
                " " + context.getString(R.string.wereDeleted);
      }
    } else {
      message = context.getString(R.string.OopsErrorMessage);
      resources = agendaObjects;
    }
    view.showSnackbar(message);
    view.updateSavedFragment(resources);
  }

  /**
   * A null argument opens the activity for creating a new item. An unrecognized selection does
   * nothing.
   */
  private void onAddResourceIconClicked() {
    switch (view.getResourceSelection()) {
      case SavedFragment.SCHEDULES:
        view.openScheduleActivity(null);
        break;
      case SavedFragment.EVENTS:
        view.openEventActivity(null);
        break;
      case SavedFragment.NOTES:
        view.openNoteActivity(null);
        break;
    }
  }

  @Override
  public void onAsyncTaskSuccess(Integer result) {
    MauSkdController mauController = MauSkdController.getInstance();
    Context context = view.getContext();
    String message;
    if (result == 0) {
      message = context.getString(R.string.noConnection);
    } else if (result != selectedMauSchedules.size()) {
      message = context.getString(R.string.schedulesNotUpdated);
    } else {
      if (result == 1) {
        message = result + " " + context.getString(R.string.schedule) + " " + context.getString(R.string.wasUpdated);
      } else {
        message = result + " " + context.getString(R.string.schedules) + " " + context.getString(R.string.wereUpdated);
      }
      mauController.setLastUpdate(context.getApplicationContext(), false);
    }
    onSchedulesUpdated(message);
  }

  /**
   * Shared by success and failure. The guard is cleared last, after the cached schedules are
   * reloaded into the list.
   */
  private void onSchedulesUpdated(String message) {
    view.showSnackbar(message);
    view.dismissProgressDialog();
    view.hideCheckboxes();
    List<MauAgendaObject> resources = new ArrayList<>(MauRepository.getInstance().getCachedSchedules(view.getContext()));
    view.updateSavedFragment(resources);
    updateInProgress = false;
  }

  @Override
  public void onAsyncTaskFailure(ExceptionState exception) {
    Context context = view.getContext();
    String message;
    if (exception == null) {
      message = context.getString(R.string.OopsErrorMessage);
    } else {
      message = context.getString(exception.getSnackbarMessage());
    }
    onSchedulesUpdated(message);
  }
}
