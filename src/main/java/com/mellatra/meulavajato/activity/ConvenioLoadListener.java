package com.mellatra.meulavajato.activity;

import app.parking.model.Service;

import app.carwash.AppState;

import z5.a_2;
import z5.b_2;
import z5.o_2;

/**
 * Replaces AppState.orders with the services in each snapshot. It clears first, so an empty
 * snapshot leaves the list empty. Errors are ignored.
 */
public final class ConvenioLoadListener implements o_2 {
    @Override
    public final void b(a_2 snapshot) {
        AppState.orders.clear();
        for (a_2 data : snapshot.a()) {
            Service service = data.c(Service.class);
            AppState.orders.add(service);
        }
    }

    @Override
    public final void c(b_2 databaseError) {

    }
}
