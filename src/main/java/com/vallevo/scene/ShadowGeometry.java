/*
 * Turns a grid of tiles into outline polygons for shadow casting. prepare allocates the w by h
 * tile array, whose entries must be filled before build reads them. build scans the tiles in row
 * order, and from each unvisited shadow-casting tile it runs a recursive walk through the four
 * add*Edges methods. The walk writes tile corners that border non-casting tiles into a shared edge
 * array at s_procIDX and records outline breaks in s_iLineSeparators. build then splits that
 * corner run at the breaks, keeps only turning points and stores each piece in s_Geometry. Because
 * build discards the tile array, prepare is needed before every build.
 */
package com.vallevo.scene;

import com.vallevo.tools.SVector2di;
import com.vallevo.tools.Vector;

import java.lang.reflect.Array;

import javolution.util.FastSet;

public final class ShadowGeometry 
{
  private static final int MIN_EDGES = 4;
    
  /**
   * One outline point: c is a corner position and n a normal, which the walk copies from the
   * emitting tile.
   */
  protected static class SEdge
  {
    public SVector2di c = new SVector2di();
    public SVector2di n = new SVector2di();
    
    public SEdge ()
    {
    }
    
    public SEdge (final SVector2di pt)
    {
      c.set(pt);
    }
    
    public SEdge (final SVector2di pt,
                  final int ptx, final int pty)
    {
      c.set(pt);
      n.set(ptx, pty);
    }
    
    /**
     * Returns a distinct SEdge object with its own vectors, so a stored point is never one of the
     * edge array slots that the next outline overwrites.
     */
    public final SEdge copy ()
    {
      return new SEdge(c, n.x, n.y);
    }
  }
  
  /**
   * One outline piece holds its corners in walk order and the bounding box of the corners accepted
   * by build's turn test. The min fields start at Integer.MAX_VALUE so the first corner replaces
   * them; the max fields start at 0.
   */
  protected static class SEdgeCollection
  {
    public Vector<SEdge> Edges = new Vector<SEdge>();
    public int min_x = Integer.MAX_VALUE, min_y = Integer.MAX_VALUE;
    public int max_x = 0, max_y = 0;
    
    public SEdgeCollection ()
    {
      Edges.ensureCapacity(MIN_EDGES);
    }
    
    public void clear ()
    {
      Edges.clear();
    }
  }
  
  /**
   * Per-tile input: whether the tile blocks light, its rectangle as top-left and bottom-right
   * coordinates, and a normal that is written into every corner the tile emits.
   */
  protected static class SShadowTile
  {
    boolean  bCastShadows = false;
    int tl_x, br_x; // top-left and bottom-right
    int tl_y, br_y; // top-left and bottom-right
    int n_x, n_y;   // normal
  }
  
  /**
   * Indexed [x][y]. prepare allocates it, it must be filled before build, and build sets it back
   * to null.
   */
  protected static SShadowTile[][] s_Tiles = null;
  
  public static Vector<SEdgeCollection> s_Geometry = new Vector<SEdgeCollection>();
  
  /**
   * Next free slot in the edge array during one walk. It restarts at 0 for each start tile, so
   * every outline reuses the array from the front.
   */
  private static int s_procIDX = 0;
  
  /**
   * Edge array indices where an outline piece ends; s_sepIDX counts the entries in use for the
   * current walk.
   */
  private static int[] s_iLineSeparators = null;
  private static int s_sepIDX = 0;
  
  /**
   * The tile where the current walk began. addUpEdges compares against it to detect that the walk
   * has come back around.
   */
  private static SShadowTile s_Start = null;
    
  /**
   * Visits a tile that the walk entered moving down. Like its three siblings, it marks the tile
   * visited and stops if the tile casts no shadow. Otherwise it handles the four corners in a
   * fixed rotating order, starting here at top-right. It emits a corner when any in-bounds tile
   * touching that corner (two sides and the diagonal) is non-casting; out-of-bounds neighbours
   * never trigger it. Between corners it recurses into the unvisited neighbour, so recursion order
   * fixes the corner sequence in the array. It never recurses up.
   */
  private static void addDownEdges (int x, int y, SVector2di size, FastSet<SShadowTile> visited, 
                                     SShadowTile[][] tiles, SEdge[] edges)
  {
    final SShadowTile cur = tiles[x][y];
    
    visited.add(cur);
    
    if (cur.bCastShadows)
    {
      if (((x+1 < size.x) && (!tiles[x+1][y].bCastShadows)) || // neighbour is empty
          ((y-1 >= 0) && (!tiles[x][y-1].bCastShadows)) || // neighbour is empty
          ((x+1 < size.x && y-1 >= 0) && (!tiles[x+1][y-1].bCastShadows)))
      {
        // Fills a preallocated slot instead of allocating; s_procIDX advances by one per emitted
        // corner.
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.br_x, cur.tl_y);
        edge.n.set(cur.n_x, cur.n_y);
      }
      
      if ((x+1 < size.x) && (!visited.contains(tiles[x+1][y])))
      {
        addRightEdges (x+1, y, size, visited, tiles, edges);
      }
      
      if (((x+1 < size.x) && (!tiles[x+1][y].bCastShadows)) || // neighbour is empty
          ((y+1 < size.y) && (!tiles[x][y+1].bCastShadows)) || // neighbour is empty
          ((x+1 < size.x && y+1 < size.y) && (!tiles[x+1][y+1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.br_x, cur.br_y);
        edge.n.set(cur.n_x, cur.n_y);
      }

      if ((y+1 < size.y) && (!visited.contains(tiles[x][y+1])))
      {
        addDownEdges (x, y+1, size, visited, tiles, edges);
      }
      
      if (((x-1 >= 0) && (!tiles[x-1][y].bCastShadows)) || // neighbour is empty
          ((y+1 < size.y) && (!tiles[x][y+1].bCastShadows)) || // neighbour is empty
          ((x-1 >= 0 && y+1 < size.y) && (!tiles[x-1][y+1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.tl_x, cur.br_y);
        edge.n.set(cur.n_x, cur.n_y);
      }

      if ((x-1 >= 0) && (!visited.contains(tiles[x-1][y])))
      {
        addLeftEdges (x-1, y, size, visited, tiles, edges);
      }
      
      if (((x-1 >= 0) && (!tiles[x-1][y].bCastShadows)) || // neighbour is empty
          ((y-1 >= 0) && (!tiles[x][y-1].bCastShadows)) || // neighbour is empty
          ((x-1 >= 0 && y-1 >= 0) && (!tiles[x-1][y-1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.tl_x, cur.tl_y);
        edge.n.set(cur.n_x, cur.n_y);
      }

    }
  }
  
  /**
   * Visit for a tile entered moving left. Corners run bottom-right, bottom-left, top-left,
   * top-right, with recursion down, left and up in between; it never recurses right.
   */
  private static void addLeftEdges (int x, int y, SVector2di size, FastSet<SShadowTile> visited,
                                     SShadowTile[][] tiles, SEdge[] edges)
  {
    final SShadowTile cur = tiles[x][y];
    
    visited.add(cur);
    
    if (cur.bCastShadows)
    {
      if (((x+1 < size.x) && (!tiles[x+1][y].bCastShadows)) || 
          ((y+1 < size.y) && (!tiles[x][y+1].bCastShadows)) ||
          ((x+1 < size.x && y+1 < size.y) && (!tiles[x+1][y+1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.br_x, cur.br_y);
        edge.n.set(cur.n_x, cur.n_y);
      }

      if ((y+1 < size.y) && (!visited.contains(tiles[x][y+1])))
      {
        addDownEdges (x, y+1, size, visited, tiles, edges);
      }
      
      if (((x-1 >= 0) && (!tiles[x-1][y].bCastShadows)) ||
          ((y+1 < size.y) && (!tiles[x][y+1].bCastShadows)) ||
          ((x-1 >= 0 && y+1 < size.y) && (!tiles[x-1][y+1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.tl_x, cur.br_y);
        edge.n.set(cur.n_x, cur.n_y);
      }

      if ((x-1 >= 0) && (!visited.contains(tiles[x-1][y])))
      {
        addLeftEdges (x-1, y, size, visited, tiles, edges);
      }

      if (((x-1 >= 0) && (!tiles[x-1][y].bCastShadows)) ||
          ((y-1 >= 0) && (!tiles[x][y-1].bCastShadows)) ||
          ((x-1 >= 0 && y-1 >= 0) && (!tiles[x-1][y-1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.tl_x, cur.tl_y);
        edge.n.set(cur.n_x, cur.n_y);
      }
      
      if ((y-1 >= 0) && (!visited.contains(tiles[x][y-1])))
      {
        addUpEdges (x, y-1, size, visited, tiles, edges);
      }

      if (((x+1 < size.x) && (!tiles[x+1][y].bCastShadows)) ||
          ((y-1 >= 0) && (!tiles[x][y-1].bCastShadows)) ||
          ((x+1 < size.x && y-1 >= 0) && (!tiles[x+1][y-1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.br_x, cur.tl_y);
        edge.n.set(cur.n_x, cur.n_y);
      }
    }
  }
  
  /**
   * Visit for a tile entered moving right, and build's entry point for each start tile. Corners
   * run top-left, top-right, bottom-right, bottom-left, with recursion up, right and down in
   * between.
   */
  private static void addRightEdges (int x, int y, SVector2di size, FastSet<SShadowTile> visited,
                                     SShadowTile[][] tiles, SEdge[] edges)
  {
    final SShadowTile cur = tiles[x][y];
    
    visited.add(cur);
    
    if (cur.bCastShadows)
    {
      if (((x-1 >= 0) && (!tiles[x-1][y].bCastShadows)) ||
          ((y-1 >= 0) && (!tiles[x][y-1].bCastShadows)) ||
          (((y-1 >= 0 && x-1 >= 0) && (!tiles[x-1][y-1].bCastShadows))))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.tl_x, cur.tl_y);
        edge.n.set(cur.n_x, cur.n_y);
      }

      if ((y-1 >= 0) && (!visited.contains(tiles[x][y-1])))
      {
        addUpEdges (x, y-1, size, visited, tiles, edges);
      }

      if (((x+1 < size.x) && (!tiles[x+1][y].bCastShadows)) ||
          ((y-1 >= 0) && (!tiles[x][y-1].bCastShadows)) ||
          ((x+1 < size.x && y-1 >= 0) && (!tiles[x+1][y-1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.br_x, cur.tl_y);
        edge.n.set(cur.n_x, cur.n_y);
      }
      
      if ((x+1 < size.x) && (!visited.contains(tiles[x+1][y])))
      {
        addRightEdges (x+1, y, size, visited, tiles, edges);
      }
      
      if (((x+1 < size.x) && (!tiles[x+1][y].bCastShadows)) ||
          ((y+1 < size.y) && (!tiles[x][y+1].bCastShadows)) ||
          ((x+1 < size.x && y+1 < size.y) && (!tiles[x+1][y+1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.br_x, cur.br_y);
        edge.n.set(cur.n_x, cur.n_y);
      }
      
      if ((y+1 < size.y) && (!visited.contains(tiles[x][y+1])))
      {
        addDownEdges (x, y+1, size, visited, tiles, edges);
      }

      if (((x-1 >= 0) && (!tiles[x-1][y].bCastShadows)) ||
          ((y+1 < size.y) && (!tiles[x][y+1].bCastShadows)) ||
          ((x-1 >= 0 && y+1 < size.y) && (!tiles[x-1][y+1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.tl_x, cur.br_y);
        edge.n.set(cur.n_x, cur.n_y);
      }
    }
  }
  
  /**
   * Visit for a tile entered moving up. Corners run bottom-left, top-left, top-right,
   * bottom-right, with recursion left, up and right. It is the only visitor that detects closing
   * the loop.
   */
  private static void addUpEdges (int x, int y, SVector2di size, FastSet<SShadowTile> visited, 
                                  SShadowTile[][] tiles, SEdge[] edges)
  {
    final SShadowTile cur = tiles[x][y];
    
    visited.add(cur);
    
    if (cur.bCastShadows)
    {
      if (((x-1 >= 0) && (!tiles[x-1][y].bCastShadows)) ||
          ((y+1 < size.y) && (!tiles[x][y+1].bCastShadows)) ||
          ((x-1 >= 0 && y+1 < size.y) && (!tiles[x-1][y+1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.tl_x, cur.br_y);
        edge.n.set(cur.n_x, cur.n_y);
      }

      if ((x-1 >= 0) && (!visited.contains(tiles[x-1][y])))
      {
        addLeftEdges (x-1, y, size, visited, tiles, edges);
      }
      
      if (((x-1 >= 0) && (!tiles[x-1][y].bCastShadows)) ||
          ((y-1 >= 0) && (!tiles[x][y-1].bCastShadows)) ||
          ((y-1 >= 0 && x-1 >= 0) && (!tiles[x-1][y-1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.tl_x, cur.tl_y);
        edge.n.set(cur.n_x, cur.n_y);
      }
        
      if ((y-1 >= 0))
      {
        if (!visited.contains(tiles[x][y-1]))
        {
          addUpEdges (x, y-1, size, visited, tiles, edges);
        }
        else
        {
          final SShadowTile up = tiles[x][y-1];
          // The visited tile above is the start tile, so the walk has reached it again from below.
          // Its bottom-left and top-left corners are emitted and a separator is recorded, which
          // makes build cut the current outline piece at the slot written after them.
          if (up == s_Start)
          {
            SEdge edge = edges[s_procIDX++];
            edge.c.set(up.tl_x, up.br_y);
            edge.n.set(up.n_x, up.n_y);

            edge = edges[s_procIDX++];
            edge.c.set(up.tl_x, up.tl_y);
            edge.n.set(up.n_x, up.n_y);
            
            s_iLineSeparators[s_sepIDX++] = s_procIDX; // separator has next index
          }
        }
      }

      if (((x+1 < size.x) && (!tiles[x+1][y].bCastShadows)) ||
          ((y-1 >= 0) && (!tiles[x][y-1].bCastShadows)) ||
          ((x+1 < size.x && y-1 >= 0) && (!tiles[x+1][y-1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.br_x, cur.tl_y);
        edge.n.set(cur.n_x, cur.n_y);
      }

      if ((x+1 < size.x) && (!visited.contains(tiles[x+1][y])))
      {
        addRightEdges (x+1, y, size, visited, tiles, edges);
      }
      
      if (((x+1 < size.x) && (!tiles[x+1][y].bCastShadows)) ||
          ((y+1 < size.y) && (!tiles[x][y+1].bCastShadows)) ||
          ((x+1 < size.x && y+1 < size.y) && (!tiles[x+1][y+1].bCastShadows)))
      {
        SEdge edge = edges[s_procIDX++];
        edge.c.set(cur.br_x, cur.br_y);
        edge.n.set(cur.n_x, cur.n_y);
      }
      
    }
  }
  
  /**
   * Replaces s_Geometry with outlines built from the prepared tiles. The size comes from
   * SceneManager's map, so the map must match the array passed to prepare or indexing goes past
   * its bounds.
   */
  public static void build()
  {
    clear();

    Vector<SEdgeCollection> geometry = s_Geometry;
    final TileMap map = SceneManager.s_Singleton.m_Map;
    
    // tiles as a 2d array
    SShadowTile[][] tiles = s_Tiles;    
    // get map size
    final SVector2di size = new SVector2di(map.m_iWidth, map.m_iHeight);    
    // starting edge of each outline
    SEdge edge = new SEdge();
    // direction of the previous segment
    SVector2di direction = new SVector2di();
    // difference between current and previous corner
    SVector2di diff = new SVector2di();
    // we don't want to process things twice
    FastSet<SShadowTile> visited = new FastSet<SShadowTile>();
    
    // this stores indices of separators in edge array
    s_iLineSeparators = new int[99];
    // Holds 99 entries per outline: one for each return to the start tile through addUpEdges and
    // one for the final separator.
    final int[] seps = s_iLineSeparators; 
    
    // preallocate edge collection
    final int max_edges_per_map = 4*size.x*size.y;
    // Sized for four corners per map tile and shared by all outlines, because s_procIDX restarts
    // at 0; for example, a 10 by 8 map gets 320 slots.
    SEdge[] edges = new SEdge[max_edges_per_map];
    for (int i = 0; i < max_edges_per_map; i++)
    {
      edges[i] = new SEdge();
    }
    
    // Row-major scan where j is the row (y) and i the column (x), while tiles is indexed [x][y].
    for (int j = 0; j < size.y; j++)
    {
      for (int i = 0; i < size.x; i++)
      {
        // get current tile
        final SShadowTile cur = tiles[i][j];
        // if it casts shadows and is not visited, start recursive procedure
        if ((cur.bCastShadows) && (!visited.contains(cur)))
        {
          // reset edge index
          s_procIDX = 0;
          s_sepIDX = 0;
          s_Start = cur;
          
          // The start is the first unvisited casting tile in scan order, and the walk begins as if
          // that tile had been entered moving right.
          addRightEdges (i, j, size, visited, tiles, edges);
                      
          // Seeds the predecessor with the start tile's top-left corner and an upward direction.
          // addRightEdges may emit that same corner first; if so, the duplicate test skips it.
          edge.c.set(cur.tl_x, cur.tl_y);
          edge.n.set(cur.n_x, cur.n_y);
          direction.x = 0;
          direction.y = -1; // right edges are up pointing
          
          // Ends the last piece at the final written corner. If no corner was written this stores
          // -1, which never equals idx, and the loop then ends on idx == s_procIDX.
          seps[s_sepIDX++] = s_procIDX - 1; // final separator at the last edge
          
          SEdge prev = edge;
          
          // Each pass of the outer loop builds one collection that ends at
          // seps[current_separator]; idx and prev carry over from one pass to the next.
          int current_separator = 0;          
          // the separator edge is visited again by the next collection
          for (int idx = 0; current_separator < s_sepIDX; )
          {
            // allocate and fill in collection
            SEdgeCollection collection = new SEdgeCollection();          
            
            for (; idx < s_procIDX; idx++)
            {
              // An equal consecutive corner gives no segment, so it is skipped without moving prev
              // or direction.
              if (edges[idx].c.isEqual(prev.c)) continue;

              diff.x = edges[idx].c.x - prev.c.x;
              diff.y = edges[idx].c.y - prev.c.y;
              
              // A zero dot product means the step is perpendicular to the previous one, so prev is
              // a turn. With direction (0,-1), a step of (5,0) gives 0 and keeps prev; a step of
              // (0,-3) gives 3 and drops prev as a point on a straight run; a reversed step of
              // (0,2) gives -2 and is also dropped.
              if (diff.dot(direction) == 0) // only add an edge where the direction turns
              {
                // Stores a copy, because prev may be an edge array slot that the next outline
                // overwrites.
                collection.Edges.add(prev.copy());
                
                // calculate bounding rectangle
                if (prev.c.x < collection.min_x) collection.min_x = prev.c.x;
                if (prev.c.y < collection.min_y) collection.min_y = prev.c.y;
                if (prev.c.x > collection.max_x) collection.max_x = prev.c.x;
                if (prev.c.y > collection.max_y) collection.max_y = prev.c.y;
              }
              
              // At the separator index the corner is appended without the turn test and outside
              // the bounding box, and the piece ends. idx does not advance, so the next piece
              // starts from the same slot.
              if (idx == seps[current_separator])
              {
                collection.Edges.add(edges[idx].copy());
                break;
              }
              
              // This line is reached only for non-duplicate corners, so direction always holds a
              // nonzero step.
              prev = edges[idx];
              direction.set(diff);
            }
            
            // A piece that ended without adding any corner is dropped.
            if (collection.Edges.size != 0) // if we got edges, add collection
            {
              geometry.add(collection);
            }

            // Every written corner has been consumed; any separators not yet reached are ignored.
            if (idx == s_procIDX) break;
            
            ++current_separator;
          }                                
        }
      }
    }
    
    // Discards the input, so the next build needs a fresh prepare and filled tiles.
    s_Tiles = null; // reset tiles
    s_iLineSeparators = null; // reset separators
    s_Start = null; // reset start
  }

  /**
   * Recomputes each collection's normals from its corners. Each edge takes the step from the
   * previous corner to its own corner, rotated as (dx, dy) to (-dy, dx), and the last corner acts
   * as the predecessor of the first. For example, previous (0,0) and corner (10,0) give a normal
   * of (0,10). Each collection needs at least two edges, because the last two are read up front.
   */
  private static void buildNormals()
  {
    Vector<SEdgeCollection> geometry = s_Geometry;    

    // build edge normals
    for (int i = 0, s = geometry.size; i < s; i++)    
    {
      Vector<SEdge> Edges = geometry.get(i).Edges;          
      final int last = Edges.size-1;
      SEdge edge = Edges.get(last);
      SVector2di before = Edges.get(last-1).c;
      SVector2di prev = edge.c;
      
      // build last edge first, the loop below uses it as predecessor of the first
      // rotate 90 counter-clockwise
      edge.n.set((prev.y - before.y)*-1, prev.x - before.x);
      
      // Stops at the last edge, whose normal was already set above from the same two corners.
      for (int j = 0; ; j++)
      {
        edge = Edges.get(j);
        final SVector2di corner = edge.c;
        
        if (j != last)
        {
          // rotate 90 counter-clockwise
          edge.n.set((corner.y - prev.y)*-1, corner.x - prev.x);
        }

        if (j == last) break;
        
        prev = corner;
      }
    }
  }
  
  /**
   * build calls this first, so each build replaces the geometry rather than appending to it.
   */
  public static void clear ()
  {
    s_Geometry.clear();
  }

  /**
   * Array.newInstance with a dimensions array allocates both levels, giving a w by h array indexed
   * [x][y] whose SShadowTile entries are null until filled.
   */
  public static void prepare (int w, int h)
  {
    final int[] sizes = { w, h };
    s_Tiles = (SShadowTile[][]) Array.newInstance(SShadowTile.class, sizes);
  }
}
