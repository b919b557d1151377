/*
 * An immutable pair of the web object's type and data strings, as Module reads them from app.json.
 */
package com.wellaren.data;

/**
 * A web module's content: a "Link" module's URL, or another type's HTML.
 */
public class Web {
    private final String type;
    private final String data;

    public Web(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return this.type;
    }

    public String getData() {
        return this.data;
    }
}
