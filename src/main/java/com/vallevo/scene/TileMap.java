/*
 * Holds a grid of tiles loaded from a stream, tests rectangles against its unwalkable tiles, and
 * draws the visible tiles plus a per-frame queue of coloured tile overlays with OpenGL ES. load
 * reads a texture name, the map size and one short per tile, builds the Tile objects through a
 * TileSet, then marks unwalkable tiles and every tile bordering one as not pathable. The collision
 * methods turn a pixel position into a tile index, pick the neighbouring tiles that lie in the
 * direction of movement and pass them to one of three tryTile helpers, sharing scratch objects
 * held in fields. render asks native code for the geometry of the tiles in the camera's view,
 * while addOverlay fills a fixed pool that renderOverlay draws and empties each frame. clear
 * releases tiles and texture and is also the failure path of load.
 */
package com.vallevo.scene;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.vallevo.core.Core;
import com.vallevo.render.RenderManager;
import com.vallevo.render.RenderState;
import com.vallevo.resources.TextureResource;
import com.vallevo.tools.Native;
import com.vallevo.tools.SRect;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.SVector2di;

import java.io.DataInputStream;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Tiles and map size are protected, so code in the same package can reach them; load must run
 * before render, getTile or getTiles use m_Tiles.
 */
public final class TileMap
{
    // Directions
    public static final int DIR_E  = 0;
    /**
     * Together with DIR_E these are eight directions numbered clockwise from east: the movement
     * switches below step S, SE and SW by +y and N, NE and NW by -y, so y grows downward.
     */
    public static final int DIR_SE = 1;
    public static final int DIR_S  = 2;
    public static final int DIR_SW = 3;
    public static final int DIR_W  = 4;
    public static final int DIR_NW = 5;
    public static final int DIR_N  = 6;
    public static final int DIR_NE = 7;
    
    /**
     * Edge length of one tile in pixels; a pixel position becomes a tile index by integer division
     * by iTILESIZE, so x = 70 lies in tile 2.
     */
    public static final float fTILESIZE = 32.0f;
    public static final int iTILESIZE = (int) fTILESIZE;
    /**
     * Half a tile, 16 pixels, is the thin side of the two boxes that model a corner tile in the
     * collision helpers.
     */
    public static final int iTILESIZE_HALF = iTILESIZE/2;
    /**
     * Reciprocal 1/32 = 0.03125, so render can multiply camera values instead of dividing.
     */
    public static final float ONE_DIV_TILESIZE = 1.0f / fTILESIZE;
    
    /**
     * load throws when the header width exceeds TILES_MAX_X or the height exceeds TILES_MAX_Y, so
     * a 301 x 10 map is refused.
     */
    public static final int TILES_MAX_X  = 300;
    public static final int TILES_MAX_Y  = 300;
    
    /**
     * Size of the overlay pool; addOverlay accepts an entry only while index+1 is below this, so
     * at most 299 overlays are queued between two renderOverlay calls.
     */
    public static final int MAX_OVERLAYS  = 300;
    
    /**
     * Tileset texture returned by TileSet.load; bound once for the whole map in render and dropped
     * in clear.
     */
    private TextureResource m_Texture;
    
    /**
     * Indexed [x][y], column first; null before load and after clear.
     */
    protected Tile[][] m_Tiles = null;
    
    /**
     * Map size in tiles, read from the stream header; every collision path checks indices against
     * these before touching m_Tiles.
     */
    protected int m_iWidth  = 0;
    protected int m_iHeight = 0;
    
    /**
     * Pool filled in the constructor, so addOverlay only overwrites fields and never allocates
     * during a frame.
     */
    private SColorTile[] m_Overlay     = new SColorTile[MAX_OVERLAYS];
    /**
     * Number of pool entries queued since the last renderOverlay, which draws entries 0 to
     * m_iOverlayIndex-1 and then sets this back to 0.
     */
    private int          m_iOverlayIndex  = 0;
    
    /**
     * Scratch rectangle, movement and axis flags reused by the collision methods; each call
     * overwrites them, so calls must not overlap, for instance from two threads.
     */
    private SRect           m_TempRect      = new SRect();
    private SVector2di      m_viTemp        = new SVector2di();
    private SDoubleBool     m_vbTemp        = new SDoubleBool();
    
    /**
     * Creates every SColorTile up front so the pool never holds a null entry.
     */
    public TileMap()
    {  
        // Fill Overlay array with elements
        for (int i = 0; i < MAX_OVERLAYS; i++)
            m_Overlay[i] = new SColorTile();
    }
    
    
    // Returns how many vertices are required for a tile map covering the screen.
    public static int getRequiredVertices()
    {
        // Uses the platform window manager's default display to size the tile buffer to the
        // screen.
        WindowManager manager = (WindowManager) Core.Singleton().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        
        // Counts tile cells over the screen grown by three tiles on each axis, times 3*2. For an
        // 800x480 display: (896*576/32)/32 = 504 cells, times 6 gives 3024.
        return (((display.getWidth() + (iTILESIZE*3)) * (display.getHeight() + (iTILESIZE*3)) / iTILESIZE) / iTILESIZE ) *3*2;
    }
    
    
    //! Helpers for collision testing
    private final void tryTile(int x, int y, SRect rect, SDoubleBool free)
    {
        // Static test of rect against tile (x,y) that clears flags in free instead of returning a
        // result. Indices outside the map and walkable tiles leave free untouched. A flag that is
        // already false is never set back to true, so one SDoubleBool can be passed through
        // several tiles and then read as the combined result.
        if ((x >= 0) && (y >= 0) && (x < m_iWidth) && (y < m_iHeight))
        {   
            Tile tile = m_Tiles[x][y];
        
            if (tile.m_bWalkable == false)
            {
                // An m_iCorner of 0 means a full square tested against its TL/BR box; any other
                // value selects the corner shapes in the else branch by orientation.
                if (tile.m_iCorner == 0)
                {
                    // Inclusive vertical overlap with the tile's y range; touching edges already
                    // pass here.
                    if (
                        ((rect.tl_y >= tile.m_iBRy) && (rect.br_y <= tile.m_iTLy)) ||
                        ((rect.br_y >= tile.m_iTLy) && (rect.tl_y <= tile.m_iBRy))
                    )
                    {
                        // Inclusive horizontal overlap; only when both pass are the strict tests
                        // below reached.
                        if (
                            ((rect.tl_x <= tile.m_iBRx) && (rect.br_x >= tile.m_iTLx)) ||
                            ((rect.br_x >= tile.m_iTLx) && (rect.tl_x <= tile.m_iBRx))
                        )
                        {
                            // Vertical movement is blocked only when the x ranges overlap by more
                            // than an edge. Example: tile x 64..96 and rect x 96..120 pass the
                            // inclusive test above but not this one, so a rect sliding along the
                            // tile's side keeps free.y.
                            if (free.y == true)
                                if ( ((rect.tl_x < tile.m_iBRx) && (rect.br_x > tile.m_iTLx))
                                  || ((rect.br_x > tile.m_iTLx) && (rect.tl_x < tile.m_iBRx)) )
                                    free.y = false;
                            
                            
                            // Mirror rule for x: free.x is cleared only when the y ranges overlap
                            // strictly.
                            if (free.x == true)
                                if ( ((rect.tl_y > tile.m_iBRy) && (rect.br_y < tile.m_iTLy))
                                  || ((rect.br_y > tile.m_iTLy) && (rect.tl_y < tile.m_iBRy)) )
                                    free.x = false;
                        }
                    }
                }
                else
                {
                    // Corner tiles are modelled as two boxes anchored at one tile corner: one half
                    // a tile wide and a tile tall that clears free.x, and one a tile wide and half
                    // a tile tall that clears free.y.
                    switch (tile.m_iOrientation)
                    {
                        // NE boxes are anchored at TLx and BRy: the x box covers x TLx..TLx+16 and
                        // y BRy-32..BRy.
                        case DIR_NE:
                            
                            if (free.x == true)
                                if(  ( (rect.tl_y >= (tile.m_iBRy))    && (rect.br_y <= tile.m_iBRy-iTILESIZE) )
                                  || ( (rect.br_y >= (tile.m_iBRy-iTILESIZE))    && (rect.tl_y <= tile.m_iBRy) ) )
                                    if( ((rect.tl_x <= (tile.m_iTLx+iTILESIZE_HALF)) && (rect.br_x >= tile.m_iTLx))
                                      || ((rect.br_x >= (tile.m_iTLx))     && (rect.tl_x <= tile.m_iTLx+iTILESIZE_HALF)) )
                                        free.x = false;
                                        
                            
                            // NE y box: x TLx..TLx+32, y BRy-16..BRy.
                            if (free.y == true)
                                if( ( (rect.tl_y >= (tile.m_iBRy))    && (rect.br_y <= tile.m_iBRy-iTILESIZE_HALF) )
                                  || ( (rect.br_y >= (tile.m_iBRy-iTILESIZE_HALF))    && (rect.tl_y <= tile.m_iBRy) ) )
                                    if ( ((rect.tl_x <= (tile.m_iTLx+iTILESIZE)) && (rect.br_x >= tile.m_iTLx))
                                      || ((rect.br_x >= (tile.m_iTLx))     && (rect.tl_x <= tile.m_iTLx+iTILESIZE)) )
                                        free.y = false;
                            
                            break;
                            
                        // NW boxes are anchored at BRx and BRy: the y box covers x BRx-32..BRx and
                        // y BRy-16..BRy, the x box below x BRx-16..BRx and y BRy-32..BRy.
                        case DIR_NW:
                            if (free.y == true)
                                if( ( (rect.tl_y >= (tile.m_iBRy))    && (rect.br_y <= tile.m_iBRy-iTILESIZE_HALF) )
                                  || ( (rect.br_y >= (tile.m_iBRy-iTILESIZE_HALF))    && (rect.tl_y <= tile.m_iBRy) ) )
                                    if( ((rect.tl_x <= (tile.m_iBRx)) && (rect.br_x >= tile.m_iBRx-iTILESIZE))
                                      || ((rect.br_x >= (tile.m_iBRx-iTILESIZE))     && (rect.tl_x <= tile.m_iBRx)) )
                                        free.y = false;
                            
                            
                            if (free.x == true)
                                if( ( (rect.tl_y >= (tile.m_iBRy))    && (rect.br_y <= tile.m_iBRy-iTILESIZE) )
                                  || ( (rect.br_y >= (tile.m_iBRy-iTILESIZE))    && (rect.tl_y <= tile.m_iBRy) ) )
                                    if ( ((rect.tl_x <= (tile.m_iBRx)) && (rect.br_x >= tile.m_iBRx-iTILESIZE_HALF))
                                      || ((rect.br_x >= (tile.m_iBRx-iTILESIZE_HALF))     && (rect.tl_x <= tile.m_iBRx)) )
                                        free.x = false;
                            
                            break;
                            
                        // SW boxes are anchored at BRx and TLy: the x box covers x BRx-16..BRx
                        // with y TLy..TLy+32, the y box x BRx-32..BRx with y TLy..TLy+16.
                        case DIR_SW:
                            if (free.x == true)
                                if( ( (rect.tl_y >= (tile.m_iTLy+iTILESIZE))    && (rect.br_y <= tile.m_iTLy) )
                                  || ( (rect.br_y >= (tile.m_iTLy))    && (rect.tl_y <= tile.m_iTLy+iTILESIZE) ) )
                                    if( ((rect.tl_x <= (tile.m_iBRx)) && (rect.br_x >= tile.m_iBRx-iTILESIZE_HALF))
                                      || ((rect.br_x >= (tile.m_iBRx-iTILESIZE_HALF))     && (rect.tl_x <= tile.m_iBRx)) )
                                        free.x = false;
                            
                            
                            if (free.y == true)
                                if( ( (rect.tl_y >= (tile.m_iTLy+iTILESIZE_HALF))    && (rect.br_y <= tile.m_iTLy) )
                                  || ( (rect.br_y >= (tile.m_iTLy))    && (rect.tl_y <= tile.m_iTLy+iTILESIZE_HALF) ) )
                                    if ( ((rect.tl_x <= (tile.m_iBRx)) && (rect.br_x >= tile.m_iBRx-iTILESIZE))
                                      || ((rect.br_x >= (tile.m_iBRx-iTILESIZE))     && (rect.tl_x <= tile.m_iBRx)) )
                                        free.y = false;
                            
                            break;
                            
                        // SE boxes are anchored at TLx and TLy: the x box covers x TLx..TLx+16
                        // with y TLy..TLy+32, the y box x TLx..TLx+32 with y TLy..TLy+16.
                        case DIR_SE:
                            if (free.x == true)
                                if( ( (rect.tl_y >= (tile.m_iTLy+iTILESIZE))    && (rect.br_y <= tile.m_iTLy) )
                                  || ( (rect.br_y >= (tile.m_iTLy))    && (rect.tl_y <= tile.m_iTLy+iTILESIZE) ) )
                                    if( ((rect.tl_x <= (tile.m_iTLx+iTILESIZE_HALF)) && (rect.br_x >= tile.m_iTLx))
                                      || ((rect.br_x >= (tile.m_iTLx))     && (rect.tl_x <= tile.m_iTLx+iTILESIZE_HALF)) )
                                        free.x = false;
                            
                            
                            if (free.y == true)
                                if( ( (rect.tl_y >= (tile.m_iTLy+iTILESIZE_HALF))    && (rect.br_y <= tile.m_iTLy) )
                                  || ( (rect.br_y >= (tile.m_iTLy))    && (rect.tl_y <= tile.m_iTLy+iTILESIZE_HALF) ) )
                                    if ( ((rect.tl_x <= (tile.m_iTLx+iTILESIZE)) && (rect.br_x >= tile.m_iTLx))
                                      || ((rect.br_x >= (tile.m_iTLx))     && (rect.tl_x <= tile.m_iTLx+iTILESIZE)) )
                                        free.y = false;
                            
                            break;
                            // A corner tile with a straight orientation (E, S, W or N) or any
                            // other value blocks nothing here.
                            default: break;
                    }
                }
            }
        }
    }
    
    /**
     * Like the static helper but for a rect about to move by mov. A full tile is hit when the
     * shifted rect touches it, yet the flags are then cleared from the unshifted rect: vertical
     * movement is blocked when the rect already shares the tile's x range, horizontal movement
     * when it shares the y range. Corner tiles test the shifted rect against both boxes.
     */
    private final void tryTile(int x, int y, SRect rect, SVector2di mov, SDoubleBool free)
    {
        if ((x >= 0) && (y >= 0) && (x < m_iWidth) && (y < m_iHeight))
        {   
            Tile tile = m_Tiles[x][y];
        
            if (tile.m_bWalkable == false)
            {
                if (tile.m_iCorner == 0)
                {
                    // Inclusive box test on the shifted rect; with mov (2,0) a rect ending at x 62
                    // reaches a tile starting at x 64.
                    if (
                        ((rect.br_y+mov.y >= tile.m_iTLy) && (rect.tl_y+mov.y <= tile.m_iBRy))
                      &&
                        ((rect.tl_x+mov.x <= tile.m_iBRx) && (rect.br_x+mov.x >= tile.m_iTLx))
                    )
                    {                        
                        
                        // The unshifted rect decides the axis: rect x 40..62 against tile x 64..96
                        // has no x overlap yet, so free.y stays true, while free.x is cleared if
                        // the y ranges overlap.
                        if (free.y == true)
                            if ( ((rect.tl_x < tile.m_iBRx) && (rect.br_x > tile.m_iTLx))
                              || ((rect.br_x > tile.m_iTLx) && (rect.tl_x < tile.m_iBRx)) )
                                free.y = false;
                        
                        
                        if (free.x == true)
                            if ( ((rect.tl_y > tile.m_iBRy) && (rect.br_y < tile.m_iTLy))
                              || ((rect.br_y > tile.m_iTLy) && (rect.tl_y < tile.m_iBRy)) )
                                free.x = false;
                    }
                }
                else
                {
                    // Same boxes as the static helper, each compared with the shifted rect; the x
                    // boxes use strict bounds on y and the y boxes strict bounds on x, so merely
                    // touching along the other axis does not block.
                    switch (tile.m_iOrientation)
                    {
                        case DIR_NE:
                            
                            if (free.x == true)
                                if(  ( (rect.tl_y+mov.y > (tile.m_iBRy))    && (rect.br_y+mov.y < tile.m_iBRy-iTILESIZE) )
                                  || ( (rect.br_y+mov.y > (tile.m_iBRy-iTILESIZE))    && (rect.tl_y+mov.y < tile.m_iBRy) ) )
                                    if( ((rect.tl_x+mov.x <= (tile.m_iTLx+iTILESIZE_HALF)) && (rect.br_x+mov.x >= tile.m_iTLx))
                                      || ((rect.br_x+mov.x >= (tile.m_iTLx))     && (rect.tl_x+mov.x <= tile.m_iTLx+iTILESIZE_HALF)) )
                                        free.x = false;
                                        
                            
                            if (free.y == true)
                                if( ( (rect.tl_y+mov.y >= (tile.m_iBRy))    && (rect.br_y+mov.y <= tile.m_iBRy-iTILESIZE_HALF) )
                                  || ( (rect.br_y+mov.y >= (tile.m_iBRy-iTILESIZE_HALF))    && (rect.tl_y+mov.y <= tile.m_iBRy) ) )
                                    if ( ((rect.tl_x+mov.x < (tile.m_iTLx+iTILESIZE)) && (rect.br_x+mov.x > tile.m_iTLx))
                                      || ((rect.br_x+mov.x > (tile.m_iTLx))     && (rect.tl_x+mov.x < tile.m_iTLx+iTILESIZE)) )
                                        free.y = false;
                            
                            break;
                            
                        case DIR_NW:
                            if (free.y == true)
                                if( ( (rect.tl_y+mov.y >= (tile.m_iBRy))    && (rect.br_y+mov.y <= tile.m_iBRy-iTILESIZE_HALF) )
                                  || ( (rect.br_y+mov.y >= (tile.m_iBRy-iTILESIZE_HALF))    && (rect.tl_y+mov.y <= tile.m_iBRy) ) )
                                    if( ((rect.tl_x+mov.x < (tile.m_iBRx)) && (rect.br_x+mov.x > tile.m_iBRx-iTILESIZE))
                                      || ((rect.br_x+mov.x > (tile.m_iBRx-iTILESIZE))     && (rect.tl_x+mov.x < tile.m_iBRx)) )
                                        free.y = false;
                            
                            
                            if (free.x == true)
                                if( ( (rect.tl_y+mov.y > (tile.m_iBRy))    && (rect.br_y+mov.y < tile.m_iBRy-iTILESIZE) )
                                  || ( (rect.br_y+mov.y > (tile.m_iBRy-iTILESIZE))    && (rect.tl_y+mov.y < tile.m_iBRy) ) )
                                    if ( ((rect.tl_x+mov.x <= (tile.m_iBRx)) && (rect.br_x+mov.x >= tile.m_iBRx-iTILESIZE_HALF))
                                      || ((rect.br_x+mov.x >= (tile.m_iBRx-iTILESIZE_HALF))     && (rect.tl_x+mov.x <= tile.m_iBRx)) )
                                        free.x = false;
                            
                          break;
                            
                        case DIR_SW:
                            if (free.x == true)
                                if( ( (rect.tl_y+mov.y > (tile.m_iTLy+iTILESIZE))    && (rect.br_y+mov.y < tile.m_iTLy) )
                                  || ( (rect.br_y+mov.y > (tile.m_iTLy))    && (rect.tl_y+mov.y < tile.m_iTLy+iTILESIZE) ) )
                                    if( ((rect.tl_x+mov.x <= (tile.m_iBRx)) && (rect.br_x+mov.x >= tile.m_iBRx-iTILESIZE_HALF))
                                      || ((rect.br_x+mov.x >= (tile.m_iBRx-iTILESIZE_HALF))     && (rect.tl_x+mov.x <= tile.m_iBRx)) )
                                        free.x = false;
                            
                            
                            if (free.y == true)
                                if( ( (rect.tl_y+mov.y >= (tile.m_iTLy+iTILESIZE_HALF))    && (rect.br_y+mov.y <= tile.m_iTLy) )
                                  || ( (rect.br_y+mov.y >= (tile.m_iTLy))    && (rect.tl_y+mov.y <= tile.m_iTLy+iTILESIZE_HALF) ) )
                                    if ( ((rect.tl_x+mov.x < (tile.m_iBRx)) && (rect.br_x+mov.x > tile.m_iBRx-iTILESIZE))
                                      || ((rect.br_x+mov.x > (tile.m_iBRx-iTILESIZE))     && (rect.tl_x+mov.x < tile.m_iBRx)) )
                                       free.y = false;
                            
                            break;
                            
                        case DIR_SE:
                            if (free.x == true)
                                if( ( (rect.tl_y+mov.y > (tile.m_iTLy+iTILESIZE))    && (rect.br_y+mov.y < tile.m_iTLy) )
                                  || ( (rect.br_y+mov.y > (tile.m_iTLy))    && (rect.tl_y+mov.y < tile.m_iTLy+iTILESIZE) ) )
                                    if( ((rect.tl_x+mov.x <= (tile.m_iTLx+iTILESIZE_HALF)) && (rect.br_x+mov.x >= tile.m_iTLx))
                                      || ((rect.br_x+mov.x >= (tile.m_iTLx))     && (rect.tl_x+mov.x <= tile.m_iTLx+iTILESIZE_HALF)) )
                                        free.x = false;
                            
                            
                            if (free.y == true)
                                if( ( (rect.tl_y+mov.y >= (tile.m_iTLy+iTILESIZE_HALF))    && (rect.br_y+mov.y <= tile.m_iTLy) )
                                  || ( (rect.br_y+mov.y >= (tile.m_iTLy))    && (rect.tl_y+mov.y <= tile.m_iTLy+iTILESIZE_HALF) ) )
                                   if ( ((rect.tl_x+mov.x < (tile.m_iTLx+iTILESIZE)) && (rect.br_x+mov.x > tile.m_iTLx))
                                    || ((rect.br_x+mov.x > (tile.m_iTLx))     && (rect.tl_x+mov.x < tile.m_iTLx+iTILESIZE)) )
                                      free.y = false;
                            
                            break;
                            default: break;
                    }
                }
            }
        }
    }
    
    /**
     * Boolean form used by the first isCollidingWithTile: true as soon as the shifted rect touches
     * a full unwalkable tile or either box of a corner tile, with the same bounds as the flag
     * helper above.
     */
    private final boolean tryTile(int x, int y, SRect rect, SVector2di mov)
    {
        if ((x >= 0) && (y >= 0) && (x < m_iWidth) && (y < m_iHeight))
        {   
            Tile tile = m_Tiles[x][y];
        
            if (tile.m_bWalkable == false)
            {
                // Full tiles get a box test, corner tiles a test of their two halves
                if (tile.m_iCorner == 0)
                {
                    if (
                        ((rect.br_y+mov.y >= tile.m_iTLy) && (rect.tl_y+mov.y <= tile.m_iBRy))
                      &&
                        ((rect.tl_x+mov.x <= tile.m_iBRx) && (rect.br_x+mov.x >= tile.m_iTLx))
                    )
                       return true;
                }
                else
                {
                    switch (tile.m_iOrientation)
                    {
                        case DIR_NE:  
                                if(  ( (rect.tl_y+mov.y > (tile.m_iBRy))    && (rect.br_y+mov.y < tile.m_iBRy-iTILESIZE) )
                                  || ( (rect.br_y+mov.y > (tile.m_iBRy-iTILESIZE))    && (rect.tl_y+mov.y < tile.m_iBRy) ) )
                                    if( ((rect.tl_x+mov.x <= (tile.m_iTLx+iTILESIZE_HALF)) && (rect.br_x+mov.x >= tile.m_iTLx))
                                      || ((rect.br_x+mov.x >= (tile.m_iTLx))     && (rect.tl_x+mov.x <= tile.m_iTLx+iTILESIZE_HALF)) )
                                        return true;
                            
                            
                                if( ( (rect.tl_y+mov.y >= (tile.m_iBRy))    && (rect.br_y+mov.y <= tile.m_iBRy-iTILESIZE_HALF) )
                                  || ( (rect.br_y+mov.y >= (tile.m_iBRy-iTILESIZE_HALF))    && (rect.tl_y+mov.y <= tile.m_iBRy) ) )
                                    if ( ((rect.tl_x+mov.x < (tile.m_iTLx+iTILESIZE)) && (rect.br_x+mov.x > tile.m_iTLx))
                                      || ((rect.br_x+mov.x > (tile.m_iTLx))     && (rect.tl_x+mov.x < tile.m_iTLx+iTILESIZE)) )
                                        return true;
                            
                            break;
                            
                        case DIR_NW:
                                if( ( (rect.tl_y+mov.y > (tile.m_iBRy))   && (rect.br_y+mov.y < tile.m_iBRy-iTILESIZE) )
                                  || ( (rect.br_y+mov.y > (tile.m_iBRy-iTILESIZE)) && (rect.tl_y+mov.y < tile.m_iBRy) ) )
                                    if( ((rect.tl_x+mov.x <= (tile.m_iBRx)) && (rect.br_x+mov.x >= tile.m_iBRx-iTILESIZE_HALF))
                                      || ((rect.br_x+mov.x >= (tile.m_iBRx-iTILESIZE_HALF))     && (rect.tl_x+mov.x <= tile.m_iBRx)) )
                                        return true;
                            
                            
                                if( ( (rect.tl_y+mov.y >= (tile.m_iBRy))   && (rect.br_y+mov.y <= tile.m_iBRy-iTILESIZE_HALF) )
                                  || ( (rect.br_y+mov.y >= (tile.m_iBRy-iTILESIZE_HALF)) && (rect.tl_y+mov.y <= tile.m_iBRy) ) )
                                    if ( ((rect.tl_x+mov.x < (tile.m_iBRx)) && (rect.br_x+mov.x > tile.m_iBRx-iTILESIZE))
                                      || ((rect.br_x+mov.x > (tile.m_iBRx-iTILESIZE))     && (rect.tl_x+mov.x < tile.m_iBRx)) )
                                        return true;
                            
                          break;
                            
                        case DIR_SW:
                                if( ( (rect.tl_y+mov.y > (tile.m_iTLy+iTILESIZE))    && (rect.br_y+mov.y < tile.m_iTLy) )
                                  || ( (rect.br_y+mov.y > (tile.m_iTLy))    && (rect.tl_y+mov.y < tile.m_iTLy+iTILESIZE) ) )
                                    if( ((rect.tl_x+mov.x <= (tile.m_iBRx)) && (rect.br_x+mov.x >= tile.m_iBRx-iTILESIZE_HALF))
                                      || ((rect.br_x+mov.x >= (tile.m_iBRx-iTILESIZE_HALF))     && (rect.tl_x+mov.x <= tile.m_iBRx)) )
                                        return true;
                            
                            
                                if( ( (rect.tl_y+mov.y >= (tile.m_iTLy+iTILESIZE_HALF))    && (rect.br_y+mov.y <= tile.m_iTLy) )
                                  || ( (rect.br_y+mov.y >= (tile.m_iTLy))    && (rect.tl_y+mov.y <= tile.m_iTLy+iTILESIZE_HALF) ) )
                                    if ( ((rect.tl_x+mov.x < (tile.m_iBRx)) && (rect.br_x+mov.x > tile.m_iBRx-iTILESIZE))
                                      || ((rect.br_x+mov.x > (tile.m_iBRx-iTILESIZE))     && (rect.tl_x+mov.x < tile.m_iBRx)) )
                                        return true;
                            
                            break;
                            
                        case DIR_SE:
                            
                                if( ( (rect.tl_y+mov.y > (tile.m_iTLy+iTILESIZE))    && (rect.br_y+mov.y < tile.m_iTLy) )
                                  || ( (rect.br_y+mov.y > (tile.m_iTLy))    && (rect.tl_y+mov.y < tile.m_iTLy+iTILESIZE) ) )
                                    if( ((rect.tl_x+mov.x <= (tile.m_iTLx+iTILESIZE_HALF)) && (rect.br_x+mov.x >= tile.m_iTLx))
                                      || ((rect.br_x+mov.x >= (tile.m_iTLx))     && (rect.tl_x+mov.x <= tile.m_iTLx+iTILESIZE_HALF)) )
                                        return true;
                            
                            
                                if( ( (rect.tl_y+mov.y >= (tile.m_iTLy+iTILESIZE_HALF))    && (rect.br_y+mov.y <= tile.m_iTLy) )
                                  || ( (rect.br_y+mov.y >= (tile.m_iTLy))    && (rect.tl_y+mov.y <= tile.m_iTLy+iTILESIZE_HALF) ) )
                                   if ( ((rect.tl_x+mov.x < (tile.m_iTLx+iTILESIZE)) && (rect.br_x+mov.x > tile.m_iTLx))
                                    || ((rect.br_x+mov.x > (tile.m_iTLx))     && (rect.tl_x+mov.x < tile.m_iTLx+iTILESIZE)) )
                                      return true;
                            
                            break;
                            default: break;
                    }
                }
            }
        }
        
        // Reached for indices outside the map, walkable tiles, straight corner orientations and
        // shapes the rect does not touch.
        return false;
    }
    
    //! Queues a coloured overlay for the passed tile
    public void addOverlay(int x, int y, float r, float g, float b, float a)
    {
        // The +1 leaves the last pool slot unused; calls beyond the limit are dropped without
        // notice until renderOverlay empties the queue.
        if ((m_iOverlayIndex+1) < MAX_OVERLAYS)
        {
            SColorTile tile = m_Overlay[m_iOverlayIndex];
            // Stores the tile's top-left corner in pixels, so tile (3,2) becomes (96,64), which
            // renderOverlay culls and draws in the same pixel space as the camera.
            tile.x = x*iTILESIZE;
            tile.y = y*iTILESIZE;
            tile.r = r;
            tile.g = g;
            tile.b = b;
            tile.a = a;
            m_iOverlayIndex++;
        }
    }
    
    //! Clears all data in the tile map
    public void clear()
    {
        // Static deinit
        Tile.deinit();
        
        // With width and height 0 every index check in the collision methods fails, so they report
        // no collision instead of reading the null array.
        m_iWidth  = 0;
        m_iHeight = 0;
        m_Tiles   = null;
        
        // Unload texture
        if(m_Texture != null)
            m_Texture.drop();
        
        // Setting null keeps a later clear from dropping the same texture a second time.
        m_Texture = null;
    }
    
    //! Returns the height of a tile map in tiles
    public final int getHeight()
    {
        return m_iHeight;
    }
    
    //! Returns a tile object
    public final Tile getTile(int x, int y)
    {
        // No range check: x must be 0..getWidth()-1 and y 0..getHeight()-1 on a loaded map,
        // otherwise the array access throws.
        return m_Tiles[x][y];
    }
    
    public final Tile[][] getTiles()
    {
        // Returns the field itself, so changes through it alter this map, and it is null when no
        // map is loaded.
        return m_Tiles;
    }
    
    //! Returns the width of a tile map in tiles
    public final int getWidth()
    {
        return m_iWidth;
    }
    
    //! Returns true if the object colides with a tile of the current tile map
    public final boolean isCollidingWithTile(SRect rect, float pos_x, float pos_y, float mov_x, float mov_y)
    {
        // Movement is truncated, so 0.7 is tested as 0, while the branch below is picked from the
        // unrounded floats. The result is true when any tested tile is hit, which
        // bColliding carries.
        m_viTemp.x = (int) mov_x;
        m_viTemp.y = (int) mov_y;
        
        boolean bColliding  = false;
        
        // Positions are truncated to whole pixels before the tile lookup; position 70,40 falls in
        // tile 2,1.
        int px = (int) pos_x;
        int py = (int) pos_y;
            
            // Calulate distances and coords
            int tx = px / iTILESIZE;
            int ty = py / iTILESIZE;
            
            // A start outside the map returns false without testing any tile.
            if((tx >= 0) && (ty >= 0) && (tx < m_iWidth) && (ty < m_iHeight))
            {
            
                Tile tile = m_Tiles[tx][ty];
            
                // Not pathable? Take the other tile
                if (!tile.m_bWalkable)
                {
                    // The shifted index can leave the map, and tryTile then treats that cell as
                    // bColliding.
                    switch (tile.m_iOrientation) 
                    {
                        // From an unwalkable start tile the base index moves one step toward the
                        // tile's orientation, and the neighbour search below runs around that
                        // shifted index; values outside 0..7 leave it in place.
                        case DIR_NW://-x -y
                            tx--;
                            ty--;
                            break;
                        case DIR_NE://+x -y
                            tx++;
                            ty--;
                            break;
                        case DIR_SW://-x +y
                            tx--;
                            ty++;
                            break;
                        case DIR_SE://+x +y
                            tx++;
                            ty++;
                            break;
                        case DIR_W://-x
                            tx--;
                            break;
                        case DIR_E: //+x
                            tx++;
                            break;
                        case DIR_N:  //-y
                            ty--;
                            break;
                        case DIR_S:  //+y
                            ty++;
                            break;
                        default:
                            break;
                    }
                }
                
                // Moves the object's rect, given relative to its position, into map pixels: rect
                // -8..8 at position 70,40 becomes x 62..78, y 32..48.
                m_TempRect.tl_x = rect.tl_x + px;
                m_TempRect.tl_y = rect.tl_y + py;
                
                m_TempRect.br_x = px + rect.br_x;
                m_TempRect.br_y = rect.br_y + py;
            
                // X null?
                if (mov_x == 0)
                {
                    // Only the three tiles in the row ahead are tested; with zero movement on both
                    // axes neither branch runs and the result stays false.
                    if (mov_y < 0)
                    {
                        bColliding = tryTile(tx-1, ty-1, m_TempRect, m_viTemp) ||
                               tryTile(tx, ty-1, m_TempRect, m_viTemp)	    ||
                               tryTile(tx+1, ty-1, m_TempRect, m_viTemp);
                    }
                    else if (mov_y > 0)
                    {
                        bColliding = tryTile(tx-1, ty+1, m_TempRect, m_viTemp) ||
                               tryTile(tx, ty+1, m_TempRect, m_viTemp)	    ||
                               tryTile(tx+1, ty+1, m_TempRect, m_viTemp);
                    }
                }
                else if (mov_x > 0)
                {
                    if (mov_y == 0)
                    {
                        // Moving right tests column tx+1, rows ty-1 to ty+1; || stops at the first
                        // hit, so later tiles are skipped.
                        bColliding = tryTile(tx+1, ty-1, m_TempRect, m_viTemp) ||
                               tryTile(tx+1, ty, m_TempRect, m_viTemp)     ||
                               tryTile(tx+1, ty+1, m_TempRect, m_viTemp);
                    }
                    else if (mov_y < 0)
                    {
                        // Diagonal moves test the diagonal tile first and then the two tiles
                        // beside it, here NE, N and E.
                        bColliding = tryTile(tx+1, ty-1, m_TempRect, m_viTemp) ||
                               tryTile(tx, ty-1, m_TempRect, m_viTemp)     ||
                               tryTile(tx+1, ty, m_TempRect, m_viTemp);
                    }
                    // moving SE
                    else
                    {
                        // Reached for positive x and positive y: SE, E and S tiles.
                        bColliding = tryTile(tx+1, ty+1, m_TempRect, m_viTemp) ||
                               tryTile(tx+1, ty, m_TempRect, m_viTemp)     ||
                               tryTile(tx, ty+1, m_TempRect, m_viTemp);
                    }
                }
                else
                {
                    if (mov_y == 0)
                    {
                        // Negative x movement lands in this outer else; straight left tests column
                        // tx-1, rows ty-1 to ty+1.
                        bColliding = tryTile(tx-1, ty-1, m_TempRect, m_viTemp) ||
                               tryTile(tx-1, ty, m_TempRect, m_viTemp)     ||
                               tryTile(tx-1, ty+1, m_TempRect, m_viTemp);

                    }
                    else if (mov_y < 0)
                    {
                        bColliding = tryTile(tx-1, ty-1, m_TempRect, m_viTemp) ||
                               tryTile(tx-1, ty, m_TempRect, m_viTemp)     ||
                               tryTile(tx, ty-1, m_TempRect, m_viTemp);
                    }
                    else
                    {
                        // Left and down: SW, W and S tiles.
                        bColliding = tryTile(tx-1, ty+1, m_TempRect, m_viTemp) ||
                               tryTile(tx-1, ty, m_TempRect, m_viTemp)     ||
                               tryTile(tx, ty+1, m_TempRect, m_viTemp);
                    }
                }
            }
        
        // The tile at the base index itself is never tested by this method, only neighbours chosen
        // by the movement signs.
        return bColliding;
    }
    
    //! Returns true if the object colides with a tile of the current tile map
    public final boolean isCollidingWithTile(SRect rect, SVector2df pos)
    {
        // Both axes start free; the static helper can only clear them.
        m_vbTemp.x = true;
        m_vbTemp.y = true;
        
        boolean free = true;
        
            int px = (int) pos.x;
            int py = (int) pos.y;
            
            // Calulate distances and coords
            int tx = px / iTILESIZE;
            int ty = py / iTILESIZE;
            
            if((tx >= 0) && (ty >= 0) && (tx < m_iWidth) && (ty < m_iHeight))
            {
                // Only the single tile under the position is checked, and only when it is
                // unwalkable; neighbouring tiles are not looked at.
                if (m_Tiles[tx][ty].m_bWalkable == false)
                {
                    m_TempRect.tl_x = rect.tl_x + px;
                    m_TempRect.tl_y = rect.tl_y + py;
                    
                    m_TempRect.br_x = px + rect.br_x;
                    m_TempRect.br_y = rect.br_y + py;
                    
                    tryTile(tx, ty, m_TempRect, m_vbTemp);
                    // Colliding means either axis was cleared; a corner tile with a straight
                    // orientation clears nothing and yields false.
                    free = m_vbTemp.x && m_vbTemp.y;
                }
            }
        
        return !free;
    }
    
    //! Returns true if the object colides with a tile of the current tile map and passes the valid movement to outNew.
    public final boolean isCollidingWithTile(SRect rect, SVector2df pos, float mov_x, float mov_y, SVector2df outNew)
    {    
        // Tracks each axis separately and writes the movement that may be applied to outNew. The
        // shift is truncated for the tile tests while outNew gets the float values, so 0.5 is
        // tested as no shift but still applied as 0.5 when free.
        m_viTemp.x = (int) mov_x;
        m_viTemp.y = (int) mov_y;
        
        boolean free_x = true;
        boolean free_y = true;
        
        // An axis without movement starts blocked, so it can never change and only moving axes
        // decide the result.
        if (mov_x == 0)
            free_x = false;
        
        if (mov_y == 0)
            free_y = false;
        
        // m_vbTemp carries the flags through every tryTile call below; they only go from true to
        // false.
        m_vbTemp.x=free_x;
        m_vbTemp.y=free_y;
            
            int px = (int) pos.x;
            int py = (int) pos.y;
            
            // Calulate distances and coords
            int tx = px / iTILESIZE;
            int ty = py / iTILESIZE;
            
            // The else of this if follows the neighbour search: a start outside the map zeroes
            // outNew and returns false.
            if((tx >= 0) && (ty >= 0) && (tx < m_iWidth) && (ty < m_iHeight))
            {
            
                Tile tile = m_Tiles[tx][ty];
            
                // Not pathable? Take the other tile
                if (!tile.m_bWalkable)
                {
                    // Same one-step shift toward the orientation of an unwalkable start tile as in
                    // the first form.
                    switch (tile.m_iOrientation) 
                    {
                        case DIR_NW://-x -y
                            tx--;
                            ty--;
                            break;
                        case DIR_NE://+x -y
                            tx++;
                            ty--;
                            break;
                        case DIR_SW://-x +y
                            tx--;
                            ty++;
                            break;
                        case DIR_SE://+x +y
                            tx++;
                            ty++;
                            break;
                        case DIR_W://-x
                            tx--;
                            break;
                        case DIR_E: //+x
                            tx++;
                            break;
                        case DIR_N:  //-y
                            ty--;
                            break;
                        case DIR_S:  //+y
                            ty++;
                            break;
                        default:
                            break;
                    }
                }
                
               m_TempRect.tl_x = rect.tl_x + px;
                m_TempRect.tl_y = rect.tl_y + py;
                
                m_TempRect.br_x = px + rect.br_x;
                m_TempRect.br_y = rect.br_y + py;
            
                // X null?
                if (mov_x == 0)
                {
                    if (mov_y < 0)
                    {
                         tryTile(tx-1, ty-1, m_TempRect, m_viTemp, m_vbTemp);
                         // A further tile is tested only while at least one axis is still free;
                         // once both are blocked nothing more can change.
                         if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx, ty-1, m_TempRect, m_viTemp, m_vbTemp);
                         if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx+1, ty-1, m_TempRect, m_viTemp, m_vbTemp);

                    }
                    else if (mov_y > 0)
                    {
                        tryTile(tx-1, ty+1, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx, ty+1, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx+1, ty+1, m_TempRect, m_viTemp, m_vbTemp);
                    }
                }
                else if (mov_x > 0)
                {
                    if (mov_y == 0)
                    {
                        tryTile(tx+1, ty-1, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx+1, ty, m_TempRect, m_viTemp, m_vbTemp);
                        if( m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx+1, ty+1, m_TempRect, m_viTemp, m_vbTemp);
                    }
                    else if (mov_y < 0)
                    {
                        tryTile(tx+1, ty-1, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx, ty-1, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx+1, ty, m_TempRect, m_viTemp, m_vbTemp);
                    }
                    // moving SE
                    else
                    {
                        tryTile(tx+1, ty+1, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx+1, ty, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx, ty+1, m_TempRect, m_viTemp, m_vbTemp);
                    }
                }
                else
                {
                    if (mov_y == 0)
                    {
                        tryTile(tx-1, ty-1, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx-1, ty, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx-1, ty+1, m_TempRect, m_viTemp, m_vbTemp);

                    }
                    else if (mov_y < 0)
                    {
                        tryTile(tx-1, ty-1, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx-1, ty, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx, ty-1, m_TempRect, m_viTemp, m_vbTemp);
                    }
                    else
                    {
                        tryTile(tx-1, ty+1, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx-1, ty, m_TempRect, m_viTemp, m_vbTemp);
                        if(m_vbTemp.x || m_vbTemp.y)
                            tryTile(tx, ty+1, m_TempRect, m_viTemp, m_vbTemp);
                    }
                }
        }
        else
        {
            outNew.x = 0;
            outNew.y = 0;
            return false;
        }
        
        // Each still free axis keeps its full movement and a blocked one gets 0. Example: mov 3,0
        // with a wall to the right clears x, so outNew is 0,0 and the method returns true; without
        // the wall outNew is 3,0 and it returns false.
        if (m_vbTemp.x)
            outNew.x = mov_x;
        else
            outNew.x = 0;
            
        if (m_vbTemp.y)
            outNew.y = mov_y;
        else
            outNew.y = 0;
        
        // True when any axis that started free ended blocked, since flags can only turn false.
        return (free_x != m_vbTemp.x) || (free_y != m_vbTemp.y);
    }
    
    /**
     * Reads a map in one pass: a modified UTF-8 texture name, width and height as signed shorts,
     * then width*height tile shorts. Any exception, including an EOFException from a short stream,
     * ends in the catch block. The stream is not closed here.
     */
    public void load(DataInputStream stream, String path)
    {
        try 
        {
            // Read header of the tm-format, it tells us which
            // tileset to load
            String texture_name = stream.readUTF();
            
            // For a 20x15 map the header is followed by 300 tile shorts.
            m_iWidth  = stream.readShort();
            m_iHeight = stream.readShort();
            
            // Oversized maps throw before any allocation or native call, and the catch turns this
            // into clear plus finish.
            if(m_iWidth > TILES_MAX_X)
                throw new Exception("Map size of " + m_iWidth + "x" + m_iHeight + " for map \"" + path + "\" exceeds maximum size of " + TILES_MAX_X + "x" + TILES_MAX_Y + ".");
            
            if(m_iHeight > TILES_MAX_Y)
                throw new Exception("Map size of " + m_iWidth + "x" + m_iHeight + " for map \"" + path + "\" exceeds maximum size of " + TILES_MAX_X + "x" + TILES_MAX_Y + ".");
            
            // Prepare shadow geometry when dynamic lighting is used
            boolean do_shadow = SceneManager.s_Singleton.m_bDynamicLighting;
            int map_w = m_iWidth;
            int map_h = m_iHeight;
            
            // Shadow geometry is prepared only when the scene manager reports dynamic lighting;
            // the same flag is passed to the TileSet constructor below.
            if (do_shadow)
            {
                Native.prepareShadowGeometry(map_w, map_h);
            }
            
            // Prepare tilset
            TileSet tileset = new TileSet(do_shadow);
            // The texture comes from the tileset and is kept for render and released in clear.
            m_Texture = tileset.load(texture_name);
            
            // Static init
            Tile.init(map_w, map_h);
            
            // Allocate enough of memory for a MxN tile system
            m_Tiles = new Tile[map_w][map_h];
            
            // Create the tiles and read their properties
            for(int x = 0; x < map_w; ++x)
            {
                // y is the inner loop, so the stream lists tiles column by column: all y for x 0,
                // then all y for x 1.
                for(int y = 0; y < map_h; ++y)
                {
                    Tile tile = new Tile(x, y);
                    
                    m_Tiles[x][y] = tile;
                    
                    tileset.setTileProperties(tile, x, y, stream.readShort());
                } 
            }
            
            // Tiles that are unwalkable or next to an unwalkable tile are not pathable
            for (int x = 0; x < map_w; ++x)
            {
                // This pass starts only after every tile exists, because it reads neighbours on
                // both sides of each tile.
                for (int y = 0; y < map_h; ++y)
                {
                    Tile tile = m_Tiles[x][y];
                        
                    // Is tile unpathible?
                    if (tile.m_bWalkable == false)
                    {
                        // A tile is not pathable when it or any of its eight neighbours is
                        // unwalkable; the first hit ends the checks for that tile, and neighbours
                        // outside the map are skipped. Example: one unwalkable tile at 5,5 marks
                        // the block 4..6 x 4..6.
                        tile.setPathable(false);
                        continue;
                    }
                    
                    if ( ((x+1) < map_w) && (m_Tiles[x+1][y].m_bWalkable == false) )
                    {
                        tile.setPathable(false);
                        continue;
                    }
                    
                    if ( ((y+1) < map_h) && (m_Tiles[x][y+1].m_bWalkable == false) )
                    {
                        tile.setPathable(false);
                        continue;
                    }
                    
                    if ( ((x-1) >= 0) && (m_Tiles[x-1][y].m_bWalkable == false) )
                    {
                        tile.setPathable(false);
                        continue;
                    }
                    
                    if ( ((y-1) >= 0) && (m_Tiles[x][y-1].m_bWalkable == false) )
                    {
                        tile.setPathable(false);
                        continue;
                    }
                    
                    if ( ((x-1) >= 0) && ((y+1) < map_h) && (m_Tiles[x-1][y+1].m_bWalkable == false) )
                    {
                        tile.setPathable(false);
                        continue;
                    }
                    
                    if ( ((x+1) < map_w) && ((y+1) < map_h) && (m_Tiles[x+1][y+1].m_bWalkable == false) )
                    {
                        tile.setPathable(false);
                        continue;
                    }
                    
                    if ( ((x-1) >= 0) && ((y-1) >= 0) && (m_Tiles[x-1][y-1].m_bWalkable == false) )
                    {
                        tile.setPathable(false);
                        continue;
                    }
                    
                    if ( ((x+1) < map_w) && ((y-1) >= 0) && (m_Tiles[x+1][y-1].m_bWalkable == false) )
                    {
                        // No tile is set pathable in this pass; tiles with no unwalkable neighbour
                        // keep whatever state they had after construction and setTileProperties.
                        tile.setPathable(false);
                    }
                }
            }

        } catch (Exception e) 
        {
            // clear drops any tiles and texture already created, the error is logged with the path
            // and stack trace, and Core's finish is called.
            clear();
            Log.e("TileMap", "Failed to load scene from \"" + path + "\".");
            e.printStackTrace();
            Core.Singleton().finish();
        }
    }
    
    /**
     * Draws the tiles around the camera in one call: camera pixels become a clamped tile range,
     * native code writes vertex and texcoord floats into the render manager's buffers, and the
     * range is drawn with the single tileset texture.
     */
    public void render()
    {
        RenderManager rm = RenderManager.Singleton();
        GL10 gl = rm.getGL();
        
        SVector2df cam_pos = SceneManager.Singleton().getCamera().getPos();
        SVector2di cam_region = SceneManager.Singleton().getCamera().getClippingRegion();
        
        // Convert to tile-space
        int cam_x = (int) (cam_pos.x * TileMap.ONE_DIV_TILESIZE) - 1;
        // One tile of margin before the camera. Example: camera 100,50 gives (int)3.125-1 = 2 and
        // (int)1.5625-1 = 0.
        int cam_y = (int) (cam_pos.y * TileMap.ONE_DIV_TILESIZE) - 1;
        
        // We can only start at 0 and we can't end > (Max-1)
        int start_x = Math.max(cam_x, 0);
        int start_y = Math.max(cam_y, 0);
        
        // We have to add +2 to end to avoid holes but we can't end after boundries
        int end_x = Math.min(start_x + 2 + (int) (cam_region.x * TileMap.ONE_DIV_TILESIZE), m_iWidth - 1);
        // Continuing the example with an 800x480 clipping region: end_x = min(2+2+25, width-1) =
        // 29 and end_y = min(0+2+15, height-1) = 17.
        int end_y = Math.min(start_y + 2 + (int) (cam_region.y * TileMap.ONE_DIV_TILESIZE), m_iHeight - 1);
        
        // Fetch buffers
        FloatBuffer vertex_buff = rm.getVertexBuffer();
        FloatBuffer tex_buff    = rm.getTexCoordsBuffer();
        
        // pushTiles fills both FloatBuffers for the tile range and returns the count used for
        // drawing.
        int vertices =  Native.pushTiles(start_x, end_x, start_y, end_y, vertex_buff, tex_buff); 
        
        // Enable texturing
        RenderState.enableTexturing(gl);
        
        // Disable for Tilemap renderer
        RenderState.disableDepthBuffer(gl);
        // Tiles are drawn opaque without depth testing, so anything drawn later covers them.
        RenderState.disableBlending(gl);
        
        // Bind texture
        RenderState.setTexture(gl, m_Texture);
            
        // Set vertex pointer
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertex_buff); 
    
        // Set texture pointer
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tex_buff); 
        
        // glDrawArrays takes a vertex count; the value is halved because each vertex has the two
        // float components set in both pointers above.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertices/2);
    }
    
    /**
     * Draws the overlays queued by addOverlay as flat coloured quads blended over the scene, then
     * empties the queue, so overlays have to be added again for every frame.
     */
    public void renderOverlay()
    {
        //BEGIN: Cache data for optimised rendering
        
        if (m_iOverlayIndex == 0)
            return;
        
        RenderManager rm = RenderManager.Singleton();
        GL10 gl = rm.getGL();
        
        SVector2df cam_pos = SceneManager.Singleton().getCamera().getPos();
        SVector2di cam_region = SceneManager.Singleton().getCamera().getClippingRegion();
        
        // Disable for Tilemap renderer
        RenderState.disableDepthBuffer(gl);
        // Blending is on for the alpha of each colour and texturing off since only vertex colours
        // are used; render turns texturing back on itself.
        RenderState.enableBlending(gl);
        RenderState.disableTexturing(gl);
        
        float[] float_ptr;
        int   vertex_count = 0;
        int   color_count  = 0;
        
        // Per-vertex colours are enabled only for this draw and disabled again at the end.
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY); //colour
        
        float cull_x = cam_pos.x - 120.0f;
        float cull_y = cam_pos.y - 120.0f;
        
        // The cull window runs from 120 px before the camera to 80 px past the clipping region,
        // since cam + region - 120 + 200. Only each overlay's top-left corner is tested.
        float cull_w = cam_region.x + cull_x + 200.0f;
        float cull_h = cam_region.y + cull_y + 200.0f;
        
        
        // The texture-coordinate array and buffer hold the colour data here, four floats per
        // vertex, next to two position floats per vertex in the vertex array.
        float[] color_buff = rm.getTexCoordsArray();
        float[] vertex_buff = rm.getVertexArray();
        
        FloatBuffer col_buff = rm.getTexCoordsBuffer();
        FloatBuffer ver_buff = rm.getVertexBuffer();
        
        // Convert all entitys of the overlay to transformation coordinates
        for (int i = 0; i < m_iOverlayIndex; ++i)
        {
            SColorTile col = m_Overlay[i];
            
            // CPU CULL
            if( (col.x < cull_x)    ||
                (col.x > cull_w)    ||
                (col.y < cull_y)    ||
                (col.y > cull_h) )
                    continue;
            
            // 1st triangle of quad
            float_ptr = color_buff;
            // Each overlay writes six vertices, (x,y), (x+32,y), (x+32,y+32) then (x+32,y+32),
            // (x,y+32), (x,y), each with the same RGBA, so 24 colour floats and 12 position floats
            // per overlay.
            float_ptr[color_count++] = col.r;
            float_ptr[color_count++] = col.g;
            float_ptr[color_count++] = col.b;
            float_ptr[color_count++] = col.a;
            
            float_ptr = vertex_buff; 
            float_ptr[vertex_count++] = col.x;
            float_ptr[vertex_count++] = col.y;
            
            float_ptr = color_buff;
            float_ptr[color_count++] = col.r;
            float_ptr[color_count++] = col.g;
            float_ptr[color_count++] = col.b;
            float_ptr[color_count++] = col.a;
            
            float_ptr = vertex_buff;
            float_ptr[vertex_count++] = col.x+iTILESIZE;
            float_ptr[vertex_count++] = col.y;
            
            float_ptr = color_buff;
            float_ptr[color_count++] = col.r;
            float_ptr[color_count++] = col.g;
            float_ptr[color_count++] = col.b;
            float_ptr[color_count++] = col.a;
            
            float_ptr = vertex_buff;
            float_ptr[vertex_count++] = col.x+iTILESIZE;  
            float_ptr[vertex_count++] = col.y+iTILESIZE;
            
            // 2nd triangle of quad
            float_ptr = color_buff;
            float_ptr[color_count++] = col.r;
            float_ptr[color_count++] = col.g;
            float_ptr[color_count++] = col.b;
            float_ptr[color_count++] = col.a;
            
            float_ptr = vertex_buff;        
            float_ptr[vertex_count++] = col.x+iTILESIZE; 
            float_ptr[vertex_count++] = col.y+iTILESIZE;
            
            float_ptr = color_buff;
            float_ptr[color_count++] = col.r;
            float_ptr[color_count++] = col.g;
            float_ptr[color_count++] = col.b;
            float_ptr[color_count++] = col.a;
            
            float_ptr = vertex_buff;
            float_ptr[vertex_count++] = col.x;             
            float_ptr[vertex_count++] = col.y+iTILESIZE;
            
            float_ptr = color_buff;
            float_ptr[color_count++] = col.r;
            float_ptr[color_count++] = col.g;
            float_ptr[color_count++] = col.b;
            float_ptr[color_count++] = col.a;
            
            float_ptr = vertex_buff;
            float_ptr[vertex_count++] = col.x;             
            float_ptr[vertex_count++] = col.y;
        }
        
        // Copies only the filled part of the arrays into the FloatBuffers handed to GL; 10 visible
        // overlays give 240 colour floats and 120 position floats.
        Native.memcpy(color_buff, col_buff, color_count, 0);
        Native.memcpy(vertex_buff, ver_buff, vertex_count, 0);
        
        // Set vertex pointer
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, ver_buff); 
    
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, col_buff); 
        
        // vertex_count counts floats at two per vertex, so 120 floats draw 60 vertices, 20
        // triangles.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertex_count/2);
        
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY); //colour
        // With the colour array off, later draws use the current colour, so it is reset to opaque
        // white.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        
        // Reset overlay index
        m_iOverlayIndex = 0;
    }
    
    /*************************************************************************************
    * HELPER STRUCTS
    ************************************************************************************/
    private final class SColorTile
    {
        /**
         * Queued overlay: top-left corner in map pixels and an RGBA colour applied to all six
         * vertices.
         */
        public float x;
        public float y;
        public float r;
        public float g;
        public float b;
        public float a;
    }
    
    /**
     * Per-axis movement flags; true means the axis is still free, and the tryTile helpers only
     * ever set them false.
     */
    private final class SDoubleBool
    {
        public boolean x;
        public boolean y;
    }
}
