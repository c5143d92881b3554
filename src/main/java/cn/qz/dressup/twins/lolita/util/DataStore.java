package cn.qz.dressup.twins.lolita.util;

import android.content.Context;

import org.litepal.LitePalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * File store: each value is Java-serialized to its own file in the app's files dir ("store/").
 * A key may be any text, a path included; it is URL-encoded into the file name.
 */
public class DataStore {
    private static DataStore instance;

    private final Context context;
    private final File dir;

    private DataStore(Context context) {
        this.context = context;
        dir = new File(context.getFilesDir(), "store");
    }

    /** The store of the context's application (a new application gets its own store). */
    public static synchronized DataStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DataStore(app);
        }
        return instance;
    }

    /** The store of the application (the app Context LitePal keeps). */
    public static DataStore getInstance() {
        return getInstance(LitePalApplication.getContext());
    }

    private File fileOf(String key) {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void write(String key, Object value) throws IOException {
        dir.mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
        try {
            out.writeObject(value);
        } finally {
            out.close();
        }
    }

    /** The value stored under key, or null when there is none or it cannot be read. */
    public synchronized Object read(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
