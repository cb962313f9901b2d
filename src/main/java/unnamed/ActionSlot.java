/*
 * Represents one placed slot that holds a count and an item id, draws it on the map and shows a
 * message box when the player interacts with it. The owning view's savedFlags entry for this
 * slot's index decides which look draw shows. The same entry, copied once into active at
 * construction, decides which message showPrompt shows. Key and pointer input go to the panel, and
 * each time the panel's drawText returns true the owner's game world gets actionPending set.
 * dispose drops every reference, so no other method may be called after it.
 */
package unnamed;

import com.a.a.e.o;

public final class ActionSlot {
   /**
    * A mode of 1 draws one sprite and switches its action; any other value swaps between two
    * sprites.
    */
   private int mode;
   private GameView owner;
   public int index;
   public boolean active;
   public int[] contents = new int[2];
   public MessageBox panel;

   public ActionSlot(GameView view, int mode, int[] values, int index) {
      this.mode = mode;
      this.owner = view;
      this.contents[0] = values[0];
      this.contents[1] = values[1];
      this.index = index;
      // Read only here. showPrompt later sets the shared flag but not this field, so this slot
      // keeps showing the contents text until it is built again.
      this.active = view.savedFlags[this.index];
      this.panel = new MessageBox();
   }

   private void showPrompt(o g) {
      if(this.active) {
         if(this.panel.drawText(Config.messages[0], g, true)) {
            this.owner.gameWorld.actionPending = true;
         }
      } else {
         // Marks the slot saved before the text is drawn, so draw switches to the saved
         // frame or sprite on the very next draw.
         this.owner.savedFlags[this.index] = true;
         // contents[1] indexes ArrayTable.texts and contents[0] is the count, giving e.g. "<label>: <name
         // x 3>".
         String text = Config.messages[1] + ": <" + ArrayTable.texts[this.contents[1]][1] + " x " + this.contents[0] + ">";
         if(this.panel.drawText(text, g, true)) {
            this.owner.gameWorld.actionPending = true;
         }
      }

   }

   public final void clear() {
      this.panel.reset();
   }

   public final void onKey(int key) {
      // Only the confirm and cancel keys reach the panel; all others are ignored.
      if(key == Config.keyOk || key == Config.keyCancel) {
         this.panel.onKey(key);
      }

   }

   public final void pressAt(int x, int y) {
      this.panel.onPointer(x, y);
   }

   public final void drawStatus(o g) {
      // Items of use type 2 whose slot is blocked get messages[4] instead of the normal prompt;
      // every other case falls through to showPrompt.
      if(ItemData.getUseType(this.contents[1]) == 2) {
         if(ItemData.isSlotBlocked(this.contents[1])) {
            if(this.panel.drawText(Config.messages[4], g, true)) {
               this.owner.gameWorld.actionPending = true;
            }
         } else {
            this.showPrompt(g);
         }
      } else {
         this.showPrompt(g);
      }

   }

   public final void draw(AnimatedSprite normalSprite, AnimatedSprite savedSprite, o g, int x, int y) {
      if(this.mode == 1) {
         if(!DrawUtil.isOnScreen(x, y, Config.downOffset[0], Config.downOffset[1])) {
            return;
         }

         // Action 0 is the unsaved look and 1 the saved look; setAction is only called when the
         // current action differs.
         if(!this.owner.savedFlags[this.index]) {
            if(normalSprite.action != 0) {
               normalSprite.setAction(0);
            }
         } else if(normalSprite.action != 1) {
            normalSprite.setAction(1);
         }

         normalSprite.setPosition(x, y);
         normalSprite.draw(g);
      } else {
         if(!DrawUtil.isOnScreen(x, y, Config.upOffset[0], Config.upOffset[1])) {
            return;
         }

         if(!this.owner.savedFlags[this.index]) {
            normalSprite.setPosition(x, y);
            normalSprite.draw(g);
         } else {
            savedSprite.setPosition(x, y);
            savedSprite.draw(g);
         }
      }

      // Restores the full-screen clip after drawing; the off-screen returns above leave the clip
      // as it was.
      g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
   }

   public final void dispose() {
      if(this.contents != null) {
         this.contents = null;
      }

      if(this.owner != null) {
         this.owner = null;
      }

      if(this.panel != null) {
         this.panel = null;
      }

   }
}
