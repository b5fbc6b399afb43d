/*
 * Unchecked exception carrying an ad error code and message. getMessage returns the stored message
 * instead of one passed to the superclass. fromResponse maps a null error to an exception whose
 * code and message are both null.
 */
package org.brilaria.hulkx.ads;

import com.google.common.base.MoreObjects;

import story.presenter.AdErrorInfo;

public class AdsException extends RuntimeException {
    public String code;
    public String message;

    public AdsException() {
    }

    public static AdsException fromResponse(AdErrorInfo error) {
        return error == null ? new AdsException() : new AdsException(error.code, error.message);
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(AdsException.class)
                .add("code", code)
                .add("message", message).toString();
    }

    public AdsException(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
