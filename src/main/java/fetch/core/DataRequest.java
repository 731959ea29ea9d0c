/*
 * Groups a fixed URL with settable headers, method and body.
 */
package fetch.core;

import java.util.Collections;
import java.util.Map;

/** What a fetcher sends: the URL, its headers, the method and, for a POST, the body. */
public class DataRequest {

    public interface HeaderProvider {
        Map<String, String> getHeaders();
    }

    public static class Body {
        public final String content;

        public Body(String content) {
            this.content = content;
        }
    }

    private final String url;
    /**
     * Defaults: no headers, GET, and a body whose content is null, so body itself is non-null
     * unless reassigned.
     */
    public HeaderProvider headerProvider = Collections::emptyMap;
    public HttpMethod method = HttpMethod.GET;
    public Body body = new Body(null);

    public DataRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
