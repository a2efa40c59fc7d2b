/*
 * Saves the game model in SharedPreferences and reads it back. The model goes through Java
 * serialization, and its bytes are stored as the text that Arrays.toString produces, such as "[12,
 * -3, 7]". readByteArrayString parses that text back into bytes for ObjectInputStream. Only a game
 * that is not over is saved.
 */
package com.lorvevik.vault.clock.bdropnumbers;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class StorageDropNumber {

    public final String delimiter = ",";

    public StorageDropNumber() {}

    public void save(SharedPreferences prefs, DropNumberModel model) {
        if (prefs == null || model == null) return;

        SharedPreferences.Editor editor = prefs.edit();
        try {
            // For a finished game only the flag is written, as false. The old "modelDn" string
            // stays in place, but load ignores it.
            boolean gameSaved = !model.isGameOver();
            if (gameSaved) {
                String str = formByteArrayString(model);
                editor.putString("modelDn", str);
            }
            editor.putBoolean("gameSavedDn", gameSaved);
        }
        catch (Exception e) {
            Log.d("MyLogs", "Storage save exp :" + e);
            // If serialization fails, the editor is dropped so that nothing is applied.
            editor = null;
        }

        if (editor != null)
            editor.apply();
    }

    /**
     * Returns null when the prefs are null, when no game is flagged as saved, when the stored text
     * is empty, or when any parse or deserialization step throws.
     */
    public DropNumberModel load(SharedPreferences prefs) {
        if (prefs == null) return null;
        DropNumberModel model = null;
        try {


            boolean gameSaved = prefs.getBoolean("gameSavedDn", false);
            if (gameSaved) {
                String str = prefs.getString("modelDn","");
                ByteArrayInputStream bais = readByteArrayString(str);
                if (bais != null) {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    model = (DropNumberModel) ois.readObject();
                }
            }
        }
        catch (Exception e) {
            model = null;
          }
        return model;
    }

    public final String formByteArrayString(Object model) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(model);
        oos.flush();

        String str = Arrays.toString(baos.toByteArray());
        return str;
    }

    public final ByteArrayInputStream readByteArrayString(final String str) {
        if (str == null || str.length() == 0) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        boolean more = true;

        // The brackets are removed and a delimiter is added so that the last number is also ended
        // by one. "[12, -3]" becomes "12, -3,", which gives the tokens "12" and "-3".
        String s = str.substring(1, str.length() - 1) + delimiter;
        int fromIndex = 0;
        while (more) {
            int nextDelimiterPos = s.indexOf(delimiter, fromIndex);
            if (nextDelimiterPos == -1) {
                more = false;
                continue;
            }
            String token = s.substring(fromIndex, nextDelimiterPos).trim();
            // write(int) keeps only the low 8 bits, so -3 is stored as the same signed byte it was
            // saved from.
            baos.write(Integer.parseInt(token));
            fromIndex = nextDelimiterPos + 1;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return bais;
    }
}
