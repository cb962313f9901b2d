package javax.microedition.media;

/**
 * Stand-in for the J2ME host's javax.microedition.media.MediaException.
 */
public class MediaException extends Exception {
}
