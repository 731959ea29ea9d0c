/*
 * The two request methods a DataRequest can carry; GET is the default.
 */
package fetch.core;

public enum HttpMethod {
    GET, POST
}
