package com.solneto.wordeditor.ui;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solneto.wordeditor.db.entity.DocBean;

import unnamed.ScopeLaunchKt;
import unnamed.Intrinsics;

public final class DocDeleteClickListener implements DialogInterface.OnClickListener {

    public final BottomSheetDialog dialog;
    public final MyDocumentActivity activity;
    public final DocBean doc;

    public DocDeleteClickListener(BottomSheetDialog dialog,
                                  MyDocumentActivity activity,
                                  DocBean doc) {
        this.dialog = dialog;
        this.activity = activity;
        this.doc = doc;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int v) {
        BottomSheetDialog
                this_apply =
                this.dialog;
        MyDocumentActivity
                this0 =
                activity;
        DocBean
                item =
                doc;
        // Each captured value is checked for null here, so a missing one fails before the dialog
        // is dismissed or the coroutine starts.
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        Intrinsics.checkNotNullParameter(this0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        dialogInterface.dismiss();
        // The coroutine runs in the bottom sheet dialog's lifecycle scope, not the activity's, and
        // is started after dismissal.
        ScopeLaunchKt.launch(LifecycleOwnerKt.getLifecycleScope(this_apply), null,
                new MyDocumentActivity$initRecylerView$1$2$1$2$1$1(
                        this0, item, null

                ), 3);
    }
}
