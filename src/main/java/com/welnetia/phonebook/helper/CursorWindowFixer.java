package com.welnetia.phonebook.helper;

import android.database.CursorWindow;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Enlarges the cursor window, so a row holding a long numbers JSON or many contacts fits in one
 * window.
 */
public class CursorWindowFixer {

    private static final int CURSOR_WINDOW_SIZE = 20 * 1024 * 1024;

    /**
     * Sets the platform's window size before any cursor opens. The field is not public API: when it
     * cannot be set, the default size stays and the start goes on.
     */
    public static void fix() {
        try {
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, CURSOR_WINDOW_SIZE);
        } catch (Exception e) {
            Log.e("CursorWindowFixer", "cursor window size not changed: " + e);
        }
    }
}
