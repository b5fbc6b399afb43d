// Stand-in for the Huawei HMS ML Kit's IRemoteImageLabelerDelegate (not served): the interface
// the on-device image labeling module implements.
package com.huawei.hms.ml.common.label;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

public interface IRemoteImageLabelerDelegate {
    List<ImageLabelParcel> detect(Bundle bundle, ImageLabelerFrameParcel frame, ImageLabelerOptionsParcel options) throws RemoteException;

    int initialize(IObjectWrapper context, ImageLabelerOptionsParcel options) throws RemoteException;

    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteImageLabelerDelegate {
    }
}
