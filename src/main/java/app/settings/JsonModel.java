package app.settings;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.GenericData;
import com.google.api.client.util.Throwables;

import java.io.IOException;

public class JsonModel extends GenericData {
    /**
     * Factory that renders this model in {@link #toString()}, or {@code null} if none is set.
     */
    public JsonFactory factory;

    /**
     * Returns the text form produced by the factory, or the default form if no factory is set.
     */
    @Override
    public final String toString() {
        if (factory != null) {
            try {
                return factory.toString(this);
            } catch (IOException e) {
                throw Throwables.propagate(e);
            }
        }
        return super.toString();
    }

    @Override
    public JsonModel set(String fieldName, Object value) {
        super.set(fieldName, value);
        return this;
    }

    @Override
    public JsonModel clone() {
        return (JsonModel) super.clone();
    }

}
