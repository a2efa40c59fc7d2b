/*
 * Holds the state of a drop-number game as one process-wide instance: a grid of tile values, the
 * falling tile, the score and the flags. Cells are field[x][y] with 0 meaning empty, and row 0 is
 * where new tiles appear. createField() must run before startGame() or addTile(), because the grid
 * is null until then. The model is Serializable so that it can be saved, and its Random is rebuilt
 * on demand after it is restored.
 */
package com.lorvevik.vault.clock.bdropnumbers;

import java.io.Serializable;
import java.util.Random;

public class DropNumberModel implements Serializable {
    /**
     * getInstance() creates this on first use, and restoreInstance() swaps in a deserialized copy.
     */
    public static DropNumberModel instance;

    public DropNumberFieldType fieldType;

    /**
     * The Random is transient and so null after deserialization; randomNextInt() recreates it on
     * demand.
     */
    public transient Random random;

    public Tile movingTile;
    public int movingTileX;
    public int fieldWidth;
    public int fieldHeight;
    /**
     * The grid is indexed column first: field[x][y], with x < fieldWidth and y < fieldHeight.
     */
    public int [][] field;
    public int score;
    public int move;
    public int record;
    public boolean gameStarted = false;
    public boolean gameOver = false;

    public static DropNumberModel getInstance() {
        if (instance == null)
            instance = new DropNumberModel();
        return instance;
    }

    /**
     * A tile has a grid position, a target cell (toX, toY) and a swipe direction. Its score is
     * fixed when it is created.
     */
    public static class Tile implements Serializable {
        public int x;
        public int y;
        public int toX;
        public int toY;
        public int value;
        public DropNumberActions toSwipe;
        public final int score;

        public Tile(int x, int y, int value) {
            this(x, y, value, DropNumberActions.None, 0);
        }

        public Tile(int x, int y, int value, DropNumberActions toSwipe) {
            this(x, y, value, toSwipe, 0);
        }

        public Tile(int x, int y, int value, DropNumberActions toSwipe, int score) {
            this.x = x;
            this.y = y;
            this.value = value;
            this.toSwipe = toSwipe;
            this.score = score;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public DropNumberActions getToSwipe() {return toSwipe;}

        public int getToX() {return toX;}

        public void setToX(int toX) {this.toX = toX;}

        public int getToY() {return toY;}

        public void setToY(int toY) {this.toY = toY;}

        public void setToSwipe(DropNumberActions toSwipe) {this.toSwipe = toSwipe;}
    }


    /**
     * A null model is ignored, so the current instance is kept.
     */
    public static void restoreInstance(DropNumberModel model) {
        if (model != null)
            instance = model;
    }

    /**
     * Every type ends up as a 5x7 grid, and the new array starts with every cell at 0.
     */
    public void createField(DropNumberFieldType t) {

        switch (t) {
            case Field5x7:
                fieldWidth = 5;
                fieldHeight = 7;
                break;
            default:
                fieldWidth = 5;
                fieldHeight = 7;
                t = DropNumberFieldType.Field5x7;
         }
        field = new int[fieldWidth][fieldHeight];
        fieldType = t;
    }

    public DropNumberFieldType getFieldType() {return fieldType;}

    public int getFieldTileValue(int x, int y) {return field[x][y];}

    public void setFieldTileValue(int x, int y, int value) {field[x][y] = value;}

    public boolean isInField(int x, int y) {
        if (x<0) return false;
        if (x>=fieldWidth) return false;
        if (y<0) return false;
        if (y>=fieldHeight) return false;
        return true;
    }

    /**
     * Only the cells after fromX, up to and including toX, are checked; fromX itself may be
     * occupied. From 1 to 3 the check covers cells 2 and 3. Equal ends return true if they are
     * inside the field.
     */
    public boolean canShiftX(int fromX, int toX, int y) {
        if (!isInField(fromX, y)) return false;
        if (!isInField(toX, y)) return false;

        int step = toX < fromX ? -1 : 1;

        while (fromX != toX) {
            fromX += step;
            if (getFieldTileValue(fromX, y) != 0)
                return false;
        }
        return true;
    }


    public int getFieldWidth() {
        return fieldWidth;
    }

    public int getFieldHeight() {
        return fieldHeight;
    }

    /**
     * score and move are reset, but record is kept from game to game.
     */
    public void startGame() {
        gameStarted = true;
        gameOver = false;
        score = 0;
        move = 0;
        clearField();
        addTopTile();
    }

    public void addTopTile() {
        int value = getValueRandom();
        Tile tile = addTile(value);
        setMovingTile(tile);
    }

    /**
     * The cell in row 1, just below the spawn, decides the outcome. An empty cell, or one with the
     * same value, lets play continue; a different value sets gameOver. In both cases the tile is
     * still written into row 0.
     */
    public void addTopTile(int x) {
        int value = getValueRandom();
        int valueOverlay = getFieldTileValue(x, 1);
        if (valueOverlay == 0) {
            // free - continue
        }
        else {
            if (valueOverlay != value) {
                gameOver = true;
            }
            // else - continue
        }
        Tile tile = addTile(value, x, 0);
        setMovingTile(tile);
    }

    public final int getValueRandom() {
        int maxPow = 6;
        int minPow = 1;
        // nextInt(6) gives 0 to 5, so pow is 1 to 6, and the values are 2, 4, 8, 16, 32 or 64.
        int pow = minPow + randomNextInt(maxPow);
        int value = (int) Math.pow(2, pow);
        return  value;
    }

    public void clearField() {
        for (int y = 0; y<fieldHeight; y++)
            for (int x = 0; x<fieldWidth; x++)
                field[x][y] = 0;
    }

    public final Tile addTile(int value, int x, int y) {
        field[x][y] = value;
        return new Tile(x, y, value);
    }

    /**
     * The column is chosen at random and the tile is placed in row 0, overwriting whatever value
     * was there.
     */
    public final Tile addTile(int value){
        int x = randomNextInt(fieldWidth);
        field[x][0] = value;
        return new Tile(x, 0, value);
    }


    /**
     * maxValue must be positive, because Random.nextInt throws for zero or a negative bound.
     */
    public final int randomNextInt(int maxValue) {
        if (random == null)
            initRandom();
        return random.nextInt(maxValue);
    }

    public final void initRandom() {
        random = new Random();
        random.setSeed(System.currentTimeMillis());
    }

    public void revive() {
        gameOver = false;
        // The top 1 + h/2 rows are cleared. With a height of 7 that is rows 0 to 3, so the bottom
        // 3 rows are kept.
        int clearHeight = 1 + fieldHeight / 2;
        for (int y = 0; y<clearHeight; y++)
            for (int x = 0; x<fieldWidth; x++)
                field[x][y] = 0;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public Tile getMovingTile() {
        return movingTile;
    }

    public void setMovingTile(Tile movingTile) {
        this.movingTile = movingTile;
    }

    public int getMovingTileX() {
        return movingTileX;
    }

    public void setMovingTileX(int movingTileX) {
        this.movingTileX = movingTileX;
    }
}
