package com.solneto.wordeditor.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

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
        SettingActivity
                this$0 =
                activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        EditText
                it =
                input;
        Intrinsics.checkNotNullParameter(it, "$tv");
        // The EditText itself goes to the coroutine, not a copy of its text. Work runs in the
        // activity's lifecycle scope, and this handler does not dismiss the dialog.
        ConfirmDeleteAccountKt.confirmDeleteAccount(this$0, it);
    }
}
