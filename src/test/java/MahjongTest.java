import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Runs the real MIDlet as the phone does, once for all tests, and drives it through
 * GameCanvas.keyPressed with the device's own key codes.
 */
public class MahjongTest
{
   static GameCanvas canvas;

   @BeforeClass
   public static void startMidlet()
   {
      Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Mahjong"});
      canvas = ((Mahjong) MIDletBridge.getCurrentMIDlet()).canvas;
   }

   static void press(int gameAction)
   {
      canvas.keyPressed(canvas.getKeyCode(gameAction));
   }

   @Test
   public void newGameFromTheTitleDealsSeventyTiles()
   {
      assertEquals(Menu.STATE_TITLE, GameCanvas.menu.state);
      press(Canvas.FIRE);
      assertEquals(Menu.STATE_MENU, GameCanvas.menu.state);
      press(Canvas.FIRE);
      assertEquals(GameCanvas.STATE_PLAYING, GameCanvas.gameState);
      int tiles = 0;
      for (int x = 0; x < 10; x++)
      {
         for (int y = 0; y < 7; y++)
         {
            if (canvas.board.tiles[x][y].getCode() != "")
            {
               tiles++;
            }
         }
      }
      assertEquals(70, tiles);
   }
}
