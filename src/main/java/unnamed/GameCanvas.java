/*
 * Runs one sliding-gem puzzle on a canvas, with a menu for picking level and game and a saved
 * record of progress. Key presses go to keyPressed, which either moves through the menu or calls
 * move; move slides the player cell by cell over the row-major board array until something stops
 * it, updating the gem count and the dead and completed flags. paint draws the menu or the board
 * from that shared state, using tile images that are cached per square size. The constructor
 * restores progress with loadState, and saveAndExit writes it back with saveState before the
 * MIDlet is closed.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.ds.puzzles.Inertia;

public final class GameCanvas extends Canvas {

    private Inertia midlet;
    public Levels levels;
    /**
     * Tile types stored row by row, so cell (x, y) is at index x + y * boardWidth; it stays null
     * until the first loadLevel.
     */
    private int[] board;
    private int boardWidth;
    private int boardHeight;
    private boolean menuOpen = false;
    private boolean dead = false;
    private int cursorX, cursorY;
    /**
     * Gems still on the board; move counts it down, and reaching zero triggers completion.
     */
    private int remaining;
    /**
     * The game the menu shows and loadLevel loads; recordCompletion moves them on to the next
     * game.
     */
    private int levelIndex, gameIndex;
    private boolean completed = false;
    /**
     * One bitset per level, with bit gameIndex & 7 of byte gameIndex / 8 set once that game is
     * completed.
     */
    private byte [][] completedBits;
    // When viewing the menu, having this true will change the prompt
    // to ask for confirmation to clear scores
    private boolean confirmingClear = false;


    /**
     * Nine images: board tiles in 0–4, and the player drawn over a blank or stop tile, alive (5,
     * 6) or dead (7, 8).
     */
    private Image tileImages[] = null;
    private int tileSize = 0;


    /**
     * Paints one tile into the top-left size by size pixels of g; type 0 blank, 1 wall, 2 stop, 3
     * gem, 4 mine.
     */
    private static void drawTile(Graphics g, int size, int type) {
        // From here on, size is the index of the last pixel, so the dark border lines below land
        // on the image's last column and row.
        size--;
        // Basic tile: simple grey square with a dark-grey border
        g.setColor(128, 128, 128);
        g.fillRect(0, 0, size, size);
        g.setColor(96, 96, 96);
        g.drawLine(size, size, size, 0);
        g.drawLine(size, size, 0, size);
        switch (type) {
            case 0:     // Blank tile
                return;
            case 1:     // Raised tile (wall)
                g.setColor(224, 224, 224);
                g.drawLine(0, 0, size - 1, 0);
                g.drawLine(0, 0, 0, size - 1);
                g.setColor(64, 64, 64);
                g.drawLine(size - 1, size - 1, size - 1, 0);
                g.drawLine(size - 1, size - 1, 0, size - 1);
                // Fill the face
                g.setColor(192, 192, 192);
                g.fillRect(1, 1, size - 2, size - 2);
                return;
            case 2: {   // Stop tile: black corner marks
                	// For a 17-pixel image, size is 16, inset is 1, and the marks run from 1 to 4
                	// and from 11 to 14 on each axis, giving four short diagonals across the
                	// corners.
                	int inset = size / 14;
                	int x1 = inset;
                	int x2 = size / 3 - inset;
                	int x3 = (size - 1) - size / 3 + inset;
                	int x4 = (size - 1) - inset;
                	int y1 = inset;
                	int y2 = size / 3 - inset;
                	int y3 = (size - 1) - size / 3 + inset;
                	int y4 = (size - 1) - inset;

                	g.setColor(0, 0, 0);
                	g.drawLine(x1, y2, x2, y1);
                	g.drawLine(x1, y3, x2, y4);
					g.drawLine(x3, y1, x4, y2);
					g.drawLine(x3, y4, x4, y3);
					// Tiles larger than this get a second line next to each diagonal so the marks
					// stay visible.
					if (size > 14) {
						g.drawLine(x1, y2 - 1, x2 - 1, y1);
						g.drawLine(x1, y3 + 1, x2 - 1, y4);
						g.drawLine(x3 + 1, y1, x4, y2 - 1);
						g.drawLine(x3 + 1, y4, x4, y3 + 1);
					}
					return;
            }

            case 3: {   // Gem: cyan diamond

                // The diamond is drawn from both sides inward: each step fills column x and its
                // mirror column, then grows the vertical span by one pixel at each end until top
                // reaches 1.
                int top = (size - 1) / 2;
                int bottom = size / 2;
                int right = (size - 1) / 2;
                int rightedge = size - 2;

                g.setColor(64, 255, 255);
                for(int x = 1; x <= right; x++) {
                    g.drawLine(x, top, x, bottom);
                    g.drawLine(rightedge, top, rightedge, bottom);

                    rightedge--;
                    if(top > 1) {
                        top--;
                        bottom++;
                    }
                }

                return;
            }
            case 4: {   // Mine: black diamond

                // Starts with a taller span than the gem, by size / 10 above and below, so the
                // mine is a rounder diamond.
                int top = size / 2 - 1 - size / 10;
                int bottom = (size + 1) / 2 + size / 10;
                int right = (size - 1) / 2;
                int rightedge = size - 2;

                g.setColor(0, 0, 0);
                for(int x = 1; x <= right; x++) {
                    g.drawLine(x, top, x, bottom);
                    g.drawLine(rightedge, top, rightedge, bottom);

                    rightedge--;
                    if(top > 1) {
                        top--;
                        bottom++;
                    }
                }

                return;
            }
        }
    }

    /**
     * Draws the same diamond shape as the mine on top of a tile that is already drawn, in red when
     * dead and yellow when not.
     */
    private static void drawMark(Graphics g, int size, boolean dead) {
            size--;

            // Player marker: red when dead, yellow otherwise
            if(dead)
                g.setColor(255, 0, 0);
            else
                g.setColor(255, 255, 0);
            int top = size / 2 - 1 - size / 10;
            int bottom = (size + 1) / 2 + size / 10;
            int right = (size - 1) / 2;
            int rightedge = size - 2;

            for(int x = 1; x <= right; x++) {
                g.drawLine(x, top, x, bottom);
                g.drawLine(rightedge, top, rightedge, bottom);

                rightedge--;
                if(top > 1) {
                    top--;
                    bottom++;
                }
            }


    }

    /**
     * Rebuilds the cached images only when the square size changes, since drawing them pixel by
     * pixel on every paint would be slow.
     */
    private void buildTileImages(int size)
    {
       if(tileSize == size && tileImages != null) return;
       tileSize = size;
       if(tileImages == null) tileImages = new Image[9];
       tileImages[0] = Image.createImage(size, size);
       drawTile(tileImages[0].getGraphics(), size, 0);
       tileImages[1] = Image.createImage(size, size);
       drawTile(tileImages[1].getGraphics(), size, 1);
       tileImages[2] = Image.createImage(size, size);
       drawTile(tileImages[2].getGraphics(), size, 2);
       tileImages[3] = Image.createImage(size, size);
       // Slots 3 and 4 hold the mine and the gem, which is the reverse of their type numbers;
       // drawTileImage undoes this mapping.
       drawTile(tileImages[3].getGraphics(), size, 4);
       tileImages[4] = Image.createImage(size, size);
       drawTile(tileImages[4].getGraphics(), size, 3);
       // Player images
       tileImages[5] = Image.createImage(size, size);
       drawTile(tileImages[5].getGraphics(), size, 0);
       drawMark(tileImages[5].getGraphics(), size, false);
       tileImages[6] = Image.createImage(size, size);
       drawTile(tileImages[6].getGraphics(), size, 2);
       drawMark(tileImages[6].getGraphics(), size, false);
       tileImages[7] = Image.createImage(size, size);
       drawTile(tileImages[7].getGraphics(), size, 0);
       drawMark(tileImages[7].getGraphics(), size, true);
       tileImages[8] = Image.createImage(size, size);
       drawTile(tileImages[8].getGraphics(), size, 2);
       drawMark(tileImages[8].getGraphics(), size, true);
    }

    /**
     * Blits the cached image for a board tile type; a type outside 0–4 draws nothing and leaves
     * the grey background showing.
     */
    private void drawTileImage(Graphics g, int x, int y, int type)
    {
       switch(type) {
       case 0:
          g.drawImage(tileImages[0], x, y, Graphics.LEFT|Graphics.TOP);
          break;
       case 1:
          g.drawImage(tileImages[1], x, y, Graphics.LEFT|Graphics.TOP);
          break;
       case 2:
          g.drawImage(tileImages[2], x, y, Graphics.LEFT|Graphics.TOP);
          break;
       case 3:
          g.drawImage(tileImages[4], x, y, Graphics.LEFT|Graphics.TOP);
          break;
       case 4:
          g.drawImage(tileImages[3], x, y, Graphics.LEFT|Graphics.TOP);
          break;
       }
    }

    /**
     * Chooses the player image by the type of the cell under the player: a stop cell keeps its
     * corner marks, and any other cell, a mine included, is shown as blank under the marker.
     */
    private void drawPlayer(Graphics g, int x, int y)
    {
      int type = board[cursorX + cursorY * boardWidth];
      if(dead) {
          if(type==2)
              g.drawImage(tileImages[8], x, y, Graphics.LEFT|Graphics.TOP);
          else
              g.drawImage(tileImages[7], x, y, Graphics.LEFT|Graphics.TOP);
      } else {
          if(type==2)
              g.drawImage(tileImages[6], x, y, Graphics.LEFT|Graphics.TOP);
          else
              g.drawImage(tileImages[5], x, y, Graphics.LEFT|Graphics.TOP);
      }
    }


    /**
     * Marks the current game as done and then moves on to the next game, so the menu and the next
     * loadLevel offer the following puzzle.
     */
    private void recordCompletion() {
        completed = true;
        // For gameIndex 10 this sets bit 2 of byte 1.
        completedBits[levelIndex][gameIndex / 8] |= (1 << (gameIndex & 0x07));
        gameIndex++;
        if (gameIndex >= Levels.gameCount(levelIndex)) {
            // After the last game of the last level, play wraps round to level 0, game 0.
            if (levelIndex < Levels.levelCount() - 1) {
                levelIndex++;
                gameIndex = 0;
            }
            else {
                gameIndex = 0;
                levelIndex = 0;
            }
        }
    }

    private void markDead() {
        dead = true;
    }

    /**
     * sliding is true for the recursive slide steps, so only the outermost call for a key press
     * records completion.
     */
    private void move(int x, int y, boolean sliding) {
        int newLocation;

        // A step off any edge of the board leaves the player where it is.
        if (cursorX + x < 0) {
            return;
        }
        if (cursorX + x >= boardWidth) {
            return;
        }
        if (cursorY + y < 0) {
            return;
        }
        if (cursorY + y >= boardHeight) {
            return;
        }
        newLocation = cursorX + x + (boardWidth * (cursorY + y));
        // A wall, type 1, falls through every case, so the player stops without moving.
        switch (board[newLocation]) {
            // 0 = Blank
            // 1 = Wall (blocks movement)
            // 2 = Stop
            // 3 = Gem
            // 4 = Mine
            case 2:
                // Stop -> move onto it and stay there.
                cursorX += x;
                cursorY += y;
                break;
            case 4:
                // Mine -> death.
                cursorX += x;
                cursorY += y;
                markDead();
                break;

            case 3:
                // Collect the gem.
                remaining--;
                board[newLocation] = 0;
                // Fall through to normal.
            case 0:
                // Keep sliding in the same direction.
                cursorX += x;
                cursorY += y;
                // Repainting and flushing before each recursive step shows the slide one cell at a
                // time.
                repaint();
                serviceRepaints();
                // Each recursion moves one more cell in the same direction, so the depth grows
                // with the length of the slide.
                move(x, y, true);
        }
        // All gems collected.
        if (remaining < 1) {
            // A slide that collects the last gem and then ends on a mine leaves the player dead,
            // and the game is not recorded.
            if (!dead && !sliding) {
                recordCompletion();
            }
        }
        repaint();
    }

    /**
     * Progress is written before the MIDlet is told to end, since nothing is saved once the
     * application closes.
     */
    private void saveAndExit() {
        saveState();
        midlet.exit();
    }

    public final void keyPressed(int keyCode) {
        // -12 is the device's menu/exit key; -59..-62 are its up/down/left/right keys
        if ((dead || completed) && !menuOpen) {
            // After a death or a completion, any key other than exit only opens the menu; the
            // board stays frozen until a game is loaded from there.
            if(keyCode == -12) saveAndExit();
            else
            { menuOpen = true;
              repaint();
            }
            return;
        }
        if (menuOpen) {
            if(keyCode == -12) {
                saveAndExit();
                return;
            }
            // While confirming, only 5 clears progress; any other key cancels, and that key is
            // used up without changing the selection.
            if (confirmingClear) {
                if (keyCode == KEY_NUM5) {
                   resetProgress();
                   confirmingClear = false;
                   repaint();
                } else {
                   confirmingClear = false;
                   repaint();
                }
                return;
            }
            switch (keyCode) {
            case -60:
            case KEY_NUM8:
                // Stepping the level wraps in both directions; with 3 levels, down from level 0
                // gives (0 + 3 - 1) % 3 = 2. gameIndex is then clamped to the last game of the new
                // level.
                levelIndex = (levelIndex + Levels.levelCount() - 1) % Levels.levelCount();
                if (gameIndex >= Levels.gameCount(levelIndex)) {
                    gameIndex = Levels.gameCount(levelIndex) - 1;
                }
                repaint();
                return;
            case -59:
            case KEY_NUM2:
                levelIndex = (levelIndex + 1) % Levels.levelCount();
                if (gameIndex >= Levels.gameCount(levelIndex)) {
                    gameIndex = Levels.gameCount(levelIndex) - 1;
                }
                repaint();
                return;
            case -61:
            case KEY_NUM4:
                // Adding gameCount before subtracting keeps the result from going negative, so
                // game 0 steps back to the last game.
                gameIndex = (gameIndex + Levels.gameCount(levelIndex) - 1) % Levels.gameCount(levelIndex);
                repaint();
                return;
            case -62:
            case KEY_NUM6:
                gameIndex = (gameIndex + 1) % Levels.gameCount(levelIndex);
                repaint();
                return;
            case KEY_STAR:
                confirmingClear = true;
                repaint();
                return;
            // Any other key starts play: it loads the selected game fresh, replacing any board in
            // progress.
            default:
                menuOpen = false;
                loadLevel();
                repaint();
                return;
            }
        }

        switch (keyCode) {
        case KEY_NUM1:
            move(-1, -1, false);
            return;
        case -59:
        case KEY_NUM2:
            move(0, -1, false);
            return;
        case KEY_NUM3:
            move(1, -1, false);
            return;
        case -61:
        case KEY_NUM4:
            move(-1, 0, false);
            return;
        case -62:
        case KEY_NUM6:
            move(1, 0, false);
            return;
        case KEY_NUM7:
            move(-1, 1, false);
            return;
        case -60:
        case KEY_NUM8:
            move(0, 1, false);
            return;
        case KEY_NUM9:
            move(1, 1, false);
            return;
        }
        // The exit key opens the menu during play rather than quitting; quitting needs a second
        // press from the menu.
        if(keyCode == -12) {
            menuOpen = true;
            repaint();
        }
    }

    /**
     * Sets every completed bit to zero and the selection back to level 0, game 0; the bitset
     * arrays keep their sizes.
     */
    private void resetProgress() {
       levelIndex = 0;
       gameIndex = 0;
       for (int i = 0; i < completedBits.length; i++) {
           for (int j = 0; j < completedBits[i].length; j++) {
               completedBits[i][j] = 0;
           }
       }
    }

    public GameCanvas(Inertia midlet) throws IOException {
        super();

        this.midlet = midlet;
        levels = new Levels();
        board = null;
        levelIndex = 0;
        gameIndex = 0;
        // Each level gets ceil(gameCount / 8) bytes, for example 3 bytes for 20 games.
        completedBits = new byte[Levels.levelCount()][];
        for (int i = 0; i < completedBits.length; i++) {
            completedBits[i] = new byte[(Levels.gameCount(i) + 7) / 8];
        }
        // Clears the new arrays first so a missing or unreadable saved record still leaves a valid
        // state.
        resetProgress();
        loadState();
        // The menu is shown first, because board stays null until a key press from the menu calls
        // loadLevel.
        menuOpen = true;
  }


    /**
     * Also clears the dead and completed flags, which is what lets keyPressed go back to moving
     * the player.
     */
    private void loadLevel() {
        board = levels.loadGame(levelIndex, gameIndex);
        boardWidth = Levels.boardWidth(levelIndex);
        boardHeight = Levels.boardHeight(levelIndex);
        cursorX = levels.startX;
        cursorY = levels.startY;
        remaining = levels.gemCount;
        dead = false;
        completed = false;
    }

    /**
     * Draws four black copies shifted by one pixel and then a white copy on top, so the text can
     * be read over any tile.
     */
    private static void drawOutlinedString(Graphics g, String s, int x, int y, int style) {
        g.setColor(0, 0, 0);
        g.drawString(s, x - 1, y, style);
        g.drawString(s, x + 1, y, style);
        g.drawString(s, x, y - 1, style);
        g.drawString(s, x, y + 1, style);
        g.setColor(255, 255, 255);
        g.drawString(s, x, y, style);
    }

    /**
     * Draws the menu when it is open or no board is loaded yet; otherwise it draws the board, the
     * player and a status banner.
     */
    public final void paint(Graphics g) {
        Font font;
        int y;
        int canvasWidth, canvasHeight;

        canvasWidth = getWidth();
        canvasHeight = getHeight();
        if (menuOpen || board == null) {
            // Blue background
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setColor(64, 64, 255);
            g.fillRect(0, 0, canvasWidth, canvasHeight);

            // White text
            g.setColor(255, 255, 255);
            g.setFont(font);
            // Overwrites the board size fields with the selected level's size so the menu can show
            // it; loadLevel sets them again before play resumes.
            boardWidth = Levels.boardWidth(levelIndex);
            boardHeight = Levels.boardHeight(levelIndex);
            int lineHeight = font.getHeight() + 1;
            y = 3;
            g.drawString("INERTIA", canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            y = lineHeight + 6;
            g.drawString("Board Size:" + boardWidth + "x" + boardHeight, canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            y = 2 * lineHeight + 6;
            g.drawString("Game Number:" + (gameIndex + 1), canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            // Uses the same byte and bit formula as recordCompletion to test whether the selected
            // game is done.
            if ((completedBits[levelIndex][gameIndex / 8] & (1 << (gameIndex & 0x07))) != 0) {
                y = 3 * lineHeight + 6;
                g.drawString("(completed)", canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            }
            if (confirmingClear) {
               y = 4 * lineHeight + 6;
               g.drawString("Clear scores?", canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
               y = 5 * lineHeight + 6;
               g.drawString("Press '5' = yes", canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            } else {
               y = 5 * lineHeight + 5;
               g.drawString("Press any key", canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            }

            return;
        }

        // game board in progress
        int squareSize;

        // The square is the smaller of the width-fitting and height-fitting sizes; on a 176 by 208
        // canvas with a 10 by 8 board, 176 / 10 = 17 and 17 * 8 = 136 fits, so 17 is used.
        squareSize = canvasWidth /  boardWidth;
        if (canvasHeight < squareSize * boardHeight) {
            squareSize = canvasHeight / boardHeight;
        }

        // Make the block images
        buildTileImages(squareSize);

        // Center the board.
        final int offX = (canvasWidth - (squareSize * boardWidth) + 1) / 2;   // + 1 for 
        // With those numbers, offX = (176 - 170 + 1) / 2 = 3 and offY = (208 - 136 + 1) / 2 = 36.
        final int offY = (canvasHeight - (squareSize * boardHeight) +1) / 2;  // rounding

        // Erase the old image
        g.setColor(96, 96, 96);
        g.fillRect(0, 0, canvasWidth, canvasHeight);

        int counter = 0;
        for(int row = 0; row < boardHeight; row++)
        {            
            for(int column = 0; column < boardWidth; column++)
            {
                int left = offX + column * squareSize;
                int top = offY + row * squareSize;
                // The board is stored row by row, so counter equals column + row * boardWidth.
                drawTileImage(g, left, top, board[counter++]);
            }
        }
        
        // The player is drawn after the tiles so it covers the tile at its cell.
        drawPlayer(g, offX + cursorX * squareSize,  offY + cursorY * squareSize);

        if (dead || completed) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(font);
            y = 4;
            if (dead) {
                drawOutlinedString(g, "DEAD", canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            }
            else if (completed) {
                drawOutlinedString(g, "COMPLETED", canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Joins two bytes into an unsigned big-endian 16-bit value; 0x01 and 0x2C give 300.
     */
    private static int makeShort(byte b1, byte b2) {
        return ((b1 & 0x00FF) << 8) | (b2 & 0x00FF);
    }

    /**
     * Reads record 1 of the status store: byte 0 is the level, bytes 1 and 2 the game, and the
     * per-level completed bytes follow in the same order saveState writes them.
     */
    private void loadState() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("status", true);
            // If the record is missing or too short, the exception is caught below and all
            // progress is reset.
            byte data[] = rs.getRecord(1);
            levelIndex = data[0] & 0xFF;
            gameIndex = makeShort(data[1], data[2]);
            // A saved selection outside the current level table falls back to 0, so the menu never
            // indexes past the arrays.
            if (levelIndex >= Levels.levelCount()) {
                levelIndex = 0;
            }
            if (gameIndex >= Levels.gameCount(levelIndex)) {
                gameIndex = 0;
            }

            int i = 3;
            for (int y = 0; y < completedBits.length; y++) {
                for (int x = 0; x < completedBits[y].length; x++) {
                    completedBits[y][x] = data[i++];
                }
            }
        }
        catch (Exception e) {
            resetProgress();
        }
        finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                }
                catch (RecordStoreException e) {
                }
            }
        }
    }

    /**
     * Writes the level, the 16-bit game number and every completed byte into a single record,
     * either adding it as the first record or replacing record 1.
     */
    private void saveState() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("status", true);
            int bytesNeeded = 3;
            for (int y = 0; y < completedBits.length; y++) {
                bytesNeeded += completedBits[y].length;
            }
            // The buffer is rounded up to a multiple of 4 bytes, but only the p bytes actually
            // filled are stored.
            bytesNeeded = 4 * ((bytesNeeded + 3) / 4);
            byte[] record = new byte[bytesNeeded];
            record[0] = (byte) levelIndex;
            record[1] = (byte) (gameIndex >> 8);
            record[2] = (byte) (gameIndex & 0x00FF);

            int p = 3;
            for (int y = 0; y < completedBits.length; y++) {
                for (int x = 0; x < completedBits[y].length; x++) {
                    record[p++] = completedBits[y][x];
                }
            }

            // An empty store gets its first record here, which then has ID 1, the ID loadState
            // reads.
            if (rs.getNumRecords() < 1) {
                rs.addRecord(record, 0, p);
            }
            else {
                rs.setRecord(1, record, 0, p);
            }

        }
        catch (RecordStoreFullException e) {
            return;
        }
        catch (RecordStoreNotFoundException e) {
            // can't save
        }
        catch (RecordStoreNotOpenException e) {
        }
        catch (InvalidRecordIDException e) {
        }
        catch (RecordStoreException e) {
        }
        finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                }
                catch (RecordStoreException e) {
                }
            }
        }
    }
}
