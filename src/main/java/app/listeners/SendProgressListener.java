package app.listeners;

import android.app.ProgressDialog;

public final class SendProgressListener implements o7.h {
   public final ProgressDialog dialog;
   public SendProgressListener(ProgressDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void a(Object progresso) {
      double bytesEnviados = (double)((o7.b0_2.b_2)progresso).b * 100.0D;
      double bytesTotais = (double)((o7.b0_2.b_2)progresso).this$0.n;
      this.dialog.setMessage("Enviando... " + (int)(bytesEnviados / bytesTotais) + "%");
   }
}
