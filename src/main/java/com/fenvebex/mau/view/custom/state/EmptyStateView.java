/*
 * Builds an empty-state panel from an inflated layout holding an image, a bold title, a message,
 * an optional info icon and an optional bold action label, and lets callers fill these in and hook
 * up clicks. Each constructor calls init, which inflates the layout into this view and caches the
 * child references that every setter then uses. The setters check their child reference first, so
 * a call that finds no view does nothing instead of failing.
 */
package com.fenvebex.mau.view.custom.state;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fenvebex.mau.R;
import com.fenvebex.mau.util.TypefaceUtil;

public class EmptyStateView extends ConstraintLayout {

    /**
     * Child views are looked up once in init; until then they are null and the setters skip their
     * work.
     */
    private ImageView messageImageView;
    private TextView titleTextView, messageTextView;
    private ImageView infoImageView;
    private TextView actionTextView;

    public EmptyStateView(Context context) {
        super(context);
        init(context);
    }

    public EmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Initializes the EmptyStateView by inflating the correct layout (layout_emptystate.xml).
     */
    public void init(Context context) {
        // The inflate call attaches the layout's children directly to this ConstraintLayout, so
        // the findViewById calls below search this view's own subtree.
        Typeface normalFont = TypefaceUtil.getNormalVariant(context);
        Typeface boldFont = TypefaceUtil.getBoldVariant(context);
        inflate(context, R.layout.layout_emptystate, this);

        // Set fonts & references
        messageImageView = findViewById(R.id.emptystateview_imageview_main);
        titleTextView = findViewById(R.id.emptystateview_textview_title);
        titleTextView.setTypeface(boldFont);
        infoImageView = findViewById(R.id.emptystateview_imageview_info);
        messageTextView = findViewById(R.id.emptystateview_textview_message);
        messageTextView.setTypeface(normalFont);
        actionTextView = findViewById(R.id.actionTextView);
        actionTextView.setTypeface(boldFont);
    }

    /**
     * The resource id is resolved to a drawable against this view's context on every call.
     */
    public void setImage(int resource) {
        if (messageImageView != null) {
            messageImageView.setImageDrawable(ContextCompat.getDrawable(this.getContext(), resource));
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) titleTextView.setText(title);
    }

    public void setMessage(String message) {
        if (messageTextView != null) messageTextView.setText(message);
    }

    /**
     * Setting a label also makes the action visible. A caller that wants it hidden must call
     * setVisibilityOfAction after setAction, or the hide is undone.
     */
    public void setAction(String action) {
        if (actionTextView != null) {
            actionTextView.setText(action);
            actionTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnActionClickListener(final EmptyStateView.OnActionClickListener listener) {
        // Each click on the action label calls onActionClick on the given listener, and a later
        // call replaces the earlier listener.
        if (actionTextView != null) actionTextView.setOnClickListener(view -> listener.onActionClick());
    }

    public void setOnInfoIconClickListener(final EmptyStateView.OnInfoIconClickListener listener) {
        if (infoImageView != null) {
            // The click target is the whole title row rather than the icon itself. The callback
            // fires only while the info icon is visible, so hiding the icon with
            // setVisibilityOfInfoIcon disables it without removing the listener.
            findViewById(R.id.emptystateview_layout_title).setOnClickListener(view -> {
                if (infoImageView.getVisibility() == View.VISIBLE) listener.onInfoIconClick();
            });
        }
    }

    /**
     * Takes one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setVisibilityOfInfoIcon(int visibility) {
        if (infoImageView != null) infoImageView.setVisibility(visibility);
    }

    public void setVisibilityOfAction(int visibility) {
        if (actionTextView != null) actionTextView.setVisibility(visibility);
    }

    public interface OnActionClickListener {
        void onActionClick();
    }

    public interface OnInfoIconClickListener {
        void onInfoIconClick();
    }

}
