package unnamed;

public final class LevelSprite extends BattleUnit {
	/**
	 * Roles 0 to 2 get fixed draw and hitbox offsets; other roles keep the defaults from
	 * BattleUnit.
	 */
	public LevelSprite(BattleScreen screen, int roleId, int homeX, int homeY)
	{
		super(screen, roleId, homeX, homeY);
		switch (roleId) {
		case 0:

			setOffset(-8, -97);
			setDisplayPos(-9, -86);
			setHitboxOffset(4, -49);
			break;
		case 1:

			setOffset(-10, -129);
			setDisplayPos(-10, -122);
			setHitboxOffset(8, -73);
			break;
		case 2:

			setOffset(-15, -125);
			setDisplayPos(-14, -118);
			setHitboxOffset(6, -74);
			break;
		default:
			break;
		}
	}
}
