/*
 * Binder interface for reading and writing named preference files from any process of the app.
 * Each call names the file first and then, where it applies, the key. It offers typed getters and
 * putters, string lists, removing a key, clearing a file, writing a whole Bundle and reading a
 * whole file. Any call can throw RemoteException when the cross-process call fails.
 */
package story.presenter;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Preference files served to every process of the app.
 */
public interface IRemotePrefs extends IInterface {

    /**
     * The same name and key pair picks one entry across all the typed getters and putters.
     */
    void putString(String name, String key, String value) throws RemoteException;

    String getString(String name, String key, String defaultValue) throws RemoteException;

    void putBoolean(String name, String key, boolean value) throws RemoteException;

    boolean getBoolean(String name, String key, boolean defaultValue) throws RemoteException;

    void putInt(String name, String key, int value) throws RemoteException;

    int getInt(String name, String key, int defaultValue) throws RemoteException;

    void putLong(String name, String key, long value) throws RemoteException;

    long getLong(String name, String key, long defaultValue) throws RemoteException;

    void remove(String name, String key) throws RemoteException;

    void clear(String name) throws RemoteException;

    List<String> getStringList(String name, String key) throws RemoteException;

    void putStringList(String name, String key, List<String> list) throws RemoteException;

    void putBundle(String name, Bundle bundle) throws RemoteException;

    /**
     * The whole file as a parcelled Bundle in the window's first cell.
     */
    CursorWindow getAll(String name) throws RemoteException;
}
