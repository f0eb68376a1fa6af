/*
 * Tracks a highlighted cell on the same 10 by 7 grid as Board and draws a frame image over it,
 * wrapping at every edge. Pixel positions use Board's cell size and origin, so the frame lines up
 * with the tile in that cell.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Cursor
{
    public int cursorCol = 0;
    public int cursorRow = 0;
    private int pixelX = 0;
    private int pixelY = 0;
    private Image cursorImage = null;
    private int columns = 10;
    private int rows = 7;
    private int cellWidth = 12;
    private int cellHeight = 17;
    private int originX = GameCanvas.originX;
    private int originY = GameCanvas.originY;

    public Cursor()
    {
        moveTo(0, 0);
        // GameCanvas.frameImages must be loaded before a Cursor is built, because the image is
        // read only here.
        cursorImage = GameCanvas.frameImages[0];
    }

    public void reset()
    {
        moveTo(0, 0);
    }

    /**
     * way is a Canvas game action constant; any other value leaves the cursor where it is.
     */
    public void move(int way)
    {
        switch (way)
        {
            case Canvas.UP:
                moveTo(cursorCol, cursorRow - 1);
                break;
            case Canvas.DOWN:
                moveTo(cursorCol, cursorRow + 1);
                break;
            case Canvas.LEFT:
                moveTo(cursorCol - 1, cursorRow);
                break;
            case Canvas.RIGHT:
                moveTo(cursorCol + 1, cursorRow);
                break;
        }
    }

    /**
     * Example: col -1 becomes 9 and row 7 becomes 0; cell (2, 1) maps to originX + 24, originY +
     * 17.
     */
    public void moveTo(int col, int row)
    {
        // wrap around the board edges
        if (col < 0)col = columns - 1;
        if (col > columns - 1)col = 0;
        if (row < 0)row = rows - 1;
        if (row > rows - 1)row = 0;
        this.cursorCol = col;
        this.cursorRow = row;
        this.pixelX = originX + col * cellWidth;
        this.pixelY = originY + row * cellHeight;
    }

    public void draw(Graphics g)
    {
        if (cursorImage != null)
        {
            g.drawImage(cursorImage, pixelX, pixelY + 2, Graphics.TOP | Graphics.LEFT);
        }
    }
}
