package app.listeners;

import app.carwash.AppState;
import app.parking.model.Counter;

import com.mellatra.meulavajato.activity.ActivityPrincipal;

public final class UserNumberListener implements z5.o_2 {
   public final ActivityPrincipal activity;

   public UserNumberListener(ActivityPrincipal activity) {
      this.activity = activity;
   }

   @Override
   public final void b(z5.a_2 snapshot) {
      this.activity.subscriptionHelper = snapshot.c(Counter.class);
      String numero = this.activity.subscriptionHelper.getNumero();
      AppState.lastUpdateTime = numero;
   }

   @Override
   public final void c(z5.b_2 erro) {
   }
}
