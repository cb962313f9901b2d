/*
 * Plays twelve scripted cutscenes as step machines on top of the dialogue screen. initScene calls
 * one buildStage method to set the scenes, talk script, head sprites, character placements and any
 * effect sprites, spinner or effect player, then resets dialogue slots 1 to 3. render calls the
 * matching updateStage method with the graphics context. Each step moves stageStep on only when
 * its gating helper returns true, so steps follow the order their assignments name. A stage ends
 * by setting scene.transitionPending, calling runFadeOut, calling scene.setStartPosition, or
 * switching the game to its game-over mode.
 */
package unnamed;

import com.a.a.e.o;

/**
 * Scripted cutscenes; Cursor.current picks the stage and stageStep is the step within that stage.
 */
public final class StageScene extends DialogueScreen {
    public StageScene(GameScene scene) {
        super(scene);
    }

    /**
     * Stage 1 (cursor 1): characters 1 and 2 start 30 apart in x at y 155, with head sprites 0 and
     * 1 loaded for the dialogue.
     */
    private void buildStage1() {
        resetCameraAndScenes(0, 0);
        // The script number always equals the stage number, while initScene reaches stage n
        // through cursor value 2n − 1; for example, stage 4 is cursor 7 and loads script 4.
        setTalkLines(loadTalkScript(1, 1));
        loadHeadSprites(new int[]{0, 1});
        moveCharacter(1, 305, 155, 7);
        moveCharacter(2, 335, 155, 6);
    }

    /**
     * Steps: scroll until tickFrameTimer(50) returns true, run the dialogue until drawTalkStep
     * returns true, then wipe.
     */
    private void updateStage1(o g) {
        switch (stageStep) {
            case 0:
                // In every stage that scrolls, the first scrollBy argument matches the second
                // argument its build passes to resetCameraAndScenes (0 here, −4 in stages 4, 8 and
                // 9, −303 in stages 11 and 12), so change both together.
                scrollBy(0, Config.scrollSpeed);
                if (tickFrameTimer(50)) {
                    stageStep = 1;
                }
                break;
            case 1:
                if (drawTalkStep(g)) {
                    stageStep = 2;
                }
                break;
            case 2:
                // There is no step 3; stageStep stays 2, and once wipeIn returns true the
                // transition flag is set and character 1 is placed at (320, 155).
                if (DrawUtil.wipeIn(g)) {
                    scene.transitionPending = true;
                    moveCharacter(1, 320, 155, 4);
                }
                break;
        }
    }

    /**
     * Stage 2 (cursor 3) uses the same head sprites as stage 1, with characters 1 and 2 placed at
     * different positions.
     */
    private void buildStage2() {
        resetCameraAndScenes(0, 0);
        setTalkLines(loadTalkScript(2, 1));
        loadHeadSprites(new int[]{0, 1});
        moveCharacter(1, 243, 176, 4);
        moveCharacter(2, 268, 161, 4);
    }

    private void updateStage2(o g) {
        switch (stageStep) {
            case 0:
                // scrollBoth is called twice per render call with the same target, and only the
                // second result is checked, so its work happens twice before the step can end;
                // step 2 repeats this with (0, 0).
                scrollBoth(0, -376);
                if (scrollBoth(0, -376)) {
                    stageStep = 1;
                }
                break;
            case 1:
                if (advanceIfMatch(g, 1)) {
                    stageStep = 2;
                }
                break;
            case 2:
                scrollBoth(0, 0);
                if (scrollBoth(0, 0)) {
                    stageStep = 3;
                }
                break;
            case 3:
                if (drawTalkStep(g)) {
                    stageStep = 4;
                }
                break;
            case 4:
                if (DrawUtil.wipeIn(g)) {
                    scene.transitionPending = true;
                }
                break;
        }
    }

    /**
     * Stage 3 (cursor 5) starts the scenes at (0, −4) and places characters 1 and 2 at x 647 and
     * 672, 25 apart.
     */
    private void buildStage3() {
        resetCameraAndScenes(0, -4);
        setTalkLines(loadTalkScript(3, 1));
        loadHeadSprites(new int[]{0, 1});
        moveCharacter(1, 647, 181, 6);
        moveCharacter(2, 672, 196, 6);
    }

    /**
     * Flow: dialogue gate 4, both characters walk, dialogue gate 5 with NPC frames set, remaining
     * dialogue, then fade out.
     */
    private void updateStage3(o g) {
        switch (stageStep) {
            case 0:
                if (advanceIfMatch(g, 4)) {
                    stageStep = 1;
                }
                break;
            case 1:
                // Each walk is called twice per render call. Only character 1's second result
                // gates the step, and character 2's results are ignored. Both targets sit 70 below
                // the start x from buildStage3 (672 → 602, 647 → 577), so the 25 gap is kept.
                walkCharacter(2, 602);
                walkCharacter(2, 602);
                walkCharacter(1, 577);
                if (walkCharacter(1, 577)) {
                    setCharFrame(1, 6);
                    setCharFrame(2, 6);
                    stageStep = 2;
                }
                break;
            case 2:
                if (advanceIfMatch(g, 5)) {
                    // All three NPCs switch to frame 7 in the call that passes dialogue gate 5.
                    setNpcFrame(0, 7);
                    setNpcFrame(1, 7);
                    setNpcFrame(2, 7);
                    stageStep = 3;
                }
                break;
            case 3:
                if (drawTalkStep(g)) {
                    stageStep = 4;
                }
                break;
            case 4:
                // Final step: stageStep never changes here, so runFadeOut is called on each later
                // render while this stage is selected.
                runFadeOut(g);
                break;
        }
    }

    private void buildStage4() {
        // Role 2 joins the party as its third member before this stage's cutscene loads.
        scene.game.squad.spawnUnit(3, 2);
        resetCameraAndScenes(0, -4);
        setTalkLines(loadTalkScript(4, 1));
        // Head sprite 2 is added here, the same number passed as spawnUnit's second argument
        // above.
        loadHeadSprites(new int[]{0, 1, 2});
        moveCharacter(1, 505, 213, 5);
        moveCharacter(2, 535, 213, 5);
        moveCharacter(3, 530, 153, 4);
        // One effect sprite from /xg/20 at (520, 148); new boolean[1] passes a single false flag,
        // and every build except stage 12 passes all-false flags this way.
        loadSprites(new String[]{"/xg/20"}, new int[][]{{520, 148}}, new boolean[1]);
        // Every stage that calls drawSpinner creates the spinner in its build; stages 1, 2, 3 and
        // 7 do neither.
        createSpinner();
        // Only stages 4, 9 and 12, the ones that call playEffectBackward or playEffectForward,
        // create an effect player, each with the name "cx".
        createEffectPlayer("cx");
    }

    /**
     * Flow: dialogue gate 4, backward effect, sprite 0 plays while scrolling, forward effect,
     * dialogue, then the move to another start position.
     */
    private void updateStage4(o g) {
        switch (stageStep) {
            case 0:
                if (advanceIfMatch(g, 4)) {
                    stageStep = 1;
                }
                break;
            case 1:
                // -3 (the third party member) is passed through unchanged to the effect player.
                if (playEffectBackward(g, -3)) {
                    // When the backward effect finishes, character 3 is moved from its build
                    // position (530, 153) to (520, 188), and sprite 0 restarts at frame 0 and is
                    // shown.
                    moveCharacterSprite(3, 520, 188);
                    setSpriteFrameAt(0, 0);
                    setSpriteVisible(0, true);
                    stageStep = 2;
                }
                break;
            case 2:
                drawSpinner(g);
                scrollBy(-4, Config.scrollSpeed);
                // NPC 0 is set to frame 8 on each render call where sprite 0 shows frame 4, before
                // the last-frame check below.
                if (sprites[0].frame == 4) {
                    setNpcFrame(0, 8);
                }
                if (isSpriteAtLastFrame(0)) {
                    setSpriteVisible(0, false);
                    stageStep = 3;
                }
                break;
            case 3:
                if (playEffectForward(g, -3)) {
                    stageStep = 4;
                }
                break;
            case 4:
                if (drawTalkStep(g)) {
                    stageStep = 5;
                }
                break;
            case 5:
                if (DrawUtil.wipeIn(g)) {
                    // Instead of setting transitionPending, this stage calls
                    // scene.setStartPosition(5, 1); stageStep stays 5.
                    scene.setStartPosition(5, 1);
                }
        }
    }

    /**
     * Stage 5 (cursor 9): three characters around x 320, head sprites 0 to 2, and one effect
     * sprite that the steps reuse.
     */
    private void buildStage5() {
        resetCameraAndScenes(0, 0);
        setTalkLines(loadTalkScript(5, 1));
        loadHeadSprites(new int[]{0, 1, 2});
        moveCharacter(1, 320, 160, 4);
        moveCharacter(2, 295, 175, 7);
        moveCharacter(3, 345, 175, 6);
        // One sprite path with a three-entry false flag array; only sprite 0 is used by the steps
        // below.
        loadSprites(new String[]{"/xg/19"}, new int[][]{{345, 187}}, new boolean[3]);
        createSpinner();
    }

    /**
     * Steps run 0 → 1 → 2 → −3 → 3 → 4 → 5. Sprite 0 plays at (345, 187) from frame 0, again at
     * (295, 195) from frame 1, then is hidden, moved to (320, 185), shown after a 5-tick pause,
     * and plays to its last frame a third time.
     */
    private void updateStage5(o g) {
        switch (stageStep) {
            // Case −3 is entered only from step 2; it shows the sprite placed there and hands over
            // to step 3.
            case -3:
                if (tickFrameTimer(5)) {
                    setSpriteVisible(0, true);
                    stageStep = 3;
                }
                break;
            case 0:
                if (advanceIfMatch(g, 8)) {
                    setSpriteFrameAt(0, 0);
                    setSpriteVisible(0, true);
                    stageStep = 1;
                }
                break;
            case 1:
                // The spinner is drawn only in step 1, during the first run of sprite 0.
                drawSpinner(g);
                if (isSpriteAtLastFrame(0)) {
                    stageStep = 2;
                    // The same sprite is rewound to frame 1 and moved to (295, 195) for the second
                    // run that step 2 checks.
                    setSpriteFrameAt(0, 1);
                    placeSpriteAt(0, 295, 195);
                }
                break;
            case 2:
                if (isSpriteAtLastFrame(0)) {
                    setSpriteVisible(0, false);
                    setSpriteFrameAt(0, 1);
                    placeSpriteAt(0, 320, 185);
                    stageStep = -3;
                }
                break;
            case 3:
                if (isSpriteAtLastFrame(0)) {
                    setSpriteVisible(0, false);
                    stageStep = 4;
                }
                break;
            case 4:
                if (drawTalkStep(g)) {
                    stageStep = 5;
                }
                break;
            case 5:
                if (DrawUtil.wipeIn(g)) {
                    scene.transitionPending = true;
                }
                break;
        }
    }

    /**
     * Stage 6 (cursor 11): head sprites 0 and 3, and two /xg/6 sprites at y 173, 65 either side of
     * character 1's x 462 (397 and 527).
     */
    private void buildStage6() {
        resetCameraAndScenes(0, 0);
        setTalkLines(loadTalkScript(6, 1));
        loadHeadSprites(new int[]{0, 3});
        moveCharacter(1, 462, 248, 5);
        moveCharacter(2, 437, 263, 5);
        moveCharacter(3, 487, 263, 5);
        loadSprites(new String[]{"/xg/6", "/xg/6"}, new int[][]{{397, 173}, {527, 173}}, new boolean[2]);
        createSpinner();
    }

    /**
     * Flow: fade, then sprites 0 and 1 and NPC 0 shown, spinner while scrolling, dialogue, fade
     * out.
     */
    private void updateStage6(o g) {
        switch (stageStep) {
            case 0:
                // drawFadeStep is called on each render in step 0 until the timer returns true.
                drawFadeStep(g);
                // The fade waits shortWaitTicks, the effect waitTicks.
                if (tickFrameTimer(shortWaitTicks)) {
                    setSpriteVisible(0, true);
                    setSpriteVisible(1, true);
                    setNpcVisible(0, true);
                    stageStep = 1;
                }
                break;
            case 1:
                drawSpinner(g);
                scrollBy(0, Config.scrollSpeed);
                if (tickFrameTimer(waitTicks)) {
                    stageStep = 2;
                }
                break;
            case 2:
                if (drawTalkStep(g)) {
                    stageStep = 3;
                }
                break;
            case 3:
                // Terminal step, as in stage 3.
                runFadeOut(g);
                break;
        }
    }

    /**
     * Stage 7 (cursor 13): same character positions as stage 6 and head sprites 0 to 3, with no
     * sprites or spinner; it is dialogue followed by a wipe.
     */
    private void buildStage7() {
        resetCameraAndScenes(0, 0);
        setTalkLines(loadTalkScript(7, 1));
        loadHeadSprites(new int[]{0, 1, 2, 3});
        moveCharacter(1, 462, 248, 5);
        moveCharacter(2, 437, 263, 5);
        moveCharacter(3, 487, 263, 5);
    }

    private void updateStage7(o g) {
        switch (stageStep) {
            case 0:
                if (drawTalkStep(g)) {
                    stageStep = 1;
                }
                break;
            case 1:
                if (DrawUtil.wipeIn(g)) {
                    scene.transitionPending = true;
                }
                break;
        }
    }

    /**
     * Stage 8 (cursor 15): characters at x 455, 430 and 405, head sprites 0, 1, 2 and 4, and two
     * /xg/11 sprites.
     */
    private void buildStage8() {
        resetCameraAndScenes(0, -4);
        loadHeadSprites(new int[]{0, 1, 2, 4});
        setTalkLines(loadTalkScript(8, 1));
        moveCharacter(1, 455, 221, 7);
        moveCharacter(2, 430, 206, 7);
        moveCharacter(3, 405, 221, 7);
        loadSprites(new String[]{"/xg/11", "/xg/11"}, new int[][]{{560, 251}, {480, 191}}, new boolean[2]);
        createSpinner();
    }

    /**
     * Same four-step shape as updateStage6, with scrollBy(−4, ...) in step 1.
     */
    private void updateStage8(o g) {
        switch (stageStep) {
            case 0:
                drawFadeStep(g);
                // Waits waitTicks ticks in both the fade-in and the effect phases.
                if (tickFrameTimer(waitTicks)) {
                    setSpriteVisible(0, true);
                    setSpriteVisible(1, true);
                    setNpcVisible(0, true);
                    stageStep = 1;
                }
                break;
            case 1:
                drawSpinner(g);
                scrollBy(-4, Config.scrollSpeed);
                if (tickFrameTimer(waitTicks)) {
                    stageStep = 2;
                }
                break;
            case 2:
                if (drawTalkStep(g)) {
                    stageStep = 3;
                }
                break;
            case 3:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Stage 9 (cursor 17): same characters and head sprites as stage 8, with one /xg/14 sprite, a
     * spinner and the "cx" effect player.
     */
    private void buildStage9() {
        resetCameraAndScenes(0, -4);
        loadHeadSprites(new int[]{0, 1, 2, 4});
        setTalkLines(loadTalkScript(9, 1));
        moveCharacter(1, 455, 221, 7);
        moveCharacter(2, 430, 206, 7);
        moveCharacter(3, 405, 221, 7);
        loadSprites(new String[]{"/xg/14"}, new int[][]{{525, 241}}, new boolean[1]);
        createSpinner();
        createEffectPlayer("cx");
    }

    /**
     * Runs 0 → −1 → 1 → 2 → 3 → 4 → 5: dialogue gate 5, a pause, backward effect, sprite 0 from
     * frame 1 while scrolling, forward effect, dialogue, then wipe.
     */
    private void updateStage9(o g) {
        switch (stageStep) {
            // Negative state: a 5-tick pause before the effect step.
            case -1:
                if (tickFrameTimer(5)) {
                    stageStep = 1;
                }
                break;
            case 0:
                if (advanceIfMatch(g, 5)) {
                    stageStep = -1;
                }
                break;
            case 1:
                if (playEffectBackward(g, -3)) {
                    setSpriteVisible(0, true);
                    setSpriteFrameAt(0, 1);
                    // Character 3 moves from x 405, set in buildStage9, to 485 at the same y 221,
                    // with 6 as the last argument instead of 7.
                    moveCharacter(3, 485, 221, 6);
                    stageStep = 2;
                }
                break;
            case 2:
                drawSpinner(g);
                scrollBy(-4, Config.scrollSpeed);
                if (isSpriteAtLastFrame(0)) {
                    // At sprite 0's last frame, NPC 0 is hidden and NPC 1 shown in its place.
                    setSpriteVisible(0, false);
                    setNpcVisible(0, false);
                    setNpcVisible(1, true);
                    stageStep = 3;
                }
                break;
            case 3:
                if (playEffectForward(g, -3)) {
                    stageStep = 4;
                }
                break;
            case 4:
                if (drawTalkStep(g)) {
                    stageStep = 5;
                }
                break;
            case 5:
                if (DrawUtil.wipeIn(g)) {
                    // Character 1 gets frame 6 in the same call that sets transitionPending;
                    // stageStep stays 5.
                    setCharFrame(1, 6);
                    scene.transitionPending = true;
                }
                break;
        }
    }

    /**
     * Stage 10 (cursor 19). Sprite indices are 0–1 /xg/6, 2 /xg/18, 3–4 /xg/17 and 5–8 /xg/7, all
     * starting with false flags. The steps refer to sprites by these indices, so reordering the
     * arrays changes which sprites each step shows or moves.
     */
    private void buildStage10() {
        resetCameraAndScenes(0, 0);
        setTalkLines(loadTalkScript(10, 1));
        loadHeadSprites(new int[]{0, 1, 2, 3, 5});
        moveCharacter(1, 462, 248, 5);
        moveCharacter(2, 437, 263, 5);
        moveCharacter(3, 487, 263, 5);
        loadSprites(new String[]{"/xg/6", "/xg/6", "/xg/18", "/xg/17", "/xg/17", "/xg/7", "/xg/7", "/xg/7", "/xg/7"}, new int[][]{{397, 173}, {527, 173}, {462, 187}, {419, 210}, {505, 210}, {327, 233}, {407, 233}, {297, 293}, {437, 293}}, new boolean[9]);
        createSpinner();
    }

    /**
     * Sixteen steps in three waves: sprites 0–1 with NPC 0 (steps 0–3), sprites 2–4 (steps 4–7),
     * then sprites 5–8 with NPC 2 (steps 8–12), followed by a pan, dialogue and wipe.
     */
    private void updateStage10(o g) {
        switch (stageStep) {
            case 0:
                drawFadeStep(g);
                if (tickFrameTimer(waitTicks)) {
                    setSpriteVisible(0, true);
                    setSpriteVisible(1, true);
                    setNpcVisible(0, true);
                    stageStep = 1;
                }
                break;
            case 1:
                drawSpinner(g);
                scrollBy(0, Config.scrollSpeed);
                if (tickFrameTimer(waitTicks)) {
                    stageStep = 2;
                }
                break;
            case 2:
                // advanceIfMatch receives 1, 6, 7 and 12 in steps 2, 3, 6 and 12, and each value
                // is checked in one step only.
                if (advanceIfMatch(g, 1)) {
                    setNpcVisible(1, true);
                    stageStep = 3;
                }
                break;
            case 3:
                if (advanceIfMatch(g, 6)) {
                    stageStep = 4;
                }
                break;
            case 4:
                drawFadeStep(g);
                if (tickFrameTimer(waitTicks)) {
                    setNpcVisible(1, false);
                    setSpriteVisible(2, true);
                    setSpriteVisible(3, true);
                    setSpriteVisible(4, true);
                    stageStep = 5;
                }
                break;
            case 5:
                drawSpinner(g);
                scrollBy(0, Config.scrollSpeed);
                // Step 5 waits a fixed 50 timer ticks instead of waitTicks, as step 0 of stage 1
                // does.
                if (tickFrameTimer(50)) {
                    stageStep = 6;
                }
                break;
            case 6:
                drawSpinner(g);
                scrollBy(0, Config.scrollSpeed);
                // Step 6 keeps drawing the spinner and scrolling while it waits for
                // advanceIfMatch(g, 7).
                if (advanceIfMatch(g, 7)) {
                    stageStep = 7;
                }
                break;
            case 7:
                drawFadeStep(g);
                if (tickFrameTimer(waitTicks)) {
                    setSpriteVisible(0, false);
                    setSpriteVisible(1, false);
                    setSpriteVisible(2, false);
                    setSpriteVisible(3, false);
                    setSpriteVisible(4, false);
                    setNpcVisible(0, false);
                    // All three characters are set to frame 6 as the first two waves and NPC 0 are
                    // hidden.
                    setCharFrame(1, 6);
                    setCharFrame(2, 6);
                    setCharFrame(3, 6);
                    stageStep = 8;
                }
                break;
            case 8:
                // Sprites 5–8 are still hidden here. Each gets two identical moveBy calls per
                // render call, all with the same delta, so their layout relative to each other is
                // kept while scrollToX(0), also called twice, runs until its second call returns
                // true.
                sprites[5].moveBy(Config.moveSpeed, 0);
                sprites[6].moveBy(Config.moveSpeed, 0);
                sprites[7].moveBy(Config.moveSpeed, 0);
                sprites[8].moveBy(Config.moveSpeed, 0);
                sprites[5].moveBy(Config.moveSpeed, 0);
                sprites[6].moveBy(Config.moveSpeed, 0);
                sprites[7].moveBy(Config.moveSpeed, 0);
                sprites[8].moveBy(Config.moveSpeed, 0);
                scrollToX(0);
                if (scrollToX(0)) {
                    stageStep = 9;
                }
                break;
            case 9:
                // Same pattern vertically, with −Config.moveSpeed for y and scrollToY(0) as the
                // gate.
                sprites[5].moveBy(0, -Config.moveSpeed);
                sprites[6].moveBy(0, -Config.moveSpeed);
                sprites[7].moveBy(0, -Config.moveSpeed);
                sprites[8].moveBy(0, -Config.moveSpeed);
                sprites[5].moveBy(0, -Config.moveSpeed);
                sprites[6].moveBy(0, -Config.moveSpeed);
                sprites[7].moveBy(0, -Config.moveSpeed);
                sprites[8].moveBy(0, -Config.moveSpeed);
                scrollToY(0);
                if (scrollToY(0)) {
                    stageStep = 10;
                }
                break;
            case 10:
                drawFadeStep(g);
                if (tickFrameTimer(waitTicks)) {
                    // Only after both pans are NPC 2 and sprites 5–8 made visible.
                    setNpcVisible(2, true);
                    setSpriteVisible(5, true);
                    setSpriteVisible(6, true);
                    setSpriteVisible(7, true);
                    setSpriteVisible(8, true);
                    stageStep = 11;
                }
                break;
            case 11:
                drawSpinner(g);
                scrollBy(0, Config.scrollSpeed);
                if (tickFrameTimer(waitTicks)) {
                    stageStep = 12;
                }
                break;
            case 12:
                if (advanceIfMatch(g, 12)) {
                    setNpcVisible(2, false);
                    setSpriteVisible(5, false);
                    setSpriteVisible(6, false);
                    setSpriteVisible(7, false);
                    setSpriteVisible(8, false);
                    stageStep = 13;
                }
                break;
            case 13:
                scrollToX(0);
                // Pans with scrollToX(0) twice per call, then sets character 1 to frame 4 and
                // character 2 to frame 7 before the last dialogue.
                if (scrollToX(0)) {
                    setCharFrame(1, 4);
                    setCharFrame(2, 7);
                    stageStep = 14;
                }
                break;
            case 14:
                if (drawTalkStep(g)) {
                    stageStep = 15;
                }
                break;
            case 15:
                if (DrawUtil.wipeIn(g)) {
                    // Last step; stageStep stays 15 once transitionPending is set.
                    scene.transitionPending = true;
                }
        }
    }

    /**
     * Stage 11 (cursor 21): scenes start at (0, −303), and the characters sit at y 500, with
     * character 3 at 485. Four /xg/7 sprites sit at y 470 and 530.
     */
    private void buildStage11() {
        resetCameraAndScenes(0, -303);
        moveCharacter(1, 328, 500, 6);
        moveCharacter(2, 378, 500, 6);
        moveCharacter(3, 353, 485, 6);
        setTalkLines(loadTalkScript(11, 1));
        loadHeadSprites(new int[]{0, 1, 2, 5});
        loadSprites(new String[]{"/xg/7", "/xg/7", "/xg/7", "/xg/7"}, new int[][]{{193, 470}, {273, 470}, {163, 530}, {303, 530}}, new boolean[4]);
        createSpinner();
    }

    /**
     * Flow: fade, then NPC 0 and all four sprites shown, spinner while scrolling by −303,
     * dialogue, fade out.
     */
    private void updateStage11(o g) {
        switch (stageStep) {
            case 0:
                drawFadeStep(g);
                if (tickFrameTimer(waitTicks)) {
                    setNpcVisible(0, true);
                    setSpriteVisible(0, true);
                    setSpriteVisible(1, true);
                    setSpriteVisible(2, true);
                    setSpriteVisible(3, true);
                    stageStep = 1;
                }
                break;
            case 1:
                drawSpinner(g);
                scrollBy(-303, Config.scrollSpeed);
                if (tickFrameTimer(waitTicks)) {
                    stageStep = 2;
                }
                break;
            case 2:
                if (drawTalkStep(g)) {
                    stageStep = 3;
                }
                break;
            case 3:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Stage 12 (cursor 23): same scenes, characters and head sprites as stage 11, with a fifth
     * sprite, /xg/14, at (233, 504).
     */
    private void buildStage12() {
        resetCameraAndScenes(0, -303);
        moveCharacter(1, 328, 500, 6);
        moveCharacter(2, 378, 500, 6);
        moveCharacter(3, 353, 485, 6);
        setTalkLines(loadTalkScript(12, 1));
        loadHeadSprites(new int[]{0, 1, 2, 5});
        // Unlike every other build, the flags are given explicitly: true for the four /xg/7
        // sprites and false for /xg/14, which step 0 shows itself.
        loadSprites(new String[]{"/xg/7", "/xg/7", "/xg/7", "/xg/7", "/xg/14"}, new int[][]{{193, 470}, {273, 470}, {163, 530}, {303, 530}, {233, 504}}, new boolean[]{true, true, true, true, false});
        createSpinner();
        createEffectPlayer("cx");
        // No other build calls setTextLines, and step 7 of updateStage12 is the only caller of
        // drawTextPage in this class.
        setTextLines(new String[]{"波谲云诡的棋局正在上演……", "事关龙脉安定的大事，/会不会成为一种不可告人的阴谋？", "虞江远不会想到……", "自己的人生，/已经在悄无声息中改变了方向……"}, 120);
    }

    /**
     * Steps: gate 10 starts sprite 4 from frame 1; spinner and scroll until it ends, then sprites
     * 0–4 and NPC 0 are hidden; walk; gate 11 with new frames; dialogue; backward effect on the
     * three members; wipe and darken; text page, then game over.
     */
    private void updateStage12(o g) {
        switch (stageStep) {
            case 0:
                if (advanceIfMatch(g, 10)) {
                    setSpriteFrameAt(4, 1);
                    setSpriteVisible(4, true);
                    stageStep = 1;
                }
                break;
            case 1:
                drawSpinner(g);
                scrollBy(-303, Config.scrollSpeed);
                if (isSpriteAtLastFrame(4)) {
                    setSpriteVisible(4, false);
                    setSpriteVisible(0, false);
                    setSpriteVisible(1, false);
                    setSpriteVisible(2, false);
                    setSpriteVisible(3, false);
                    setNpcVisible(0, false);
                    stageStep = 2;
                }
                break;
            case 2:
                // Each target is 40 below the build's start x (378 → 338, 353 → 313, 328 → 288).
                // The walks are called once each here, unlike stage 3, and only character 1's
                // result gates the step.
                walkCharacter(2, 338);
                walkCharacter(3, 313);
                if (walkCharacter(1, 288)) {
                    setCharFrame(1, 6);
                    setCharFrame(2, 6);
                    setCharFrame(3, 6);
                    stageStep = 3;
                }
                break;
            case 3:
                if (advanceIfMatch(g, 11)) {
                    // Character 1 gets frame 7 and character 3 frame 4; character 2 keeps frame 6
                    // from step 2.
                    setCharFrame(1, 7);
                    setCharFrame(3, 4);
                    stageStep = 4;
                }
                break;
            case 4:
                if (drawTalkStep(g)) {
                    stageStep = 5;
                }
                break;
            case 5:
                // The three negative codes (the party members) are passed to the effect player unchanged.
                if (playEffectBackward(g, new int[]{-1, -2, -3})) {
                    stageStep = 6;
                }
                break;
            case 6:
                if (DrawUtil.wipeIn(g)) {
                    // darkenScreen is set here before the text page and cleared in step 7 once
                    // drawTextPage returns true.
                    scene.darkenScreen = true;
                    stageStep = 7;
                }
                break;
            case 7:
                if (drawTextPage(g)) {
                    // Leaves the cutscene by putting the view into its game-over state rather than
                    // using transitionPending.
                    scene.darkenScreen = false;
                    scene.game.transitioning = true;
                    scene.game.mode = scene.game.STATE_GAME_OVER;
                }
                break;
        }
    }

    @Override
    public final void initScene() {
        // Stages are selected by odd cursor values.
        switch (Cursor.current) {
            case 1:
                buildStage1();
                break;
            case 3:
                buildStage2();
                break;
            case 5:
                buildStage3();
                break;
            case 7:
                buildStage4();
                break;
            case 9:
                buildStage5();
                break;
            case 11:
                buildStage6();
                break;
            case 13:
                buildStage7();
                break;
            case 15:
                buildStage8();
                break;
            case 17:
                buildStage9();
                break;
            case 19:
                buildStage10();
                break;
            case 21:
                buildStage11();
                break;
            case 23:
                buildStage12();
        }
        // The slot resets run after the build for every cursor value, including values that match
        // no case and build nothing.
        DialogueScreen.resetSlot(1);
        DialogueScreen.resetSlot(2);
        DialogueScreen.resetSlot(3);
    }

    /**
     * Cursor values outside the twelve odd cases fall through with nothing drawn here, so this
     * switch has to list the same values as initScene for each built stage to get its update
     * method.
     */
    @Override
    public final void render(o g) {
        switch (Cursor.current) {
            case 1:
                updateStage1(g);
                break;
            case 3:
                updateStage2(g);
                break;
            case 5:
                updateStage3(g);
                break;
            case 7:
                updateStage4(g);
                break;
            case 9:
                updateStage5(g);
                break;
            case 11:
                updateStage6(g);
                break;
            case 13:
                updateStage7(g);
                break;
            case 15:
                updateStage8(g);
                break;
            case 17:
                updateStage9(g);
                break;
            case 19:
                updateStage10(g);
                break;
            case 21:
                updateStage11(g);
                break;
            case 23:
                updateStage12(g);
                break;
        }
    }
}
