/*
 * Base class for the empty-state handlers. It holds the EmptyStateView and Context and forwards
 * package-private setters for image, title, message, action and visibility to the view. The info
 * icon title and message are stored here instead of being pushed to the view, and are exposed
 * through getters. Subclasses build their content in their constructors through these setters.
 */
package com.fenvebex.mau.view.custom.state;

import android.content.Context;

abstract class EmptyStateHandler
{
    private EmptyStateView emptyStateView;
    private Context context;

    private String infoIconTitle;
    private String infoIconMessage;

    EmptyStateHandler(EmptyStateView emptyStateView, Context context) {
        this.emptyStateView = emptyStateView;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Does nothing when the view lookup found no view.
     */
    public void setOnActionClickListener(EmptyStateView.OnActionClickListener listener) {
        if (emptyStateView != null) {
            emptyStateView.setOnActionClickListener(listener);
        }
    }

    public void setOnInfoIconClickListener(EmptyStateView.OnInfoIconClickListener listener) {
        if (emptyStateView != null) {
            emptyStateView.setOnInfoIconClickListener(listener);
        }
    }

    /**
     * Always goes through the formatting overload, so even with no arguments the resource text
     * passes through String.format.
     */
    protected String getString(int resId, Object ... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public String getInfoIconTitle() {
        return infoIconTitle;
    }

    /**
     * Only stores the text without touching the view; callers fetch it through the getter.
     */
    void setInfoIconTitle(String infoIconTitle) {
        this.infoIconTitle = infoIconTitle;
    }

    public String getInfoIconMessage() {
        return infoIconMessage;
    }

    void setInfoIconMessage(String infoIconMessage) {
        this.infoIconMessage = infoIconMessage;
    }

    void setVisibilityOfInfoIcon(int visibility) {
        emptyStateView.setVisibilityOfInfoIcon(visibility);
    }

    void setVisibilityOfAction(int visibility) { emptyStateView.setVisibilityOfAction(visibility); }

    void setTitle(String title) {
        emptyStateView.setTitle(title);
    }

    void setAction(String action) {
        emptyStateView.setAction(action);
    }

    void setMessage(String message) {
        emptyStateView.setMessage(message);
    }

    void setImage(int resourceID) {
        emptyStateView.setImage(resourceID);
    }
}
