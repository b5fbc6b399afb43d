/*
 * Bound service through which another component requests runtime permissions and receives the
 * outcome. A client calls requestpermission, or binds with the id and permissions in the intent
 * extras. Each request registers a PermissionCallback in PermissionRequests under its id and
 * launches the proxy activity with source "service". That callback forwards results to the
 * IResultCallback stored with registerCallback under the same id, so the client must register
 * before the proxy activity reports back.
 */
package defPackage;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

import org.hercules.prm.IResultCallback;
import org.hercules.prm.IServerBinder;
import org.hercules.prm.PermissionActivityRegistry;
import org.hercules.prm.PermissionCallback;
import org.hercules.prm.PermissionRequests;

public class PermissionService extends Service {
    /**
     * One list per request id, each holding a single client callback; access is synchronized on
     * the map, since binder calls arrive on binder threads.
     */
    final HashMap<Long, RemoteCallbackList<IResultCallback>> callbacks = new HashMap<>();
    private final IServerBinder.Stub binder = new IServerBinder.Stub() {
        @Override
        public void requestpermission(long id, String[] permissions) {
            startPermissionActivity(id, permissions);
        }

        @Override
        public void registerCallback(long id, IResultCallback callback){
            if(callback != null){
                // A new list replaces any earlier one for the same id, so the latest registration
                // wins.
                RemoteCallbackList<IResultCallback> list = new RemoteCallbackList<>();
                list.register(callback);
                synchronized (callbacks) {
                    callbacks.put(id, list);
                }
            }
        }

        @Override
        public void unregisterCallback(IResultCallback callback){

        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void startPermissionActivity(final long requestId, final String[] permissions) {
        PermissionCallback result = new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                RemoteCallbackList<IResultCallback> list;
                synchronized (callbacks) {
                    list = callbacks.get(requestId);
                }
                try {
                    // Only item 0 is used, because each list holds the one callback that
                    // registerCallback added; it is unregistered once the grant is delivered.
                    list.beginBroadcast();
                    list.getBroadcastItem(0).accept(granted);
                    list.unregister(list.getBroadcastItem(0));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }finally {
                    list.finishBroadcast();
                }
            }

            @Override
            public void onDenied(String[] denied) {
                RemoteCallbackList<IResultCallback> list;
                synchronized (callbacks) {
                    list = callbacks.get(requestId);
                }
                try {
                    list.beginBroadcast();
                    list.getBroadcastItem(0).deny(denied);
                    // only drop the callback once every requested permission was denied
                    if(denied.length==permissions.length)
                    list.unregister(list.getBroadcastItem(0));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    list.finishBroadcast();
                }
            }
        };
        PermissionRequests.getInstance().register(Long.valueOf(requestId), result);
        Intent intent = new Intent();
        // The activity class comes from PermissionActivityRegistry; FLAG_ACTIVITY_NEW_TASK is
        // required because a service is not an activity context.
        intent.setClass(PermissionService.this, PermissionActivityRegistry.getActivityClass());
        intent.setPackage(getPackageName());
        intent.putExtra(PermissionRequests.KEY_REQUEST_ID, requestId);
        intent.putExtra(PermissionRequests.KEY_SOURCE, "service");
        intent.putExtra(PermissionRequests.KEY_PERMISSIONS, permissions);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A request starts only when the binding intent has extras, and a missing id reads
                // as 0; the binder is returned in both cases.
                long id = extras.getLong(PermissionRequests.KEY_REQUEST_ID, 0);
                String[] permissions = extras.getStringArray(PermissionRequests.KEY_PERMISSIONS);
                startPermissionActivity(id, permissions);
            }
        }
        return binder;
    }
}
