/*
 * Holds the state and rules of a 2048 game as one shared instance. The board is field[x][y], with
 * 0 for an empty cell, alongside the score, record, move count, a capped stack of undo snapshots
 * and a list of tiles placed since it was last cleared. createField sizes the board and startGame
 * clears it and places two tiles. Each move first snapshots the board and packs every row or
 * column toward the swipe side. merge then joins equal neighbours, and a random new tile is added.
 * addTile also detects game over, and revive clears it by removing the four lowest-valued cells.
 */
package com.lorvevik.vault.clock.b2048;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class ModelBlock2048
{
    /**
     * Created lazily by getInstance and shared by every caller, so state survives between games
     * unless it is reset explicitly.
     */
    public static ModelBlock2048 instance = null;
    /**
     * Grows by one entry each time addTile places a tile and is emptied only by clearAddedTiles.
     */
    public final List<Tile> addedTiles;
    public final Random random;
    /**
     * Scratch list reused by every move method for the row or column being processed.
     */
    public final List<Integer> currentRow;
    /**
     * Newest snapshot on top; takeFieldSnapshot trims it to undoSize entries by dropping from the
     * bottom.
     */
    public final Stack<List<Tile>> previousFields;
    public final List<Tile> emptyFieldCells;
    public final List<Tile> fieldCells;
    /**
     * Indexed column first, then row; Up packs toward y = 0 and Left toward x = 0.
     */
    public int[][] field;
    public int fieldSize;
    public TypeField fieldType;
    public int score;
    public int record;
    public int move;
    public int addValue = 2;
    public boolean gameStarted = false;      // is game started
    public boolean gameOver = false;
    public int undoSize = 1;                 // available 1 undo step

	/**
	 * Immutable cell record: position, value, the swipe a snapshot was taken for, and the score at
	 * that moment.
	 */
	public static class Tile
    {
        public final int x;
        public final int y;
        public final int value;
        public final int score;
        public final Actions toSwipe;

        public Tile(int x, int y, int value)
        {
            this(x, y, value, Actions.None, 0);
        }

        public Tile(int x, int y, int value, int score)
        {
            this(x, y, value, Actions.None, score);
        }

        public Tile(int x, int y, int value, Actions swipeAction, int score)
        {
            this.x = x;
            this.y = y;
            this.value = value;
            this.toSwipe = swipeAction;
            this.score = score;
        }

        public int getX()
        {
            return x;
        }

        public int getY()
        {
            return y;
        }

        public int getValue()
        {
            return value;
        }

        public Actions getToSwipe()
        {
            return toSwipe;
        }

        public int getScore()
        {
            return score;
        }
    }

    public ModelBlock2048()
    {
        random = new Random();
        random.setSeed(System.currentTimeMillis());

        currentRow = new ArrayList<>();
        previousFields = new Stack<>();

        emptyFieldCells = new ArrayList<>();
        fieldCells = new ArrayList<>();
        addedTiles = new ArrayList<>();
    }

    public static ModelBlock2048 getInstance()
    {
        if (instance == null) {
            instance = new ModelBlock2048();
        }

        return instance;
    }

    public void createField(TypeField fieldType)
    {
        // Any other constant falls back to a 4x4 board and stores Field4x4. A null argument throws
        // NullPointerException at the switch.
        switch (fieldType) {
            case Field4x4:
                fieldSize = 4;
                break;

            case Field5x5:
                fieldSize = 5;
                break;

            case Field6x6:
                fieldSize = 6;
                break;

            default:
                fieldType = TypeField.Field4x4;
                fieldSize = 4;
                break;
        }

        field = new int[fieldSize][fieldSize];
        this.fieldType = fieldType;
    }

    public TypeField getFieldType()
    {
        return fieldType;
    }

    public int getFieldTileValue(int column, int row)
    {
        return field[column][row];
    }

    public void setFieldTileValue(int column, int row, int value)
    {
        field[column][row] = value;
    }

    public int getFieldSize()
    {
        return fieldSize;
    }

    public void startGame()
    {
        // The flags must be set before addTile, which places nothing unless canSwipe is true. The
        // second tile is a 4 when nextInt(100) returns 51 to 99, which is 49 of 100 values.
        gameStarted = true;
        gameOver = false;
        score = 0;
        move = 0;

        clearField();
        addTile(2);
        addTile(random.nextInt(100) > 50 ? 4 : 2);
    }

    public boolean isGameInitialized()
    {
        return gameStarted && field != null;
    }

    public final boolean canSwipe()
    {
        return isGameInitialized() & !gameOver;
    }

    public final void takeFieldSnapshot(Actions swipeAction)
    {
        // Only non-empty cells are stored, and each carries the current score so undo can restore
        // it.
        List<Tile> snapshot = new ArrayList<>();

        for (int y = 0; y < fieldSize; ++y) {
            for (int x = 0; x < fieldSize; ++x) {
                if (field[x][y] != 0) {
                    snapshot.add(new Tile(x, y, field[x][y], swipeAction, score));
                }
            }
        }

        previousFields.push(snapshot);

        // Index 0 is the oldest entry, so with undoSize 1 the push makes two entries and the older
        // one is removed.
        while (previousFields.size() > undoSize) {
            previousFields.remove(0);
        }
    }

    public int getUndoStepsAvailable()
    {
        return previousFields.size();
    }

    public List<Tile> getPreviousField()
    {
        if (getUndoStepsAvailable() == 0) {
            return null;
        }

        return previousFields.peek();
    }

    /**
     * Counts from the oldest snapshot: stepBack 0 is the bottom of the stack, not the latest.
     * Out-of-range values return null.
     */
    public List<Tile> getPreviousField(int stepBack)
    {
        if (stepBack >= 0 && stepBack < previousFields.size()) {
            return previousFields.get(stepBack);
        }

        return null;
    }

    /**
     * Pushes without the undoSize trim that takeFieldSnapshot applies.
     */
    public void addPreviousField(List<Tile> previousField)
    {
        previousFields.add(previousField);
    }

    public boolean undo()
    {
        if (getUndoStepsAvailable() == 0) {
            return false;
        }

        // Empty cells are restored by clearing first, since a snapshot lists only the non-empty
        // ones.
        clearField();
        List<Tile> snapshot = previousFields.pop();
        boolean scoreFound = false;

        for (Tile tile : snapshot) {
            field[tile.getX()][tile.getY()] = tile.getValue();

            // All tiles in a snapshot share one score, and it is written back from the first tile.
            // An empty snapshot leaves the current score as is.
            if (!scoreFound) {
                score = tile.getScore();
                scoreFound = true;
            }
        }

        return true;
    }

    public void moveLeft()
    {
        if (!canSwipe()) {
            return;
        }

        // Snapshot, move count and new tile happen on every accepted swipe, whether or not any
        // tile shifted. Example row 2,0,2,4 packs to 2,2,4, merges to 4,4 and is written back as
        // 4,4,0,0, adding 4 to the score.
        takeFieldSnapshot(Actions.SwipeLeft);
        ++move;

        for (int row = 0; row < fieldSize; ++row) {
            currentRow.clear();

            for (int x = 0; x < fieldSize; ++x) {
                if (field[x][row] != 0) {
                    currentRow.add(field[x][row]);
                }
            }

            merge(currentRow);

            for (int x = 0; x < fieldSize; ++x) {
                field[x][row] = (x < currentRow.size()) ? currentRow.get(x) : 0;
            }
        }

        addTile(getNextTileValue());
    }

    /**
     * Works left to right in place and adds each merge's sum to the score. A merged tile is not
     * merged again in the same pass because the index moves past it. Example: 2,2,4 becomes 4,4,
     * not 8. Likewise 2,2,2,2 becomes 4,4.
     */
    public final void merge(List<Integer> row)
    {
        if (row.size() <= 1) {
            return;
        }

        boolean endLoop = false;
        int index = 0;

        do {
            final int currentValue = row.get(index);
            ++index;

            if (index >= row.size()) {
                endLoop = true;
            } else {
                final int nextValue = row.get(index);

                if (currentValue == nextValue) {
                    final int sum = currentValue + nextValue;
                    score += sum;
                    row.set(index - 1, sum);
                    row.remove(index);
                }
            }

            if (index >= row.size()) {
                endLoop = true;
            }
        } while (!endLoop);
    }

    /**
     * Values are collected in reverse so merge starts at the right edge, then written back from
     * the last column. Example: 2,2,2,0 becomes 0,0,2,4, joining the rightmost pair.
     */
    public void moveRight()
    {
        if (!canSwipe()) {
            return;
        }

        takeFieldSnapshot(Actions.SwipeRight);
        ++move;

        for (int row = 0; row < fieldSize; ++row) {
            currentRow.clear();

            for (int x = 0; x < fieldSize; ++x) {
                if (field[x][row] != 0) {
                    currentRow.add(0, field[x][row]);
                }
            }

            merge(currentRow);

            int index = 0;

            for (int x = fieldSize - 1; x >= 0; --x) {
                field[x][row] = (index >= 0 && index < currentRow.size()) ? currentRow.get(index) : 0;
                ++index;
            }
        }

        addTile(getNextTileValue());
    }

    /**
     * Same as moveLeft, but on each column, packing toward y = 0.
     */
    public void moveUp()
    {
        if (!canSwipe()) {
            return;
        }

        takeFieldSnapshot(Actions.SwipeUp);
        ++move;

        for (int column = 0; column < fieldSize; ++column) {
            currentRow.clear();

            for (int y = 0; y < fieldSize; ++y) {
                if (field[column][y] != 0) {
                    currentRow.add(field[column][y]);
                }
            }

            merge(currentRow);

            for (int y = 0; y < fieldSize; ++y) {
                field[column][y] = (y < currentRow.size()) ? currentRow.get(y) : 0;
            }
        }

        addTile(getNextTileValue());
    }

    /**
     * Same as moveRight, but on each column: values are reversed so merging starts at y =
     * fieldSize - 1, and are written back from there.
     */
    public void moveDown()
    {
        if (!canSwipe()) {
            return;
        }

        takeFieldSnapshot(Actions.SwipeDown);
        ++move;

        for (int column = 0; column < fieldSize; ++column) {
            currentRow.clear();

            for (int y = 0; y < fieldSize; ++y) {
                if (field[column][y] != 0) {
                    currentRow.add(0, field[column][y]);
                }
            }

            merge(currentRow);

            int index = 0;

            for (int y = fieldSize - 1; y >= 0; --y) {
                field[column][y] = (index >= 0 && index < currentRow.size()) ? currentRow.get(index) : 0;
                ++index;
            }
        }

        addTile(getNextTileValue());
    }

    public void clearField()
    {
        for (int y = 0; y < fieldSize; ++y) {
            for (int x = 0; x < fieldSize; ++x) {
                field[x][y] = 0;
            }
        }
    }

    public final void addTile(int value)
    {
        // Nothing is placed before startGame or once the game is over.
        if (!canSwipe()) {
            return;
        }

        int x;
        int y;

        emptyFieldCells.clear();

        for (y = 0; y < fieldSize; ++y) {
            for (x = 0; x < fieldSize; ++x) {
                if (field[x][y] == 0) {
                    emptyFieldCells.add(new Tile(x, y, 0));
                }
            }
        }

        if (emptyFieldCells.size() > 0) {
            // shuffle the empty cells
            if (emptyFieldCells.size() > 2) {
                for (int i = 0; i < emptyFieldCells.size(); ++i) {
                    int r1 = random.nextInt(emptyFieldCells.size());
                    int r2 = random.nextInt(emptyFieldCells.size());

                    if (r1 != r2) {
                        Tile t1 = emptyFieldCells.get(r1);
                        Tile t2 = emptyFieldCells.get(r2);

                        emptyFieldCells.set(r1, t2);
                        emptyFieldCells.set(r2, t1);
                    }
                }
            }

            Tile tile = emptyFieldCells.get(random.nextInt(emptyFieldCells.size()));

            x = tile.getX();
            y = tile.getY();

            field[x][y] = value;
            addedTiles.add(new Tile(x, y, value));
        } else {
            // With no empty cell and no equal neighbours the game is over; nothing is placed.
            gameOver = !hasEqualNeighbours();
        }

        emptyFieldCells.clear();
    }

    private boolean hasEqualNeighbours()
    {
        // Each cell is compared only with its right and lower neighbour; every adjacent pair is
        // still checked once, from its left or upper cell.
        for (int y = 0; y < fieldSize; ++y) {
            for (int x = 0; x < fieldSize; ++x) {
                if ((x + 1 < fieldSize && field[x][y] == field[x + 1][y])
                        || (y + 1 < fieldSize && field[x][y] == field[x][y + 1])) {
                    return true;
                }
            }
        }

        return false;
    }

    public void revive()
    {
        gameOver = false;
        fieldCells.clear();

        // Every cell is listed, empty ones included with value 0, so empty cells sort first and
        // are removed before any tile.
        for (int y = 0; y < fieldSize; ++y) {
            for (int x = 0; x < fieldSize; ++x) {
                int value = field[x][y];

                fieldCells.add(new Tile(x, y, value));
            }
        }

        // sort cells by value, ascending
        Collections.sort(fieldCells, new Comparator<Tile>()
        {
            @Override
            public int compare(Tile t1, Tile t2)
            {
                return (t1.getValue() == t2.getValue()) ? 0 : (t1.getValue() < t2.getValue()) ? -1 : 1;
            }
        });

        // Drops the newest snapshot.
        if (previousFields.size() > 0) {
            previousFields.pop(); // discard last snapshot
        }

        // remove the four smallest tiles
        for (int i = 0; i < 4; ++i) {
            if (fieldCells.size() > 0) {
                fieldCells.remove(0);
            }
        }

        clearField();
        clearAddedTiles();

        for (Tile tile : fieldCells) {
            int x = tile.getX();
            int y = tile.getY();
            int value = tile.getValue();

            field[x][y] = value;
        }

        fieldCells.clear();
    }

    public final int getNextTileValue()
    {
        // A 4 appears when nextInt(100) returns 91 to 99, which is 9 of 100 values; otherwise the
        // value is 2.
        return random.nextInt(100) > 90 ? 4 : 2;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public int getRecord()
    {
        return record;
    }

    public void setRecord(int record)
    {
        this.record = record;
    }

    public List<Tile> getAddedTiles()
    {
        return addedTiles;
    }

    public void clearAddedTiles()
    {
        addedTiles.clear();
    }

    public void clearUndoData()
    {
        previousFields.clear();
    }

    /**
     * Takes effect at the next snapshot; existing entries are not trimmed here.
     */
    public void setUndoSize(int undoSize)
    {
        this.undoSize = undoSize;
    }

    public boolean isGameOver()
    {
        return gameOver;
    }
}
