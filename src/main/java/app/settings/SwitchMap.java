/*
 * Builds a table indexed by the ordinal of each GeneratedMessageLite.MethodToInvoke constant,
 * giving the case number a dispatch switch uses. Ordinals 3, 4, 2, 5, 6, 0 and 1 map to cases 1
 * through 7 in that order.
 */
package app.settings;

import com.google.protobuf.GeneratedMessageLite;

public final class SwitchMap
{
    // maps method kinds by ordinal to the case numbers used in switches
    public static final int[] switchMap;
    
    static {
        // Sized to the enum's constant count; any ordinal not set below stays 0.
        switchMap = new int[GeneratedMessageLite.MethodToInvoke.values().length];
        try {
            switchMap[3] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            switchMap[4] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            switchMap[2] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            switchMap[5] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            switchMap[6] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            switchMap[0] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            switchMap[1] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
    }
}
