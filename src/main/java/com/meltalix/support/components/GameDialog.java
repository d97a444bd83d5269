/*
 * Builds the SDK's message dialog from values collected on a Builder. Each setter stores one value
 * and returns the Builder so calls chain. create then inflates the layout, fills title and
 * message, and passes each button's text and listener to bindButton, which either hides the button
 * or wires its click. Nothing is read until create, so setters may come in any order, and create
 * can be called again to build a fresh dialog from the same values.
 */
package com.meltalix.support.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltalix.support.R;

/**
 * The SDK's message dialog: a title, a message and up to two buttons. A button without text stays
 * hidden.
 */
public class GameDialog extends Dialog {

    public GameDialog(Context context) {
        super(context, R.style.GameTheme_Dialog);
    }

    /**
     * Holds the dialog's settings until create; nothing here touches a view, so setters may run
     * before any layout exists.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * A dialog is cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonListener;
        private DialogInterface.OnClickListener negativeButtonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonListener = listener;
            return this;
        }

        public GameDialog create() {
            final GameDialog dialog = new GameDialog(context);
            // The layout must be set before findViewById, since the title, message and button
            // views come from it.
            dialog.setContentView(R.layout.igame_support_dialog_layout);
            dialog.setCancelable(cancelable);
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
            ((TextView) dialog.findViewById(R.id.message)).setText(message);
            bindButton(dialog, dialog.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, dialog.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bindButton(final GameDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides the button; an empty string still shows a button with no label.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener dismisses it;
                    // without one, a click simply closes the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
