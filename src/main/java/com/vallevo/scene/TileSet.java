/*
 * Reads a binary tileset asset and later copies its per-tile data onto map tiles. load checks the
 * header, reads tile size, spacing and margin, queries the named texture, and reads one record per
 * tile, giving each record a texture rectangle by walking a grid across the texture.
 * setTileProperties needs load to have filled m_Tiles. It pushes a tile's texture rectangle to
 * native code, computes pixel bounds on 32-pixel cells and a compass direction, and registers
 * shadow casters when dynamic lighting is on.
 */
package com.vallevo.scene;

import android.util.Log;

import com.vallevo.core.Core;
import com.vallevo.resources.ResourceManager;
import com.vallevo.resources.TextureResource;
import com.vallevo.tools.Native;
import com.vallevo.tools.SVector2di;

import java.io.DataInputStream;

public final class TileSet
{
	// Constants
	static final int TILESET_FORMAT_VERSION = 5;
	
	// Subclasses
	protected class STileInfo
	{
		public int iOrientation = 0;
		/**
		 * Rectangle in texture pixels, not normalized coordinates.
		 */
		public float fTexX = 0, fTexY = 0, fTexXEnd = 0, fTexYEnd = 0;
		public boolean bWalkable = true;
		public boolean bCastShadows = false;
		
		/**
		 * Signed pixel adjustments to the 32-pixel cell bounds, each within -128..127 since they
		 * come from single bytes.
		 */
		public int iOffsetTLx = 0, iOffsetTLy = 0;
		public int iOffsetBRx = 0, iOffsetBRy = 0;
		
		public int iCorner = 0;
	}
	
	// Members
	protected SVector2di m_viTileSize = new SVector2di();
	
	protected int m_iSpacing = 0;
	protected int m_iMargin = 0;
	
	protected String m_sTextureName = new String();
	
	protected STileInfo[] m_Tiles;
	
	protected boolean m_bDynamicLighting = false;
	
	public TileSet( boolean dynamicLighting )
	{
		m_bDynamicLighting = dynamicLighting;
	}
	
	public TextureResource load( String filename )
	{
		TextureResource pTexture;
		DataInputStream inStream = null;
		
		try
		{
			// Any failure from here on, including a missing asset, a bad header or an out-of-range
			// tile ID, lands in the catch block.
			inStream = new DataInputStream( Core.Singleton().getAssets().open( filename ) );
			
			int magicID = inStream.readInt();
			int formatVersion = inStream.readInt();
			
			if ( magicID != 53261 )
				throw new Exception( "Failed to load tileset because file \"" + filename + "\" is not a valid tileset file." );
			
			if ( formatVersion != TILESET_FORMAT_VERSION )
				throw new Exception( "Failed to load tileset because file \"" + filename + "\" uses another format version (" + formatVersion + ") than the engine (" + TILESET_FORMAT_VERSION + ")." );
			
			// Skip the tileset name.
			inStream.readUTF();
			
			// Sizes, spacing and margin are read as signed bytes.
			m_viTileSize.x = inStream.readByte();
			m_viTileSize.y = inStream.readByte();
			m_iSpacing = inStream.readByte();
			m_iMargin = inStream.readByte();
			
			m_sTextureName = inStream.readUTF();
			
			pTexture = ResourceManager.Singleton().queryTexture( m_sTextureName );
			int texWidth = pTexture.getWidth();
			int texHeight = pTexture.getHeight();
			
			int numTiles = inStream.readShort();
			
			m_Tiles = new STileInfo[ numTiles ];
			
			// Initialize tile infos.
			for ( int i = 0; i < numTiles; i++ )
				m_Tiles[ i ] = new STileInfo();
			
			int xOffset = m_iMargin; int yOffset = m_iMargin;
			
			int xStepping = m_viTileSize.x + m_iSpacing; int yStepping = m_viTileSize.y + m_iSpacing;
			
			// The n-th record read takes the n-th grid slot, whatever its tileID says, and the
			// tileID must lie in 0..numTiles-1.
			for ( int i = 0; i < numTiles; i++ )
			{
				int tileID = inStream.readShort();
				STileInfo tileInfo = m_Tiles[ tileID ];
				
				tileInfo.bWalkable = inStream.readBoolean();
				tileInfo.bCastShadows = inStream.readBoolean();
				tileInfo.iOrientation = inStream.readByte();
				
				tileInfo.iOffsetTLx = inStream.readByte();
				tileInfo.iOffsetTLy = inStream.readByte();
				
				tileInfo.iOffsetBRx = inStream.readByte();
				tileInfo.iOffsetBRy = inStream.readByte();
				
				tileInfo.iCorner = inStream.readByte();
				
				// Compute texture coordinates.
				tileInfo.fTexX = xOffset;
				tileInfo.fTexY = yOffset;
				
				// Each slot spans the tile size in texture pixels along each axis.
				tileInfo.fTexXEnd = tileInfo.fTexX + m_viTileSize.x;
				tileInfo.fTexYEnd = tileInfo.fTexY + m_viTileSize.y;
				
				// With margin 1, tile size 32, spacing 2 and a 128-wide texture, the stepping is
				// 34 and the columns start at x = 1, 35 and 69. At 69, 69 + 68 = 137 exceeds 128,
				// so the next record starts a new row. If neither axis fits, the offsets stay put
				// and later records reuse the same slot.
				if ( xOffset + xStepping + xStepping <= texWidth )
					xOffset += xStepping;
				else if ( yOffset + yStepping + yStepping <= texHeight )
				{
					xOffset = m_iMargin;
					yOffset += yStepping;
				}
			}
		}
		catch ( Exception err )
		{
			Log.e( "TileSet", "Failed to load tileset from \"" + filename + "\"." );
			err.printStackTrace();
			
			// Failure shuts down through Core and makes load return null.
			Core.Singleton().finish();
			
			pTexture = null;
		}
		finally
		{
			if ( inStream != null )
			{
				try
				{
					inStream.close();
				}
				catch ( Exception closeErr )
				{
				}
			}
		}
		
		return pTexture;
	}
	
	public void setTileProperties( Tile tile, int x, int y, int tileID )
	{
		STileInfo tileInfo = m_Tiles[ tileID ];
		
		tile.setWalkability( tileInfo.bWalkable );
		
		tile.m_iCorner = tileInfo.iCorner;
		
		Native.setTile( tile.m_iIndex, tileInfo.iOrientation, tileInfo.fTexX, tileInfo.fTexY, tileInfo.fTexXEnd, tileInfo.fTexYEnd );
		
		// Compute boundaries and their orientation.
		tile.m_iTLx = 32 * x + tileInfo.iOffsetTLx;
		tile.m_iTLy = 32 * y + tileInfo.iOffsetTLy;
		
		tile.m_iBRx = 32 * x + 32 + tileInfo.iOffsetBRx;
		tile.m_iBRy = 32 * y + 32 + tileInfo.iOffsetBRy;
		
		// Corner 1 and corner 2 map to a diagonal pair for each orientation, for example NE and SW
		// when facing north. Untrimmed tiles, with all four offsets zero, get DIR_WHAT, and
		// trimmed ones get the straight facing. An orientation outside 0..3 leaves m_iOrientation
		// unchanged.
		switch ( tileInfo.iOrientation )
		{
			case Tile.ORIENTATION_NORTH:
			{
				if ( tile.m_iCorner == 1 )
					tile.m_iOrientation = Tile.DIR_NE;
				else if ( tile.m_iCorner == 2 )
					tile.m_iOrientation = Tile.DIR_SW;
				else if ( tileInfo.iOffsetTLx == 0 && tileInfo.iOffsetTLy == 0 && tileInfo.iOffsetBRx == 0 && tileInfo.iOffsetBRy == 0 )
					tile.m_iOrientation = Tile.DIR_WHAT; 
				else
					tile.m_iOrientation = Tile.DIR_N;
			}
			break;
				
			case Tile.ORIENTATION_EAST:
			{
				if ( tile.m_iCorner == 1 )
					tile.m_iOrientation = Tile.DIR_SE;
				else if ( tile.m_iCorner == 2 )
					tile.m_iOrientation = Tile.DIR_NW;
				else if ( tileInfo.iOffsetTLx == 0 && tileInfo.iOffsetTLy == 0 && tileInfo.iOffsetBRx == 0 && tileInfo.iOffsetBRy == 0 )
					tile.m_iOrientation = Tile.DIR_WHAT; 
				else
					tile.m_iOrientation = Tile.DIR_E;
			}
			break;
				
			case Tile.ORIENTATION_SOUTH:
			{
				if ( tile.m_iCorner == 1 )
					tile.m_iOrientation = Tile.DIR_SW;
				else if ( tile.m_iCorner == 2 )
					tile.m_iOrientation = Tile.DIR_NE;
				else if ( tileInfo.iOffsetTLx == 0 && tileInfo.iOffsetTLy == 0 && tileInfo.iOffsetBRx == 0 && tileInfo.iOffsetBRy == 0 )
					tile.m_iOrientation = Tile.DIR_WHAT;
				else
					tile.m_iOrientation = Tile.DIR_S;
			}
			break;
				
			case Tile.ORIENTATION_WEST:
			{
				if ( tile.m_iCorner == 1 )
					tile.m_iOrientation = Tile.DIR_NW;
				else if ( tile.m_iCorner == 2 )
					tile.m_iOrientation = Tile.DIR_SE;
				else if ( tileInfo.iOffsetTLx == 0 && tileInfo.iOffsetTLy == 0 && tileInfo.iOffsetBRx == 0 && tileInfo.iOffsetBRy == 0 )
					tile.m_iOrientation = Tile.DIR_WHAT;
				else
					tile.m_iOrientation = Tile.DIR_W;
			}
			break;
		}
		
		if ( m_bDynamicLighting && tileInfo.bCastShadows == true )
		{
			int dirX = 0, dirY = 0;
			
			// North gives (0, -1), east (1, 0) and south (0, 1); any other value, west included,
			// gives (-1, 0).
			switch ( tileInfo.iOrientation )
			{
				case Tile.ORIENTATION_NORTH:
					dirY = -1;
				break;
				
				case Tile.ORIENTATION_EAST:
					dirX = +1;
					break;
				
				case Tile.ORIENTATION_SOUTH:
					dirY = +1;
					break;
				
				default:
					dirX = -1;
			}
			
			Native.setShadowTile( x, y, tile.m_iTLx, tile.m_iTLy, tile.m_iBRx, tile.m_iBRy, dirX, dirY );
		}
	}
}
