package unnamed;

/**
 * Made once at the end of GameInit.startGame, after every Config setter has run; nothing else
 * refers to it.
 */
public final class MenuScene {
}
