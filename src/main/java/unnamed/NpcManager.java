/*
 * Keeps the scene's NPCs, built from rows of numbers, along with each one's unscrolled map
 * position so they can be placed again after the map scrolls. checkCollision tests the lead unit's
 * hitbox against each visible NPC and sets hitPlayer on those it touches. drawNpcs draws a marker
 * over each marked NPC, and clearActive drops the marks. loadNpcs must run before every method but
 * dispose, because npcs starts null and they read npcs.length unchecked.
 */
package unnamed;

import java.util.Vector;

public final class NpcManager {
    public GameScene scene;
    public PatrolAgent[] npcs;
    public int[][] npcPositions;

    public NpcManager(GameScene gameScene) {
        this.scene = gameScene;
    }

    /**
     * Returns the index of the last marked NPC, or -1 if none is marked. The marker is centred on
     * the sprite's x and sits its own height plus 2 pixels above the frame top, shifted by
     * markOffsetY.
     */
    public final int drawNpcs(com.a.a.e.o g, com.a.a.e.p img) {
        int result = -1;
        for (int i = 0; i < npcs.length; i++) {
            if (npcs[i].hitPlayer) {
                scene.drawFrameSprite(img,
                        npcs[i].sprite.x - (Config.spriteSize[0] >> 1),
                        (npcs[i].sprite.y - npcs[i].sprite.getFrameHeight() - Config.spriteSize[1] - 2) + npcs[i].markOffsetY,
                        Config.spriteSize[0], Config.spriteSize[1], g, Config.spriteSize[2], 6);
                // The dialog's first message is drawn once for each marked NPC, and only while no
                // cutscene runs.
                if (scene.dialog.rows != null && scene.cutscene == null) {
                    MessageBox.drawCenteredMessage(scene.dialog.rows[0][1], g);
                }
                result = i;
            }
        }
        return result;
    }

    public final void dispose() {
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                npcs[i].dispose();
                npcs[i] = null;
            }
            npcs = null;
        }
        if (npcPositions != null) {
            for (int i = 0; i < npcPositions.length; i++) {
                npcPositions[i] = null;
            }
            npcPositions = null;
        }
        if (scene != null) {
            scene = null;
        }
    }

    public final void moveVertical(int amount) {
        for (int i = 0; i < npcs.length; i++) {
            npcs[i].sprite.moveBy(0, amount);
        }
    }

    /**
     * Matching is on sprite y: every NPC whose sprite y equals npcIds[targetId] is rendered, so
     * NPCs sharing a y are all drawn.
     */
    public final void drawNpcById(com.a.a.e.o g, int[] npcIds, int targetId) {
        int i = 0;
        while (i < npcs.length) {
            if (npcIds[targetId] == npcs[i].sprite.y) {
                npcs[i].render(g);
            }
            i++;
        }
    }

    /**
     * The values added, in npcs order, are sprite y positions as strings, which are the values
     * drawNpcById compares against.
     */
    public final void collectNpcIds(Vector npcIds) {
        for (int i = 0; i < npcs.length; i++) {
            npcIds.addElement(String.valueOf(npcs[i].sprite.y));
        }
    }

    /**
     * Each row has 11 entries: 0 sprite name, 1-2 position, 3 and 8 constructor arguments, 4-7
     * area, 9-10 talk mark offset.
     */
    public final void loadNpcs(int[][] npcData) {
        // npcPositions keeps columns 1-2 of each row unscrolled so that syncPositions can rebuild
        // screen positions from them.
        npcPositions = new int[npcData.length][2];
        npcs = new PatrolAgent[npcData.length];
        for (int i = 0; i < npcData.length; i++) {
            npcs[i] = new PatrolAgent(scene.game,
                    "/npc/" + npcData[i][0] + ".sprite",
                    "/npc/" + npcData[i][0] + ".png",
                    npcData[i][1], npcData[i][2], npcData[i][3], npcData[i][8]);
            npcs[i].setArea(npcData[i][4], npcData[i][5], npcData[i][6], npcData[i][7]);
            npcPositions[i][0] = npcData[i][1];
            npcPositions[i][1] = npcData[i][2];
            npcs[i].markOffsetX = npcData[i][9];
            npcs[i].markOffsetY = npcData[i][10];
        }
    }

    /**
     * Returns true only if a visible NPC overlaps while the squad is not carrying, and false when
     * there is no lead unit. Marks are set here but never cleared, so an NPC stays marked until
     * clearActive runs.
     */
    public final boolean checkCollision(int[] hitbox) {
        boolean collided = false;
        if (scene.game.squad.leadUnit != null) {
            collided = false;
            for (int i = 0; i < npcs.length; i++) {
                if (DrawUtil.rectsOverlap(
                        scene.game.squad.leadUnit.x + hitbox[0] + scene.map.scrollX,
                        scene.game.squad.leadUnit.y + hitbox[1] + scene.map.scrollY,
                        hitbox[2], hitbox[3],
                        npcs[i].sprite.x + npcs[i].boxOffsetX + scene.map.scrollX,
                        npcs[i].sprite.y + npcs[i].boxOffsetY + scene.map.scrollY,
                        npcs[i].boxWidth, npcs[i].boxHeight) && npcs[i].sprite.visible) {
                        // A hit stops the party only while it is not carrying;
                        // otherwise the NPC is just marked.
                        if (!scene.game.squad.carrying) {
                            scene.game.squad.moveQueued = true;
                            scene.game.squad.blocked = true;
                            npcs[i].hitPlayer = true;
                            collided = true;
                        } else {
                            npcs[i].hitPlayer = true;
                        }
                }
            }
        }
        return collided;
    }

    public final void moveHorizontal(int amount) {
        for (int i = 0; i < npcs.length; i++) {
            npcs[i].sprite.moveBy(amount, 0);
        }
    }

    public final boolean anyNpcInRange(int[] hitbox) {
        boolean found = false;
        if (scene.game.squad.leadUnit != null) {
            found = false;
            for (int i = 0; i < npcs.length; i++) {
                // Once an overlap sets found, the ternary keeps it true for the remaining NPCs.
                // Unlike checkCollision, this sets no flags.
                found = DrawUtil.rectsOverlap(
                        scene.game.squad.leadUnit.x + hitbox[0] + scene.map.scrollX,
                        scene.game.squad.leadUnit.y + hitbox[1] + scene.map.scrollY,
                        hitbox[2], hitbox[3],
                        npcs[i].sprite.x + npcs[i].boxOffsetX + scene.map.scrollX,
                        npcs[i].sprite.y + npcs[i].boxOffsetY + scene.map.scrollY,
                        npcs[i].boxWidth, npcs[i].boxHeight) && npcs[i].sprite.visible ? true : found;
            }
        }
        return found;
    }

    /**
     * For example, an NPC loaded at (100, 40) with scroll (-30, 0) lands at (70, 40).
     */
    public final void syncPositions() {
        for (int i = 0; i < npcs.length; i++) {
            npcs[i].sprite.setPosition(npcPositions[i][0] + scene.map.scrollX, npcPositions[i][1] + scene.map.scrollY);
        }
    }

    public final void clearActive() {
        for (int i = 0; i < npcs.length; i++) {
            npcs[i].hitPlayer = false;
        }
    }
}
