package unnamed;

import java.util.Vector;

public final class NpcManager {
    public GameScene mapRenderer;
    public PatrolAgent[] npcs;
    public int[][] npcPositions;

    public NpcManager(GameScene gameScene) {
        this.mapRenderer = gameScene;
    }

    /**
     * Returns the index of the last NPC touching the player, or -1; every touching NPC gets a talk
     * icon.
     */
    public final int drawNpcs(com.a.a.e.o g, com.a.a.e.p img) {
        int result = -1;
        for (int i = 0; i < npcs.length; i++) {
            if (npcs[i].hitPlayer) {
                mapRenderer.drawFrameSprite(img,
                        npcs[i].sprite.x - (Config.spriteSize[0] >> 1),
                        (npcs[i].sprite.y - npcs[i].sprite.getFrameHeight() - Config.spriteSize[1] - 2) + npcs[i].moveSpeed,
                        Config.spriteSize[0], Config.spriteSize[1], g, Config.spriteSize[2], 6);
                if (mapRenderer.dialog.rows != null && mapRenderer.tutorial == null) {
                    MessageBox.drawCenteredMessage(mapRenderer.dialog.rows[0][1], g);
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
        if (mapRenderer != null) {
            mapRenderer = null;
        }
    }

    public final void moveVertical(int amount) {
        for (int i = 0; i < npcs.length; i++) {
            npcs[i].sprite.moveBy(0, amount);
        }
    }

    public final void drawNpcById(com.a.a.e.o g, int[] npcIds, int targetId) {
        int i = 0;
        while (i < npcs.length) {
            // NPCs are matched by their sprite's y value, the same value collectNpcIds records.
            if (npcIds[targetId] == npcs[i].sprite.y) {
                npcs[i].render(g);
            }
            i++;
        }
    }

    public final void collectNpcIds(Vector npcIds) {
        for (int i = 0; i < npcs.length; i++) {
            npcIds.addElement(new StringBuffer(String.valueOf(npcs[i].sprite.y)).toString());
        }
    }

    /**
     * Each row has 11 entries: 0 sprite name, 1-2 position, 3 and 8 constructor arguments, 4-7
     * area, 9 score, 10 moveSpeed.
     */
    public final void loadNpcs(int[][] npcData) {
        npcPositions = new int[npcData.length][2];
        npcs = new PatrolAgent[npcData.length];
        for (int i = 0; i < npcData.length; i++) {
            npcs[i] = new PatrolAgent(mapRenderer.game,
                    new StringBuffer("/npc/").append(npcData[i][0]).append(".sprite").toString(),
                    new StringBuffer("/npc/").append(npcData[i][0]).append(".png").toString(),
                    npcData[i][1], npcData[i][2], npcData[i][3], npcData[i][8]);
            npcs[i].setArea(npcData[i][4], npcData[i][5], npcData[i][6], npcData[i][7]);
            // The base position is stored without the map offset; syncPositions adds the offset
            // later.
            npcPositions[i][0] = npcData[i][1];
            npcPositions[i][1] = npcData[i][2];
            npcs[i].score = npcData[i][9];
            npcs[i].moveSpeed = npcData[i][10];
        }
    }

    public final boolean checkCollision(int[] hitbox) {
        boolean collided = false;
        if (mapRenderer.game.roleScreen.leadUnit != null) {
            collided = false;
            for (int i = 0; i < npcs.length; i++) {
                if (DrawUtil.rectsOverlap(
                        mapRenderer.game.roleScreen.leadUnit.x + hitbox[0] + mapRenderer.map.scrollX,
                        mapRenderer.game.roleScreen.leadUnit.y + hitbox[1] + mapRenderer.map.scrollY,
                        hitbox[2], hitbox[3],
                        npcs[i].sprite.x + npcs[i].boxOffsetX + mapRenderer.map.scrollX,
                        npcs[i].sprite.y + npcs[i].boxOffsetY + mapRenderer.map.scrollY,
                        npcs[i].boxWidth, npcs[i].boxHeight) && npcs[i].sprite.visible) {
                        // A hit stops the party only while it is not carrying;
                        // otherwise the NPC is just marked.
                        if (!mapRenderer.game.roleScreen.carrying) {
                            mapRenderer.game.roleScreen.moveQueued = true;
                            mapRenderer.game.roleScreen.blocked = true;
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
        if (mapRenderer.game.roleScreen.leadUnit != null) {
            found = false;
            for (int i = 0; i < npcs.length; i++) {
                // Unlike checkCollision, this has no side effects; it only reports whether any
                // visible NPC overlaps the hitbox.
                found = DrawUtil.rectsOverlap(
                        mapRenderer.game.roleScreen.leadUnit.x + hitbox[0] + mapRenderer.map.scrollX,
                        mapRenderer.game.roleScreen.leadUnit.y + hitbox[1] + mapRenderer.map.scrollY,
                        hitbox[2], hitbox[3],
                        npcs[i].sprite.x + npcs[i].boxOffsetX + mapRenderer.map.scrollX,
                        npcs[i].sprite.y + npcs[i].boxOffsetY + mapRenderer.map.scrollY,
                        npcs[i].boxWidth, npcs[i].boxHeight) && npcs[i].sprite.visible ? true : found;
            }
        }
        return found;
    }

    public final void syncPositions() {
        for (int i = 0; i < npcs.length; i++) {
            npcs[i].sprite.setPosition(npcPositions[i][0] + mapRenderer.map.scrollX, npcPositions[i][1] + mapRenderer.map.scrollY);
        }
    }

    public final void clearActive() {
        for (int i = 0; i < npcs.length; i++) {
            npcs[i].hitPlayer = false;
        }
    }
}
