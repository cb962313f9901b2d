package unnamed;

import java.io.IOException;
import java.util.Random;

/**
 * Shared drawing and utility helpers.
 */
public final class DrawUtil {
	private static int transitionStep = 0;
	/**
	 * One extra 20-pixel column beyond the screen plus 20 steps of lag, so the last column still
	 * fills fully.
	 */
	private static int transitionMax = Config.screenWidth / 20 + 21;
	public static boolean transitionBusy;

	/**
	 * Converts an int to its String representation.
	 *
	 * @param n
	 *            The int to convert to a String.
	 * @return The String form of an int.
	 */
	public static String intToString(int n) {
		return String.valueOf(n);
	}

	public static void drawTiledBar(com.a.a.e.o g, int x, int y, int width, int height,
			int argb) {
		if (Config.supportsAlpha) {
			int[] rgb = new int[width * height];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = argb;
			}
			// Fills a solid ARGB block when the device blends alpha; otherwise 10-pixel-high tile
			// images are stacked under a clip.
			g.a(rgb, 0, width, x, y, width, height, true);
		} else {
			if (bubbleImage == null) {
				bubbleImage = DrawUtil.loadImage("/ss");
			}
			if (bubbleImageAlt == null) {
				bubbleImageAlt = DrawUtil.loadImage("/ss1");
			}
			// Two extra rows make sure that heights which are not multiples of 10 are still
			// covered.
			int tileRows = (height / 10) + 2;
			g.setClip(x, y, width, height);
			// An argb of -1 selects the alternative tile image.
			if (argb == -1) {
				for (int i = 0; i < tileRows; i++) {
					g.a(bubbleImageAlt,
							x,
							y + (i * 10),
							0x14);
				}
			} else {
				for (int i = 0; i < tileRows; i++) {
					g.a(bubbleImage,
							x,
							y + (i * 10),
							0x14);
				}
			}
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		}
	}

	private static void drawDigitSlice(com.a.a.e.o g, com.a.a.e.p image, int srcX,
			int srcY, int x, int y, int width, int height, int rowOffset) {
		g.setClip(x, y, width, height);
		g.a(image,
				x - srcX,
				y - srcY - rowOffset,
				0x14);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	public static void drawOutlinedText(com.a.a.e.o g, String str, int x, int y, int align,
			int fg, int bg) {
		// Shifts the text by one pixel according to the alignment so the one-pixel outline stays
		// inside the intended box.
		x += align == 24 ? 1 : -1;
		y--;
		g.setColor(bg);
		g.a(str, x - 1, y, align);
		g.a(str, x + 1, y, align);
		g.a(str, x, y - 1, align);
		g.a(str, x, y + 1, align);
		g.setColor(fg);
		g.a(str, x, y, align);
	}

	/**
	 * Draws the actual number as a string of image-number "slices."
	 *
	 * @param g
	 *            Canvas that image is drawn on.
	 * @param n
	 *            Number to draw as "slices."
	 * @param x
	 *            X position of number.
	 * @param y
	 *            Y position of number.
	 * @param width
	 *            Width of digit.
	 * @param height
	 *            Height of digit.
	 */
	public static void drawNumber(com.a.a.e.p image, com.a.a.e.o g, int n, int x, int y,
			int width, int height, int rowOffset) {
		int digits = String.valueOf(n).length();// Number of digits to be drawn.
		// The digit sheet holds ten glyphs; offsetting by width*11 draws the glyph placed left of
		// the number, such as a sign.
		g.setClip(x - (width * 1), y, width, height);
		g.a(image,
				(x - (width * 10)) - (width * 1),
				y - rowOffset,
				0x14);
		if (n != 0) {
			// Extra spacing needed to draw multiple digits.
			int spacing = ((digits - 1) * width) - (digits - 1);
			for (int i = 0; i < digits; i++) {
				DrawUtil.drawDigitSlice(g, image, (n % 10) * width,
						0,
						x - (i * width) + i + spacing,
						y,
						width,
						height,
						rowOffset);
				n /= 10;// "Peels" off the one's place.
			}
		} else {
			// Zero is drawn directly because the digit loop would otherwise draw nothing for it.
			g.setClip(x, y, width, height);
			g.a(image,
					x,
					y - rowOffset,
					0x14);
		}
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	public static void drawNumberOptional(com.a.a.e.p image, com.a.a.e.o g, int n, int x, int y,
			int width, int height, boolean multipleDigits, boolean drawIcon, int rowOffset) {
		int digits = String.valueOf(n).length();// Number of digits to be drawn.
		if (drawIcon) {
			g.setClip((digits * width) + x - (digits * 1), y, width, height);
			g.a(image,
					((digits * width) + x) - (width * 10) - (digits * 1),
					y,
					20);
		}
		if (n != 0) {
			// Extra spacing needed to draw multiple digits.
			int spacing = multipleDigits ? ((digits - 1) * width) - (digits - 1) : 0;
			for (int i = 0; i < digits; i++) {
				DrawUtil.drawDigitSlice(g, image, (n % 10) * width,
						0,
						x - (i * width) + i + spacing,
						y,
						width,
						height,
						rowOffset);
				n /= 10;// "Peels" off the one's place.
			}
		} else {
			g.setClip(x, y, width, height);
			g.a(image, x, y, 20);
		}
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	public static boolean isOnScreen(int x, int y, int width, int height) {
		if (x > Config.screenWidth || y > Config.screenHeight) {
			return false;
		} else if (x + width < 0 || y + height < 0) {
			return false;
		}
		return true;
	}

	public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2,
			int width2, int height2) {
		if (y2 + height2 < y1) {
			return false;
		} else if (y2 >= y1 + height1) {
			return false;
		}
		if (x2 + width2 < x1) {
			return false;
		} else if (x2 >= x1 + width1) {
			return false;
		}
		return true;
	}

	public static boolean inButton(int x, int y, int index, boolean isVisible) {
		// Bounds are inclusive on all four edges.
		if (x < Config.buttonRects[index][0]
				|| x > Config.buttonRects[index][0] + Config.buttonRects[index][2]
				|| y < Config.buttonRects[index][1]
				|| y > Config.buttonRects[index][1] + Config.buttonRects[index][3]) {
			return false;
		}
		return true;
	}

	public static com.a.a.e.p loadImage(String resource) {
		com.a.a.e.p image = null;
		// If loading fails, null is returned after the stack trace is printed; callers receive a
		// null image.
		try {
			image = com.a.a.e.p.ay(resource + ".png");
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		return image;
	}

	public static boolean isSoftKey(int x, int y, int key) {
		if (key == Config.buttonConfirm) {
			if (x < 0 || x > 80 || y < Config.screenHeight - 60) {
				return false;
			}
		} else if (key == Config.buttonBack) {
			if (x < Config.screenWidth - 80 || x > Config.screenWidth || y < Config.screenHeight - 60) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	public static final Random rng = new Random();

	public static boolean wipeOut(com.a.a.e.o g) {
		// The first call of a wipe starts from a full cover; the busy flag keeps later calls from
		// restarting it.
		if (transitionStep != transitionMax && !transitionBusy) {
			transitionStep = transitionMax;
			transitionBusy = true;
		}
		g.setColor(0x000000);
		transitionStep -= 2;
		boolean finished;
		if (transitionStep <= 0) {
			transitionStep = 0;
			finished = true;
		} else {
			finished = false;
		}
		if (finished) {
			transitionBusy = false;
		}
		for (int i = 0; i < Config.screenWidth / 20 + 1; i++) {
			// Draw wipe-out.
			g.fillRect(i * 20, 0, transitionStep - i, Config.screenHeight);
		}
		return finished;
	}

	/**
	 * Gets a random number within the passed range scale.
	 *
	 * @param bias
	 *            Starting point of range of possible numbers.
	 * @param range
	 *            Range of possible numbers.
	 * @return The random number within passed scale range.
	 */
	public static int randomRange(int bias, int range) {
		// Result lies in bias..bias+range-1; range must be non-zero.
		return Math.abs(rng.nextInt() % range) + bias;
	}

	/**
	 * {@link com.a.a.e.p} cache for the tiles drawn by {@link #drawTiledBar}.
	 */
	public static com.a.a.e.p bubbleImage;

	/**
	 * {@link com.a.a.e.p} cache for the alternative tiles drawn by {@link #drawTiledBar}.
	 */
	public static com.a.a.e.p bubbleImageAlt;

	public static boolean wipeIn(com.a.a.e.o g) {
		// The mirror of wipeOut: it grows from empty up to transitionMax.
		if (transitionStep != 0 && !transitionBusy) {
			transitionStep = 0;
			transitionBusy = true;
		}
		g.setColor(0x000000);
		transitionStep += 2;
		boolean finished;
		if (transitionStep >= transitionMax) {
			transitionStep = transitionMax;
			finished = true;
		} else {
			finished = false;
		}
		if (finished) {
			transitionBusy = false;
		}
		for (int i = 0; i < Config.screenWidth / 20 + 1; i++) {
			// Draw wipe-in.
			g.fillRect(i * 20, 0, transitionStep - i, Config.screenHeight);
		}
		return finished;
	}
}
