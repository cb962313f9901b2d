package javax.microedition.midlet;

import com.a.a.c.c;

/**
 * Stand-in for the J2ME host's javax.microedition.midlet.MIDlet: the application that
 * MeteoroidActivity creates, starts and pauses.
 */
public abstract class MIDlet {

	/**
	 * Carries out platform requests: MeteoroidActivity, which sets it. Robolectric loads javax.*
	 * classes outside its sandbox, so this class names no Android or host class itself.
	 */
	public static Host host;

	/** What MIDlet needs of its host. */
	public interface Host {

		/** Lets Android view the URL; throws ConnectionNotFoundException when no app can. */
		void platformRequest(String url) throws c;

		/** Closes the app once the MIDlet has ended. */
		void finish();
	}

	/** startApp. */
	public abstract void ev();

	/** pauseApp. */
	public abstract void ew();

	/** destroyApp. */
	public abstract void w(boolean unconditional);

	/** platformRequest. */
	public final void aQ(String url) throws c {
		// Returns nothing here; MIDP's platformRequest returns whether the MIDlet must exit first.
		host.platformRequest(url);
	}

	/** notifyDestroyed: the activity finishes. */
	public final void exitMidlet() {
		host.finish();
	}
}
