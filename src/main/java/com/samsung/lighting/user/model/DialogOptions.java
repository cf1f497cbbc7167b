/*
 * Holds the text, cancel setting, tag and listener for a confirmation dialog. Callers create one
 * through Builder, which requires a title and defaults the message to empty, the buttons to Yes
 * and No, and cancelable to true. The instance stays mutable through its setters afterwards.
 * Listener receives the stored tag on confirm or cancel, so one listener can tell dialogs apart.
 */
package com.samsung.lighting.user.model;

import android.support.annotation.NonNull;

public class DialogOptions {

    /**
     * These initial values are always overwritten by the constructor, which copies the builder's
     * fields.
     */
    @NonNull
    private String title = "";
    @NonNull
    private String message = "";

    @NonNull
    private String positiveText = "Yes";

    @NonNull
    private String negativeText = "No";

    private boolean cancelable = true;
    /**
     * An opaque value handed back to the Listener callbacks; it may stay null.
     */
    private Object tag;
    private Listener listener;


    /**
     * The constructor is private, so instances come only from Builder.build. Every field is
     * copied, so later builder setter calls do not change an instance that is already built.
     */
    private DialogOptions(Builder builder) {
        message = builder.message;
        title = builder.title;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
        cancelable = builder.cancelable;
        tag = builder.tag;
        listener = builder.listener;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    public void setMessage(@NonNull String message) {
        this.message = message;
    }

    @NonNull
    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(@NonNull String positiveText) {
        this.positiveText = positiveText;
    }

    @NonNull
    public String getNegativeText() {
        return negativeText;
    }

    public void setNegativeText(@NonNull String negativeText) {
        this.negativeText = negativeText;
    }

    public Object getTag() {
        return tag;
    }

    public Listener getListener() {
        return listener;
    }


    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Collects options with the same defaults as DialogOptions, and each setter returns this for
     * chaining, e.g. new Builder("Delete").setMessage("Sure?").build().
     */
    public static class Builder {
        @NonNull
        private String title = "";
        @NonNull
        private String message = "";
        @NonNull
        private String positiveText = "Yes";
        @NonNull
        private String negativeText = "No";
        private boolean cancelable = true;
        private Object tag;
        private Listener listener;

        public Builder(@NonNull String title) {
            this.title = title;
        }

        /**
         * Without this call the listener stays null in the built options.
         */
        public Builder setListener(@NonNull Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogOptions build() {
            return new DialogOptions(this);
        }

        public Builder setPositiveText(@NonNull String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(@NonNull String negativeText) {
            this.negativeText = negativeText;
            return this;
        }
    }

    /**
     * Callbacks for the two buttons; each receives the options' tag, which may be null.
     */
    public interface Listener {
        void onConfirm(Object tag);

        void onCancel(Object tag);
    }

}
