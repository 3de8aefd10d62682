package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The boards, read from the /levels.txt resource. Each board size starts with a line
 * "width height games", followed by that many games of height rows of width squares: '.' blank,
 * '#' wall, 'o' stop, '*' gem, 'x' mine and 'S' the start, which is a stop square. Empty lines
 * are skipped.
 */
public final class Levels {

    // Indexed by GameCanvas's square values: 0 blank, 1 wall, 2 stop, 3 gem, 4 mine.
    private static final String SQUARES = ".#o*x";

    // Per board size: width, height, game count and the index in rows of its first game's top row.
    private static int[][] sizes;
    private static Vector rows;

    public int startX, startY;
    public int gemCount;

    public Levels() throws IOException {
        InputStream in = getClass().getResourceAsStream("/levels.txt");
        if (in == null) {
            throw new IOException("levels.txt not found");
        }
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int c;
        do {
            // Each byte becomes one char, so the file is read as single-byte text. '\r' is dropped
            // so CRLF line ends work.
            c = in.read();
            if (c == '\n' || c == -1) {
                // Empty lines are dropped here, so they never count as rows or headers.
                if (line.length() > 0) {
                    lines.addElement(line.toString());
                }
                line.setLength(0);
            } else if (c != '\r') {
                line.append((char) c);
            }
        } while (c != -1);
        in.close();

        Vector found = new Vector();
        int i = 0;
        while (i < lines.size()) {
            String header = (String) lines.elementAt(i);
            int space1 = header.indexOf(' ');
            int space2 = header.indexOf(' ', space1 + 1);
            int[] size = new int[4];
            size[0] = Integer.parseInt(header.substring(0, space1));
            size[1] = Integer.parseInt(header.substring(space1 + 1, space2));
            size[2] = Integer.parseInt(header.substring(space2 + 1).trim());
            size[3] = i + 1;
            found.addElement(size);
            // The next header follows height * games rows: for "10 8 10" at index 0 the first row
            // is 1 and the next header is at 81.
            i += 1 + size[1] * size[2];
        }
        sizes = new int[found.size()][];
        found.copyInto(sizes);
        // Header lines stay in rows, so a size's first-row index counts every header before it.
        rows = lines;
    }

    public static int levelCount() {
        return sizes.length;
    }

    public static int gameCount(int level) {
        return sizes[level][2];
    }

    public static int boardWidth(int level) {
        return sizes[level][0];
    }

    public static int boardHeight(int level) {
        return sizes[level][1];
    }

    /**
     * Returns a new board, row by row, so a restarted game has its gems back; sets startX, startY
     * and gemCount for it.
     */
    public int[] loadGame(int level, int game) {
        int width = boardWidth(level);
        // Games of one size are stacked. With first row 1 and height 8, game 2 begins at row 17.
        int top = sizes[level][3] + game * boardHeight(level);
        int[] board = new int[width * boardHeight(level)];
        // This is reset on every load, since the same object loads each game.
        gemCount = 0;
        for (int i = 0; i < board.length; i++) {
            // Squares are row-major: index i is column i % width of row i / width.
            char square = ((String) rows.elementAt(top + i / width)).charAt(i % width);
            if (square == 'S') {
                startX = i % width;
                startY = i / width;
                square = 'o';
            }
            // A character outside SQUARES becomes -1.
            board[i] = SQUARES.indexOf(square);
            if (board[i] == 3) {
                gemCount++;
            }
        }
        return board;
    }
}
