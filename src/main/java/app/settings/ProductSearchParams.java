/*
 * JSON model for product search: a bounding polygon, a category list, a product set and a filter,
 * each mapped by @Key; set and clone return this class for chaining.
 */
package app.settings;

import java.util.List;

public final class ProductSearchParams extends JsonModel {
    @Key
    private ListenerRenovar boundingPoly;
    @Key
    private List<String> productCategories;
    @Key
    private String productSet;
    @Key
    private String filter;

    /**
     * {@inheritDoc}
     */
    @Override
    public ProductSearchParams set(String name, Object value) {
        super.set(name, value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProductSearchParams clone() {
        return (ProductSearchParams) super.clone();
    }

}
