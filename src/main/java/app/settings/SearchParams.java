/*
 * JSON-mapped search parameters with three keyed fields. put and set both end in JsonModel.set,
 * while copy, copyModel and clone all end in JsonModel.copyModel.
 */
package app.settings;

public final class SearchParams extends JsonModel {
    @JsonKey private Integer maxResults;
    @JsonKey private String model;
    @JsonKey private String type;

    @Override
    public DataModel put(final String s, final Object o) {
        super.set(s, o);
        return this;
    }

    @Override
    public DataModel copy() {
        return (SearchParams) clone();
    }

    @Override
    public Object clone() {
        return (SearchParams) super.copyModel();
    }

    /**
     * Calls put, which calls super.set; pointing put back at set would recurse without end.
     */
    @Override
    public JsonModel set(final String s, final Object o) {
        put(s, o);
        return this;
    }

    @Override
    public JsonModel copyModel() {
        return (SearchParams) clone();
    }
}
