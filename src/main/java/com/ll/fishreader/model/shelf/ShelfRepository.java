package com.ll.fishreader.model.shelf;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The shelf other reading apps leave in shared storage (a JSON list of titles and authors), which
 * the app offers to import once the storage permission is granted.
 */
public class ShelfRepository {
    private static final String SHELF_FILE = "fishreader/shelf.json";

    private static ShelfRepository instance;

    public static synchronized ShelfRepository getInstance() {
        if (instance == null) {
            instance = new ShelfRepository();
        }
        return instance;
    }

    /** The books of the shared shelf; none when the file is missing or unreadable. */
    public List<ShelfItem> getShelfItems() {
        File file = new File(Environment.getExternalStorageDirectory(), SHELF_FILE);
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            List<ShelfItem> items = new Gson().fromJson(reader, new TypeToken<List<ShelfItem>>() {
            }.getType());
            return items == null ? new ArrayList<>() : items;
        } catch (IOException | RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static class ShelfItem {
        public String name;
        public String author;
    }
}
