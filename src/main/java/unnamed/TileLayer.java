/*
 * Draws a grid of tile codes stored as tiles[column][row]. A code of 0 or below is empty; any
 * other code passes its high byte and its low byte minus one to tileSet.drawTile. draw culls the
 * grid to the screen from the layer's position, while the other three draw methods paint fixed
 * ranges at places the caller gives.
 */
package unnamed;

import com.a.a.e.o;

public final class TileLayer extends Sprite
{
	private TileSheet tileSet = null;
	private int mapWidth,mapHeight;
	private short[][] tiles;
	/**
	 * width and height are in pixels, the columns and rows times the sheet's cell size; every cell
	 * starts at 0, which is empty.
	 */
	public TileLayer(int columns, int rows, TileSheet sheet)
	{
		super(0);
		if(sheet==null) throw new NullPointerException();
		tileSet=sheet;
		mapWidth=columns;
		mapHeight=rows;
		width=mapWidth*sheet.cellWidth;
		height=mapHeight*sheet.cellHeight;
		tiles=new short[columns][rows];
	}
	@Override
	public final void release()
	{
		tiles=null;
	}
	public final void setTile(int tx, int ty, short tileIndex)
	{
		tiles[tx][ty]=tileIndex;
	}
	@Override
	public final void draw(o g, int parx, int pary)
	{
		int dx=parx+x, dy=pary+y;
		int startX=0, startY=0;

		// Skips whole columns left of the screen: with dx -50 and 16-pixel cells, startX is 3 and
		// dx becomes -2, so drawing starts 2 pixels past the left edge.
		if(dx<0)
		{
			startX=0+(-dx)/tileSet.cellWidth;
			dx+=tileSet.cellWidth*startX;
		}
		else
		{
			startX = 0;
		}
		if(dy<0)
		{
			startY=0+(-dy)/tileSet.cellHeight;
			dy+=tileSet.cellHeight*startY;
		}
		// Counts the columns that fit from dx to the right edge, plus one for a partly shown cell;
		// the result is then clamped to the map size.
		int stopX=startX+(Config.screenWidth-dx)/tileSet.cellWidth+1;
		int stopY=startY+(Config.screenHeight-dy)/tileSet.cellHeight+1;
  
		if(stopX>mapWidth) stopX=mapWidth;
		if(stopY>mapHeight) stopY=mapHeight;


		int tdx, tdy;
		tdy=dy;
		for(int itery=startY; itery<stopY; itery++)
		{
			tdx=dx;

			for(int iterx=startX; iterx<stopX; iterx++)
			{
				short tile=tiles[iterx][itery];
				if(tile>0)
				{
					tileSet.drawTile(g, (0xff00&tile)>>8, (tile&0xff)-1, tdx, tdy);
				}
				tdx+=tileSet.cellWidth;
			}
			tdy+=tileSet.cellHeight;
		}
	}
	public final void drawTilesAt(o g, int dy, int tilestodraw, int xstart, int ystart)
	{
		int dx=0;
		// Out-of-range columns are skipped but still advance dx, so the tiles after them stay
		// aligned; positions are in whole cells.
		for(int iter=xstart; iter<xstart+tilestodraw; iter++)
		{
			if
			(
				xstart>=0 && xstart<mapWidth
				&&
				ystart>=0 && ystart<mapHeight
				&&
				iter>=0 && iter<mapWidth
			)
			{
				int tile=tiles[iter][ystart];
				if(tile>=1)
				{
					tileSet.drawTile(g, (0xff00&tile)>>8, (tile&0xff)-1, dx*tileSet.cellWidth, dy*tileSet.cellHeight);
				}
			}
			dx++;
		}

	}
	public final void drawAllTiles(o g, int dx, int dy)
	{
		int tdx;
		for(int itery=0; itery<mapHeight; itery++)
		{
			tdx=dx;
			for(int iterx=0; iterx<mapWidth; iterx++)
			{
				short tile=tiles[iterx][itery];
				if(tile>0)
				{
					tileSet.drawTile(g, (0xff00&tile)>>8, (tile&0xff)-1, tdx, dy);
				}
				tdx+=tileSet.cellWidth;
			}
			dy+=tileSet.cellHeight;
		}
	}

	public final void drawTilesVertical(o g, int dx, int tilesToDraw, int xstart, int ystart)
	{
		int dy=0;
		for (int iter = ystart; iter <ystart + tilesToDraw; iter++)
		{
			if
			(
				xstart >= 0 && xstart < mapWidth
				&&
				ystart >= 0 && ystart < mapHeight
				&&
				iter >= 0 && iter < mapHeight
			)
			{
				int tile = tiles[xstart][iter];
				if (tile >= 1)
				{
					tileSet.drawTile(g, (0xff00 & tile) >>> 8, (tile & 0xff) - 1, dx*tileSet.cellWidth, dy*tileSet.cellHeight);
				}
			}
			dy++;
		}
	}
}
