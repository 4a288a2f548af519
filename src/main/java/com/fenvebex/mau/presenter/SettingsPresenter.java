/*
 * Backs the settings actions that delete all saved schedules, events or notes. Each public delete
 * method checks MauRepository's cache first. An empty list only shows a snackbar. Otherwise the
 * View shows a confirmation dialog whose delete button runs the deletion and then shows a
 * confirmation snackbar; cancel gets no action.
 */
package com.fenvebex.mau.presenter;

import android.content.Context;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.MauSkdController;
import com.fenvebex.mau.model.ical.ICalParseException;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialogModel;
import com.fenvebex.mau.view.custom.dialog.DialogButtonModel;

/**
 * Presenter-class in the MVP design concept for the "Settings" screen. See attached interface below.
 */
public class SettingsPresenter {

    private SettingsPresenter.View view;

    public interface View {
        Context getContext();

        void showSnackbar(String message);

        void showConfirmationDialog(ConfirmationDialogModel dialogModel);
    }

    public void setView(SettingsPresenter.View iView) {
        this.view = iView;
    }

    public void deleteAllSchedules() {
        final Context context = view.getContext();
        MauRepository mauRepository = MauRepository.getInstance();

        if (mauRepository.getCachedSchedules(context).size() == 0) {
            view.showSnackbar(context.getString(R.string.NoSchedulesLeftToDeleteMessage));
        }

        else {
            ConfirmationDialogModel dialogModel = new ConfirmationDialogModel();
            dialogModel.setDescription(context.getString(R.string.DeleteSavedSchedulesQuestion));
            // The lambda runs later, when the button is tapped, and uses the context captured
            // here.
            dialogModel.setPositiveButtonModel(new DialogButtonModel(context.getString(R.string.delete), () -> {
                deleteAllSchedules(context);
                view.showSnackbar(context.getString(R.string.AllSchedulesDeletedConfirmation));
            }));
            // A null action means cancel runs no code of its own.
            dialogModel.setNegativeButtonModel(new DialogButtonModel(context.getString(R.string.cancel), null));
            view.showConfirmationDialog(dialogModel);
        }
    }

    /**
     * Unlike events and notes, deleting schedules can throw ICalParseException, which shows an
     * error snackbar. The last update is recorded with the application context in either case, and
     * the caller's confirmation snackbar still follows.
     */
    private void deleteAllSchedules(Context context) {
        try {
            MauRepository.getInstance().deleteAllSchedules(context);
        } catch (ICalParseException e) {
            view.showSnackbar(context.getString(R.string.general_errormessage_icalparseexception));
        }

        MauSkdController.getInstance().setLastUpdate(context.getApplicationContext(), true);
    }

    public void deleteAllEvents() {
        final Context context = view.getContext();
        MauRepository mauRepository = MauRepository.getInstance();

        if (mauRepository.getCachedEvents(context).size() == 0) {
            view.showSnackbar(context.getString(R.string.NoEventsLeftToDeleteMessage));
        }

        else {
            ConfirmationDialogModel dialogModel = new ConfirmationDialogModel();
            dialogModel.setDescription(context.getString(R.string.DeleteSavedEventsQuestion));
            dialogModel.setPositiveButtonModel(new DialogButtonModel(context.getString(R.string.delete), () -> {
                MauRepository.getInstance().deleteAllEvents(context);
                view.showSnackbar(context.getString(R.string.AllEventsDeletedConfirmation));
            }));
            dialogModel.setNegativeButtonModel(new DialogButtonModel(context.getString(R.string.cancel), null));
            view.showConfirmationDialog(dialogModel);
        }
    }

    public void deleteAllNotes() {
        final Context context = view.getContext();
        MauRepository mauRepository = MauRepository.getInstance();

        if (mauRepository.getCachedNotes(context).size() == 0) {
            view.showSnackbar(context.getString(R.string.NoNotesLeftToDeleteMessage));
        }

        else {
            ConfirmationDialogModel dialogModel = new ConfirmationDialogModel();
            dialogModel.setDescription(context.getString(R.string.DeleteSavedNotesQuestion));
            dialogModel.setPositiveButtonModel(new DialogButtonModel(context.getString(R.string.delete), () -> {
                MauRepository.getInstance().deleteAllNotes(context);
                view.showSnackbar(context.getString(R.string.AllNotesDeletedConfirmation));
            }));
            dialogModel.setNegativeButtonModel(new DialogButtonModel(context.getString(R.string.cancel), null));
            view.showConfirmationDialog(dialogModel);
        }
    }
}
