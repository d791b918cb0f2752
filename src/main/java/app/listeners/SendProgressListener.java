/*
 * Rewrites a ProgressDialog's message with the upload percentage each time a storage upload task
 * reports progress.
 */
package app.listeners;

import android.app.ProgressDialog;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

public final class SendProgressListener implements OnProgressListener<UploadTask.TaskSnapshot> {
   public final ProgressDialog dialog;
   public SendProgressListener(ProgressDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onProgress(UploadTask.TaskSnapshot progresso) {
      // Multiplying by 100 before dividing gives the percent; for example, 512 of 2048 bytes gives
      // 51200 / 2048 = 25. With a total of 0, the double division yields NaN or infinity, which
      // the int cast turns into 0 or Integer.MAX_VALUE.
      double bytesEnviados = (double)((UploadTask.TaskSnapshot)progresso).getBytesTransferred() * 100.0D;
      double bytesTotais = (double)((UploadTask.TaskSnapshot)progresso).getTotalByteCount();
      this.dialog.setMessage("Enviando... " + (int)(bytesEnviados / bytesTotais) + "%");
   }
}
