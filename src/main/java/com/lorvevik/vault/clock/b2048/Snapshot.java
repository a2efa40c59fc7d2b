/*
 * Saves and restores one game's record, score, board and undo history in SharedPreferences, with
 * keys kept apart per board type by appending the TypeField name (e.g. "score" plus Field4x4 gives
 * "scoreField4x4"). The board is stored as tile values row by row, each followed by ",". The undo
 * history is a run of steps, each ending in ";". A step holds tiles each ending in ".", and each
 * tile is four comma-terminated ints: x, y, value and score. On load, the board and the undo stack
 * are each parsed in full before the model is touched, so a damaged string leaves that part of the
 * game as it was.
 */
package com.lorvevik.vault.clock.b2048;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Snapshot {
    public final String RECORD_KEY = "record";
    public final String SCORE_KEY = "score";
    public final String FIELD_KEY = "field";
    public final String UNDO_STACK_KEY = "undoStack";
    public final String delimiter = ",";
    public final String delimiterTile = ".";
    public final String delimiterRow = ";";

    /**
     * Does nothing when either argument is null.
     */
    public void save(SharedPreferences prefs, ModelBlock2048 model) {
        if(prefs == null || model == null) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        try{
            TypeField saveType = model.getFieldType();

            int record = model.getRecord();
            int score = model.getScore();

            int size = model.getFieldSize();
            StringBuilder sb = new StringBuilder();

            for(int y = 0; y < size; y++) {
                for(int x = 0; x < size; x++) {
                    // Row-major: y is the outer loop. A 4x4 board gives 16 numbers, each followed
                    // by a comma, e.g. "2,0,0,4,...,".
                    sb.append(model.getFieldTileValue(x, y));
                    sb.append(delimiter);
                }
            }
            String fieldData = sb.toString();
            // Reuses the builder for the undo text.
            sb.setLength(0);

            int stepsCount = model.getUndoStepsAvailable();
            for(int i = 0; i < stepsCount; i++) {
                // Steps are written from index 0 upward, and loadUndoStack passes them to
                // addPreviousField in that same order.
                List<ModelBlock2048.Tile> field = model.getPreviousField(i);

                // A null step writes nothing, not even its ";", so a reload may hold fewer steps
                // than were available.
                if (field != null) {
                    for (ModelBlock2048.Tile tile : field) {
                        sb.append(tile.getX());
                        sb.append(delimiter);

                        sb.append(tile.getY());
                        sb.append(delimiter);

                        sb.append(tile.getValue());
                        sb.append(delimiter);

                        sb.append(tile.getScore());
                        sb.append(delimiter);

                        // A tile at (1,2) with value 4 and score 0 is written as "1,2,4,0,.", and
                        // the step's tiles are closed by ";".
                        sb.append(delimiterTile);
                    }
                    sb.append(delimiterRow);
                }
            }
            String undoData = sb.toString();

            editor.putInt(RECORD_KEY + saveType, record);
            editor.putInt(SCORE_KEY + saveType, score);
            editor.putString(FIELD_KEY + saveType, fieldData);
            editor.putString(UNDO_STACK_KEY + saveType, undoData);
        } catch (Exception ignored) {
            // Nulling the editor skips the commit, so an exception never writes only some of the
            // four keys.
            editor = null;
        }
        if(editor != null) {
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    public void load(SharedPreferences prefs, ModelBlock2048 model) {
        if(prefs == null || model == null) {
            return;
        }

        try {
            TypeField loadType = model.getFieldType();

            // 0 is used when no game of this board type was ever saved.
            int record = prefs.getInt(RECORD_KEY + loadType, 0);
            int score = prefs.getInt(SCORE_KEY + loadType, 0);

            model.setRecord(record);
            model.setScore(score);

            loadField(prefs, model);
            loadUndoStack(prefs, model);
        } catch (Exception ignored) {
        }
    }

    /**
     * An absent or empty string leaves the board untouched. The k-th number is held in field[k %
     * size][k / size] and later written with setFieldTileValue(k % size, k / size). That is the
     * same position getFieldTileValue(k % size, k / size) read it from in save.
     */
    public final void loadField(SharedPreferences prefs, ModelBlock2048 model) {
        String fieldData = prefs.getString(FIELD_KEY + model.getFieldType(), "");
        if(fieldData == null || fieldData.length() == 0) {
            return;
        }

        int size = model.getFieldSize();
        int[][] field = new int[size][size];
        boolean good = true;

        int index = 0;
        int start = 0;
        for(int x = 0; x < size; x++) {
            for(int y = 0; y < size; y++) {
                try {
                    if(start < fieldData.length()) {
                        index = fieldData.indexOf(delimiter, start);
                        // If no comma remains, the cell keeps 0 and good stays true, so a final
                        // number without a trailing comma is dropped.
                        if(index != -1) {
                            String newStr = fieldData.substring(start, index);
                            int value = Integer.parseInt(newStr);
                            field[y][x] = value;
                            start = index + 1;
                        }
                    } else {
                        // Fewer than size*size numbers rejects the whole board.
                        good = false;
                        break;
                    }
                } catch (Exception ignored) {
                    good = false;
                    break;
                }
            }
            if(!good) {
                break;
            }
        }
        if(good) {
            // The board is cleared only after every cell parsed, so a failure earlier keeps the
            // old board.
            model.clearField();
            for(int x = 0; x < size; x++) {
                for(int y = 0; y < size; y++) {
                    model.setFieldTileValue(y, x, field[y][x]);
                }
            }
        }
    }

    public final void loadUndoStack(SharedPreferences prefs, ModelBlock2048 model) {
        String undoStack = prefs.getString(UNDO_STACK_KEY + model.getFieldType(), "");
        if(undoStack == null || undoStack.length() == 0) {
            return;
        }

        Stack<List<ModelBlock2048.Tile>> undoTiles = new Stack<>();
        boolean good = true;

        int start = 0;
        int rowIndex = 0;
        while (true) {
            try {
                if(start < undoStack.length()) {
                    rowIndex = undoStack.indexOf(delimiterRow, start);
                    if(rowIndex != -1) {
                        String row = undoStack.substring(start, rowIndex);

                        List<ModelBlock2048.Tile> field = formFieldUndoStep(row);
                        if (field != null) {
                            undoTiles.push(field);
                            start = rowIndex + 1;
                        } else {
                            good = false;
                            // One step that fails to parse rejects the whole stack, and the
                            // model's undo data is left as it was.
                            break;
                        }
                    }
                } else {
                    break;
                }
            } catch (Exception ignored) {
                good = false;
                break;
            }
        }

        if(good) {
            // Stack.get(0) is the first step parsed, so steps reach the model in the order save
            // wrote them.
            model.clearUndoData();
            int stackSize = undoTiles.size();
            for(int i = 0; i < stackSize; i++) {
                model.addPreviousField(undoTiles.get(i));
            }
        }
    }

    /**
     * Turns one step's text into tiles, or returns null when the text is empty or any number fails
     * to parse. A tile missing one of its four commas makes indexOf return -1, so substring throws
     * and the whole step is null.
     */
    public final List<ModelBlock2048.Tile> formFieldUndoStep(final String tiles) {
        if(tiles == null || tiles.length() == 0) {
            return null;
        }

        List<ModelBlock2048.Tile> field = new ArrayList<>();
        int index = 0;
        int start = 0;
        boolean good = false;
        try {
            while (true) {
                if (start < tiles.length()) {
                    index = tiles.indexOf(delimiterTile, start);
                    if(index != -1) {
                        String tile = tiles.substring(start, index);

                        int indexData = tile.indexOf(delimiter, 0);
                        int x = Integer.parseInt(tile.substring(0, indexData));
                        // Here start is briefly an offset within the single tile string, not
                        // within tiles.
                        start = indexData + 1;

                        indexData = tile.indexOf(delimiter, start);
                        int y = Integer.parseInt(tile.substring(start, indexData));
                        start = indexData + 1;

                        indexData = tile.indexOf(delimiter, start);
                        int value = Integer.parseInt(tile.substring(start, indexData));
                        start = indexData + 1;

                        indexData = tile.indexOf(delimiter, start);
                        int score = Integer.parseInt(tile.substring(start, indexData));

                        // Moves start back to the whole-step string, just past this tile's ".", so
                        // the next tile is found.
                        start = index + 1;

                        ModelBlock2048.Tile newTile = new ModelBlock2048.Tile(x, y, value, score);
                        field.add(newTile);
                    }
                } else {
                    break;
                }
            }
            good = true;
        } catch (Exception ignored) {
        }

        if(good) {
            return field;
        } else {
            return null;
        }
    }
}
