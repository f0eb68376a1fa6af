/*
 * MIDlet entry point that puts a GameCanvas on screen as soon as it is built and keeps a static
 * instance so exit() can end the application from anywhere.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mahjong extends MIDlet
{
   Display display;
   GameCanvas canvas = new GameCanvas();
   private static Mahjong instance;

   public Mahjong()
   {
      instance = this;
      display = Display.getDisplay(this);
      display.setCurrent(canvas);
   }
   
   public void startApp()
   {
   }
   
   public void pauseApp() {}
      
   public void destroyApp(boolean unconditional) {}
  
   public static void exit()
   {
      instance.destroyApp(true);
      instance.notifyDestroyed();
      instance = null;
   }
}
