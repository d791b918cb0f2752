/*
 * JSON model with one optional Boolean option mapped by @Key; set and clone return this class so
 * calls chain without casts.
 */
package app.settings;

import com.google.api.client.util.Key;

public final class GeocodingParams extends JsonModel {
    @Key
    private Boolean includeGeoResults;

    @Override
    public GeocodingParams set(String name, Object value) {
        super.set(name, value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GeocodingParams clone() {
        return (GeocodingParams) super.clone();
    }

}
