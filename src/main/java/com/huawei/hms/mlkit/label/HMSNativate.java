/*
 * Wraps a native image-labeling library. A model file is read from app assets into a direct buffer
 * and handed to loadModel, whose returned handle is kept in modelHandle. recognize then passes
 * that handle and a bitmap to the native runnet, which returns the labels as a string.
 */
package com.huawei.hms.mlkit.label;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.common.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

//image tagging detector class
public class HMSNativate {
    static {
        // If the library cannot be loaded, the failure is only logged, so the class still loads
        // and the later native calls are the ones that fail.
        try {
            System.loadLibrary("mlkit-label-MS");
        } catch (UnsatisfiedLinkError e) {
            SmartLog.e("HMSNativate", "load mlkit-label-MS.so failed:  " + e.getMessage());
        }
    }

    private native String runnet(long handle, Bitmap bitmap);

    native long loadModel(AssetManager assetManager, ByteBuffer modelBuffer, int mode);

    native boolean unloadModel(long handle);

    /**
     * Zero until a caller stores the handle returned by loadModel; recognize and unloadModel use
     * whatever value is stored here.
     */
    long modelHandle = 0L;
    final Context context;

    HMSNativate(Context context) {
        this.context = context;
    }


    public final String recognize(Bitmap img) throws RemoteException {

        if (img == null) {
            throw new RemoteException("Argument:img must be mandatory");
        }

        // Any exception from the native call is logged and rethrown as a RemoteException that
        // carries only the original message.
        try {
            return this.runnet(modelHandle, img);
        } catch (RuntimeException e) {
            SmartLog.e("HMSNativate", "MindSpore_runnet RuntimeException e:  " + e.getMessage());
            throw new RemoteException(e.getMessage());
        } catch (Exception e) {
            SmartLog.e("HMSNativate", "MindSpore_runnet Exception e:  " + e.getMessage());
            throw new RemoteException(e.getMessage());
        }

    }

    public static ByteBuffer readModelFile(Context context, String file) {
        InputStream inputStream = null;
        ByteBuffer buffer;
        try {
            inputStream = context.getAssets().open(file);
            // The array is sized from available() and filled by a single read. A read of zero or
            // fewer bytes, or an IOException, makes the method return null.
            int size = inputStream.available();
            byte[] data = new byte[size];
            int res = inputStream.read(data);
            if (res > 0) {
                buffer = ByteBuffer.allocateDirect(size).put(data);
            } else {
                return null;
            }
        } catch (IOException e) {
            SmartLog.e("HMSNativate", "load model failed" + e.getMessage());
            return null;
        } finally {
            if (inputStream != null) {
                StreamUtils.closeStreams(inputStream);
            }
        }
        return buffer;
    }
}
