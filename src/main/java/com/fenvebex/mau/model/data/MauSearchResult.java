/*
 * A search result held as plain name, resource code and type fields, filled by setters or by its
 * Builder.
 */
package com.fenvebex.mau.model.data;

/**
 * A Kronox resource found by a search: its name, resource code and type ("k", "p", "l" or "s").
 */
public class MauSearchResult {

    private String name;
    private String resourceCode;
    private String type;

    public MauSearchResult() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class Builder {
        /**
         * The builder fills this one instance and build returns that same object each time, so a
         * setter call after build changes the result already returned.
         */
        private final MauSearchResult result = new MauSearchResult();

        public Builder name(String name) {
            result.setName(name);
            return this;
        }

        public Builder resourceCode(String resourceCode) {
            result.setResourceCode(resourceCode);
            return this;
        }

        public Builder type(String type) {
            result.setType(type);
            return this;
        }

        public MauSearchResult build() {
            return result;
        }
    }
}
