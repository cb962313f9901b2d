package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the J2ME host's javax.microedition.media.Player: keeps a player's state and plays
 * no sound.
 */
public class Player {

	public boolean realized;

	public boolean started;

	public boolean closed;

	public int loopCount = 1;

	public long mediaTime;

	private final VolumeControl volume = new VolumeControl();

	/** realize. */
	public void dW() {
		realized = true;
	}

	public void setLoopCount(int count) {
		loopCount = count;
	}

	/**
	 * Starting a closed Player throws IllegalStateException in MIDP, but not here.
	 */
	public void start() throws MediaException {
		realized = true;
		started = true;
	}

	public void stop() throws MediaException {
		started = false;
	}

	/** setMediaTime, in microseconds. */
	public void seek(long time) {
		mediaTime = time;
	}

	/** The volume control for "VolumeControl"; no other control exists here. */
	public VolumeControl getControl(String type) {
		return "VolumeControl".equals(type) ? volume : null;
	}

	public void close() {
		started = false;
		closed = true;
	}
}
