/*
 * Holds one app-wide static list of Service items, starting empty.
 */
package app.carwash;

import app.parking.model.Service;

import java.util.ArrayList;

public final class CartHolder {
    public static ArrayList<Service> items = new ArrayList<>();
}
