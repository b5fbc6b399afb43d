// Stand-in for the maker's request library (org.zeus, not served): the outcome of a request: a
// status code (0 done, negative a failure) and the parsed data.
package org.zeus;

public class Response<T> {

    public final int code;
    public T data;

    public Response(int code) {
        this.code = code;
    }

    public Response(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
