package javax.microedition.media.control;

/**
 * Stand-in for the J2ME host's javax.microedition.media.control.VolumeControl: keeps the level
 * that a Player would play at.
 */
public class VolumeControl {

	public int level = 100;

	public void setLevel(int level) {
		// No clamp to 0..100 here, unlike MIDP.
		this.level = level;
	}
}
