// Stand-in for the maker's request library (org.zeus, not served): what a parser made of an answer.
package org.zeus;

public class ParseResult<T> {

    public final T data;

    public ParseResult(T data) {
        this.data = data;
    }
}
