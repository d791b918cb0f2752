/*
 * Static helpers for sign-in, database priorities and the geometry of detected shapes. Credential
 * objects become request objects by testing their runtime class in a fixed order. Priority values
 * are normalised, then checked, and a bad one throws. Corner points of a detected code give its
 * bounding box, and a box turned by an angle gives its four corners. The class also serves as a
 * provider factory and builds two shared factories once, when it loads.
 */
package app.settings;

// Library-internal statics split out of AppSettings and DateUtils (copied SDK code, called nowhere in the app):
// Firebase Auth's credential -> backend request conversion, Realtime Database priority parsing, a Firebase
// components provider factory and ML Kit detection geometry. They need SDK-internal classes that no served
// library (nor the stubs/ stand-ins) offers publicly, so this file stays out of the build (see the README).

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.database.DatabaseException;

import java.util.Objects;

import components.Container;
import components.ProviderFactory;
import components.RestrictedContainer;
import dependencies.Dependency;
import factories.SharedFactory;
import factories.ZeroCopyFactory;
import modules.ModuleEntry;
import scan.DetectedCode;
import vision.RotatedBox;

public final class LibraryInternals implements ProviderFactory {
    public static final ZeroCopyFactory zeroCopyFactory;
    public static final SharedFactory sharedFactory;

    @Override
    public Object newProvider(final Container container) {
        // The container must be a RestrictedContainer, or the cast throws ClassCastException.
        return new ModuleEntry.Instance(((RestrictedContainer)container).get(Dependency.class));
    }

    /**
     * A null credential throws NullPointerException with the message null reference. Otherwise the
     * first class check that matches fixes the provider id string and which credential fields fill
     * the result. A credential matching none of the six checks throws IllegalArgumentException.
     */
    public static y3.m toUserCredential(v5.c_2 credential, String extra) {
        Objects.requireNonNull(credential, "null reference");
        if (v5.s_2.class.isAssignableFrom(credential.getClass())) {
            v5.s_2 googleCredential = (v5.s_2) credential;
            return new y3.m(googleCredential.e, googleCredential.f, "google.com", null, null, extra, null, null);
        } else if (v5.e_2.class.isAssignableFrom(credential.getClass())) {
            v5.e_2 facebookCredential = (v5.e_2) credential;
            return new y3.m(null, facebookCredential.e, "facebook.com", null, null, extra, null, null);
        } else if (v5.z_2.class.isAssignableFrom(credential.getClass())) {
            v5.z_2 twitterCredential = (v5.z_2) credential;
            return new y3.m(null, twitterCredential.e, "twitter.com", twitterCredential.f, null, extra, null, null);
        } else if (v5.r_2.class.isAssignableFrom(credential.getClass())) {
            v5.r_2 githubCredential = (v5.r_2) credential;
            return new y3.m(null, githubCredential.e, "github.com", null, null, extra, null, null);
        } else if (v5.y_2.class.isAssignableFrom(credential.getClass())) {
            v5.y_2 playGamesCredential = (v5.y_2) credential;
            return new y3.m(null, null, "playgames.google.com", null, playGamesCredential.e, extra, null, null);
        } else if (!v5.k0_2.class.isAssignableFrom(credential.getClass())) {
            throw new IllegalArgumentException("Unsupported credential type.");
        } else {
            v5.k0_2 genericCredential = (v5.k0_2) credential;
            // A result already held on the credential is returned as is, so extra is not applied
            // to it.
            y3.m cached = genericCredential.h;
            return cached == null ? new y3.m(genericCredential.f, genericCredential.g, genericCredential.e,
                    genericCredential.j, null, extra, genericCredential.i, genericCredential.k) : cached;
        }
    }

    public static y3.s_2 toSignInRequest(v5.w_2 credential) {
        // A non-empty j picks the token-and-link request; checkNotEmpty throws on an empty token
        // or link, and the e and f fields are not read.
        if (!TextUtils.isEmpty(credential.j)) {
            String token = credential.h;
            String link = credential.j;
            boolean forLinking = credential.i;
            y3.s_2 request = new y3.s_2();
            Preconditions.checkNotEmpty(token);
            request.e = token;
            Preconditions.checkNotEmpty(link);
            request.h = link;
            request.j = forLinking;
            return request;
        }
        // Otherwise e and f must both be non-empty; in either branch i is carried into j.
        String email = credential.e;
        String password = credential.f;
        boolean forLinking2 = credential.i;
        y3.s_2 request2 = new y3.s_2();
        Preconditions.checkNotEmpty(email);
        request2.f = email;
        Preconditions.checkNotEmpty(password);
        request2.g = password;
        request2.j = forLinking2;
        return request2;
    }
    public static boolean isValidPriority(m6.n_2 priority) {
        // A priority passes only when v() is empty and it is either empty or of one of three
        // accepted classes.
        return priority.v().isEmpty() && (priority.isEmpty() || (priority instanceof m6.f_2) || (priority instanceof m6.s_2) || (priority instanceof m6.e_2));
    }
    public static m6.n_2 validatePriority(e6.k_2 path, Object value) {
        m6.n_2 priority = m6.o_2.a(value);
        // A priority of class l_2 is rebuilt from its Long as a double before the check, e.g. 5
        // becomes 5.0.
        if (priority instanceof m6.l_2) {
            priority = new m6.f_2(((Long) priority.getValue()).doubleValue(), m6.g_2.i);
        }
        if (!isValidPriority(priority)) {
            StringBuilder sb = new StringBuilder();
            // The message names the path when one is given, and otherwise starts with Node.
            if (path != null) {
                sb.append("Path '");
                sb.append(path);
                sb.append("'");
            } else {
                sb.append("Node");
            }
            sb.append(" contains invalid priority: Must be a string, double, ServerValue, or null");
            throw new DatabaseException(sb.toString());
        }
        return priority;
    }

    public static Rect boundingRect(DetectedCode barcode) {
        Point[] points = barcode.getCornerPoints();
        // Starting at the extreme ints lets the first point set all four bounds; with no points
        // the Rect keeps those extremes.
        int x1 = Integer.MAX_VALUE;
        int y1 = Integer.MAX_VALUE;
        int x2 = Integer.MIN_VALUE;
        int y2 = Integer.MIN_VALUE;

        // e.g. corners (10,20), (50,18), (52,60) and (12,62) give Rect(10, 18, 52, 62).
        for (Point p : points) {
            x1 = Math.min(x1, p.x);
            x2 = Math.max(x2, p.x);
            y1 = Math.min(y1, p.y);
            y2 = Math.max(y2, p.y);
        }
        return new Rect(x1, y1, x2, y2);
    }

    /**
     * Corner 0 is the top-left, corner 1 lies width along the angle, corner 2 lies height across
     * it, and corner 3 closes the parallelogram. For example, angle 0, left 10, top 20, width 100
     * and height 50 give (10,20), (110,20), (110,70) and (10,70). The int casts truncate toward
     * zero.
     */
    public static Point[] rotatedPoints(RotatedBox instance) {
        Point[] array = new Point[4];

        double sin = Math.sin(Math.toRadians(instance.angle));
        double cos = Math.cos(Math.toRadians(instance.angle));
        array[0] = new Point(instance.left, instance.top);
        array[1] = new Point((int)(instance.left + instance.width * cos), (int)(instance.top + instance.width * sin));
        array[2] = new Point((int)(array[1].x - instance.height * sin), (int)(array[1].y + instance.height * cos));
        array[3] = new Point(array[0].x + (array[2].x - array[1].x), array[0].y + (array[2].y - array[1].y));
        return array;
    }

    static {
        // Runs once when the class loads, so both factories exist before any static use.
        zeroCopyFactory = new ZeroCopyFactory();
        sharedFactory = new SharedFactory();
    }
}
