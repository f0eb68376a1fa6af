/*
 * Holds the 10 by 7 grid of tiles for a pair-matching game: deal fills it with seventy shuffled
 * codes, selectTile takes the player's picks, and two picks with the same code are removed when a
 * path of at most three straight segments joins them. That path may run through empty cells or the
 * ring outside the grid. The path test floods a padded grid of marks outward from the second pick.
 * findPair reruns the same flood over every same-code pair, stores a hint and sets GameCanvas's
 * static gameState when no move is left. Tiles are indexed [column][row] throughout.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Board
{
   private int columns = 10;
   private int rows = 7;
   /**
    * The padded grid adds one ring of cells on every side so paths can run around the outside of
    * the tiles; padded cell (x+1, y+1) is tile (x, y).
    */
   private int paddedColumns = columns + 2;
   private int paddedRows = rows + 2;
   private int cellWidth = 12;
   private int cellHeight = 17;
   private int originX = GameCanvas.originX;
   private int originY = GameCanvas.originY;
   static Random random;
   public Tile[][] tiles = new Tile[columns][rows];
   /**
    * Flood scratch for tryMatch: 0 is a blocking tile, 9 is free, 8 is the second pick, and 3, 4,
    * 5 mean reachable from it with zero, one or two turns.
    */
   private int[][] marks = new int[paddedColumns][paddedRows];
   /**
    * Column, row, column, row of the last pair found by findPair.
    */
   private int[] hintPair = new int[4];

   public Board()
   {
      random = new Random();
   }

   public void deal()
   {
      String[] basicSet =
      {
         "w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8", "w9",
         "t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8", "t9",
         "s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "s9",
         "b1", "b2", "b3", "b4", "b5", "b6", "b7"
      };
      // Takes 18 distinct codes from a shuffled copy of the 34-code set.
      String[] faces = new String[18];
      String[] deck = new String[70];
      String[] shuffledSet = shuffle(basicSet);
      for (int i = 0; i < faces.length; i++)
      {
         faces[i] = shuffledSet[i];
      }
      byte face = 0;
      // Fills slots 0..67 with four copies each of faces[0]..faces[16]: face advances after every
      // fourth slot, at i = 3, 7, ..., 67.
      for (int i = 0; i < deck.length - 2; i++)
      {
         deck[i] = faces[face];
         if (i != 0)
         {
            if ((i + 1) % 4 == 0)
            {
               face++;
            }
         }
      }

      // The eighteenth code gets only two copies, so 17*4 + 2 = 70 fills the 10*7 grid and every
      // code appears an even number of times.
      deck[68] = faces[17];
      deck[69] = faces[17];
      deck = shuffle(deck);
      byte next = 0;
      // Lays the tiles out row by row; tile (3, 2) sits at originX + 36, originY + 34.
      for (int y = 0; y < rows; y++)
      {
         for (int x = 0; x < columns; x++)
         {
            tiles[x][y] = new Tile();
            tiles[x][y].setCode(deck[next]);
            next++;
            tiles[x][y].setPosition((originX + x * cellWidth), (originY + y * cellHeight));
         }
      }
      // A fresh deal can already have no removable pair; STATE_LOSE records that for GameCanvas.
      if (!findPair())
      {
         GameCanvas.gameState = GameCanvas.STATE_LOSE;
      }
   }

   /**
    * Handles a pick at column px, row py. A cleared cell is ignored, and so is a repeat pick of
    * the selected tile. A pick while another tile is selected goes to tryMatch; otherwise the
    * picked tile becomes selected. The earlier pick is the first selected tile met in row order.
    */
   public void selectTile(int px, int py)
   {
      if (tiles[px][py].getCode() == "")
      {
         return;
      }
      boolean isSelectFlag = false;
      int ix = 0;
      int iy = 0;
      for (int y = 0; y < rows; y++)
      {
         for (int x = 0; x < columns; x++)
         {
            if (tiles[x][y].isSelected())
            {
               ix = x;
               iy = y;
               if (ix == px && iy == py)
               {
                  return;
               }
               tryMatch(ix, iy, px, py);
               return;
            }
            else
            {
               // The loop returns on the first selected tile, so when it runs to the end the flag
               // is true for any non-empty grid and the pick gets selected.
               isSelectFlag = true;
            }
         }
      }
      if (isSelectFlag)
      {
         tiles[px][py].setSelected(true);
      }
   }
   /**
    * Removes the earlier pick (ix, iy) and the new pick (px, py) when they share a code and a link
    * with at most two turns exists. Example: picks at (0,0) and (0,2) with (0,1) occupied. The
    * leftward spread from padded (1,3) marks border cell (0,3) as 3, and the 4 pass marks (0,2) up
    * to (0,0). The 5 pass from (0,1) then reaches padded (1,1), the earlier pick, so the pair
    * matches.
    */
   private void tryMatch(int ix, int iy, int px, int py)
   {
      for (int y = 0; y < paddedRows; y++)
      {
         for (int x = 0; x < paddedColumns; x++)
         {
            // Interior padded cells mirror the tiles: empty ones are free (9) and occupied ones
            // block (0); the outer ring is always free.
            if (x >= 1 && x <= paddedColumns-2 && y >= 1 && y <= paddedRows-2)
            {
               if (tiles[x - 1][y - 1].getCode() == "")
               {
                  marks[x][y] = 9;
               }
               else
               {
                  marks[x][y] = 0;
               }
            }
            else
            {
               marks[x][y] = 9;
            }
         }
      }

      // The earlier pick is made free so the flood can land on it. The new pick gets 8, which
      // spreadMark never overwrites, so no run passes back through it.
      marks[ix+1][iy+1] = 9;
      marks[px+1][py+1] = 8;

      // Straight runs from the new pick in all four directions get mark 3, meaning no turn.
      marks = spreadMark(px+1 + 1, py+1, 1, 0, marks, 3);
      marks = spreadMark(px+1 - 1, py+1, -1, 0, marks, 3);
      marks = spreadMark(px+1, py+1 + 1, 0, 1, marks, 3);
      marks = spreadMark(px+1, py+1 - 1, 0, -1, marks, 3);

      // Each pass adds one turn: from every cell holding n-1, straight runs get mark n. Cells
      // marked n during the pass do not equal n-1, so they do not spread again in the same pass.
      for (int n=4;n<=5;n++)
      {
         for (int y=0;y<paddedRows;y++)
         {
            for(int x=0;x<paddedColumns;x++)
            {
               if (marks[x][y] == n-1)
               {
                  marks = spreadMark(x+1, y, 1, 0, marks, n);
                  marks = spreadMark(x-1, y, -1, 0, marks, n);
                  marks = spreadMark(x, y+1, 0, 1, marks, n);
                  marks = spreadMark(x, y-1, 0, -1, marks, n);
               }
            }
         }
      }
      // A mark of 3, 4 or 5 on the earlier pick means it was reached with at most two turns, which
      // is three segments.
      if (tiles[px][py].getCode() == tiles[ix][iy].getCode() && (marks[ix+1][iy+1] == 3 || marks[ix+1][iy+1] == 4 || marks[ix+1][iy+1] == 5))
      {
         tiles[ix][iy].reset();
         tiles[px][py].reset();
         if(isCleared())
         {
            // STATE_WIN together with timeNeedsUpdate tells GameCanvas the board is empty;
            // otherwise the board is searched for a remaining move.
            GameCanvas.gameState = GameCanvas.STATE_WIN;
            GameCanvas.timeNeedsUpdate = true;
         } else
         {
            if (!findPair())
            {
               GameCanvas.gameState = GameCanvas.STATE_LOSE;
            }
         }
         return;
      }
      // On a failed match only the earlier pick was selected, so clearing it leaves no tile
      // selected.
      tiles[ix][iy].setSelected(false);
      return;
   }
   /**
    * Walks from (ix, iy) in direction (dx, dy) and gives newMark to every free or already-newMark
    * cell. It stops on leaving the padded grid, on a blocking 0, or on any other mark: the pick's
    * 8 or a cell reached with fewer turns. It changes aMarks in place, returns the same array and
    * recurses at most 12 deep.
    */
   private int[][] spreadMark(int ix, int iy, int dx, int dy, int[][] aMarks, int newMark)
   {
      if (ix >= 0 && iy >= 0 && ix <= paddedColumns-1 && iy <= paddedRows-1 && aMarks[ix][iy] != 0)
      {
         if (aMarks[ix][iy] == 9 || aMarks[ix][iy] == newMark)
         {
            aMarks[ix][iy] = newMark;
            spreadMark(ix+dx, iy+dy, dx, dy, aMarks, newMark);
         } else
         {
            return aMarks;
         }
         return aMarks;
      }
      return aMarks;
   }

   private boolean isCleared()
   {
      for (int y = 0; y < rows; y++)
      {
         for (int x = 0; x < columns; x++)
         {
            if (tiles[x][y].getCode() != "")
            {
               return false;
            }
         }
      }
      return true;
   }
   /**
    * Looks for any removable pair without changing the board. It runs tryMatch's flood for every
    * ordered pair of distinct cells with equal codes and stores the first hit as the hint. Only
    * equal codes are flooded, so a full board needs at most 17*4*3 + 2 = 206 floods per call.
    * Because the first cell is scanned row by row, hints favour pairs whose first cell is nearest
    * the top left.
    */
   private boolean findPair()
   {
      for (int y = rows-1; y >= 0; y--)
      {
         for (int x = 0; x < columns; x++)
         {
            // Clears every tile's marked flag before the search starts.
            tiles[x][y].setMarked(false);
         }
      }
      for (int y = 0; y < rows; y++)
      {
         for (int x = 0; x < columns; x++)
         {
            for (int y2 = 0; y2 < rows; y2++)
            {
               for (int x2 = 0; x2 < columns; x2++)
               {
                  if (tiles[x2][y2].getCode() != "")
                  {
                     if (tiles[x][y].getCode() != "")
                     {
                        if (x!=x2 || y!=y2)
                        {
                           if (tiles[x2][y2].getCode() == tiles[x][y].getCode())
                           {
                              int[][] pMarks = new int[paddedColumns][paddedRows];
                              for (int y3 = 0; y3 < paddedRows; y3++)
                              {
                                 for (int x3 = 0; x3 < paddedColumns; x3++)
                                 {
                                    if (x3 >= 1 && x3 <= paddedColumns-2 && y3 >= 1 && y3 <= paddedRows-2)
                                    {
                                       if (tiles[x3 - 1][y3 - 1].getCode() == "")
                                       {
                                          pMarks[x3][y3] = 9;
                                       }
                                       else
                                       {
                                          pMarks[x3][y3] = 0;
                                       }
                                    }
                                    else
                                    {
                                       pMarks[x3][y3] = 9;
                                    }
                                 }
                              }
                              // (x, y) plays the earlier pick and (x2, y2) the new pick, exactly
                              // as in tryMatch.
                              pMarks[x+1][y+1] = 9;
                              pMarks[x2+1][y2+1] = 8;
                              pMarks = spreadMark(x2+1 + 1, y2+1, 1, 0, pMarks, 3);
                              pMarks = spreadMark(x2+1 - 1, y2+1, -1, 0, pMarks, 3);
                              pMarks = spreadMark(x2+1, y2+1 + 1, 0, 1, pMarks, 3);
                              pMarks = spreadMark(x2+1, y2+1 - 1, 0, -1, pMarks, 3);

                              for (int n = 4; n <= 5; n++)
                              {
                                 for (int y3 = 0; y3 < paddedRows; y3++)
                                 {
                                    for (int x3 = 0; x3 < paddedColumns; x3++)
                                    {
                                       if (pMarks[x3][y3] == n-1)
                                       {
                                          pMarks = spreadMark(x3+1, y3, 1, 0, pMarks, n);
                                          pMarks = spreadMark(x3-1, y3, -1, 0, pMarks, n);
                                          pMarks = spreadMark(x3, y3+1, 0, 1, pMarks, n);
                                          pMarks = spreadMark(x3, y3-1, 0, -1, pMarks, n);
                                       }
                                    }
                                 }
                              }if (tiles[x2][y2].getCode() == tiles[x][y].getCode() && (pMarks[x+1][y+1] == 3 || pMarks[x+1][y+1] == 4 || pMarks[x+1][y+1] == 5))
                              {
                                 storeHint(x, y, x2, y2);//first time meet the condition
                                 return true;
                              }
                              //if the connection can be made, the mark of the first tile (pMarks[x+1][y+1]) should have the value 3, 4, 5
                           }//if the tile's faces are same
                        }//if the two positions are different
                     }//if there is a tile in the position
                  }//if there is a tile on the board
               }//columns
            }//rows
         }//columns
      }//rows
      return false;
   }
   private void storeHint(int px, int py, int px2, int py2)
   {
      hintPair[0] = px;
      hintPair[1] = py;
      hintPair[2] = px2;
      hintPair[3] = py2;
   }
   /**
    * Returns the stored array itself, so the next successful findPair overwrites what a caller
    * holds. Its contents are meaningful only after findPair has returned true.
    */
   public int[] getHint()
   {
     return hintPair;
   }
   private int randomBelow(int i)
   {
      return Math.abs(random.nextInt()) % i;
   }

   /**
    * Gives each item a random int key, kept as its decimal string, then sorts by that key. It
    * rearranges the passed array in place and returns that same array.
    */
   private String[] shuffle(String[] unshuffledCards)
   {
      int cardCount = unshuffledCards.length;
      String[][] keyed = new String[cardCount][2];
      for (int x=0;x<cardCount;x++)
      {
         keyed[x][0] = unshuffledCards[x]; //the tile code, like "w1" "b1"....
         keyed[x][1] = String.valueOf(random.nextInt());
      }
      keyed = sortByKey(keyed);
      for (int x=0;x<cardCount;x++)
      {
         unshuffledCards[x] = keyed[x][0];
      }
      return unshuffledCards;
   }
   /**
    * Bubble sort on column 1 parsed as an int, largest first; the strict < leaves equal keys in
    * their order.
    */
   private String[][] sortByKey(String[][] keyed)
   {
      String code;
      String key;
      for (int x=0;x<keyed.length;x++)
      {
         for (int y=0;y<keyed.length-x-1;y++)
         {
            if (Integer.parseInt(keyed[y][1])<Integer.parseInt(keyed[y+1][1]))
            {
               code = keyed[y][0];
               key = keyed[y][1];
               keyed[y][0] = keyed[y+1][0];
               keyed[y][1] = keyed[y+1][1];
               keyed[y+1][0] = code;
               keyed[y+1][1] = key;
            }
         }
      }
      return keyed;
   }
   /**
    * Paints the bottom row first and the top row last, so where tiles overlap vertically the upper
    * row covers the lower one.
    */
   public void draw(Graphics g)
   {
      for (int y=rows-1;y>=0;y--)
      {
         for (int x=0;x<columns;x++)
         {
            tiles[x][y].draw(g);
         }
      }
   }
}
