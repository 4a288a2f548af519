/*
 * Holds the three texts of an information dialog (title, description and positive button label) as
 * plain mutable fields, with a nested Builder that fills them through chained calls. Any field
 * that is never set stays null.
 */
package com.fenvebex.mau.view.model;

public class InformationDialogModel {

    private String title;
    private String description;
    private String positiveButton;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    public static class Builder {
        /**
         * Created once per builder, so every chained call writes into this same model.
         */
        private InformationDialogModel informationDialogModel;

        public Builder() {
            informationDialogModel = new InformationDialogModel();
        }

        public Builder title(String title) {
            informationDialogModel.setTitle(title);
            return this;
        }

        public Builder description(String description) {
            informationDialogModel.setDescription(description);
            return this;
        }

        public Builder positiveButton(String positiveButton) {
            informationDialogModel.setPositiveButton(positiveButton);
            return this;
        }

        /**
         * Returns the same instance the builder has been filling rather than a new one, so calling
         * a builder method after build still changes the model already returned.
         */
        public InformationDialogModel build() {
            return informationDialogModel;
        }
    }
}
