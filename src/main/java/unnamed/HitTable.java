/*
 * Keeps a list of positions that share one loaded image and, for a given row key, draws each entry
 * whose computed screen y matches it. The key for entry i is its y plus Config.hitOffsets[1] plus
 * the host map's scrollY. collectLabels emits these same keys as strings, so callers can gather
 * keys and later pass each one back to drawById. Per-entry frame and tick arrays are handed to the
 * host's drawAnimatedSprite so each entry keeps its own counters.
 */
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
   private int[] ticks;
   private p sprite;
   private int[] frames;
   private GameScene host;

   public HitTable(GameScene scene) {
      this.host = scene;
   }

   public final void dispose() {
      if(this.sprite != null) {
         this.sprite = null;
      }

      if(this.ticks != null) {
         this.ticks = null;
      }

      if(this.frames != null) {
         this.frames = null;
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
         // Example: y 40, hitOffsets[1] 8 and scrollY -10 give key 38, so positions[position] must
         // equal 38 for this entry to be drawn.
         if(positions[position] == this.entries[i][1] + Config.hitOffsets[1] + this.host.map.scrollY) {
            this.host.drawAnimatedSprite(this.sprite, i, this.entries[i][0], this.entries[i][1], Config.hitOffsets[0], Config.hitOffsets[1], g, Config.hitOffsets[2], this.frames, this.ticks);
         }
      }

   }

   public final void collectLabels(Vector labels) {
      for(int i = 0; i < this.entries.length; ++i) {
         labels.addElement(String.valueOf(this.entries[i][1] + Config.hitOffsets[1] + this.host.map.scrollY));
      }

   }

   public final void loadEntries(int[][] data, String path) {
      this.sprite = DrawUtil.loadImage(path);
      // frames and ticks are zero-filled, one per entry: drawAnimatedSprite's animation counters.
      this.ticks = new int[data.length];
      this.entries = new int[data.length][2];
      this.frames = new int[data.length];

      for(int i = 0; i < data.length; ++i) {
         this.entries[i][0] = data[i][0];
         this.entries[i][1] = data[i][1];
      }

   }
}
