/*
 * Base for controllers that drive one attached Entity. It keeps a momentum vector and a matching
 * decay (degression) vector, probes the tile map for line of sight, and adds tile overlays. It
 * also defines event hooks for subclasses, which are empty except for onDeath and the attach and
 * detach resets. addMomentum turns a force into momentum and recomputes the decay; applyMomentum
 * then spends it one delta-time step at a time and fires onMomentumLost when it stops. All
 * instances share the static scratch rect s_Rect.
 */
package com.vallevo.controller;

import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.SceneManager;
import com.vallevo.scene.TileMap;
import com.vallevo.tools.AnonymousLinkedList;
import com.vallevo.tools.Native;
import com.vallevo.tools.SRect;
import com.vallevo.tools.SVector2df;

public abstract class IController
{
    /**
     * Distance between successive points tested by hasLineOfSight; the unsized probe succeeds once
     * within twice this on both axes.
     */
    private static final float LOS_STEPSIZE    = 14.0f;
    private static final float LOS_STEPSIZE_2X = (LOS_STEPSIZE * 2.0f);

    public static final float MASS_DEGRESSION_FACTOR = 6.0f;

    /**
     * Axis momentum at or below 32 is snapped to zero after a successful move; the per-step cap
     * works out to 15 units and the total per axis to 300.
     */
    public static final float MOMENTUM_CUTOFF     = 32.0f;
    public static final float MOMENTUM_MAX_PER_STEP = (MOMENTUM_CUTOFF / 2.0f) - 1.0f;
    public static final float MOMENTUM_MAX_TOTAL    = 300.0f;

    /**
     * Scratch rectangle shared by every controller; each line-of-sight call overwrites all four
     * corners before using it.
     */
    protected static SRect s_Rect = new SRect();

    protected ControllerPool m_pPool = null;
    protected AnonymousLinkedList<IController>.Node m_pUpdateListNode = null;

    protected boolean m_bDestroyed = true;

    protected Entity m_pEntity = null;

    /**
     * Momentum per axis per unit of delta time; the degression vector holds the decay rate along
     * the same direction and is recomputed on each accepted addMomentum.
     */
    protected SVector2df m_vfMomentum   = new SVector2df();
    protected SVector2df m_vfDegression = new SVector2df();

    /**
     * Divides the force by mass through the inverted mass, clamps each axis to plus or minus 300,
     * then points the decay along the new momentum with length mass times 6. Example: momentum
     * (30, 40) has length 50, so with mass 2 the decay is (30, 40) / 50 * 12 = (7.2, 9.6).
     */
    public final void addMomentum(float f_X, float f_Y)
    {
        EntityDefinition pDefinition = m_pEntity.getDefinition();
        float f_InvMass = pDefinition.getInvertedMass();

        // Also skips onMomentumGained and leaves the decay vector unchanged.
        if (f_InvMass == 0.0f)
        {
            // Entity has unlimited mass => Not moving with force
            return;
        }

        SVector2df vfMomentum   = m_vfMomentum;
        SVector2df vfDegression = m_vfDegression;

        vfMomentum.x += f_X * f_InvMass;
        vfMomentum.y += f_Y * f_InvMass;

        // Clamping each axis separately bounds the components, not the length, so a diagonal can
        // reach about 424.
        if (vfMomentum.x > 0)
        {
            vfMomentum.x = Math.min(vfMomentum.x, MOMENTUM_MAX_TOTAL);
        }
        else
        {
            vfMomentum.x = Math.max(vfMomentum.x, -MOMENTUM_MAX_TOTAL);
        }
        if (vfMomentum.y > 0)
        {
            vfMomentum.y = Math.min(vfMomentum.y, MOMENTUM_MAX_TOTAL);
        }
        else
        {
            vfMomentum.y = Math.max(vfMomentum.y, -MOMENTUM_MAX_TOTAL);
        }

        float f_Degression = Native.invSqrt(vfMomentum.x * vfMomentum.x +
                vfMomentum.y * vfMomentum.y) *
                pDefinition.getMass() * MASS_DEGRESSION_FACTOR;

        vfDegression.x = f_Degression * vfMomentum.x;
        vfDegression.y = f_Degression * vfMomentum.y;

        onMomentumGained();
    }

    /**
     * Moves the entity by momentum times delta time, with each axis capped at 15, then decays the
     * momentum. It returns true only while momentum remains after a successful move. Example:
     * momentum x 300 with delta 0.1 asks for 30 units but moves 15.
     */
    protected final boolean applyMomentum(float f_DeltaTime)
    {
        SVector2df vfMomentum = m_vfMomentum;
        if (vfMomentum.x == 0.0f &&
                vfMomentum.y == 0.0f)
        {
            // Entity has no momentum to use => No action
            return false;
        }

        // Try moving with current momentum
        float f_MomentumStepX = (vfMomentum.x * f_DeltaTime);
        if (f_MomentumStepX < 0.0f)
        {
            f_MomentumStepX = Math.max(f_MomentumStepX, -MOMENTUM_MAX_PER_STEP);
        }
        else if (f_MomentumStepX > 0.0f)
        {
            f_MomentumStepX = Math.min(f_MomentumStepX, MOMENTUM_MAX_PER_STEP);
        }
        float f_MomentumStepY = (vfMomentum.y * f_DeltaTime);
        if (f_MomentumStepY < 0.0f)
        {
            f_MomentumStepY = Math.max(f_MomentumStepY, -MOMENTUM_MAX_PER_STEP);
        }
        else if (f_MomentumStepY > 0.0f)
        {
            f_MomentumStepY = Math.min(f_MomentumStepY, MOMENTUM_MAX_PER_STEP);
        }

        // A blocked move discards all momentum at once instead of decaying it.
        if (!m_pEntity.move(f_MomentumStepX, f_MomentumStepY))
        {
            vfMomentum.set(0.0f, 0.0f);
            onMomentumLost();
            return false;
        }

        SVector2df vfDegression = m_vfDegression;
        if (Math.abs(vfMomentum.x) <= MOMENTUM_CUTOFF)
        {
            vfMomentum.x = 0.0f;
        }
        else if (vfMomentum.x > 0.0f)
        {
            // min keeps the subtraction from crossing zero when the decay step exceeds what is
            // left.
            vfMomentum.x -= Math.min(vfMomentum.x,vfDegression.x * f_DeltaTime);
        }
        else if (vfMomentum.x < 0.0f)
        {
            // Here the decay component is negative too, so max picks the smaller magnitude:
            // momentum -50, decay -7.2, delta 1 gives -50 - (-7.2) = -42.8.
            vfMomentum.x -= Math.max(vfMomentum.x,vfDegression.x * f_DeltaTime);
        }
        if (Math.abs(vfMomentum.y) <= MOMENTUM_CUTOFF)
        {
            vfMomentum.y = 0.0f;
        }
        else if (vfMomentum.y > 0.0f)
        {
            vfMomentum.y -= Math.min(vfMomentum.y,vfDegression.y * f_DeltaTime);
        }
        else if (vfMomentum.y < 0.0f)
        {
            vfMomentum.y -= Math.max(vfMomentum.y,vfDegression.y * f_DeltaTime);
        }
        // onMomentumLost fires only on the call that brings both axes to zero; a zero vector on
        // entry returns early without it.
        if (vfMomentum.x == 0.0f &&
                vfMomentum.y == 0.0f)
        {
            onMomentumLost();
            return false;
        }

        return true;
    }

    public final Entity getEntity()
    {
        return m_pEntity;
    }

    public final SVector2df getMomentum()
    {
        return m_vfMomentum;
    }

    /**
     * Walks from the entity toward vfDestination in 14-unit steps, testing each point against the
     * map with a zero-size rect. It returns false at the first tile collision and true once a
     * point lies within 28 of the target on both axes. The first point tested is one step past the
     * entity.
     */
    protected final boolean hasLineOfSight(SVector2df vfDestination)
    {
        SVector2df vfPos = m_pEntity.getPos();

        TileMap pMap = SceneManager.Singleton().getMap();

        SRect rect = s_Rect;
        rect.tl_x = 0;
        rect.tl_y = 0;
        rect.br_x = 0;
        rect.br_y = 0;

        float f_StepX = vfDestination.x - vfPos.x;
        float f_StepY = vfDestination.y - vfPos.y;

        float f_InvNorm = Native.invSqrt(f_StepX * f_StepX + f_StepY * f_StepY) *
                LOS_STEPSIZE;
        f_StepX *= f_InvNorm;
        f_StepY *= f_InvNorm;

        float f_X = vfPos.x + f_StepX;
        float f_Y = vfPos.y + f_StepY;

        while (!pMap.isCollidingWithTile(rect, f_X, f_Y, f_StepX, f_StepY))
        {
            f_X += f_StepX;
            f_Y += f_StepY;

            // Success is checked after the walk advances, so the point that lands inside the
            // window is never itself tested against tiles.
            if (Math.abs(f_X - vfDestination.x) < LOS_STEPSIZE_2X &&
                    Math.abs(f_Y - vfDestination.y) < LOS_STEPSIZE_2X)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Same walk, but it tests a square of half-size i_SizeHalf around each point and accepts
     * within i_SizeHalf plus 14 per axis; for example, i_SizeHalf 16 gives a window of 30.
     */
    protected final boolean hasLineOfSight(SVector2df vfDestination,
            int i_SizeHalf)
    {
        SVector2df vfPos = m_pEntity.getPos();

        TileMap pMap = SceneManager.Singleton().getMap();

        SRect rect = s_Rect;
        rect.tl_x = -i_SizeHalf;
        rect.tl_y = -i_SizeHalf;
        rect.br_x = i_SizeHalf;
        rect.br_y = i_SizeHalf;

        float f_StepX = vfDestination.x - vfPos.x;
        float f_StepY = vfDestination.y - vfPos.y;

        float f_InvNorm = Native.invSqrt(f_StepX * f_StepX + f_StepY * f_StepY) *
                LOS_STEPSIZE;
        f_StepX *= f_InvNorm;
        f_StepY *= f_InvNorm;

        float f_X = vfPos.x + f_StepX;
        float f_Y = vfPos.y + f_StepY;

        float f_MaximumDifference = (i_SizeHalf + LOS_STEPSIZE);

        while (!pMap.isCollidingWithTile(rect, f_X, f_Y, f_StepX, f_StepY))
        {
            f_X += f_StepX;
            f_Y += f_StepY;

            if (Math.abs(f_X - vfDestination.x) < f_MaximumDifference &&
                    Math.abs(f_Y - vfDestination.y) < f_MaximumDifference)
            {
                return true;
            }
        }

        return false;
    }

    public final boolean hasMomentum()
    {
        SVector2df vfMomentum = m_vfMomentum;

        return (vfMomentum.x != 0.0f ||
                vfMomentum.y != 0.0f);
    }

    public boolean isAvoidable()
    {
        return false;
    }

    /**
     * Moves the entity along its look-at vector; the distance equals f_Offset only if that vector
     * has length one.
     */
    protected final void offsetEntity(float f_Offset)
    {
        Entity pEntity = m_pEntity;
        SVector2df vfLookAt = pEntity.getLookAt();
        SVector2df vfPos = pEntity.getPos();

        pEntity.setPos(vfPos.x + (vfLookAt.x * f_Offset),
                vfPos.y + (vfLookAt.y * f_Offset));
    }

    // Events
    public void onAnimationAtLastFrame()
    {
    }

    public void onAnimationFinished()
    {
    }

    public void onAnimationNextFrame()
    {
    }

    public void onArmorGained()
    {
    }

    public void onArmorLost()
    {
    }

    public void onCollisionWithEntity(Entity pEntity,
            boolean bAvoidable)
    {
    }

    public void onCollisionWithTile()
    {
    }

    /**
     * The default destroys the entity; an override that does not call this one keeps it alive.
     */
    public void onDeath(int i_Flags,
            int i_KillerId)
    {
        EntityManager.Singleton().destroy(m_pEntity);
    }

    /**
     * Momentum is cleared on both attach and detach, so it never carries over from a previous
     * entity.
     */
    protected void onEntityAttached()
    {
        m_vfMomentum.set(0.0f,0.0f);
    }

    protected void onEntityDetached()
    {
        m_vfMomentum.set(0.0f,0.0f);
    }

    public void onEntityPicked(Entity pEntity,
            float f_Time)
    {
    }

    public void onHealthGained()
    {
    }

    public void onHealthLost(int i_Amount)
    {
    }

    protected void onMomentumGained()
    {
    }

    protected void onMomentumLost()
    {
    }

    /**
     * Overlays every map tile under the definition rect, using 32-unit tiles and a rect shrunk by
     * 4 on each side so that barely touched tiles are left out. Example: x 100 with rect -16..16
     * covers tiles (100-16+4)/32 = 2 through (100+16-4)/32 = 3.
     */
    protected final void renderBlockedTiles(float f_TexturePosX,
            float f_TexturePosY,
            float f_TextureWidth,
            float f_TextureHeight)
    {
        TileMap pMap = SceneManager.Singleton().getMap();

        SRect rectRendering = m_pEntity.getDefinition().getRect();
        SVector2df vfPos = m_pEntity.getPos();

        int i_X = (int)vfPos.x;
        int i_Y = (int)vfPos.y;

        int i_StartX = (rectRendering.tl_x + i_X + 4) / 32;
        int i_StartY = (rectRendering.tl_y + i_Y + 4) / 32;
        int i_EndX = (i_X + rectRendering.br_x - 4) / 32;
        int i_EndY = (i_Y + rectRendering.br_y - 4) / 32;

        final int i_MaxWidth = pMap.getWidth();
        final int i_MaxHeight = pMap.getHeight();

        // Clamping keeps indices inside the map; if the range is empty afterwards, the loops run
        // zero times.
        if (i_StartX < 0)
        {
            i_StartX = 0;
        }
        if (i_StartY < 0)
        {
            i_StartY = 0;
        }
        if (i_EndX >= i_MaxWidth)
        {
            i_EndX = (i_MaxWidth - 1);
        }
        if (i_EndY >= i_MaxHeight)
        {
            i_EndY = (i_MaxHeight - 1);
        }

        for (int i = i_StartX; i <= i_EndX; i++)
        {
            for (int j = i_StartY; j <= i_EndY; j++)
            {
                pMap.addOverlay(i,j,f_TexturePosX,f_TexturePosY,
                        f_TextureWidth,f_TextureHeight);
            }
        }
    }

    /**
     * Overlays the single tile containing the position, found by dividing by 32 and truncating.
     */
    protected final void renderCurrentTile(float f_TexturePosX,
            float f_TexturePosY,
            float f_TextureWidth,
            float f_TextureHeight)
    {
        SVector2df vfPos = m_pEntity.getPos();

        SceneManager.Singleton().getMap().addOverlay(
                (int)(vfPos.x * (1.0f / 32.0f)),(int)(vfPos.y * (1.0f / 32.0f)),
                f_TexturePosX,f_TexturePosY,f_TextureWidth,f_TextureHeight);
    }

    public final void resetMomentum()
    {
        m_vfMomentum.set(0.0f,0.0f);
    }

    /**
     * onEntityDetached still sees the old entity, and onEntityAttached sees the new one. Clearing
     * the entity also destroys this controller through ControllerManager, while swapping in
     * another entity keeps it.
     */
    public final void setEntity(Entity pEntity)
    {
        if (m_pEntity != null)
        {
            onEntityDetached();

            if (pEntity == null)
            {
                ControllerManager.Singleton().destroy(this);
            }
        }

        m_pEntity = pEntity;

        if (m_pEntity != null)
        {
            onEntityAttached();
        }
    }

    protected void update(float f_DeltaTime) {}
}
