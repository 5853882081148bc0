/*
 * Saves and loads whole lists as single serialized objects in app-private files, one file per
 * name, through one lazily created instance. A save replaces the whole file, and a write error is
 * only printed. Callers cast what ReadArrayListFromSD returns and must handle both the empty-list
 * case and the null case.
 */
package com.solbetia.myanmarEstate.db;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists in the app's own storage, one file per name, written with Java serialization.
 */
public class StorageUtil {

    /**
     * The one shared instance. The tests clear it by reflection so that each test starts with
     * fresh state.
     */
    private static StorageUtil instance;
    private final Context context;

    private StorageUtil(Context context) {
        this.context = context;
    }

    public static synchronized StorageUtil getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's context, so an activity
            // passed in is not held after it ends.
            instance = new StorageUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void SaveArrayListToSD(String name, List<?> list) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(list);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The list saved under this name, an empty list when nothing was saved, or null when it can't be read. */
    public Object ReadArrayListFromSD(String name) {
        // A missing file means nothing was saved under that name yet, which is why that case gives
        // an empty list instead of null.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        } catch (FileNotFoundException e) {
            return new ArrayList<Object>();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
