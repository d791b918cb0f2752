package com.mellatra.meulavajato.activity;

import app.parking.model.Service;

import app.carwash.AppState;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Replaces AppState.services with the services in each snapshot. It clears first, so an empty
 * snapshot leaves the list empty. Errors are ignored.
 */
public final class ConvenioLoadListener implements ValueEventListener {
    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        AppState.services.clear();
        for (DataSnapshot data : snapshot.getChildren()) {
            Service service = data.getValue(Service.class);
            AppState.services.add(service);
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {

    }
}
