/*
 * Drawing helpers for the menu screens: parseColor turns a color name or a hex string into a
 * 0xRRGGBB int, and drawOutlinedText draws text with a one-pixel outline around it.
 */
import javax.microedition.lcdui.Graphics;

public class TextRenderer
{
   /**
    * Names match case-insensitively. Anything else is read as hex after dropping a leading "#" or
    * "0x", so "#FF8000" becomes "ff8000" and then 0xff8000. Null or unparsable input gives white,
    * 0xffffff.
    */
   public static int parseColor(String color)
   {
      if (color == null)
      {
         return 0xffffff;
      }
      color = color.toLowerCase();
      if (color.equals("black"))
      {
         return 0x000000;
      }
      if (color.equals("blue"))
      {
         return 0x0000ff;
      }
      if (color.equals("brown"))
      {
         return 0xa52a2a;
      }
      if (color.equals("cyan"))
      {
         return 0x00ffff;
      }
      if (color.equals("gold"))
      {
         return 0xffd700;
      }
      if (color.equals("gray"))
      {
         return 0x808080;
      }
      if (color.equals("green"))
      {
         return 0x00ff00;
      }
      if (color.equals("magenta"))
      {
         return 0xff00ff;
      }
      if (color.equals("maroon"))
      {
         return 0x800000;
      }

      if (color.equals("navy"))
      {
         return 0x000080;
      }

      if (color.equals("orange"))
      {
         return 0xf7bc5b;
      }
      if (color.equals("pink"))
      {
         return 0xffc0cb;
      }
      if (color.equals("purple"))
      {
         return 0xee82ee;
      }
      if (color.equals("red"))
      {
         return 0xff0000;
      }
      if (color.equals("white"))
      {
         return 0xffffff;
      }

      if (color.equals("yellow"))
      {
         return 0xffff00;
      }
      if (color.startsWith("#") && color.length() > 1)
      {
         color = color.substring(1);
      }
      if (color.startsWith("0x") && color.length() > 2)
      {
         color = color.substring(2);
      }
      try
      {
         return Integer.parseInt(color, 16);
      }
      catch (Exception e)
      {
         System.out.println(e + ",GetColor error!");
      }
      return 0xffffff;
   }

   /**
    * Draws the text in outlineColor one pixel right, up, down and left. It then draws it in
    * textColor last, on top, so the glyphs stay whole. The Graphics is left set to textColor.
    */
   public static void drawOutlinedText(Graphics g, String text, int x, int y, int textColor, int outlineColor)
   {
      g.setColor(outlineColor);
      g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
      g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
      g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
      g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
      g.setColor(textColor);
      g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
   }
}
