/*
 * Keeps entities in a uniform grid of cells so that collision, picking and rendering only scan
 * entities near a point. Each cell holds a linked list of entities, and a world position maps to a
 * cell by multiplying it by the inverse resolution and rounding with Maths.fastRound. setup must
 * run before any other call, and clear undoes it. addEntity, updateEntity and removeEntity keep
 * each entity's stored cell (m_viLayerNode) matched to the list that holds it. Most queries scan
 * the block of cells one step around the target cell and compare squared distance with the sum of
 * both squared radii.
 */
package com.vallevo.scene;

import com.vallevo.controller.IActorController;
import com.vallevo.controller.IController;
import com.vallevo.tools.LinkedList;
import com.vallevo.tools.Maths;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.SVector2di;

// LAYER MANAGEMENT //

public final class Layer
{
 
 // ATTRIBUTES //
 
 final class Node // linked list of entities
 {
  /**
   * Holds every entity whose stored cell is this one, in insertion order.
   */
  LinkedList<Entity> list = new LinkedList<Entity>();
 }
 
 /**
  * Scratch vector shared by every Layer; attemptSteering, isColliding and the relative
  * isIntersecting overwrite it with the proposed position on each call.
  */
 private static SVector2df s_TempVector2df = new SVector2df();
 
 /**
  * Indexed [x][y]. It is null until setup and after clear.
  */
 private Node[][]  m_Grid = null;
 /**
  * Cell counts per axis, set by setup to size / resolution + 1.
  */
 private int       m_iSize_x = 0;
 private int       m_iSize_y = 0;
 /**
  * World width and height, kept only for the bounds test in isValid.
  */
 private float     m_fSize_x = 0;
 private float     m_fSize_y = 0;
 /**
  * 1 / resolution, so that multiplying a world coordinate by it gives a cell coordinate.
  */
 private float     m_fInverseResolution = 0;
 /**
  * Raised by addEntity, lowered by removeEntity and reset to zero by clear.
  */
 private int       m_iNumEntities = 0;
 
 // METHODS //
 
 public final void addEntity(Entity pEntity, float x, float y)
 {
  // Example: x 40 with resolution 32 gives 1.25, which lands in cell 1.
  int IntegerX = Maths.fastRound(m_fInverseResolution * x);
  int IntegerY = Maths.fastRound(m_fInverseResolution * y);
  // A position outside the grid is ignored: the entity is not listed, its position and layer are
  // left unchanged and the count does not move.
  if (IntegerX < m_iSize_x && IntegerY < m_iSize_y && IntegerX >= 0 && IntegerY >= 0)
  {
   m_Grid[IntegerX][IntegerY].list.pushBack(pEntity);
   pEntity.forcePos(x, y);
   pEntity.m_pLayer = this;
   // The stored cell lets removeEntity and updateEntity find the right list without recomputing it
   // from a position that may have changed.
   pEntity.m_viLayerNode.set(IntegerX, IntegerY);
   ++m_iNumEntities;
  }
 }
 
 /**
  * Returns false when the proposed move would bring two solid entities into contact. On the way it
  * asks actor controllers to separate, makes the mover avoid objects, and fires collision
  * callbacks on both sides.
  */
 public final boolean attemptSteering(Entity pEntity, float relative_x, float relative_y)
 {
  // An entity without detection, or with collision type 0, may always move.
  if (!pEntity.m_bCollisionDetection || pEntity.m_pDefinition.m_iCollisionType == 0)
   return true;
  
  SVector2df entity_pos = pEntity.m_vfPos;
  s_TempVector2df.set(entity_pos.x + relative_x, entity_pos.y + relative_y);
  
  int IntegerX = Maths.fastRound(s_TempVector2df.x * m_fInverseResolution);
  int IntegerY = Maths.fastRound(s_TempVector2df.y * m_fInverseResolution);
  
  // The scan covers one cell on each side of the proposed cell, clamped to the grid edges.
  int startX = Math.max(0, IntegerX - 1);
  int startY = Math.max(0, IntegerY - 1);
  int endX = Math.min(m_iSize_x - 1, IntegerX + 1);
  int endY = Math.min(m_iSize_y - 1, IntegerY + 1);
  
  int entity_radsqrd = pEntity.m_pDefinition.m_iRadiusSquared;
  int entity_radsep_sqrd = pEntity.m_pDefinition.m_iRadiusSeparationSquared;
  // The mover's controller must be an IActorController, or this cast throws.
  IActorController entity_pController = (IActorController)pEntity.m_pController;
  
  int i1, i2;
  Node[][] Grid = m_Grid;
  for (i1 = startX; i1 <= endX; ++i1)
   for (i2 = startY; i2 <= endY; ++i2)
   {
    LinkedList<Entity> currentList = Grid[i1][i2].list;
    if (currentList.iSize != 0)
    {
     LinkedList.Node currentNode = currentList.pBegin;
     do
     {
      Entity pCurrentEntity = (Entity) currentNode.pValue;
      if (pEntity != pCurrentEntity && pCurrentEntity.m_bCollisionDetection)
      {
       // Example: a separation radius squared of 400 and another radius squared of 100 give 500,
       // about 22.4 units apart.
       int minimum_distance_sqrd = entity_radsep_sqrd + pCurrentEntity.m_pDefinition.m_iRadiusSquared; // separation distance between both entities
       
       float distanceSquared = s_TempVector2df.distanceSquared(pCurrentEntity.m_vfPos);
       // The separation test uses the proposed position, and it acts only when the other entity is
       // solid (type 1).
       if (!(distanceSquared > entity_radsep_sqrd + pCurrentEntity.m_pDefinition.m_iRadiusSquared)) // if entity is in the separation radius
       {
        IController other_pController = pCurrentEntity.m_pController;
        if (pCurrentEntity.m_pDefinition.m_iCollisionType == 1)
        {
         // Both actors are nudged, and each is given the other's current position.
         if (other_pController instanceof IActorController) // if entity is a creature we separate them from each other smoothly
         {
           ((IActorController)pCurrentEntity.m_pController).separate(entity_pos, minimum_distance_sqrd);
           entity_pController.separate(pCurrentEntity.m_vfPos, minimum_distance_sqrd);
         }
         else
          if (other_pController == null || other_pController.isAvoidable()) // if entity is an object then we make the creature avoid it
          {
           entity_pController.avoid(pCurrentEntity, pCurrentEntity.m_vfPos, minimum_distance_sqrd);
          }
        }
       }
       
       // A hit counts only if the radii overlap and the move does not increase the distance.
       // Example: a current squared distance of 90 with a proposed 80 counts, but a proposed 100
       // does not, so entities that already overlap can still move apart.
       if (!(distanceSquared > entity_radsqrd + pCurrentEntity.m_pDefinition.m_iRadiusSquared // collision radius test, only when moving closer
       || distanceSquared > entity_pos.distanceSquared(pCurrentEntity.m_vfPos)))
       {
        // The flag is true for the moving entity and false for the one it ran into.
        if (pEntity.m_pController != null)
         pEntity.m_pController.onCollisionWithEntity(pCurrentEntity, true);
        if (pCurrentEntity.m_pController != null)
         pCurrentEntity.m_pController.onCollisionWithEntity(pEntity, false);
        if (pEntity.m_pDefinition.m_iCollisionType == 1 && pCurrentEntity.m_pDefinition.m_iCollisionType == 1)
        {
         // The return comes at the first solid pair, so entities later in the scan get no
         // callbacks for this move.
         return false; // both entities are solid, the move is blocked
        }        
       }
      }
      currentNode = currentNode.pNext;
     }
     while (currentNode != null);
    }
  }
  return true;
 }
 
 /**
  * Fires collision callbacks for every detecting neighbour that overlaps pEntity at its current
  * position, except pOtherEntity. The distance does not matter, and nothing is blocked.
  */
 public final void checkCollision(Entity pEntity, Entity pOtherEntity)
 {
  if (!pEntity.m_bCollisionDetection || pEntity.m_pDefinition.m_iCollisionType == 0)
   return;
  
  SVector2df entity_pos = pEntity.m_vfPos;
  
  int IntegerX = Maths.fastRound(entity_pos.x * m_fInverseResolution);
  int IntegerY = Maths.fastRound(entity_pos.y * m_fInverseResolution);
  
  int startX = Math.max(0, IntegerX - 1);
  int startY = Math.max(0, IntegerY - 1);
  int endX = Math.min(m_iSize_x - 1, IntegerX + 1);
  int endY = Math.min(m_iSize_y - 1, IntegerY + 1);
  
  int entity_radsqrd = pEntity.m_pDefinition.m_iRadiusSquared;
  
  int i1, i2;
  Node[][] Grid = m_Grid;
  for (i1 = startX; i1 <= endX; ++i1)
   for (i2 = startY; i2 <= endY; ++i2)
   {
    LinkedList<Entity> currentList = Grid[i1][i2].list;
    if (currentList.iSize != 0)
    {
     LinkedList.Node currentNode = currentList.pBegin;
     do
     {
      Entity pCurrentEntity = (Entity) currentNode.pValue;
      if (pEntity != pCurrentEntity && pOtherEntity != pCurrentEntity && pCurrentEntity.m_bCollisionDetection && !(entity_pos.distanceSquared(pCurrentEntity.m_vfPos) > entity_radsqrd + pCurrentEntity.m_pDefinition.m_iRadiusSquared))
      {
       if (pEntity.m_pController != null)
        pEntity.m_pController.onCollisionWithEntity(pCurrentEntity, true);
       if (pCurrentEntity.m_pController != null)
        pCurrentEntity.m_pController.onCollisionWithEntity(pEntity, false);
      }
      currentNode = currentNode.pNext;
     }
     while (currentNode != null);
    }
  }
 }
 
 /**
  * Destroys every listed entity through EntityManager, unlinks each from this layer first, then
  * drops the grid so that setup is needed before further use.
  */
 public void clear()
 {
  if (m_Grid != null)
  {
   EntityManager entityManager = EntityManager.s_Singleton;
   
   for (int i1 = 0; i1 < m_iSize_x; ++i1)
    for (int i2 = 0; i2 < m_iSize_y; ++i2)
    {
     LinkedList<Entity> list = m_Grid[i1][i2].list;
     
     if (list.iSize != 0)
     {
      // The next node is read only after destroy returns, and the list itself is emptied
      // afterwards.
      LinkedList.Node node = list.pBegin;
      do
      {
       ((Entity) node.pValue).m_pLayer = null;
       entityManager.destroy((Entity) node.pValue);
       node = node.pNext;
      }
      while (node != null);
     }
     list.clear();
    }
   m_Grid = null;
  }
  
  m_iSize_x = 0;
  m_iSize_y = 0;
  m_fInverseResolution = 0;
  m_iNumEntities = 0;
 }
 
 /**
  * Reports each entity within radius of position to pPicker, together with its squared distance.
  * Unlike the collision queries, it skips no entity and ignores the collision detection flag.
  */
 public final void getEntitiesAt(SVector2df position, int radius, IController pPicker)
 {
  float inverse_resolution = m_fInverseResolution;
  
  int IntegerX = Maths.fastRound(position.x * inverse_resolution);
  int IntegerY = Maths.fastRound(position.y * inverse_resolution);
  
  // Cells covered by the radius, truncated, plus one margin cell on each side. Example: radius 50
  // with resolution 32 gives iRadiusCells 1, so cells up to 2 away are scanned.
  int iRadiusCells = (int) (inverse_resolution * radius);
  // An int square, so a radius above 46340 overflows.
  int radius_sqrd = radius * radius;
  
  int startX = Math.max(0, IntegerX - iRadiusCells - 1);
  int startY = Math.max(0, IntegerY - iRadiusCells - 1);
  int endX = Math.min(m_iSize_x - 1, IntegerX + iRadiusCells + 1);
  int endY = Math.min(m_iSize_y - 1, IntegerY + iRadiusCells + 1);
  
  int i1, i2;
  Node[][] Grid = m_Grid;
  for (i1 = startX; i1 <= endX; ++i1)
   for (i2 = startY; i2 <= endY; ++i2)
   {
    LinkedList<Entity> currentList = Grid[i1][i2].list;
    if (currentList.iSize != 0)
    {
     LinkedList.Node currentNode = currentList.pBegin;
     do
     {
      Entity pCurrentEntity = (Entity) currentNode.pValue;
      
      float distanceSquared = position.distanceSquared(pCurrentEntity.m_vfPos);
      // The match rule adds the entity's own squared radius, so large entities are picked from
      // farther away.
      if (distanceSquared <= radius_sqrd + pCurrentEntity.m_pDefinition.m_iRadiusSquared)
       pPicker.onEntityPicked(pCurrentEntity, distanceSquared);
      
      currentNode = currentNode.pNext;
     }
     while (currentNode != null);
    }
  }
 }
 
 /**
  * Like attemptSteering, but it starts from an arbitrary origin and does no separation. It also
  * finishes the scan, so every overlapping neighbour gets callbacks, and returns true if any pair
  * was solid.
  */
 public final boolean isColliding(Entity pEntity, SVector2df origin, float relative_x, float relative_y)
 {
  if (!pEntity.m_bCollisionDetection || pEntity.m_pDefinition.m_iCollisionType == 0)
   return false;
  
  s_TempVector2df.set(origin.x + relative_x, origin.y + relative_y);
  
  int IntegerX = Maths.fastRound(s_TempVector2df.x * m_fInverseResolution);
  int IntegerY = Maths.fastRound(s_TempVector2df.y * m_fInverseResolution);
  
  int startX = Math.max(0, IntegerX - 1);
  int startY = Math.max(0, IntegerY - 1);
  int endX = Math.min(m_iSize_x - 1, IntegerX + 1);
  int endY = Math.min(m_iSize_y - 1, IntegerY + 1);
  
  int entity_radsqrd = pEntity.m_pDefinition.m_iRadiusSquared;
  
  int i1, i2;
  boolean match = false;
  Node[][] Grid = m_Grid;
  for (i1 = startX; i1 <= endX; ++i1)
   for (i2 = startY; i2 <= endY; ++i2)
   {
    LinkedList<Entity> currentList = Grid[i1][i2].list;
    if (currentList.iSize != 0)
    {
     LinkedList.Node currentNode = currentList.pBegin;
     do
     {
      Entity pCurrentEntity = (Entity) currentNode.pValue;
      
      if (pEntity != pCurrentEntity && pCurrentEntity.m_bCollisionDetection)
      {
       float distanceSquared = s_TempVector2df.distanceSquared(pCurrentEntity.m_vfPos);
       
       // As in attemptSteering, contact counts only when the step does not move away from the
       // other entity's position as seen from origin.
       if (!(distanceSquared > entity_radsqrd + pCurrentEntity.m_pDefinition.m_iRadiusSquared
       || distanceSquared > origin.distanceSquared(pCurrentEntity.m_vfPos)))
       {
        if (pEntity.m_pController != null)
         pEntity.m_pController.onCollisionWithEntity(pCurrentEntity, true);
        if (pCurrentEntity.m_pController != null)
         pCurrentEntity.m_pController.onCollisionWithEntity(pEntity, false);
        if (pEntity.m_pDefinition.m_iCollisionType == 1 && pCurrentEntity.m_pDefinition.m_iCollisionType == 1)
        {
         match = true;
        }        
       }
      }
      
      currentNode = currentNode.pNext;
     }
     while (currentNode != null);
    }
  }
  return match;
 }
 
 /**
  * Tests whether any detecting neighbour overlaps pEntity where it stands now. pEntity's own
  * detection flag and collision type are not consulted, and no callbacks fire.
  */
 public final boolean isIntersecting(Entity pEntity)
 {
  SVector2df entity_pos = pEntity.m_vfPos;
  
  int IntegerX = Maths.fastRound(entity_pos.x * m_fInverseResolution);
  int IntegerY = Maths.fastRound(entity_pos.y * m_fInverseResolution);
  
  int startX = Math.max(0, IntegerX - 1);
  int startY = Math.max(0, IntegerY - 1);
  int endX = Math.min(m_iSize_x - 1, IntegerX + 1);
  int endY = Math.min(m_iSize_y - 1, IntegerY + 1);
  
  int entity_radsqrd = pEntity.m_pDefinition.m_iRadiusSquared;
  
  int i1, i2;
  Node[][] Grid = m_Grid;
  for (i1 = startX; i1 <= endX; ++i1)
   for (i2 = startY; i2 <= endY; ++i2)
   {
    LinkedList<Entity> currentList = Grid[i1][i2].list;
    if (currentList.iSize != 0)
    {
     LinkedList.Node currentNode = currentList.pBegin;
     do
     {
      Entity pCurrentEntity = (Entity) currentNode.pValue;
      
      if (pEntity != pCurrentEntity && pCurrentEntity.m_bCollisionDetection && !(entity_pos.distanceSquared(pCurrentEntity.m_vfPos) > entity_radsqrd + pCurrentEntity.m_pDefinition.m_iRadiusSquared))
       return true;
      
      currentNode = currentNode.pNext;
     }
     while (currentNode != null);
    }
  }
  return false;
 }
 
 /**
  * Tests the proposed move with the approach rule from attemptSteering, but only solid pairs count
  * and no callbacks fire.
  */
 public final boolean isIntersecting(Entity pEntity, float relative_x, float relative_y)
 {
  if (!pEntity.m_bCollisionDetection || pEntity.m_pDefinition.m_iCollisionType == 0)
   return false;
  
  SVector2df entity_pos = pEntity.m_vfPos;
  s_TempVector2df.set(entity_pos.x + relative_x, entity_pos.y + relative_y);
  
  int IntegerX = Maths.fastRound(s_TempVector2df.x * m_fInverseResolution);
  int IntegerY = Maths.fastRound(s_TempVector2df.y * m_fInverseResolution);
  
  int startX = Math.max(0, IntegerX - 1);
  int startY = Math.max(0, IntegerY - 1);
  int endX = Math.min(m_iSize_x - 1, IntegerX + 1);
  int endY = Math.min(m_iSize_y - 1, IntegerY + 1);
  
  int entity_radsqrd = pEntity.m_pDefinition.m_iRadiusSquared;
  
  int i1, i2;
  Node[][] Grid = m_Grid;
  for (i1 = startX; i1 <= endX; ++i1)
   for (i2 = startY; i2 <= endY; ++i2)
   {
    LinkedList<Entity> currentList = Grid[i1][i2].list;
    if (currentList.iSize != 0)
    {
     LinkedList.Node currentNode = currentList.pBegin;
     do
     {
      Entity pCurrentEntity = (Entity) currentNode.pValue;
      
      if (pEntity != pCurrentEntity && pCurrentEntity.m_bCollisionDetection)
      {
       float distanceSquared = s_TempVector2df.distanceSquared(pCurrentEntity.m_vfPos);
       
       if (!(distanceSquared > entity_radsqrd + pCurrentEntity.m_pDefinition.m_iRadiusSquared
       || distanceSquared > entity_pos.distanceSquared(pCurrentEntity.m_vfPos)) && pEntity.m_pDefinition.m_iCollisionType == 1 && pCurrentEntity.m_pDefinition.m_iCollisionType == 1)
         return true;
      }

      currentNode = currentNode.pNext;
     }
     while (currentNode != null);
    }
  }
  return false;
 }
 
 /**
  * The class test is an exact getClass comparison, so a subclass of classToFind does not match.
  */
 public final boolean isIntersecting(Entity pEntity, Class<? extends IController> classToFind)
 {
  SVector2df entity_pos = pEntity.m_vfPos;
  
  int IntegerX = Maths.fastRound(entity_pos.x * m_fInverseResolution);
  int IntegerY = Maths.fastRound(entity_pos.y * m_fInverseResolution);
  
  int startX = Math.max(0, IntegerX - 1);
  int startY = Math.max(0, IntegerY - 1);
  int endX = Math.min(m_iSize_x - 1, IntegerX + 1);
  int endY = Math.min(m_iSize_y - 1, IntegerY + 1);
  
  int entity_radsqrd = pEntity.m_pDefinition.m_iRadiusSquared;
  
  int i1, i2;
  Node[][] Grid = m_Grid;
  for (i1 = startX; i1 <= endX; ++i1)
   for (i2 = startY; i2 <= endY; ++i2)
   {
    LinkedList<Entity> currentList = Grid[i1][i2].list;
    if (currentList.iSize != 0)
    {
     LinkedList.Node currentNode = currentList.pBegin;
     do
     {
      Entity pCurrentEntity = (Entity) currentNode.pValue;
      
      // A neighbour with no controller never matches.
      if (pEntity != pCurrentEntity && pCurrentEntity.m_bCollisionDetection && !(entity_pos.distanceSquared(pCurrentEntity.m_vfPos) > entity_radsqrd + pCurrentEntity.m_pDefinition.m_iRadiusSquared))
       if (pCurrentEntity.m_pController != null)
        if (pCurrentEntity.m_pController.getClass() == classToFind)
         return true;
      
      currentNode = currentNode.pNext;
     }
     while (currentNode != null);
    }
  }
  return false;
 }
 
 /**
  * The bounds are exclusive at the top, so x equal to the width is invalid even though the grid
  * has a cell for it.
  */
 public final boolean isValid(float x, float y)
 {
  if (x >= m_fSize_x || y >= m_fSize_y || x < 0 || y < 0)
   return false;
  return true;
 }
 
 /**
  * Relies on the stored cell, so the entity must be listed in this layer. The count drops even if
  * the list did not contain it.
  */
 public final void removeEntity(Entity pEntity)
 {
  SVector2di entityNode = pEntity.m_viLayerNode;
  m_Grid[entityNode.x][entityNode.y].list.remove(pEntity);
  pEntity.m_pLayer = null;
  --m_iNumEntities;
 }
 
 /**
  * Draws every entity in the cells under the camera's clipping region, with a margin cell on each
  * side. Example: camera x 64, region width 320 and resolution 32 give startX 1 and endX 13.
  */
 public final void render()
 {
  SVector2df camera_pos = SceneManager.s_Singleton.m_Camera.m_vfPos;
  SVector2di camera_clippingRegion = SceneManager.s_Singleton.m_Camera.m_viClippingRegion;
  
  float inverse_resolution = m_fInverseResolution;
  
  int startX = Maths.fastRound(camera_pos.x * inverse_resolution) - 1;
  int startY = Maths.fastRound(camera_pos.y * inverse_resolution) - 1;
  
  int endX = startX + 2 + Maths.fastRound(camera_clippingRegion.x * inverse_resolution);
  int endY = startY + 2 + Maths.fastRound(camera_clippingRegion.y * inverse_resolution);
  
  startX = Math.max(startX, 0);
  startY = Math.max(startY, 0);
  endX = Math.min(endX, m_iSize_x - 1);
  endY = Math.min(endY, m_iSize_y - 1);
  
  int i1, i2;
  Node[][] Grid = m_Grid;
  for (i1 = startX; i1 <= endX; ++i1)
   for (i2 = startY; i2 <= endY; ++i2)
   {
    LinkedList<Entity> currentList = Grid[i1][i2].list;
    if (currentList.iSize != 0)
    {
     LinkedList.Node currentNode = currentList.pBegin;
     do
     {
      ((Entity) currentNode.pValue).render();
      currentNode = currentNode.pNext;
     }
     while (currentNode != null);
    }
  }
 }
 
 /**
  * The assert runs only when assertions are enabled. A zero resolution still fails, at the integer
  * division below.
  */
 public void setup(int width, int height, int resolution)
 {
  assert(resolution != 0);
  
  m_fSize_x = width;
  m_fSize_y = height;
  m_fInverseResolution = 1.f / resolution;
  // The extra cell keeps positions rounded up near the far edge in range. Example: width 100 with
  // resolution 32 gives 4 cells, indices 0 to 3.
  m_iSize_x = width / resolution + 1;
  m_iSize_y = height / resolution + 1;
  
  // Every cell gets its own empty list up front, so the queries never meet a null cell.
  m_Grid = new Node[m_iSize_x][m_iSize_y];
  for (int i = 0; i < m_iSize_x; ++i)
   for (int j = 0; j < m_iSize_y; ++j)
    m_Grid[i][j] = new Node();
 }
 
 /**
  * Moves the entity to a new cell's list when its rounded position no longer matches its stored
  * cell. It must be called after each position change, or queries search the wrong cell.
  */
 public void updateEntity(Entity pEntity)
 {
  int IntegerX = Maths.fastRound(pEntity.m_vfPos.x * m_fInverseResolution);
  int IntegerY = Maths.fastRound(pEntity.m_vfPos.y * m_fInverseResolution);
  
  SVector2di entityNode = pEntity.m_viLayerNode;
  if (!(IntegerX == entityNode.x && IntegerY == entityNode.y))
  {
   // An entity moving off the grid stays listed in the cell that m_viLayerNode still names, so
   // it is found there when it moves back.
   if (!(IntegerX < m_iSize_x && IntegerY < m_iSize_y && IntegerX >= 0 && IntegerY >= 0))
    return;
   
   // Remove before push, so the entity is never in two lists at once.
   m_Grid[entityNode.x][entityNode.y].list.remove(pEntity);
   m_Grid[IntegerX][IntegerY].list.pushBack(pEntity);
   // The stored cell is updated last, through setLayerNode.
   pEntity.setLayerNode(IntegerX, IntegerY);
  }
 }
}
