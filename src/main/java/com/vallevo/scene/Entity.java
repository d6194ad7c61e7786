/*
 * Entity is a positioned, rotatable scene object that carries health, armor and state, plus pooled
 * components (sprites, sound emitter, light) configured from an EntityDefinition. setDefinition
 * must run before most other methods, because they dereference m_pDefinition, and shutdown later
 * drops that definition and returns the child sprite, sound emitter and light to their pools.
 * Position changes follow one sequence: resolve tile collisions through the scene's TileMap, check
 * other entities through the entity's Layer, update the position, refresh the layer and blocked
 * tiles, then mark the attached components dirty. An attached IController receives callbacks for
 * armor, health, death and tile collisions.
 */
package com.vallevo.scene;

import com.vallevo.controller.IController;
import com.vallevo.render.Lookup;
import com.vallevo.tools.AnonymousLinkedList;
import com.vallevo.tools.SRect;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.SVector2di;
import com.vallevo.tools.Vector;

public final class Entity
{
  /**
   * Assigned in setDefinition and nulled in shutdown; nearly every method reads it, so an entity
   * between shutdown and its next setDefinition must not be used.
   */
  protected EntityDefinition m_pDefinition = null;
  /**
   * Taken from the main definition's child entry; only its animations are used, to drive
   * m_ChildSprite.
   */
  protected EntityDefinition m_pChildDefinition = null;
  /**
   * Not assigned here; isDestroyed treats zero as destroyed.
   */
  protected int m_iID = 0;
  protected IController m_pController = null;
  protected Sprite m_Sprite = null;
  protected Sprite m_ChildSprite = null;
  protected SoundEmitter m_SoundEmitter = null;
  protected Light m_Light = null;
  /**
   * Degrees; truncated to int to index Lookup.NormalizedLookAt and for Light.setRot, so it must
   * stay in [0, 360).
   */
  protected float m_fRotation = 0.0f;
  protected SVector2df m_vfPos = new SVector2df();
  /**
   * Tiles this entity has entered; each must receive leave(this) before the list is cleared, which
   * updateTiles, shutdown and switchCollisionDetection all do.
   */
  protected Vector<Tile> m_BlockedTiles = new Vector<Tile>(0);
  protected Layer m_pLayer = null;
  protected SVector2di m_viLayerNode = new SVector2di();
  protected int m_iState = 0;
  protected boolean m_bCollisionDetection = true;
  /**
   * Node returned by EntityManager.cycle; it is unlinked from its own list on re-cycling and on
   * shutdown.
   */
  protected AnonymousLinkedList<Entity>.Node m_CycleNode = null;
  protected boolean m_bInvulnerable = false;
  protected int m_iHealth = 1;
  protected int m_iArmor = 0;

  /**
   * Only COLLISION_NONE is tested in this class, where it turns collision detection off in
   * setDefinition.
   */
  public final static int COLLISION_NONE = 0;
  public final static int COLLISION_BLOCK = 1;
  public final static int COLLISION_REGISTER = 2;

  /**
   * Scratch vector shared by every entity; isCollidingWithTile writes the allowed displacement
   * into it, so its contents only hold until the next move or moveEx call.
   */
  private static final SVector2df s_vfTemp = new SVector2df();

  /**
   * Any iA that is not positive, including zero, reports onArmorLost. For example, +5 calls
   * onArmorGained and 0 calls onArmorLost.
   */
  public final void applyToArmor(int iA)
  {
    m_iArmor += iA;
    if(m_pController != null)
      if(iA > 0)
        m_pController.onArmorGained();
      else
        m_pController.onArmorLost();
  }

 /*
  * @return (Boolean) True if the entity remains alive; false if it is no longer
  *   alive.
  */
  public final boolean applyToHealth(
      int iH,

      int iDamageType,

      int iProtectionType)
  {
    // Stays true unless a death callback fires, so without a controller this returns true even
    // when health drops to zero or below.
    boolean bRet = true;
    // Non-destructible entities ignore every change, and invulnerable ones ignore only damage;
    // healing still applies.
    if(!m_pDefinition.m_bIsDestructible);
    else if(m_bInvulnerable && iH < 0);
    else
    {
      // Armor absorbs half of the damage, with integer division truncating toward zero. Example:
      // iH=-10 with armor 3 gives armor max(0, 3-5)=0 and iH=-5. With iH=-1 the armor is unchanged
      // and iH becomes 0.
      if(iH < 0 && m_iArmor != 0)
      {
        m_iArmor = Math.max(0, m_iArmor + iH / 2);
        iH /= 2;
      }
      m_iHealth += iH;
      // Death is checked first, so onDeath fires on any call that leaves health at or below zero,
      // including a heal that is too small. An iH reduced to 0 by armor reports onHealthGained.
      if(m_pController != null)
        if(m_iHealth <= 0)
        {
          m_pController.onDeath(iDamageType, iProtectionType);
          bRet = false;
        }
        else if(iH < 0)
          m_pController.onHealthLost(iDamageType);
        else // iH >= 0
          m_pController.onHealthGained();
    }
    return bRet;
  }

  /**
   * The sound is reset even when the state is unchanged, but the animations restart only on a real
   * change. setState always resets both, and switchState uses switchAnimation.
   */
  public void changeState(int iState)
  {
    if(m_SoundEmitter != null)
      m_SoundEmitter.setSound(m_pDefinition.getSound(iState));
    if(m_iState != iState)
    {
      m_iState = iState;
      if(m_Sprite != null)
        m_Sprite.setAnimation(m_pDefinition.getAnimation(iState));
      if(m_ChildSprite != null)
        m_ChildSprite.setAnimation(m_pChildDefinition.getAnimation(iState));
    }
  }

  /**
   * Unlike setPos, this never touches m_pLayer, so it works before a layer is assigned, but it
   * does not refresh the entity's placement in the layer.
   */
  protected void forcePos(float fX, float fY)
  {
    m_vfPos.x = fX;
    m_vfPos.y = fY;

    if(m_bCollisionDetection && m_pDefinition.m_bIsBlockingTiles)
      updateTiles();
    if(m_Sprite != null)
      m_Sprite.setDirty();
    if(m_ChildSprite != null)
      m_ChildSprite.setDirty();
    if(m_Light != null)
      m_Light.setPos(fX, fY);
    if(m_SoundEmitter != null)
      m_SoundEmitter.setDirty();
  }

  public final int getArmor()
  {
    return m_iArmor;
  }

  public final Vector<Tile> getBlockedTiles()
  {
    return m_BlockedTiles;
  }

  public final Sprite getChildSprite()
  {
    return m_ChildSprite;
  }

  public final IController getController()
  {
    return m_pController;
  }

  public final EntityDefinition getDefinition()
  {
    return m_pDefinition;
  }

  public final int getHealth()
  {
    return m_iHealth;
  }

  public final int getID()
  {
    return m_iID;
  }

  public final Layer getLayer()
  {
    return m_pLayer;
  }

  public final SVector2di getLayerNode()
  {
    return m_viLayerNode;
  }

  public final Light getLight()
  {
    return m_Light;
  }

  /**
   * Returns the shared table entry indexed by the truncated rotation; callers must not modify it.
   */
  public final SVector2df getLookAt()
  {
    return Lookup.NormalizedLookAt[(int)m_fRotation];
  }

  public final SVector2df getPos()
  {
    // The live position vector; writing through it skips the layer, tile and component updates
    // that setPos performs.
    return m_vfPos;
  }

  public final float getRot()
  {
    return m_fRotation;
  }

  public final SoundEmitter getSoundEmitter()
  {
    return m_SoundEmitter;
  }

  public final Sprite getSprite()
  {
    return m_Sprite;
  }

  public final int getState()
  {
    return m_iState;
  }

  public final boolean hasFullHealth()
  {
    // Uses the same formula as setDefinition. Example: base health 10 with s_fHealthScale 1.5 is
    // full at 15.
    if(!m_pDefinition.m_bScale)
      return (m_iHealth == m_pDefinition.m_iHealth);
    return (m_iHealth ==
        (int)((float)m_pDefinition.m_iHealth * EntityDefinition.s_fHealthScale));
  }

  public final boolean isCollisionDetectionEnabled()
  {
    return m_bCollisionDetection;
  }

  public final boolean isDestroyed()
  {
    return m_iID == 0;
  }

  public boolean isDrawable()
  {
    return false;
  }

 /*
  * @return (Boolean) True if the entity that this method is called on is
  *   intersecting with entities within the layer of intersection testing;
  *   false otherwise.
  */
  public final boolean isIntersecting()
  {
    // Tests against the scene's collision layer, not against m_pLayer.
    return SceneManager.s_Singleton.m_Layer.isIntersecting(this);
  }

 /*
  * @return (Boolean) True if the entity that this method is called on is
  *   intersecting with entities of the specified class; false otherwise.
  */
  public final boolean isIntersecting(
      Class<? extends IController> pClass)
  {
    return SceneManager.s_Singleton.m_Layer.isIntersecting(this, pClass);
  }

  public final boolean isInvulnerable()
  {
    return m_bInvulnerable;
  }

  /* Removes the entity from its current cycle list, if any, and registers it
   *   with the cycle of the given index.
   */
  public final void markAsCycled(int iCycleIndex)
  {
    // Unlinks the node from whichever list currently owns it, so an entity sits in at most one
    // cycle list at a time.
    if(m_CycleNode != null)
      m_CycleNode.pList.remove(m_CycleNode);
    m_CycleNode = EntityManager.s_Singleton.cycle(this, iCycleIndex);
  }

 /*
  * @return (Boolean) True if the entity was moved; false if the move produced
  *   a collision and couldn't be performed.
  */
  public boolean move(float fX, float fY)
  {
    // A zero displacement counts as success and changes nothing.
    if(fX != 0.0f || fY != 0.0f)
    {
      SVector2df vfNewPos = s_vfTemp;
      // The tile check clips the displacement into vfNewPos; the controller is told about the hit,
      // but the clipped remainder is still attempted.
      if(SceneManager.s_Singleton.m_Map.isCollidingWithTile(
          m_pDefinition.m_Rect, m_vfPos, fX, fY, vfNewPos))
        if(m_pController != null)
          m_pController.onCollisionWithTile();
      // A displacement that tiles reduce to zero fails, as does any collision with another entity.
      // There is no partial slide here; moveEx provides that.
      if(vfNewPos.x != 0.0f || vfNewPos.y != 0.0f)
        if(!m_pLayer.isColliding(this, m_vfPos, vfNewPos.x, vfNewPos.y))
        {
          m_vfPos.x += vfNewPos.x;
          m_vfPos.y += vfNewPos.y;

          // The layer is refreshed before the tiles and components, so they all see the new
          // position.
          m_pLayer.updateEntity(this);

          if(m_bCollisionDetection && m_pDefinition.m_bIsBlockingTiles)
            updateTiles();
          if(m_Sprite != null)
            m_Sprite.setDirty();
          if(m_ChildSprite != null)
            m_ChildSprite.setDirty();
          if(m_Light != null)
            m_Light.setPos(m_vfPos);
          if(m_SoundEmitter != null)
            m_SoundEmitter.setDirty();
          return true;
        }
        else
          return false;
      else
        return false;
    }
    else
      return true;
  }

 /*
  * @return (Integer)
  *   - If:
  *       0: The move wasn't performed because the tile collision left no
  *         movement.
  *   - If:
  *       1: The move was performed (or there was nothing to move).
  *   - If:
  *       3: The move wasn't possible because the move produced a collision
  *         that couldn't be steered out of.
  */
  public int moveEx(float fX, float fY)
  {
    if(fX != 0.0f || fY != 0.0f)
    {
      // Shares the static scratch vector with move; vfNewPos receives the tile-clipped
      // displacement.
      SVector2df vfNewPos = s_vfTemp;
      if(SceneManager.s_Singleton.m_Map.isCollidingWithTile(
          m_pDefinition.m_Rect, m_vfPos, fX, fY, vfNewPos))
        if(m_pController != null)
          m_pController.onCollisionWithTile();
      if(vfNewPos.x != 0.0f || vfNewPos.y != 0.0f)
      {
        // A true result from attemptSteering lets the move go ahead. The full vector is tried
        // first, then x alone (dropping y), then y alone (dropping x). Example: (3,4) rejected but
        // (3,0) accepted moves the entity by 3 along x only.
        boolean bCollides = m_pLayer.attemptSteering(this, vfNewPos.x, vfNewPos.y);
        if(!bCollides && vfNewPos.x != 0.0f)
        {
          if(m_pLayer.attemptSteering(this, vfNewPos.x, 0.0f))
          {
            bCollides = true;
            vfNewPos.y = 0.0f;
          }
        }
        if(!bCollides && vfNewPos.y != 0.0f)
        {
          if(m_pLayer.attemptSteering(this, 0.0f, vfNewPos.y))
          {
            bCollides = true;
            vfNewPos.x = 0.0f;
          }
        }
        // Runs the same update sequence as move, using whichever axes survived steering.
        if(bCollides)
        {
          m_vfPos.x += vfNewPos.x;
          m_vfPos.y += vfNewPos.y;

          m_pLayer.updateEntity(this);

          if(m_bCollisionDetection && m_pDefinition.m_bIsBlockingTiles)
            updateTiles();

          if(m_Sprite != null)
            m_Sprite.setDirty();
          if(m_ChildSprite != null)
            m_ChildSprite.setDirty();
          if(m_Light != null)
            m_Light.setPos(m_vfPos);
          if(m_SoundEmitter != null)
            m_SoundEmitter.setDirty();
          return 1;
        }
        else
          return 3;
      }
      else
        return 0;
    }
    else
      return 1;
  }

  public final void render()
  {
    SVector2df vfPos = m_vfPos;

    if(m_Sprite != null)
      m_Sprite.render(vfPos.x, vfPos.y);

    if(m_ChildSprite != null)
    {
      // The child sprite is drawn fOffset units along the facing direction. For a table entry of
      // (1,0) with offset 12, it appears 12 units to the right of the entity.
      SVector2df vfLookAt = Lookup.NormalizedLookAt[(int)m_fRotation];
      float fOffset = m_pDefinition.m_fChildEntityOffset;
      m_ChildSprite.render(
          vfPos.x + vfLookAt.x * fOffset,
          vfPos.y + vfLookAt.y * fOffset);
    }

    if(m_SoundEmitter != null)
      m_SoundEmitter.render(vfPos.x, vfPos.y);
  }

  public void rotate(float fRot)
  {
    m_fRotation += fRot;
    // Keeps the rotation a valid truncated index for the lookup table. Example: 370 becomes 10,
    // and -10 becomes 350.
    if(m_fRotation > 359.0f)
      m_fRotation %= 360.0f;
    else if(m_fRotation < 0.0f)
    {
      // Java's % keeps the sign, so -10 % 360 = -10, and adding 360 gives 350. Exactly -360 gives
      // -0 + 360 = 360, which the next check turns into 0.
      m_fRotation = m_fRotation % 360.0f + 360.0f;
      if(m_fRotation >= 360.0f)
        m_fRotation -= 360.0f;
    }

    if(m_Sprite != null)
      m_Sprite.setDirty();
    if(m_ChildSprite != null)
      m_ChildSprite.setDirty();
    if(m_Light != null)
      m_Light.setRot((int)m_fRotation);
  }

  public final void setArmor(int iArmor)
  {
    m_iArmor = iArmor;
  }

  public void setCollisionDetection(boolean bSet)
  {
    // The flag itself is not changed here; the entity is only registered with EntityManager when
    // the requested value differs from the current one. switchCollisionDetection is the method in
    // this class that flips the flag.
    if(m_bCollisionDetection != bSet)
      EntityManager.s_Singleton.registerCollisionDetectionSwitch(this);
  }

  public void setController(IController pController)
  {
    // Unlinks the old controller before linking the new one, so both sides of the pairing stay
    // consistent; passing null simply detaches.
    if(m_pController != null)
      m_pController.setEntity(null);
    m_pController = pController;
    if(m_pController != null)
      m_pController.setEntity(this);
  }

  protected void setDefinition(EntityDefinition pDefinition)
  {
    m_pDefinition = pDefinition;
    // grab and addInstance are balanced by drop and removeInstance in shutdown.
    pDefinition.grab();
    pDefinition.addInstance(this);

    EntityDefinition pChildEntityDefinition = pDefinition.m_pChildEntityDefinition;
    if(pChildEntityDefinition != null)
    {
      m_pChildDefinition = pChildEntityDefinition;
      m_pChildDefinition.grab();
      if(m_pChildDefinition.m_bIsDrawable)
      {
        // A child sprite is always taken fresh from the pool and never throws events; only the
        // main sprite throws them.
        Sprite pChildSprite = m_ChildSprite = Sprite.s_Pool.getNew();
        pChildSprite.setEntity(this);
        pChildSprite.setActive(true);
        pChildSprite.setAnimation(m_pChildDefinition.getAnimation(0));
        pChildSprite.setZ(m_pChildDefinition.m_fZ);
        pChildSprite.m_iOrder = m_pChildDefinition.m_iOrder;
        pChildSprite.m_bThrowEvents = false;
      }
    }

    // Collision detection needs both the enabled flag and a collision type other than
    // COLLISION_NONE.
    m_bCollisionDetection = pDefinition.m_bCollisionEnabled && pDefinition.m_iCollisionType !=
        COLLISION_NONE;

    if(pDefinition.m_bIsDrawable)
    {
      // An existing main sprite is reused, since shutdown leaves m_Sprite in place. A non-drawable
      // definition returns it to the pool after clearing its entity link.
      if(m_Sprite == null)
      {
        m_Sprite = Sprite.s_Pool.getNew();
        m_Sprite.setEntity(this);
        m_Sprite.m_bThrowEvents = true;
      }
      Sprite pSprite = m_Sprite;
      pSprite.setActive(true);
      pSprite.setAnimation(pDefinition.getAnimation(0));
      pSprite.setZ(pDefinition.m_fZ);
      pSprite.m_iOrder = pDefinition.m_iOrder;
    }
    else
    {
      if(m_Sprite != null)
      {
        m_Sprite.m_pEntity = null;
        Sprite.s_Pool.recycle(m_Sprite);
        m_Sprite = null;
      }
    }

    // The global s_bSound switch gates creation of the emitter, so with sound off no emitter is
    // created even for sound-emitting definitions.
    if(EntityDefinition.s_bSound && pDefinition.m_bIsSoundEmitter)
    {
      if(m_SoundEmitter == null)
        m_SoundEmitter = SoundEmitter.s_Pool.getNew();
      m_SoundEmitter.setSound(m_pDefinition.getSound(0));
    }

    if(pDefinition.m_bIsLight)
    {
      if(m_Light == null)
        m_Light = Light.s_Pool.getNew();
      Light pLight = m_Light;
      pLight.setType(pDefinition.m_LightType);
      pLight.setRadius(pDefinition.m_fLightRadius);
      pLight.setColor(pDefinition.m_LightColor);

      Light.register(pLight);
    }

    // Health and invulnerability are reset to the definition's values, but armor keeps whatever it
    // had.
    m_bInvulnerable = false;
    if(!pDefinition.m_bScale)
      m_iHealth = pDefinition.m_iHealth;
    else
      m_iHealth = (int)((float)pDefinition.m_iHealth * EntityDefinition.s_fHealthScale);
  }

  public final void setHealth(int iHealth)
  {
    m_iHealth = iHealth;
  }

  public final void setInvulnerable(
      boolean bInvulnerable)
  {
    m_bInvulnerable = bInvulnerable;
  }

  public void setLayer(Layer pLayer)
  {
    m_pLayer = pLayer;
  }

  public void setLayerNode(int iXNode, int iYNode)
  {
    m_viLayerNode.set(iXNode, iYNode);
  }

  public void setPos(float fX, float fY)
  {
    m_vfPos.x = fX;
    m_vfPos.y = fY;

    // Requires a layer; the steps follow the same sequence as a successful move.
    m_pLayer.updateEntity(this);

    if(m_bCollisionDetection && m_pDefinition.m_bIsBlockingTiles)
      updateTiles();
    if(m_Sprite != null)
      m_Sprite.setDirty();
    if(m_ChildSprite != null)
      m_ChildSprite.setDirty();
    if(m_Light != null)
      m_Light.setPos(fX, fY);
    if(m_SoundEmitter != null)
      m_SoundEmitter.setDirty();
  }

  public void setPos(SVector2df vfPos)
  {
    m_vfPos.x = vfPos.x;
    m_vfPos.y = vfPos.y;

    m_pLayer.updateEntity(this);

    if(m_bCollisionDetection && m_pDefinition.m_bIsBlockingTiles)
      updateTiles();
    if(m_Sprite != null)
      m_Sprite.setDirty();
    if(m_ChildSprite != null)
      m_ChildSprite.setDirty();
    if(m_Light != null)
      m_Light.setPos(vfPos);
    if(m_SoundEmitter != null)
      m_SoundEmitter.setDirty();
  }

  public void setRot(float fRot)
  {
    // Wraps only once: a value above 359 loses 360, and a negative one gains 360. For example, 370
    // becomes 10 and -10 becomes 350.
    if(fRot > 359.0f)
      fRot -= 360.0f;
    else if(fRot < 0.0f)
      fRot += 360.0f;

    m_fRotation = fRot;

    if(m_Sprite != null)
      m_Sprite.setDirty();
    if(m_ChildSprite != null)
      m_ChildSprite.setDirty();
    if(m_Light != null)
      m_Light.setRot((int)m_fRotation);
  }

  public void setState(int iState)
  {
    m_iState = iState;
    if(m_Sprite != null)
      m_Sprite.setAnimation(m_pDefinition.getAnimation(iState));
    if(m_ChildSprite != null)
      m_ChildSprite.setAnimation(m_pChildDefinition.getAnimation(iState));
    if(m_SoundEmitter != null)
      m_SoundEmitter.setSound(m_pDefinition.getSound(iState));
  }

  protected void shutdown()
  {
    // Tiles are released only for tile-blocking definitions, mirroring the condition under which
    // updateTiles adds them.
    if(m_pDefinition.m_bIsBlockingTiles)
    {
      Vector<Tile> vpTiles = m_BlockedTiles;
      for(int iI = 0; iI < vpTiles.size; iI++)
        vpTiles.get(iI).leave(this);
      vpTiles.clear();
    }

    if(m_CycleNode != null)
    {
      m_CycleNode.pList.remove(m_CycleNode);
      m_CycleNode = null;
    }

    // Kept in a local so that removeInstance still receives the definition after the field is
    // cleared.
    EntityDefinition pDefinition = m_pDefinition;
    pDefinition.drop();
    pDefinition.removeInstance(this);
    m_pDefinition = null;

    if(m_pChildDefinition != null)
    {
      m_pChildDefinition.drop();
      m_pChildDefinition = null;
    }

    // The main sprite is not touched here; setDefinition reuses it on the next activation.
    m_iState = 0;

    if(m_ChildSprite != null)
    {
      Sprite.s_Pool.recycle(m_ChildSprite);
      m_ChildSprite = null;
    }

    if(m_SoundEmitter != null)
    {
      m_SoundEmitter.shutdown();
      SoundEmitter.s_Pool.recycle(m_SoundEmitter);
      m_SoundEmitter = null;
    }

    if(m_Light != null)
    {
      Light.unregister(m_Light);
      Light.s_Pool.recycle(m_Light);
      m_Light = null;
    }
  }

  protected void switchCollisionDetection()
  {
    m_bCollisionDetection = !m_bCollisionDetection;

    // The entity moves between the scene's collision layer and its no-collision layer. Turning
    // detection off also releases every blocked tile, so non-colliding entities block nothing.
    m_pLayer.removeEntity(this);
    if(m_bCollisionDetection)
      SceneManager.s_Singleton.m_Layer.addEntity(
          this, m_vfPos.x, m_vfPos.y);
    else
    {
      if(m_pDefinition.m_bIsBlockingTiles)
      {
        Vector<Tile> vpTiles = m_BlockedTiles;
        for(int iI = 0, iSize = vpTiles.size; iI < iSize; iI++)
          vpTiles.get(iI).leave(this);
        vpTiles.clear();
      }
      SceneManager.s_Singleton.m_NoCollisionLayer.addEntity(
          this, m_vfPos.x, m_vfPos.y);
    }
  }

  /**
   * Sets the state unconditionally like setState, but hands animations to switchAnimation instead
   * of setAnimation.
   */
  public void switchState(int iState)
  {
    m_iState = iState;
    if(m_Sprite != null)
      m_Sprite.switchAnimation(m_pDefinition.getAnimation(iState));
    if(m_ChildSprite != null)
      m_ChildSprite.switchAnimation(m_pChildDefinition.getAnimation(iState));
    if(m_SoundEmitter != null)
      m_SoundEmitter.setSound(m_pDefinition.getSound(iState));
  }

  protected void updateTiles()
  {
    SRect cRect = m_pDefinition.m_Rect;

    Vector<Tile> vpBlockedTiles = m_BlockedTiles;
    // All previously entered tiles are left and the list is rebuilt from scratch, so each call
    // leaves the entity registered only on the tiles it currently covers.
    for(int iI = 0, iSize = vpBlockedTiles.size; iI < iSize; iI++)
      vpBlockedTiles.get(iI).leave(this);
    vpBlockedTiles.clear();

    TileMap pMap = SceneManager.s_Singleton.m_Map;

    int iX = (int)m_vfPos.x, iY = (int)m_vfPos.y;

    // The bounding rect is widened by 8 on every side and divided by 32 to get column and row
    // indices. Example: position (100,50) with rect (-10,-10)-(10,10) gives columns 82/32=2 to
    // 118/32=3 and rows 32/32=1 to 68/32=2, which is four tiles.
    int iStartX = (iX + cRect.tl_x - 8) / 32;
    int iStartY = (iY + cRect.tl_y - 8) / 32;
    int iEndX = (iX + cRect.br_x + 8) / 32;
    int iEndY = (iY + cRect.br_y + 8) / 32;
    // The range is clamped to the map. If the entity lies wholly outside the map, the end can fall
    // below the start, and the loops then enter no tiles.
    if(iStartX < 0)
      iStartX = 0;
    if(iStartY < 0)
      iStartY = 0;
    if(iEndX >= pMap.m_iWidth)
      iEndX = pMap.m_iWidth - 1;
    if(iEndY >= pMap.m_iHeight)
      iEndY = pMap.m_iHeight - 1;

    for(; iStartX <= iEndX; iStartX ++)
      for(int iYCpy = iStartY; iYCpy <= iEndY; iYCpy ++)
      {
        Tile pTile = pMap.m_Tiles[iStartX][iYCpy];
        pTile.enter(this);
        vpBlockedTiles.add(pTile);
      }
  }
}
