package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;
import java.util.Vector;

/**
 * Hit entries as (x, y) pairs plus one shared sprite. loadEntries must run before drawById or
 * collectLabels.
 */
public final class HitTable {
   private int[][] entries;
   private int[] offsets;
   private p sprite;
   private int[] extras;
   private GameScene host;

   public HitTable(GameScene scene) {
      this.host = scene;
   }

   public final void dispose() {
      if(this.sprite != null) {
         this.sprite = null;
      }

      if(this.offsets != null) {
         this.offsets = null;
      }

      if(this.extras != null) {
         this.extras = null;
      }

      if(this.entries != null) {
         for(int i = 0; i < this.entries.length; ++i) {
            this.entries[i] = null;
         }

         this.entries = null;
      }

      if(this.host != null) {
         this.host = null;
      }

   }

   public final void drawById(o g, int[] positions, int position) {
      for(int i = 0; i < this.entries.length; ++i) {
         // Compares against the entry's y shifted by the hit offset and the current map scroll,
         // the same value collectLabels emits, so labels and draws line up.
         if(positions[position] == this.entries[i][1] + Config.hitOffsets[1] + this.host.map.scrollY) {
            this.host.drawAnimatedSprite(this.sprite, i, this.entries[i][0], this.entries[i][1], Config.hitOffsets[0], Config.hitOffsets[1], g, Config.hitOffsets[2], this.extras, this.offsets);
         }
      }

   }

   public final void collectLabels(Vector labels) {
      for(int i = 0; i < this.entries.length; ++i) {
         // One label per entry, in entry order, with duplicates kept.
         labels.addElement(new StringBuffer(String.valueOf(this.entries[i][1] + Config.hitOffsets[1] + this.host.map.scrollY)).toString());
      }

   }

   public final void loadEntries(int[][] data, String path) {
      this.sprite = DrawUtil.loadImage(path);
      // offsets and extras are zero-filled, one per entry, and handed to drawAnimatedSprite.
      this.offsets = new int[data.length];
      this.entries = new int[data.length][2];
      this.extras = new int[data.length];

      for(int i = 0; i < data.length; ++i) {
         this.entries[i][0] = data[i][0];
         this.entries[i][1] = data[i][1];
      }

   }
}
