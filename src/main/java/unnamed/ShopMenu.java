/*
 * Opens a buy panel stocked with one of ten fixed item-id lists chosen by listIndex, and an index
 * outside 0-9 throws. Lists 2-7 step by 6 from 14 up to 19. List 8 joins their first three ids and
 * list 9 their last four.
 */
package unnamed;

public final class ShopMenu extends BuyPanel {
    public ShopMenu(GameView view, int listIndex) {
        super(view);
        int[][] lists = new int[10][];
        lists[0] = new int[]{8, 9, 10, 11, 12, 13};
        lists[1] = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
        lists[2] = new int[]{14, 20, 26, 32, 38, 44, 50};
        lists[3] = new int[]{15, 21, 27, 33, 39, 45, 51};
        lists[4] = new int[]{16, 22, 28, 34, 40, 46, 52};
        lists[5] = new int[]{17, 23, 29, 35, 41, 47, 53};
        lists[6] = new int[]{18, 24, 30, 36, 42, 48, 54};
        lists[7] = new int[]{19, 25, 31, 37, 43, 49, 55};
        lists[8] = new int[]{14, 20, 26, 15, 21, 27, 16, 22, 28, 17, 23, 29, 18, 24, 30, 19, 25, 31};
        lists[9] = new int[]{32, 38, 44, 50, 33, 39, 45, 51, 34, 40, 46, 52, 35, 41, 47, 53, 36, 42, 48, 54, 37, 43, 49, 55};
        super.setStock("<购买>", lists[listIndex]);
    }
}
