/*
 * Saves a block-puzzle game state to SharedPreferences and restores it. save reads two scores, a
 * count and thirteen arrays from the activity. It turns each array into Java serialization bytes
 * and stores them as text in the form "[1, 2, 3]". load sets the scores, then loadModels parses
 * each text back into bytes, deserializes it and passes it to the matching setter. The arrays and
 * the count are restored only when all thirteen keys are present. An exception anywhere drops the
 * whole save, or the rest of the load.
 */
package com.lorvevik.vault.clock.bpuzzle;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class BlockPuzzleSnapshot {

    /**
     * save and loadModels both use these key names, so renaming one makes earlier saves unreadable
     * under that key.
     */
    public final String SCORE_HIGH_KEY = "highScore";
    public final String SCORE_KEY = "score";
    public final String MODELS_KEY = "models";
    public final String COUNT_KEY = "count";
    public final String RANDOM_KEY = "random";
    public final String MODEL_X_KEY = "modelX";
    public final String MODEL_Y_KEY = "modelY";
    public final String MODEL_X_INIT_KEY = "modelXInit";
    public final String MODEL_Y_INIT_KEY = "modelYInit";
    public final String CARDS_KEY = "cards";
    public final String TEMPS_KEY = "temps";
    public final String ELIMINATE_KEY = "eliminate";
    public final String MODEL_ONE_KEY = "modelOne";
    public final String MODEL_TWO_KEY = "modelTwo";
    public final String MODEL_THREE_KEY = "modelThree";
    public final String MODEL_FREE_KEY = "modelFree";

    /**
     * This is the separator Arrays.toString puts between elements; readByteArrayString trims the
     * space that follows it.
     */
    public final String delimiter = ",";

    /**
     * Does nothing when either argument is null.
     */
    public void save(SharedPreferences sp, BlockPuzzleActivity blockPuzzleActivity) {
        if (sp == null) {
            return;
        }
        if (blockPuzzleActivity == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();

        // If any getter or serialization throws, the editor is dropped uncommitted. Its puts are
        // discarded, and the previously saved snapshot stays as it was.
        try {
            editor.putInt(SCORE_HIGH_KEY, blockPuzzleActivity.getScoreHigh());
            editor.putInt(SCORE_KEY, blockPuzzleActivity.getScore());
            editor.putInt(COUNT_KEY, blockPuzzleActivity.getCount());
            editor.putString(MODELS_KEY, formByteArrayString(blockPuzzleActivity.getModels()));
            editor.putString(RANDOM_KEY, formByteArrayString(blockPuzzleActivity.getRandom()));
            editor.putString(MODEL_X_KEY, formByteArrayString(blockPuzzleActivity.getModelX()));
            editor.putString(MODEL_Y_KEY, formByteArrayString(blockPuzzleActivity.getModelY()));
            editor.putString(MODEL_X_INIT_KEY, formByteArrayString(blockPuzzleActivity.getModelXInit()));
            editor.putString(MODEL_Y_INIT_KEY, formByteArrayString(blockPuzzleActivity.getModelYInit()));
            editor.putString(CARDS_KEY, formByteArrayString(blockPuzzleActivity.getCards()));
            editor.putString(TEMPS_KEY, formByteArrayString(blockPuzzleActivity.getTemps()));
            editor.putString(ELIMINATE_KEY, formByteArrayString(blockPuzzleActivity.getEliminate()));
            editor.putString(MODEL_ONE_KEY, formByteArrayString(blockPuzzleActivity.getModelOne()));
            editor.putString(MODEL_TWO_KEY, formByteArrayString(blockPuzzleActivity.getModelTwo()));
            editor.putString(MODEL_THREE_KEY, formByteArrayString(blockPuzzleActivity.getModelThree()));
            editor.putString(MODEL_FREE_KEY, formByteArrayString(blockPuzzleActivity.getModelFree()));
        }
        catch (Exception ignored) {
            editor = null;
        }
        if (editor != null) {
            // commit writes to storage synchronously on the calling thread.
            editor.commit();
        }
    }

    /**
     * Does nothing when either argument is null. An exception from loadModels is swallowed, so
     * setters that already ran keep their new values.
     */
    public void load(SharedPreferences sp, BlockPuzzleActivity blockPuzzleActivity) {
        if (sp == null) {
            return;
        }
        if (blockPuzzleActivity == null) {
            return;
        }

        try {
            // Missing score keys default to 0.
            blockPuzzleActivity.setScoreHigh(sp.getInt(SCORE_HIGH_KEY, 0));
            blockPuzzleActivity.setScore(sp.getInt(SCORE_KEY, 0));

            loadModels(sp, blockPuzzleActivity);
        }
        catch (Exception ignored) {

        }
    }

    public final void loadModels(SharedPreferences sp, BlockPuzzleActivity blockPuzzleActivity) throws IOException, ClassNotFoundException {

        // A missing key yields "", which readByteArrayString turns into null.
        ByteArrayInputStream modelsInput = readByteArrayString(sp.getString(MODELS_KEY, ""));

        ByteArrayInputStream randomInput = readByteArrayString(sp.getString(RANDOM_KEY, ""));

        ByteArrayInputStream modelXInput = readByteArrayString(sp.getString(MODEL_X_KEY, ""));
        ByteArrayInputStream modelYInput = readByteArrayString(sp.getString(MODEL_Y_KEY, ""));

        ByteArrayInputStream modelXInitInput = readByteArrayString(sp.getString(MODEL_X_INIT_KEY, ""));
        ByteArrayInputStream modelYInitInput = readByteArrayString(sp.getString(MODEL_Y_INIT_KEY, ""));

        ByteArrayInputStream cardsInput = readByteArrayString(sp.getString(CARDS_KEY, ""));

        ByteArrayInputStream tempsInput = readByteArrayString(sp.getString(TEMPS_KEY, ""));

        ByteArrayInputStream eliminateInput = readByteArrayString(sp.getString(ELIMINATE_KEY, ""));

        ByteArrayInputStream modelOneInput = readByteArrayString(sp.getString(MODEL_ONE_KEY, ""));

        ByteArrayInputStream modelTwoInput = readByteArrayString(sp.getString(MODEL_TWO_KEY, ""));

        ByteArrayInputStream modelThreeInput = readByteArrayString(sp.getString(MODEL_THREE_KEY, ""));

        ByteArrayInputStream modelFreeInput = readByteArrayString(sp.getString(MODEL_FREE_KEY, ""));

        // All thirteen streams must exist; if any is missing, no array is set and the count is
        // left unchanged.
        if( modelsInput != null &&
                randomInput != null &&
                modelXInput != null && modelYInput != null &&
                modelXInitInput != null && modelYInitInput != null &&
                cardsInput != null &&
                tempsInput != null &&
                eliminateInput != null &&
                modelOneInput != null && modelTwoInput != null && modelThreeInput != null &&
                modelFreeInput != null ) {

            // Each value gets its own ObjectInputStream because formByteArrayString wrote each
            // with a separate ObjectOutputStream and its own stream header. Each cast must match
            // the type of the getter used in save.
            blockPuzzleActivity.setModels( (int[][][]) ( new ObjectInputStream( modelsInput ) ).readObject());

            blockPuzzleActivity.setRandom( (int[]) (new ObjectInputStream( randomInput ) ).readObject() );

            blockPuzzleActivity.setModelX( (float[]) (new ObjectInputStream( modelXInput ) ).readObject() );
            blockPuzzleActivity.setModelY( (float[]) (new ObjectInputStream( modelYInput ) ).readObject() );

            blockPuzzleActivity.setModelXInit( (float[]) (new ObjectInputStream( modelXInitInput ) ).readObject() );
            blockPuzzleActivity.setModelYInit( (float[]) (new ObjectInputStream( modelYInitInput ) ).readObject() );

            blockPuzzleActivity.setCards( (int[][]) (new ObjectInputStream( cardsInput ) ).readObject() );

            blockPuzzleActivity.setTemps( (int[][]) (new ObjectInputStream( tempsInput ) ).readObject() );

            blockPuzzleActivity.setEliminate( (int[][]) (new ObjectInputStream( eliminateInput ) ).readObject() );

            blockPuzzleActivity.setModelOne( (int[][]) (new ObjectInputStream( modelOneInput ) ).readObject() );

            blockPuzzleActivity.setModelTwo( (int[][]) (new ObjectInputStream( modelTwoInput ) ).readObject() );

            blockPuzzleActivity.setModelThree( (int[][]) (new ObjectInputStream( modelThreeInput ) ).readObject() );

            blockPuzzleActivity.setModelFree( (int[]) (new ObjectInputStream( modelFreeInput ) ).readObject() );

            // The count is set only after every array has been set.
            blockPuzzleActivity.setCount(sp.getInt(COUNT_KEY , 0));
        }
    }

    /**
     * Serializes one object and flushes, so all buffered data reaches bos before its bytes are
     * read. The bytes come back as Arrays.toString text; for example, bytes {5, -3} become "[5,
     * -3]".
     */
    public final String formByteArrayString(Object object) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(object);
        oos.flush();
        return Arrays.toString(bos.toByteArray());
    }

    /**
     * Reverses formByteArrayString. It strips the brackets and appends a delimiter so the last
     * number also ends with one. Tracing "[5, -3]": value is "5, -3,", the first cut gives "5",
     * the second gives " -3", which trims to -3, and the next indexOf returns -1, which stops the
     * loop with bytes {5, -3}.
     */
    public final ByteArrayInputStream readByteArrayString(final String byteString) {
        if( byteString == null ||
                byteString.length() == 0 ) {

            // A null result tells loadModels this key was never saved.
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        boolean wasRead = true;
        int begin = 0;
        int end = 0;
        String value = byteString.substring(1,(byteString.length()-1)) + delimiter;
        while( wasRead ) {
            end = value.indexOf( delimiter, begin );
            if( end == -1 ) {
                wasRead = false;
            }
            else {
                // write(int) keeps only the low 8 bits, so a negative number such as -3 becomes
                // the same byte again. Text that is not a number throws NumberFormatException,
                // which reaches load's catch.
                bos.write( Integer.parseInt( value.substring( begin, end ).trim() ) );
                begin = end + 1;
            }
        }

        return new ByteArrayInputStream(bos.toByteArray());
    }
}
