/*
 * Drives the Mahjong MIDlet through the same entry points a phone uses, keeping one MIDlet and its
 * GameCanvas in static fields that every test shares. The helpers build on each other: press turns
 * a game action into the device key code, choose opens the menu with the pound key and steps to an
 * entry, newGame deals a game and then overwrites every cell from a text layout, and pick walks
 * the cursor to a cell and fires. Since state carries over, each test relies on where the one
 * before it left the menu and the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Runs the real MIDlet as the phone does, once for all tests, and drives it through
 * GameCanvas.keyPressed with the device's own key codes. The tests run in name order: the first
 * one sees the title screen the MIDlet starts on, and the last one ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MahjongTest
{
   /**
    * Set once in startMidlet and never replaced, so every test sees the state the earlier tests
    * left behind.
    */
   static Mahjong midlet;
   static GameCanvas canvas;
   /**
    * Layout letters: 'a' and 'b' are the faces of the pairs under test, 'x' is a blocking tile.
    */
   static final String LETTERS = "abx";
   /**
    * Indexed by a letter's position in LETTERS, so 'a' becomes w1, 'b' becomes w2 and 'x' becomes
    * s9; 'a' and 'b' get different faces so they never pair with each other.
    */
   static final String[] CODES = {"w1", "w2", "s9"};

   @BeforeClass
   public static void startMidlet()
   {
      // Keeps the record store in memory, so no ranking survives from an earlier run, and loads
      // the MIDlet through the system class loader so the cast below and the reads of GameCanvas's
      // static fields reach the test's own classes.
      Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Mahjong"});
      midlet = (Mahjong) MIDletBridge.getCurrentMIDlet();
      canvas = midlet.canvas;
   }

   static void press(int gameAction)
   {
      // getKeyCode gives the key code the device sends for that action, so keyPressed goes through
      // the canvas's normal key mapping.
      canvas.keyPressed(canvas.getKeyCode(gameAction));
   }

   static void choose(int entry)
   {
      // Pound opens the menu; the menu's four entries wrap, so at most four DOWN presses reach any
      // entry, and FIRE is pressed even if the loop gives up.
      canvas.keyPressed(Canvas.KEY_POUND);
      for (int i = 0; i < 4 && GameCanvas.menu.selectedIndex != entry; i++)
      {
         press(Canvas.DOWN);
      }
      press(Canvas.FIRE);
   }

   /**
    * Starts a new game and lays the board out from the given top rows; the rows below are empty.
    */
   static void newGame(String... rows)
   {
      // The dealt board is thrown away: every cell is reset, and rows past the given ones count as
      // all '.'. Each row needs at least ten characters, and any letter outside LETTERS makes
      // indexOf return -1 and fails.
      choose(0);
      for (int y = 0; y < 7; y++)
      {
         for (int x = 0; x < 10; x++)
         {
            Tile tile = canvas.board.tiles[x][y];
            tile.reset();
            char c = y < rows.length ? rows[y].charAt(x) : '.';
            if (c != '.')
            {
               tile.setCode(CODES[LETTERS.indexOf(c)]);
            }
         }
      }
   }

   static void pick(int col, int row)
   {
      // The cursor wraps, so at most ten RIGHT presses reach any column; for example, going from
      // column 8 to column 2 takes four presses (9, 0, 1, 2).
      for (int i = 0; i < 10 && canvas.cursor.cursorCol != col; i++)
      {
         press(Canvas.RIGHT);
      }
      for (int i = 0; i < 7 && canvas.cursor.cursorRow != row; i++)
      {
         press(Canvas.DOWN);
      }
      press(Canvas.FIRE);
   }

   static boolean removed(int col, int row)
   {
      return canvas.board.tiles[col][row].getCode() == "";
   }

   static Graphics screen()
   {
      // A fresh offscreen image lets paint run without the emulator's display.
      return Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
   }

   /**
    * Clears a two-tile board after waitMillis and returns the time the win screen shows.
    */
   static int win(long waitMillis) throws InterruptedException
   {
      // Two equal tiles side by side, so one pair of picks empties the board.
      newGame("aa........");
      // Waiting 1100 ms means at least one full second has passed before the win.
      Thread.sleep(waitMillis);
      pick(0, 0);
      pick(1, 0);
      assertEquals(GameCanvas.STATE_WIN, GameCanvas.gameState);
      canvas.paint(screen());
      return canvas.elapsedSeconds;
   }

   @Test
   public void colourNamesAndHexParse()
   {
      // Names match without regard to case, both the '#' and '0x' prefixes are read as hex, and an
      // unknown name falls back to white.
      assertEquals(0xffd700, TextRenderer.parseColor("GoLd"));
      assertEquals(0xff8000, TextRenderer.parseColor("#FF8000"));
      assertEquals(0x12ab34, TextRenderer.parseColor("0x12ab34"));
      assertEquals(0xffffff, TextRenderer.parseColor("no colour"));
   }

   @Test
   public void job01StartsOnTheTitleAndTheMenuWraps()
   {
      // colourNamesAndHexParse sorts before this test but touches no screen state, so the MIDlet
      // is still on the title screen it started on.
      assertEquals(Menu.STATE_TITLE, GameCanvas.menu.state);
      press(Canvas.FIRE);
      assertEquals(Menu.STATE_MENU, GameCanvas.menu.state);
      assertEquals(0, GameCanvas.menu.selectedIndex);
      press(Canvas.UP);
      // UP from the first entry wraps to index 3, the last of the four entries.
      assertEquals(3, GameCanvas.menu.selectedIndex);
      press(Canvas.DOWN);
      assertEquals(0, GameCanvas.menu.selectedIndex);
   }

   @Test
   public void job03HelpAndBack()
   {
      choose(1);
      assertEquals(Menu.STATE_HELP, GameCanvas.menu.state);
      press(Canvas.FIRE);
      assertEquals(Menu.STATE_MENU, GameCanvas.menu.state);
   }

   @Test
   public void job04AboutShowsTheTitleAndBack()
   {
      choose(2);
      assertEquals(Menu.STATE_TITLE, GameCanvas.menu.state);
      press(Canvas.FIRE);
      assertEquals(Menu.STATE_MENU, GameCanvas.menu.state);
   }

   @Test
   public void job05NewGameDealsSeventeenFacesFourTimesAndOneTwice()
   {
      choose(0);
      assertEquals(GameCanvas.STATE_PLAYING, GameCanvas.gameState);
      Map<String, Integer> counts = new HashMap<String, Integer>();
      for (int x = 0; x < 10; x++)
      {
         for (int y = 0; y < 7; y++)
         {
            counts.merge(canvas.board.tiles[x][y].getCode(), 1, Integer::sum);
         }
      }
      // 10 by 7 cells make 70 tiles, which is 17 faces times 4 plus one face times 2.
      assertEquals(17, Collections.frequency(counts.values(), 4));
      assertEquals(1, Collections.frequency(counts.values(), 2));
   }

   @Test
   public void job06CursorWrapsAtEveryEdge()
   {
      choose(0);
      // A new game puts the cursor at column 0, row 0, so each press crosses an edge.
      press(Canvas.LEFT);
      assertEquals(9, canvas.cursor.cursorCol);
      press(Canvas.UP);
      assertEquals(6, canvas.cursor.cursorRow);
      press(Canvas.RIGHT);
      assertEquals(0, canvas.cursor.cursorCol);
      press(Canvas.DOWN);
      assertEquals(0, canvas.cursor.cursorRow);
   }

   @Test
   public void job07DifferentFacesStayAndNoneIsSelected()
   {
      newGame("ab........");
      pick(0, 0);
      assertTrue(canvas.board.tiles[0][0].isSelected());
      pick(1, 0);
      assertFalse(removed(0, 0) || removed(1, 0));
      // A failed match clears the selection from both tiles.
      assertFalse(canvas.board.tiles[0][0].isSelected() || canvas.board.tiles[1][0].isSelected());
   }

   @Test
   public void job07PairsJoinedByAtMostThreeSegmentsGo()
   {
      // Each case: the layout, the two picks, and whether the pair goes.
      Object[][] cases =
      {
         // one segment through empty cells
         {new String[] {"..........", "..a...a..."}, new int[] {2, 1, 6, 1}, Boolean.TRUE},
         // two segments
         {new String[] {"..........", "..a.......", "......a..."}, new int[] {2, 1, 6, 2}, Boolean.TRUE},
         // three segments through empty cells
         {new String[] {"xxxxxxxxxx", "..axa.....", "...x......"}, new int[] {2, 1, 4, 1}, Boolean.TRUE},
         // three segments through the ring left of the board
         {new String[] {"..........", "ax........", "xx........", "ax........"}, new int[] {0, 1, 0, 3},
            Boolean.TRUE},
         // only four segments would join them
         {new String[] {"ab........", "ba........"}, new int[] {0, 0, 1, 1}, Boolean.FALSE},
         // walled in by tiles
         {new String[] {"..........", "....x.....", "...xax..a.", "....x....."}, new int[] {4, 2, 8, 2},
            Boolean.FALSE},
      };
      for (int i = 0; i < cases.length; i++)
      {
         newGame((String[]) cases[i][0]);
         int[] p = (int[]) cases[i][1];
         // Calls selectTile with board coordinates directly, skipping the cursor; each case begins
         // with newGame, so no removal carries over from the case before.
         canvas.board.selectTile(p[0], p[1]);
         canvas.board.selectTile(p[2], p[3]);
         boolean gone = ((Boolean) cases[i][2]).booleanValue();
         assertEquals("case " + i, gone, removed(p[0], p[1]));
         assertEquals("case " + i, gone, removed(p[2], p[3]));
      }
   }

   @Test
   public void job08HintMarksAPairThatPickingRemoves()
   {
      choose(0);
      // GAME_C asks for a hint, which the test then reads from the board.
      press(Canvas.GAME_C);
      // getHint hands out the board's own array, which the next search overwrites.
      int[] hint = new int[4];
      System.arraycopy(canvas.board.getHint(), 0, hint, 0, 4);
      Tile first = canvas.board.tiles[hint[0]][hint[1]];
      Tile second = canvas.board.tiles[hint[2]][hint[3]];
      assertTrue(first.getCode() == second.getCode());
      Image board = Image.createImage(canvas.getWidth(), canvas.getHeight());
      canvas.board.draw(board.getGraphics());
      int[] mark = new int[1];
      int[] seen = new int[1];
      // The top-left pixel of frame image 2 is the hint frame's colour; each tile is sampled two
      // rows below its top edge, and the alpha byte is masked off before comparing.
      GameCanvas.frameImages[2].getRGB(mark, 0, 1, 0, 0, 1, 1);
      board.getRGB(seen, 0, 1, first.getX(), first.getY() + 2, 1, 1);
      assertEquals(mark[0] & 0xffffff, seen[0] & 0xffffff);
      board.getRGB(seen, 0, 1, second.getX(), second.getY() + 2, 1, 1);
      assertEquals(mark[0] & 0xffffff, seen[0] & 0xffffff);
      pick(hint[0], hint[1]);
      pick(hint[2], hint[3]);
      assertTrue(removed(hint[0], hint[1]) && removed(hint[2], hint[3]));
   }

   @Test
   public void job09LastPairShowsTheWinScreenWithTheTime() throws InterruptedException
   {
      assertTrue(win(1100) >= 1);
   }

   @Test
   public void job10RankingKeepsTheTimesLowestFirst() throws InterruptedException
   {
      // The first time goes into slot 0 of the ranking once FIRE leaves the win screen.
      int first = win(1100);
      press(Canvas.FIRE);
      assertEquals(GameCanvas.STATE_RANKING, GameCanvas.gameState);
      assertEquals(first, canvas.ranking[0]);
      canvas.paint(screen());
      // Waiting first*1000+1100 ms makes the second time longer; for example, a first time of 1
      // gives a 2100 ms wait and a time of at least 2, which belongs in slot 1.
      int second = win(first * 1000 + 1100);
      press(Canvas.FIRE);
      assertEquals(first, canvas.ranking[0]);
      assertEquals(second, canvas.ranking[1]);
      // Slot 2 still holds zero, so the test expects only these two times to be ranked.
      assertEquals(0, canvas.ranking[2]);
      press(Canvas.FIRE);
      assertEquals(GameCanvas.STATE_MENU, GameCanvas.gameState);
   }

   @Test
   public void job11NoRemovablePairLeftLosesAndFireReturnsToTheMenu()
   {
      // Once the 'a' pair on row 3 goes, the remaining a/b cross needs four segments to join, as
      // in case five of the joining test, so no pair can be removed.
      newGame("ab........", "ba........", "..........", "......aa..");
      pick(6, 3);
      pick(7, 3);
      assertEquals(GameCanvas.STATE_LOSE, GameCanvas.gameState);
      canvas.paint(screen());
      press(Canvas.FIRE);
      assertEquals(GameCanvas.STATE_MENU, GameCanvas.gameState);
      assertEquals(Menu.STATE_MENU, GameCanvas.menu.state);
   }

   @Test
   public void job12PoundReturnsToTheMenuFromTheBoardAndTheHelp()
   {
      choose(0);
      canvas.keyPressed(Canvas.KEY_POUND);
      assertEquals(GameCanvas.STATE_MENU, GameCanvas.gameState);
      choose(1);
      canvas.keyPressed(Canvas.KEY_POUND);
      assertEquals(Menu.STATE_MENU, GameCanvas.menu.state);
   }

   @Test
   public void job13ExitEndsTheMidlet()
   {
      choose(3);
      // After exit the emulator no longer reports this MIDlet as current; the name sorts last, so
      // no later test needs the canvas.
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
   }
}
