/*
 * Serves image-labeling requests through a binder stub, backed by one eagerly created shared
 * instance. initialize must run first: it unwraps the caller's Context, loads the native model
 * through HMSNativate and creates the NV21 converter. detect turns a frame into a Bitmap, runs the
 * native labeler and parses its text output into ImageLabelParcel results filtered by confidence,
 * with analytics begun and ended around each call. destroy unloads the model and clears the shared
 * fields, after which detect fails until initialize runs again.
 */
package com.huawei.hms.mlkit.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate;
import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.ml.common.utils.NV21ToBitmapConverter1;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * IRemoteImageLabelerDelegate Stub Class
 */
public final class ImageLabelerImpl extends IRemoteImageLabelerDelegate.Stub {

    private Context context;

    private NV21ToBitmapConverter1 converter;

    private HianalyticsLogProvider logProvider = null;

    private HianalyticsLog analyticsLog = null;

    private HMSNativate nativeLabeler;

    /**
     * All callers share this one object, so its fields hold the state left by the last initialize
     * or destroy.
     */
    private static volatile ImageLabelerImpl instance = new ImageLabelerImpl();

    private ImageLabelerImpl() {
    }

    public static ImageLabelerImpl getInstance() {
        return instance;
    }

    /**
     * Detects labels on the input image.
     */
    @Override
    public final List<ImageLabelParcel> detect(Bundle bitmapRes, ImageLabelerFrameParcel imageFrame, ImageLabelerOptionsParcel optionsParcel) throws RemoteException {
        try {
            if (bitmapRes == null) {
                throw new RemoteException("Argument:bundle must be mandatory");
            }

            if (imageFrame == null) {
                throw new RemoteException("Argument:frame must be mandatory");
            }
            // Default threshold used when no options parcel is given.
            float confidence = 0.5f;
            if (optionsParcel != null) {
                confidence = optionsParcel.confidenceThreshold;
            }

            ArrayList<ImageLabelParcel> labels = new ArrayList<>();

            beginAnalytics(this.context, bitmapRes);

            Bitmap bitmap;
            if (imageFrame.bytes != null) {
                // Before initialize has created the converter, a blank 32x32 bitmap is labeled in
                // place of the frame bytes.
                if (converter == null) {
                    bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
                } else {
                    // map rotation index 0..3 to degrees; other values are passed through
                    int rotation = imageFrame.rotation;
                    if (rotation == 1) {
                        rotation = 90;
                    } else if (rotation == 2) {
                        rotation = 180;
                    } else if (rotation == 3) {
                        rotation = 270;
                    }
                    // For 90 or 270 degrees the output size is swapped, so a 640x480 frame with
                    // rotation index 1 becomes a 480x640 bitmap.
                    boolean upright = rotation == 0 || rotation == 180;
                    bitmap = converter.convert(
                            imageFrame.bytes,
                            imageFrame.width,
                            imageFrame.height,
                            upright ? imageFrame.width : imageFrame.height,
                            upright ? imageFrame.height : imageFrame.width,
                            rotation);
                }
            } else {
                bitmap = imageFrame.bitmap;
            }

            String result = nativeLabeler.recognize(bitmap);

            // The native output is parsed as label:score pairs separated by semicolons; for
            // example, "cat:0.9;dog:0.3" with threshold 0.5 yields only cat. Entries without
            // exactly one colon are skipped. A score that Float.parseFloat rejects throws, and the
            // whole call then ends with a RemoteException.
            String results[] = result.split(";");
            if (results.length != 0) {
                for (int i = 0; i < results.length; i++) {
                    if (results[i].split(":").length == 2) {
                        String label = results[i].split(":")[0];
                        float percentage = Float.parseFloat(results[i].split(":")[1]);
                        if (percentage >= confidence) {
                            labels.add(new ImageLabelParcel("", label, percentage));
                        }
                    }
                }
            }
            // Analytics end is reached only on success; a failure in any earlier step skips it.
            logProvider.logEnd(analyticsLog);
            return labels;

        } catch (RuntimeException e) {
            SmartLog.e("ImageLabelerImpl", "ProcessImage failed: " + e.getMessage());
            throw new RemoteException("ProcessImage failed: " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e("ImageLabelerImpl", "ProcessImage failed: " + e.getMessage());
            throw new RemoteException("ProcessImage failed: " + e.getMessage());
        }

    }

    /**
     * Loads model and initializes the MindSpore Lite Net.
     */
    @Override
    public final int initialize(IObjectWrapper objectWrapper, ImageLabelerOptionsParcel ImagerOption) throws RemoteException {
        int errorCode = 0;
        HianalyticsLogProvider.getInstance().initTimer("MLKitLabel");

        this.context = (Context) ObjectWrapper.unwrap(objectWrapper);
        try {
            // The model buffer is read from assets and passed straight to loadModel, so a missing
            // or empty asset gives loadModel a null buffer. The returned handle is stored for
            // recognize and unloadModel.
            nativeLabeler = new HMSNativate(context);

            //load model
            nativeLabeler.modelHandle = nativeLabeler.loadModel(this.context.getAssets(),
                    HMSNativate.readModelFile(nativeLabeler.context, "model/HMS_device_model.mslite"), 2);
        } catch (RuntimeException e) {
            SmartLog.e("ImageLabelerImpl", "Initialize failed: " + e.getMessage());
            throw new RemoteException("Initialize failed: " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e("ImageLabelerImpl", "Initialize failed: " + e.getMessage());
            throw new RemoteException("Initialize failed: " + e.getMessage());
        }

        //NV21 to Bitmap converter
        converter = new NV21ToBitmapConverter1(this.context);

        //hianalytics
        if (null != ImagerOption.bundle) {
            // Analytics begin here only when the options carry a bundle; detect begins its own on
            // every call regardless.
            beginAnalytics(this.context, ImagerOption.bundle);
        }
        return errorCode;
    }

    /**
     * Releases detector resources.
     */
    @Override
    public final int destroy() throws RemoteException {
        try {
            HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitLabel");
            // The handle is unloaded before the references are cleared. After this, detect hits a
            // null labeler and reports a RemoteException until initialize runs again.
            nativeLabeler.unloadModel(nativeLabeler.modelHandle);
            nativeLabeler = null;
            context = null;
        } catch (RuntimeException e) {
            throw new RemoteException(e.getMessage());
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
        // Cleared outside the try, so the converter stays set if unloading throws.
        converter = null;
        return 0;
    }

    /**
     * Replaces the shared log state on each call; the logEnd in detect closes the log started
     * here.
     */
    private void beginAnalytics(Context context, Bundle bundle) {
        logProvider = HianalyticsLogProvider.getInstance();
        analyticsLog = logProvider.logBegin(context, bundle).setApiName("MLKitLabel").setModuleName("MLKitLabel").setApkVersion("2.0.1.300");
    }
}
