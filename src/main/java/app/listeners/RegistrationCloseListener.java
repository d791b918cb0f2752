/*
 * On a dialog click, prints the registration ticket through CadastroActivity.printTicket, then
 * closes the activity unless both orcamento and agendarOrcamento are true.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.meulavajato.activity.CadastroActivity;

public final class RegistrationCloseListener implements DialogInterface.OnClickListener {
   public final CadastroActivity activity;

   public RegistrationCloseListener(CadastroActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      CadastroActivity.printTicket(this.activity);
      // The two branches mean the activity stays open only when orcamento and agendarOrcamento are
      // both set.
      if (!this.activity.orcamento) {
         this.activity.finish();
      } else if (!this.activity.agendarOrcamento) {
         this.activity.finish();
      }

   }
}
