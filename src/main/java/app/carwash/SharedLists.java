/*
 * Holds two static lists shared across the app for the life of the process, one typed to
 * ServiceItem and one raw.
 */
package app.carwash;

import java.util.ArrayList;

public final class SharedLists {

  public static ArrayList<ServiceItem> serviceItems = new ArrayList<>();

  public static ArrayList items = new ArrayList<>();
}
