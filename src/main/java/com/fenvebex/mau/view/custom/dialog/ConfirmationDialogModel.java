/*
 * Plain holder for the text and up to three button models that ConfirmationDialog reads when it
 * shows; it can be filled by setters or by the nested Builder.
 */
package com.fenvebex.mau.view.custom.dialog;

public class ConfirmationDialogModel {

    /**
     * Optional: ConfirmationDialog shows no title when this is null.
     */
    private String title;
    private String description;
    private DialogButtonModel positiveButtonModel;
    private DialogButtonModel negativeButtonModel;
    /**
     * Only settable through setNeutralButtonModel, because the Builder has no method for it.
     */
    private DialogButtonModel neutralButtonModel;

    public ConfirmationDialogModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DialogButtonModel getPositiveButtonModel() {
        return positiveButtonModel;
    }

    public void setPositiveButtonModel(DialogButtonModel positiveButtonModel) {
        this.positiveButtonModel = positiveButtonModel;
    }

    public DialogButtonModel getNegativeButtonModel() {
        return negativeButtonModel;
    }

    public void setNegativeButtonModel(DialogButtonModel negativeButtonModel) {
        this.negativeButtonModel = negativeButtonModel;
    }

    public DialogButtonModel getNeutralButtonModel() {
        return neutralButtonModel;
    }

    public void setNeutralButtonModel(DialogButtonModel neutralButtonModel) {
        this.neutralButtonModel = neutralButtonModel;
    }

    /**
     * Fluent builder that writes each value straight into the one model created in its
     * constructor, and returns itself so calls can be chained.
     */
    public static class Builder {

        private ConfirmationDialogModel confirmationDialogModel;

        public Builder() {
            this.confirmationDialogModel = new ConfirmationDialogModel();
        }

        public Builder title(String title) {
            confirmationDialogModel.setTitle(title);
            return this;
        }

        public Builder description(String description) {
            confirmationDialogModel.setDescription(description);
            return this;
        }

        public Builder positiveButtonModel(DialogButtonModel dialogButtonModel) {
            confirmationDialogModel.setPositiveButtonModel(dialogButtonModel);
            return this;
        }

        public Builder negativeButtonModel(DialogButtonModel dialogButtonModel) {
            confirmationDialogModel.setNegativeButtonModel(dialogButtonModel);
            return this;
        }

        /**
         * Returns that same instance rather than a copy, so calling build twice, or a Builder
         * method after build, changes the model already returned.
         */
        public ConfirmationDialogModel build() {
            return confirmationDialogModel;
        }
    }
}
