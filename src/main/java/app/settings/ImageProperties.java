/*
 * ImageBase subtype that adds an annotated list of float aspect ratios and routes its set and copy
 * methods through the base class.
 */
package app.settings;

import java.util.List;

public final class ImageProperties extends ImageBase {
    @Field
    private List<Float> aspectRatios;

    @Override
    public final ImageBaseResult put(String str, Object obj) {
        super.set(str, obj);
        return this;
    }

    @Override
    public final ImageBaseResult copy() {
        return (ImageProperties) clone();
    }

    @Override
    public final Object clone() {
        return (ImageProperties) super.duplicate();
    }

    @Override
    public final ImageBase set(String str, Object obj) {
        // put calls super.set rather than this.set, so set and put do not recurse into each other.
        put(str, obj);
        return this;
    }

    @Override
    public final ImageBase duplicate() {
        return (ImageProperties) clone();
    }
}
