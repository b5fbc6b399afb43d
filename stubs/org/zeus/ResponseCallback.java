// Stand-in for the maker's request library (org.zeus, not served).
package org.zeus;

public interface ResponseCallback<T> {

    void onSuccess(Response<T> response);

    void onFailure(Exception e);
}
