/*
 * Holds one tile's code, image, screen position and selection and hint flags, and draws it with
 * overlay frames and a short fire animation. setCode maps a code onto pieceImages in order: w1..w9
 * to 0..8, t1..t9 to 9..17, s1..s9 to 18..26 and b1..b7 to 27..33. reset clears the tile and
 * starts the fire, which draw then plays over the next few paints.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏棋牌类
public class Tile {
	private String code;
	private int rotation = 0;
	private int tries = 0;
	private int moves = 0;
	private int x = 0;
	private int y = 0;
	private boolean selected = false;
	private boolean marked = false;
	private Image image = null;
	/**
	 * Set by reset and cleared by draw once the fire frames have been shown.
	 */
	private boolean animating = false;
	private int fireFrame = 0;

	// 通过代码设置一个游戏棋牌的图像并保存该代码
	public void setCode(String code) {
		this.code = code;
		// The == checks compare references, so a code matches only when it is the same String
		// object as the literal; an unmatched code leaves image at its previous value.
		if (code == "w1") {
			image = GameCanvas.pieceImages[0];
		} else if (code == "w2") {
			image = GameCanvas.pieceImages[1];
		} else if (code == "w3") {
			image = GameCanvas.pieceImages[2];
		} else if (code == "w4") {
			image = GameCanvas.pieceImages[3];
		} else if (code == "w5") {
			image = GameCanvas.pieceImages[4];
		} else if (code == "w6") {
			image = GameCanvas.pieceImages[5];
		} else if (code == "w7") {
			image = GameCanvas.pieceImages[6];
		} else if (code == "w8") {
			image = GameCanvas.pieceImages[7];
		} else if (code == "w9") {
			image = GameCanvas.pieceImages[8];
		} else if (code == "t1") {
			image = GameCanvas.pieceImages[9];
		} else if (code == "t2") {
			image = GameCanvas.pieceImages[10];
		} else if (code == "t3") {
			image = GameCanvas.pieceImages[11];
		} else if (code == "t4") {
			image = GameCanvas.pieceImages[12];
		} else if (code == "t5") {
			image = GameCanvas.pieceImages[13];
		} else if (code == "t6") {
			image = GameCanvas.pieceImages[14];
		} else if (code == "t7") {
			image = GameCanvas.pieceImages[15];
		} else if (code == "t8") {
			image = GameCanvas.pieceImages[16];
		} else if (code == "t9") {
			image = GameCanvas.pieceImages[17];
		} else if (code == "s1") {
			image = GameCanvas.pieceImages[18];
		} else if (code == "s2") {
			image = GameCanvas.pieceImages[19];
		} else if (code == "s3") {
			image = GameCanvas.pieceImages[20];
		} else if (code == "s4") {
			image = GameCanvas.pieceImages[21];
		} else if (code == "s5") {
			image = GameCanvas.pieceImages[22];
		} else if (code == "s6") {
			image = GameCanvas.pieceImages[23];
		} else if (code == "s7") {
			image = GameCanvas.pieceImages[24];
		} else if (code == "s8") {
			image = GameCanvas.pieceImages[25];
		} else if (code == "s9") {
			image = GameCanvas.pieceImages[26];
		} else if (code == "b1") {
			image = GameCanvas.pieceImages[27];
		} else if (code == "b2") {
			image = GameCanvas.pieceImages[28];
		} else if (code == "b3") {
			image = GameCanvas.pieceImages[29];
		} else if (code == "b4") {
			image = GameCanvas.pieceImages[30];
		} else if (code == "b5") {
			image = GameCanvas.pieceImages[31];
		} else if (code == "b6") {
			image = GameCanvas.pieceImages[32];
		} else if (code == "b7") {
			image = GameCanvas.pieceImages[33];
		}
	}

	// 返回一个游戏棋牌的代码
	public String getCode() {
		return code;
	}

	// 设置游戏棋牌的选中状态
	public void setSelected(boolean set) {
		selected = set;
	}

	// 设置游戏棋牌标记
	public void setMarked(boolean set) {
		marked = set;
	}

	// 确认当前棋牌是否处于选中状态。
	public boolean isSelected() {
		return selected;
	}

	// 清空当前棋牌并启动火焰动画
	public void reset() {
		// After reset, getCode returns an empty string and draw shows only the fire, since image
		// is null.
		code = "";
		image = null;
		selected = false;
		animating = true;
	}

	// 设置当前棋牌在对战棋牌中放置的坐标
	public void setPosition(int newX , int newY) {
		x = newX;
		y = newY;		
	}
	
	public int getX(){
		return x;
	}
	public int getY(){
		return y;
	}

	// 在屏幕上绘制当前棋牌，跟进当前状态，实现动画功能
	public void draw(Graphics g) {
		if (image != null) {
			g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
			if (marked){
				// The selected frame is drawn after the hint frame, so it lies on top when a tile
				// is both, and both are offset 2 pixels down.
				g.drawImage(GameCanvas.frameImages[2], x, y+2, Graphics.LEFT | Graphics.TOP);
			}
			if (selected){
				g.drawImage(GameCanvas.frameImages[1], x, y+2, Graphics.LEFT | Graphics.TOP);
			}
		}
		// The fire draws even when image is null; starting from fireFrame 0, four draws show fire
		// frames 0, 1, 2, 0 and the fourth increment clears animating.
		if (animating) {
			g.drawImage(GameCanvas.fireImages[fireFrame % 3], x+1, y - 1,
					Graphics.LEFT | Graphics.TOP);
			fireFrame++;
			if (fireFrame == 4) {
				animating = false;
			}
		}
	}
}
