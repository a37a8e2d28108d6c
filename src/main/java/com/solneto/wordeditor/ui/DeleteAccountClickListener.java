/*
 * Forwards a dialog button press to confirmDeleteAccount with the settings activity and the
 * EditText given at construction; the dialog and the pressed button are ignored.
 */
package com.solneto.wordeditor.ui;

import android.content.DialogInterface;
import android.widget.EditText;

public final class DeleteAccountClickListener implements DialogInterface.OnClickListener {

    public final SettingActivity activity;
    public final EditText input;

    public DeleteAccountClickListener(SettingActivity activity,
                                      EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfirmDeleteAccountKt.confirmDeleteAccount(activity, input);
    }
}
