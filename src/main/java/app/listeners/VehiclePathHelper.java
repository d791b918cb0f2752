/*
 * Builds a database reference two levels below the given root, first the car's plate and then the
 * key, e.g. root/ABC1234/convenio.
 */
package app.listeners;

import app.dto.CarDto;

import com.google.firebase.database.DatabaseReference;

public final class VehiclePathHelper {
    public static DatabaseReference vehiclePath(CarDto car,
                                                DatabaseReference root,
                                                String key) {
        return root.child(car.getPlaca()).child(key);
    }
}
