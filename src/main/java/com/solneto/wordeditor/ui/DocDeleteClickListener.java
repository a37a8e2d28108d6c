package com.solneto.wordeditor.ui;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solneto.wordeditor.db.entity.DocBean;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
        // The coroutine runs in the activity's lifecycle scope, and is started after dismissal.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this0), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> this0.deleteDocument(item, continuation));
    }
}
