/*
 * Success callback for a Firebase Storage upload: it casts the result to an UploadTask snapshot
 * and does nothing else with it.
 */
package com.mellatra.meulavajato.activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

public final class SaidaUploadListener implements OnSuccessListener {
    @Override
    public final void onSuccess(Object obj) {
        UploadTask.TaskSnapshot progressEvent = (UploadTask.TaskSnapshot) obj;
    }
}
