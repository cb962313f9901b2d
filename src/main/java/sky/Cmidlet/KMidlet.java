/*
 * Game entry point built on GameMidlet. The constructor sets the volume labels and opens the menu
 * scene. initGame starts GameInit, then loads game info, the item table and the remaining game
 * data in that order. createMenuScene and startGame refuse to replace a scene or screen that
 * already exists.
 */
package sky.Cmidlet;

import zenmeRix.main.GameMidlet;

import unnamed.GameDataLoader;
import unnamed.GameInit;
import unnamed.GameScreen;
import unnamed.InfoLoader;
import unnamed.ItemTableLoader;
import unnamed.MainMenuScreen;

public class KMidlet extends GameMidlet {

    public KMidlet() {
        String[] volumeLabels = {"关", "小", "中", "大"};
        setVolumeLabels(volumeLabels);
        // Called here to build the menu scene once, with its opening logos.
        createMenuScene(true);
        enterMenuScene();
    }

    @Override
    public final void initGame() {
        new GameInit().startGame();
        // The InfoLoader and ItemTableLoader objects created here are not kept; the loading itself
        // goes through their static methods below.
        new InfoLoader();
        new ItemTableLoader();
        GameDataLoader dl=new GameDataLoader();
        InfoLoader.loadGameInfo();
        ItemTableLoader.loadItems();
        dl.loadAll();
    }

    @Override
    public final void createMenuScene(boolean showIntro) {
        // On a repeated call this only prints the stack trace of an exception thrown and caught on
        // the spot; the existing scene is left in place.
        if (this.scene != null) {
            try {
                throw new Exception("MENU加载出错！！！");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The menu scene is created at most once, with the intro flag from the first call.
        if (this.scene == null)
            this.scene = new MainMenuScreen(this, showIntro);
    }

    @Override
    public final void startGame(boolean newGame) {
        // Same guard as createMenuScene: a second call prints a stack trace, and the GameScreen
        // built by the first call, with its newGame flag, is kept.
        if (this.screen != null) {
            try {
                throw new Exception("MAIN加载出错！！！");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.screen == null)
            this.screen = new GameScreen(this, newGame);
    }
}
