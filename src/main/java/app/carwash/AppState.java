/*
 * Holds process-wide mutable state as public static fields, which any code in the app reads and
 * writes directly, without instances or synchronization.
 */
package app.carwash;

import app.parking.model.Agreement;
import app.parking.model.Product;
import app.parking.model.Service;

import java.util.ArrayList;
import java.util.Date;

public final class AppState {
    public static long lastUpdateTime = 0;
    /**
     * These four flags start false and totalAmount starts at 0.0 until something assigns them.
     */
    public static boolean hasPendingOrder, paymentEnabled, offlineMode, dataLoaded;
    public static double totalAmount;
    public static String userName = "";
    public static String userPhone = "";
    public static String userEmail = "";
    public static String userAddress = "";
    public static ArrayList<String> pendingPermissions = new ArrayList<>();
    public static ArrayList<String> grantedPermissions = new ArrayList<>();
    public static String authToken = "";
    /**
     * Unlike the permission and model lists, these three lists and endDate start null, so readers
     * must check before use.
     */
    public static ArrayList<Agreement> agreements;
    public static ArrayList<Service> services;
    public static ArrayList<Product> products;
    public static Date endDate;
    /** True only while DateUtils.renewRevision runs from the revision list's renew dialog. */
    public static boolean renewRevision;
    /** Car model names for the entry form. */
    public static ArrayList<String> modelos = new ArrayList<>();
}
