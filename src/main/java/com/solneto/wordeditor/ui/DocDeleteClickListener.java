/*
 * Handles a dialog button by closing that dialog and then deleting one DocBean through
 * MyDocumentActivity.deleteDocument inside a coroutine.
 */
package com.solneto.wordeditor.ui;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solneto.wordeditor.db.entity.DocBean;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DocDeleteClickListener implements DialogInterface.OnClickListener {

    public final BottomSheetDialog dialog;
    public final MyDocumentActivity activity;
    /**
     * Captured when the listener is built, so the delete acts on the document chosen at that time.
     */
    public final DocBean doc;

    public DocDeleteClickListener(BottomSheetDialog dialog,
                                  MyDocumentActivity activity,
                                  DocBean doc) {
        this.dialog = dialog;
        this.activity = activity;
        this.doc = doc;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is not checked, so every button wired to this listener leads to a
        // delete.
        dialogInterface.dismiss();
        // The coroutine runs in the activity's lifecycle scope, and is started after dismissal.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> activity.deleteDocument(doc, continuation));
    }
}
