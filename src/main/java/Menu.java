/*
 * Draws the title screen, the main menu and the help screen, chosen by the public state byte. The
 * menu cursor selectedIndex wraps in both directions. Each menu draw advances a three-frame title
 * animation, so its speed follows the repaint rate. All images load once in the constructor from
 * /image/ in the application resources.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu
{
   static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   static Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
   /**
    * Holds STATE_TITLE, STATE_MENU or STATE_HELP; within this class only enterMenu changes it, and
    * only from the title.
    */
   public byte state = STATE_TITLE;
   static final byte STATE_TITLE = 0;
   static final byte STATE_MENU = 1;
   static final byte STATE_HELP = 2;
   private Image introImage;
   private int counter = 0;
   private String titleText = "示例工作室";
   private String subtitleText = "样例软件工坊";
   private String[] helpLines;
   private Image[] titleImages;
   public int selectedIndex = 0;
   private int animFrame = 0;
   private int spareCounter = 0;
   private String[] menuItems = {"新游戏","游戏说明","关于本游戏","离开"};
   /**
    * Top y of each entry of menuItems, index for index, so both arrays must keep the same length.
    */
   private int[] menuY = {60, 76, 92, 108};
   private int screenWidth = 0;
   private int screenHeight = 0;

   public Menu(int w, int h)
   {
      helpLines = new String[9];
      titleImages = new Image[3];
      loadImages();
      screenWidth = w; //w=width
      screenHeight = h;    //h=height
      helpLines[0] = "麻将必须在下列规则成";
      helpLines[1] = "立时才能相消。";
      helpLines[2] = "1)两者牌面相同。";
      helpLines[3] = "2)两者之间的连接路线";
      helpLines[4] = "必须在三条以内。";
      helpLines[5] = "按*键，即提示符合可";
      helpLines[6] = "相消的麻将。";
      helpLines[7] = "游戏进行中按#键";
      helpLines[8] = "即可回主画面";
   }

   /**
    * Each group of images has its own try, so a missing intro image does not stop the title frames
    * from loading; failures are only printed.
    */
   private void loadImages()
   {
      try
      {
         for (int i = 0; i < 3; i++)
         {
            titleImages[i] = Image.createImage("/image/title" + i + ".png");
         }
      }
      catch (Exception e)
      {
         System.out.println("title Loading error.." + e);
      }
      try
      {
         introImage = Image.createImage("/image/intro.png");
      }
      catch (Exception e)
      {
         System.out.println("Background Loading error.." + e);
      }
   }
   public byte getState()
   {
      return state;
   }

   public void enterMenu()
   {
      if(state == STATE_TITLE)
      {
         state = STATE_MENU;
      }
   }

   public void selectPrevious()
   {
      // From 0 it wraps to the last entry: length 4 minus one gives 3.
      if (selectedIndex == 0)selectedIndex = menuItems.length;
      selectedIndex--;
   }

   public void selectNext()
   {
      selectedIndex ++;
      if (selectedIndex >= menuItems.length)selectedIndex = 0;
   }

   public void tick()
   {
   }

   public void draw(Graphics g)
   {
      int x = 0;
      g.setFont(smallFont);
      g.setColor(0);
      // Clears the whole screen to black before drawing any state.
      g.fillRect(0, 0, screenWidth, screenHeight);
      if (state == STATE_TITLE)
      {
         //draw introImage
         g.drawImage(introImage, screenWidth/2, 10, Graphics.HCENTER|Graphics.TOP);
         //draw introText
         x = (screenWidth - g.getFont().stringWidth(titleText)) / 2;
         // The two lines sit at the bottom: the second one's top is one font height plus 5 pixels
         // above the edge, and the first one's top is one more font height plus 5 pixels higher.
         TextRenderer.drawOutlinedText(g, titleText, x, screenHeight - 10 - g.getFont().getHeight() * 2, TextRenderer.parseColor("black"), TextRenderer.parseColor("white"));
         x = (screenWidth - g.getFont().stringWidth(subtitleText)) / 2;
         TextRenderer.drawOutlinedText(g, subtitleText, x, screenHeight - 5 - g.getFont().getHeight(), TextRenderer.parseColor("black"), TextRenderer.parseColor("white"));
      }
      else if (state == STATE_MENU)
      {
         // Advances once per draw, so animFrame % 3 shows title0, title1 and title2 in turn.
         animFrame++;
         x = (screenWidth - titleImages[animFrame % 3].getWidth()) / 2;
         g.drawImage(titleImages[animFrame % 3], x, 10, Graphics.TOP | Graphics.LEFT);
         //draw menuItems
         g.setColor(TextRenderer.parseColor("white"));
         for (int i=0;i<menuItems.length;i++)
         {
            x = (screenWidth - g.getFont().stringWidth(menuItems[i]))/2;
            g.drawString(menuItems[i], x, menuY[i], Graphics.TOP|Graphics.LEFT);
         }
         //draw selected menuItem
         x = (screenWidth - g.getFont().stringWidth(menuItems[selectedIndex]))/2;
         // Draws the selected entry again at the same place, in black with a gold outline, over
         // its plain white copy.
         TextRenderer.drawOutlinedText(g, menuItems[selectedIndex], x, menuY[selectedIndex], TextRenderer.parseColor("black"), TextRenderer.parseColor("gold"));
      }
      else if (state == STATE_HELP)
      {
         //draw help lines
         g.setColor(0xffffff);
         for (int i=0;i<helpLines.length;i++)
         {
            // Lines are stacked one font height plus 2 pixels apart, starting at the top edge.
            g.drawString(helpLines[i], 1, i*(g.getFont().getHeight() + 2), Graphics.TOP | Graphics.LEFT);
         }
      }
   }
}
