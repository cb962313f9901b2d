/*
 * Lets the player choose a quantity from 1 to maxCount in a centred box and reports the total
 * cost. drawCounter sets both the upper bound and the unit value on every call, so step, handleTap
 * and getTotal work with whatever the last draw passed in. Keys and taps move current by one,
 * wrapping from maxCount back to 1 and from 1 up to maxCount.
 */
package unnamed;

import com.a.a.e.o;

public final class TurnCounter {
   /**
    * Starts at 1, and reset puts it back there.
    */
   public int current = 1;
   public int maxCount;
   public int multiplier;

   public final void reset() {
      this.current = 1;
   }

   /**
    * Right and Down count up, Left and Up count down; with maxCount 5, stepping up from 5 gives 1
    * and stepping down from 1 gives 5.
    */
   public final void step(int key) {
      if(key == Config.keyRight || key == Config.keyDown) {
         ++this.current;
         if(this.current > this.maxCount) {
            this.current = 1;
         }
      } else if(key == Config.keyLeft || key == Config.keyUp) {
         --this.current;
         if(this.current < 1) {
            this.current = this.maxCount;
         }
      }

   }

   public final void handleTap(int x, int y) {
      // Next is tested first, so a point inside both buttons counts only as Next.
      if(DrawUtil.inButton(x, y, Config.buttonNext, true)) {
         ++this.current;
         if(this.current > this.maxCount) {
            this.current = 1;
         }
      } else if(DrawUtil.inButton(x, y, Config.buttonPrev, true)) {
         --this.current;
         if(this.current < 1) {
            this.current = this.maxCount;
         }
      }

   }

   public final void drawCounter(o g, String name, int unitValue, int maxCount) {
      this.maxCount = maxCount;
      this.multiplier = unitValue;
      // the width of the drawn "<name>"
      int textWidth = Config.font.charWidth('<') + Config.font.charWidth('>');

      for(int i = 0; i < name.length(); ++i) {
         textWidth = textWidth + Config.font.charWidth(name.charAt(i));
      }

      // width of a sample line, used as the minimum box width
      int sampleWidth = 0;

      for(int i = 0; i < "国国:999999".length(); ++i) {
         sampleWidth += Config.font.charWidth("国国:999999".charAt(i));
      }

      // The box is the wider of the name text and the sample line, plus 24 pixels of padding.
      int widest = textWidth <= sampleWidth?sampleWidth:textWidth;
      int boxWidth = widest + 24;
      // Four rows, each one font height plus 3, then plus 6: a 12-pixel font gives 15*4+6 = 66.
      int boxHeight = Config.font.getHeight() + 3;
      boxHeight *= 4;
      boxHeight += 6;
      UiPainter.drawPanelFrame(g, (Config.screenWidth >> 1) - (boxWidth >> 1), (Config.screenHeight >> 1) - (boxHeight >> 1), boxWidth, boxHeight, true);
      // Rows start 3 below the box top, each one font height plus 3 tall, with text placed half a
      // row down: name in row 0, count in row 1, total in row 2.
      DrawUtil.drawOutlinedText(g, "<" + name + ">", Config.screenWidth >> 1, (Config.screenHeight >> 1) - (boxHeight >> 1) + 3 + (Config.font.getHeight() + 3 >> 1), 17, 16777215, 0);
      DrawUtil.drawOutlinedText(g, "x " + this.current, Config.screenWidth >> 1, (Config.screenHeight >> 1) - (boxHeight >> 1) + 3 + (Config.font.getHeight() + 3) + (Config.font.getHeight() + 3 >> 1), 17, 16777215, 0);
      DrawUtil.drawOutlinedText(g, Config.currencyLabel + ":" + (this.current * unitValue), Config.screenWidth >> 1, (Config.screenHeight >> 1) - (boxHeight >> 1) + 3 + (Config.font.getHeight() + 3) * 2 + (Config.font.getHeight() + 3 >> 1), 17, 16777215, 0);
      // The border runs across row 1, inset 15 pixels from each side of the box.
      UiPainter.drawAnimatedBorder(g, (Config.screenWidth >> 1) - (boxWidth >> 1) + 15, (Config.screenHeight >> 1) - (boxHeight >> 1) + 3 + (Config.font.getHeight() + 3) + 3 + (Config.font.getHeight() + 3 >> 1), boxWidth - 30, true);
   }

   /**
    * Uses the unit value from the last drawCounter call; before any draw multiplier is 0, so the
    * total is 0.
    */
   public final int getTotal() {
      return this.current * this.multiplier;
   }
}
