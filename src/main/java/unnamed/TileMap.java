/*
 * Loads a binary map resource into named layers (tile grids, colored region panels and one
 * collision grid) and paints them at a scroll offset. load opens the resource and readMap parses
 * it; readMap creates tileSet, collisionLayer and scrollBuffer, so it must run before paint,
 * scrollTo or collides. paint first draws the layers up to and including the one named
 * topLayerName, through the scroll buffer when it is enabled. It then calls listener.paintOverlay
 * and draws the remaining layers shifted one scroll step against the last scroll direction.
 * listener must be set before paint.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

import com.a.a.e.o;
import com.a.a.e.p;

public final class TileMap {
	private TileScroller scrollBuffer;
	public GameScene listener;
	private boolean useScrollBuffer;
	private KeyValueMap layers;
	private boolean loaded;
	private String topLayerName;

	public byte scrollState;            // last scroll: 1: x increased, 2: x not increased, 3: y increased, 4: y not increased.
	public int pixelWidth;
	public int pixelHeight;
	public int scrollX;
	public int scrollY;
	public CollisionGrid collisionLayer;

	private TileSheet tileSet;
	private int columns;
	private int rows;
	public int tileWidth;
	public int tileHeight;
	public boolean drawAll;

	public TileMap(boolean useScrollBuffer, String topLayerName) {
		this.layers = new KeyValueMap();
		this.drawAll = false;
		this.listener = null;
		this.loaded = false;
		this.useScrollBuffer = useScrollBuffer;
		this.topLayerName = topLayerName;
	}

	/**
	 * Reads the header (an int checked against the expected value, a skipped string, tile size,
	 * columns, rows), then the images and the layers; returns false at once if the header int does
	 * not match.
	 */
	private boolean readMap(String resPath, DataInputStream src) throws IOException {
		if(src.readInt() != 0x4567) {
			return false;
		}

		// The string is discarded but must still be read to keep the stream aligned.
		src.readUTF();
		this.tileWidth = src.readInt();
		this.tileHeight = src.readInt();
		this.columns = src.readInt();
		this.rows = src.readInt();
		// Example: 20 columns of 16-pixel tiles give a pixel width of 320.
		this.pixelWidth = this.columns * this.tileWidth;
		this.pixelHeight = this.rows * this.tileHeight;
		this.tileSet = new TileSheet(this.tileWidth, this.tileHeight);
		this.collisionLayer = new CollisionGrid(this.columns, this.rows,
				this.tileWidth, this.tileHeight);
		if(this.useScrollBuffer) {
			this.scrollBuffer = new TileScroller(this.tileWidth, this.tileHeight);
		}
		// The count is a single unsigned byte, so at most 255 images.
		int imageCount = src.read();
		int i;
		for(i = 0; i < imageCount; ++i) {
			String fileName = src.readUTF();
			p tile;
			// an 'R' right before the extension: the image is built from the 'L' file with transform 2
			if(toSlashes(resPath + fileName)
					.charAt(toSlashes(
							resPath + fileName).length() - 5) == 'R') {
				p original = p.ay(
						swapRWithL(toSlashes(resPath + fileName)));
				p transformed = p.a(original, 0, 0,
						original.getWidth(), original.getHeight(), 2);
				tile = transformed;
			} else {
				tile = p.ay(toSlashes(
						resPath + fileName));
			}

			// Images are registered in stream order.
			this.tileSet.setImage(tile);
		}

		int layerCount = src.read();
		// Stays 1 until the layer named topLayerName is read, so that layer and all before it go
		// to the scroll buffer.
		int beforeTopLayer = 1;
		int layer = 0;
		while(layer < layerCount) {
			// Layer type byte: 0 tile grid, 2 colored regions, 3 collision cells; type 1 and any
			// other value read nothing more but still count toward layerCount.
			switch(src.readByte()) {
				case 0: {
					String layerName = src.readUTF();
					TileLayer tileLayer = new TileLayer(this.columns, this.rows,
							this.tileSet);
					int row = 0;
					int col;
					while(row < this.rows) {
						col = 0;
						while(col < this.columns) {
							// Tile indexes arrive row by row, one short per cell.
							tileLayer.setTile(col, row, src.readShort());
							++col;
						}

						++row;
					}

					// paint splits the layers at the position of topLayerName's key in this map.
					this.layers.addIfAbsent(layerName, tileLayer);
					// Checked before the name test below, so the top layer itself still goes to
					// the scroll buffer.
					if((beforeTopLayer != 0)
							&& (this.useScrollBuffer)) {
						this.scrollBuffer.addTile(tileLayer);
					}

					if(layerName.equals(this.topLayerName)) {
						beforeTopLayer = 0;
					}

					break;
				}
				case 1: {
					break;
				}
				case 2: {
					String layerName = src.readUTF();
					// Each color component is one byte, 0 to 255.
					int red = src.read();
					int green = src.read();
					int blue = src.read();
					RegionPanel regionPanel = new RegionPanel(red, green, blue,
							this.tileWidth, this.tileHeight);
					int regionCount = src.readInt();
					int region = 0;
					while(region < regionCount) {
						// Each region is four shorts, passed on in stream order.
						regionPanel.addRegion(src.readShort(), src.readShort(),
								src.readShort(), src.readShort());
						++region;
					}

					this.layers.addIfAbsent(layerName, regionPanel);
					break;
				}
				case 3: {
					String layerName = src.readUTF();
					int row = 0;
					int col;
					while(row < this.rows) {
						col = 0;
						while(col < this.columns) {
							this.collisionLayer.setCell(col, row,
									src.readByte());
							++col;
						}

						++row;
					}

					// Every type-3 layer writes into the same grid built from the header, so a
					// later one overwrites the cells of an earlier one.
					this.layers.addIfAbsent(layerName, this.collisionLayer);
					break;
				}
			}

			++layer;
		}

		// A freshly loaded map always starts unscrolled.
		if(this.useScrollBuffer) {
			this.scrollBuffer.setScrollPosition(0, 0);
		}

		this.scrollX = 0;
		this.scrollY = 0;
		this.loaded = true;
		return true;
	}

	private Sprite getLayer(String name) {
		return (Sprite) this.layers.get(name);
	}

	/**
	 * Turns backslashes into forward slashes so image names work as resource paths.
	 */
	private static String toSlashes(String p) {
		char[] chars = p.toCharArray();
		StringBuffer buffer = new StringBuffer();
		int i;
		for(i = 0; i < chars.length; ++i) {
			if(chars[i] == '\\') {
				buffer.append('/');
			} else {
				buffer.append(chars[i]);
			}
		}

		return buffer.toString();
	}

	/**
	 * Replaces every uppercase R in the whole path, directory names included.
	 */
	private static String swapRWithL(String p) {
		StringBuffer buffer = new StringBuffer();
		int i;
		for(i = 0; i < p.length(); ++i) {
			if(p.charAt(i) == 'R') {
				buffer.append('L');
			} else {
				buffer.append(p.charAt(i));
			}
		}

		return buffer.toString();
	}

	/**
	 * Returns -1 when no layer has that name; paint handles that case.
	 */
	private int layerIndex(String name) {
		return this.layers.keys.indexOf(name);
	}

	/**
	 * The named layer must be a type-2 region layer; any other layer type makes the cast throw
	 * ClassCastException.
	 */
	public final int tileAt(String layerName, int x, int y, int w,
			int h) {
		return ((RegionPanel) this.getLayer(layerName)).indexAt(x, y, w, h);
	}

	/**
	 * Each reference is nulled after release, so a second call does nothing.
	 */
	public final void release() {
		if(this.collisionLayer != null) {
			this.collisionLayer.release();
			this.collisionLayer = null;
		}

		if(this.tileSet != null) {
			this.tileSet.release();
			this.tileSet = null;
		}

		if(this.listener != null) {
			this.listener = null;
		}

		if(this.scrollBuffer != null) {
			this.scrollBuffer.dispose();
			this.scrollBuffer = null;
		}
	}

	/**
	 * A step of 0 counts as not increasing and sets state 2.
	 */
	public final void scrollXBy(int x) {
		this.scrollX += x;
		if(x > 0) {
			this.scrollState = 1;
		} else {
			this.scrollState = 2;
		}
	}

	/**
	 * Since y is applied last, scrollState always reflects y; scrollTo(5, 0) leaves state 4.
	 */
	public final void scrollTo(int x, int y) {
		// The scroll is reset to 0 before adding x and y.
		this.scrollX = 0;
		this.scrollY = 0;
		this.scrollXBy(x);
		this.scrollYBy(y);
		if(this.useScrollBuffer) {
			this.scrollBuffer.setScrollPosition(this.scrollX, this.scrollY);
		}
	}

	public final void paint(o g) {
		if(this.loaded) {
			// Example: with layers A, B (top), C, indexOf gives 1 and first is 2, so A and B come
			// before the overlay and C after it; a missing name gives 0, so every layer is drawn
			// first.
			int first = this.layerIndex(this.topLayerName) + 1;
			if(first <= 0) {
				first = this.layers.size();
			}

			int dy;
			int dx = 0;
			if(this.useScrollBuffer) {
				this.scrollBuffer.scrollTo(this.scrollX, this.scrollY);
				this.scrollBuffer.draw(g);
			} else {
				for(int i = 0; i < first; ++i) {
					Sprite sprite = (Sprite) this.layers.valueAt(i);
					if((sprite.index == 0)
							|| (this.drawAll)) {
						sprite.draw(g, this.scrollX, this.scrollY);
					}
				}
			}
			// Called between the two groups so the overlay lies above the lower layers and below
			// the upper ones.
			this.listener.paintOverlay(g);

			dy = 0;
			// Example: with Config.scrollStep 4 and a last call of scrollXBy(8), the upper layers
			// are drawn at scrollX - 4.
			if(this.scrollState == 1) {
				dx = -Config.scrollStep;
			} else if(this.scrollState == 2) {
				dx = Config.scrollStep;
			} else if(this.scrollState == 3) {
				dy = -Config.scrollStep;
			} else if(this.scrollState == 4) {
				dy = Config.scrollStep;
			}

			while(first < this.layers.size()) {
				Sprite sprite = (Sprite) this.layers.valueAt(first);
				if((sprite.index == 0)
						|| (this.drawAll)) {
					sprite.draw(g, this.scrollX + dx,
							this.scrollY + dy);
				}

				++first;
			}
		}
	}

	public final void load(String resPath, String filename) throws Exception {
		// Image names inside the map are later resolved against the same resPath.
		InputStream stream = MIDPHelper.b(filename.getClass(), resPath + "/" + filename);
		DataInputStream reader = new DataInputStream(stream);
		if(!this.readMap(resPath, reader)) {
			throw new Exception(
					"map file (" + resPath + "/" + filename + ") error!");
		}

		reader.close();
		stream.close();
	}

	public final boolean collides(int x, int y, int w,
			int h) {
		// With collision disabled in Config, every area is reported free and the grid is not read.
		return Config.collisionEnabled ? this.collisionLayer.isAreaBlocked(x, y, w, h) :
				false;
	}

	public final void scrollYBy(int y) {
		this.scrollY += y;
		// A step of 0 counts as not increasing and sets state 4.
		if(y > 0) {
			this.scrollState = 3;
		} else {
			this.scrollState = 4;
		}
	}
}
