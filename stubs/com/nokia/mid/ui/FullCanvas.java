/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a Canvas that takes the
 * whole screen through MIDP 2.0's full-screen mode. Like a Nokia phone, it reads the keypad's 2, 4,
 * 6 and 8 as the arrows and 5 as FIRE, which MicroEmulator's default phone leaves unmapped.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
   protected FullCanvas()
   {
      setFullScreenMode(true);
   }

   public int getGameAction(int keyCode)
   {
      switch (keyCode)
      {
         case KEY_NUM2:
            return UP;
         case KEY_NUM4:
            return LEFT;
         case KEY_NUM5:
            return FIRE;
         case KEY_NUM6:
            return RIGHT;
         case KEY_NUM8:
            return DOWN;
      }
      return super.getGameAction(keyCode);
   }
}
