/*
 * Bundles the requests that AppContext.start runs and how many results complete the diagnosis,
 * both fixed at construction from the varargs.
 */
package app.http.model;

import java.util.Arrays;
import java.util.List;

/** The requests of one diagnosis; it completes when expectedCount results have arrived. */
public final class RequestConfig {
    public final List<RequestItem> items;
    public final int expectedCount;

    public RequestConfig(RequestItem... items) {
        this.items = Arrays.asList(items);
        this.expectedCount = items.length;
    }
}
