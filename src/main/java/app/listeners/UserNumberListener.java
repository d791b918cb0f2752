/*
 * Reads a Counter from each database snapshot onto the activity and copies its number into the
 * shared AppState.lastUpdateTime.
 */
package app.listeners;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import app.carwash.AppState;
import app.parking.model.Counter;

import com.mellatra.meulavajato.activity.ActivityPrincipal;

public final class UserNumberListener implements ValueEventListener {
   public final ActivityPrincipal activity;

   public UserNumberListener(ActivityPrincipal activity) {
      this.activity = activity;
   }

   @Override
   public final void onDataChange(DataSnapshot snapshot) {
      this.activity.contador = snapshot.getValue(Counter.class);
      // A snapshot with no value still leaves null on the activity; only AppState.lastUpdateTime
      // keeps its old value.
      if (this.activity.contador == null) {
         return;
      }
      long numero = this.activity.contador.getNumero();
      AppState.lastUpdateTime = numero;
   }

   /**
    * An empty body, so a cancelled read leaves both values as they were.
    */
   @Override
   public final void onCancelled(DatabaseError erro) {
   }
}
