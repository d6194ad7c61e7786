/*
 * Holds the per-cell walkability, pathability and occupant for the map grid. It mirrors them into
 * the static s_Blockedness array, indexed y * width + x, which stores 0 for free, -1 for
 * unpathable, or the blocking entity's ID. init must run before any Tile is built, because the
 * constructor reads the map width; init and deinit also set up and tear down the native tile and
 * pathfinding state.
 */
package com.vallevo.scene;

import com.vallevo.tools.Native;

public final class Tile
{
	// Members
	public boolean m_bWalkable = true;
	public boolean m_bPathable = true;
	/**
	 * Holds one of the DIR_ values, set by TileSet from the tile's orientation and corner.
	 */
	public int m_iOrientation;
	
	public Entity m_pBlockingEntity = null;
	
	public int m_iIndex;
	
	public int m_iTLx, m_iTLy;
	public int m_iBRx, m_iBRy;
	
	public int m_iCorner;
	
	// Static members
	private static int s_iMaxX;
	public static int[] s_Blockedness;
	
	private static final int BLOCKEDNESS_INDEX_FREE = 0;
	private static final int BLOCKEDNESS_INDEX_UNPATHABLE = -1;
	
	// Constants
	public static final int DIR_E = 0;
	public static final int DIR_SE = 1;
	public static final int DIR_S = 2;
	public static final int DIR_SW = 3;
	public static final int DIR_W = 4;
	public static final int DIR_NW = 5;
	public static final int DIR_N = 6;
	public static final int DIR_NE = 7;
	public static final int DIR_WHAT = -1;
	
	public static final int ORIENTATION_NORTH = 0;
	public static final int ORIENTATION_EAST = 1;
	public static final int ORIENTATION_SOUTH = 2;
	public static final int ORIENTATION_WEST = 3;
	
	public Tile( int x, int y )
	{
		// With a map width of 64, tile (3, 2) gets index 131.
		m_iIndex = s_iMaxX * y + x;
	}
	
	protected static void deinit()
	{
		s_iMaxX = 0;
		s_Blockedness = null;
		
		Native.shutdownPathfinding();
		Native.clearTiles();
	}
	
	protected static void init( int mapX, int mapY )
	{
		s_iMaxX = mapX;
		s_Blockedness = new int[ mapX * mapY ];
		
		Native.setupTiles( mapX, mapY );
		Native.initPathfinding( mapX, mapY );
	}
	
	/**
	 * Only the first entity to enter becomes the blocker; later ones are not recorded, and the
	 * stored ID stays the first entity's.
	 */
	public void enter( Entity blocker )
	{
		if ( m_pBlockingEntity == null )
			m_pBlockingEntity = blocker;
		
		if ( !m_bPathable )
			s_Blockedness[ m_iIndex ] = BLOCKEDNESS_INDEX_UNPATHABLE;
		else
			s_Blockedness[ m_iIndex ] = m_pBlockingEntity.m_iID;
	}
	
	public final Entity getBlocker()
	{
		return m_pBlockingEntity;	
	}
	
	public final boolean isEmpty()
	{
		return m_pBlockingEntity == null;
	}
	
	/**
	 * Walkability feeds only this check, while pathability feeds only s_Blockedness;
	 * setWalkability leaves the array unchanged.
	 */
	public final boolean isPassable()
	{
		return ( m_bWalkable &&
				 m_pBlockingEntity == null );
	}
	
	public final boolean isWalkable()
	{
		return m_bWalkable;
	}
	
	/**
	 * The blocker is cleared only if it is this entity; the array entry is then recomputed with
	 * unpathable taking precedence.
	 */
	public void leave( Entity entity )
	{
		if ( m_pBlockingEntity == entity )
			m_pBlockingEntity = null;
		
		if ( !m_bPathable )
			s_Blockedness[ m_iIndex ] = BLOCKEDNESS_INDEX_UNPATHABLE;
		else if ( m_pBlockingEntity != null )
			s_Blockedness[ m_iIndex ] = m_pBlockingEntity.m_iID;
		else
			s_Blockedness[ m_iIndex ] = BLOCKEDNESS_INDEX_FREE;
	}
	
	public void setPathable( boolean pathable )
	{
		m_bPathable = pathable;
			
		if ( !m_bPathable )
			s_Blockedness[ m_iIndex ] = BLOCKEDNESS_INDEX_UNPATHABLE;
		else if ( m_pBlockingEntity != null )
			s_Blockedness[ m_iIndex ] = m_pBlockingEntity.m_iID;
		else
			s_Blockedness[ m_iIndex ] = BLOCKEDNESS_INDEX_FREE;
	}
	
	public void setWalkability( boolean walkable )
	{
		m_bWalkable = walkable;
	}
}
