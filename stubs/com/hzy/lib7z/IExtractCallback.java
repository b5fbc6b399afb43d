// Stand-in for Un7Zip-Android's IExtractCallback (com.hzy:libp7zip, not served): the end of an extraction.
package com.hzy.lib7z;

public interface IExtractCallback {
    void onError(int errorCode, String message);

    void onSucceed();
}
