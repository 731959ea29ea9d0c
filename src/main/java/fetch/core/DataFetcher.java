/*
 * A fetcher is given a DataRequest and then reports either the data or the failure through its
 * callback.
 */
package fetch.core;

/** Loads one piece of data for a request and hands it to a callback. */
public interface DataFetcher<T> {

    void loadData(DataCallback<? super T> callback);

    /** Sets the request the next loadData sends; returns this fetcher. */
    DataFetcher<T> setRequest(DataRequest request);

    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
