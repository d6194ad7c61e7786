/*
 * Draws one animated frame through a native renderable, with instances handed out by a static pool
 * that creates a native renderable in getNew and frees it in recycle. setAnimation arms the
 * sprite, and the next render resets to frame 0 and uploads texture data. Later renders advance
 * frames by the time elapsed on Core's clock, notify the entity's controller, and re-send the
 * position quad only when the dirty flag is set. A static Random is shared by all sprites for
 * depth jitter.
 */
package com.vallevo.scene;

import android.util.Log;

import com.vallevo.core.Core;
import com.vallevo.resources.TextureResource;
import com.vallevo.tools.Native;
import com.vallevo.tools.Pool;
import com.vallevo.tools.SQuad;
import com.vallevo.tools.SVector2df;

import java.util.Random;

public final class Sprite
{
	public static final int POOL_SIZE = 100;
	
	
	// Recycling
	protected static Pool<Sprite> s_Pool =
		new Pool<Sprite>( POOL_SIZE )
		{	
			@Override
			public Sprite onAllocateObject()
			{
				return new Sprite();
			}
			
			// Each handed-out sprite gets a fresh native renderable, and recycle frees it before
			// the object goes back to the pool, so a handle exists only while the sprite is in
			// use.
			@Override
			public Sprite getNew()
			{
				Sprite sprite = super.getNew();
				sprite.m_iRenderableHandle = Native.createRenderable();
				
				return sprite;
			}
			
			@Override
			public void recycle( Sprite sprite )
			{
				Native.freeRenderable( sprite.m_iRenderableHandle );
				
				super.recycle( sprite );
			}
		};
	
			
	// Members
	private static Random s_Random = new Random();
	
	/**
	 * Starts false, so a fresh sprite draws nothing until setAnimation supplies a non-null
	 * animation.
	 */
	protected boolean m_bIsVisible = false;
	protected boolean m_bIsActive = true;
	/**
	 * While true, the next render restarts at frame 0 and uploads texture size and first-frame
	 * coordinates instead of advancing frames.
	 */
	protected boolean m_bIsChanged = true;
	protected boolean m_bIsFinished = false;
	
	protected int m_iOrder = 0;
	
	/**
	 * render re-sends the position only while this is set, so a changed view offset alone takes
	 * effect only after setDirty or another call that sets this flag.
	 */
	private boolean m_bIsRenderableDirty = true;
	
	private int m_iRenderableHandle = 0;
	
	private int m_iFrame;
	private int m_iLastUpdateTime;
	
	protected float m_fZ = 0.0F;
	
	protected Animation m_pAnimation = null;
	protected Entity m_pEntity = null;
	
	protected boolean m_bThrowEvents = true;
	
	public final void forceZ( float z )
	{
		m_fZ = z;
		m_bIsRenderableDirty = true;
	}
	
	public final Animation getAnimation()
	{
		return m_pAnimation;
	}
	
	public final boolean isActive()
	{
		return m_bIsActive;
	}
	
	public final boolean isFinished()
	{
		return m_bIsFinished;
	}
	
	public final boolean isVisible() 
	{
		return m_bIsVisible; 
	}
	
	public final void render( float viewOffsetX, float viewOffsetY )
	{
		if ( m_bIsVisible && m_bIsActive )
		{
			Animation pAnimation = m_pAnimation;
			
			if ( m_bIsChanged )
			{
				m_bIsChanged = false;
				m_bIsFinished = false;
				
				m_iFrame = 0;
				
				if ( pAnimation == null )
				{
					Log.e( "Sprite", "No Animation set for sprite, but render() called." );
					return;
				}
				
				SVector2df pos = pAnimation.m_Frames[ m_iFrame ];
				TextureResource pTexture = pAnimation.m_pTexture;
				
				Native.setRenderableTextureData( m_iRenderableHandle, pTexture.getInvertedWidth(), pTexture.getInvertedHeight() );
				Native.setRenderableTextureCoords( m_iRenderableHandle, pos.x, pos.y, pos.x + pAnimation.m_fFrameWidth, pos.y + pAnimation.m_fFrameHeight );
			}
			else if ( pAnimation.m_bIsAnimated && !m_bIsFinished )
			{
				int timeMS = Core.Singleton().getTimeMS();
				// Example: speed 100, last update 1000, now 1250. iLeaves is 50, the frame
				// advances by 2 and the last update becomes 1200, so the 50 leftover milliseconds
				// count toward the next step.
				if ( m_iLastUpdateTime + pAnimation.m_iSpeed <= timeMS )
				{
					int iLeaves = ( timeMS - m_iLastUpdateTime ) % pAnimation.m_iSpeed;
					
					m_iFrame += ( timeMS - m_iLastUpdateTime ) / pAnimation.m_iSpeed;
					
					// With 4 frames and a jump from frame 3 to 5, a looping animation wraps to
					// frame 1, while a non-looping one stays on frame 3 and is marked finished. At
					// most one controller callback fires per step, however many frames were
					// skipped.
					if ( m_iFrame >= pAnimation.m_iTotalFrames )
					{
						if ( pAnimation.m_bLoop )
							m_iFrame %= pAnimation.m_iTotalFrames;
						else
						{
							m_bIsFinished = true;
							
							m_iFrame = pAnimation.m_iTotalFrames - 1;
							
							if ( m_bThrowEvents && m_pEntity != null && m_pEntity.m_pController != null )
								m_pEntity.m_pController.onAnimationFinished();
						}
					}
					else if ( m_iFrame == pAnimation.m_iTotalFrames - 1 )
					{
						if ( m_bThrowEvents && m_pEntity != null && m_pEntity.m_pController != null )
							m_pEntity.m_pController.onAnimationAtLastFrame();
					}
					else if ( m_bThrowEvents && m_pEntity != null && m_pEntity.m_pController != null )
						m_pEntity.m_pController.onAnimationNextFrame();
					
					m_iLastUpdateTime = timeMS - iLeaves;
					
					SVector2df pos = pAnimation.m_Frames[ m_iFrame ];
					Native.setRenderableTextureCoords( m_iRenderableHandle, pos.x, pos.y, pos.x + pAnimation.m_fFrameWidth, pos.y + pAnimation.m_fFrameHeight );
				}
			}
			
			if ( m_bIsRenderableDirty )
			{
				m_bIsRenderableDirty = false;
				
				// The entity's rotation is truncated to an index into the animation's pre-rotated
				// quads, so 90.7 selects entry 90; this path needs an entity to be set.
				SQuad quad = pAnimation.m_pRotatedQuads[ (int) m_pEntity.m_fRotation ];
				
				Native.setRenderablePosition
				(
					m_iRenderableHandle,
					quad.tl.x + viewOffsetX, quad.tl.y + viewOffsetY,
					quad.tr.x + viewOffsetX, quad.tr.y + viewOffsetY,
					quad.br.x + viewOffsetX, quad.br.y + viewOffsetY,
					quad.bl.x + viewOffsetX, quad.bl.y + viewOffsetY,
					m_fZ
				);
			}
			
			Native.renderRenderable( m_iRenderableHandle, m_iOrder, pAnimation.m_pTexture.m_iTexID );
		}
	}
	
	/**
	 * Frame and clock reset here, but the texture coordinates are re-sent only at the next frame
	 * step.
	 */
	public final void restart()
	{
		m_bIsFinished = false;
		m_iFrame = 0;
		
		m_iLastUpdateTime = Core.Singleton().getTimeMS();
		m_bIsRenderableDirty = true;
	}
	
	public final void setActive( boolean isActive )
	{
		if ( isActive != m_bIsActive )
			m_bIsActive = isActive;
	}
	
	/**
	 * A null animation only hides the sprite and keeps the old animation reference.
	 */
	public final void setAnimation( Animation animation )
	{
		if ( animation == null )
			m_bIsVisible = false;
		else
		{
			m_bIsVisible = true;
			m_bIsChanged = true;
			
			m_pAnimation = animation;
			
			m_iLastUpdateTime = Core.Singleton().getTimeMS();
			m_bIsRenderableDirty = true;
		}
	}
	
	public final void setDirty()
	{
		m_bIsRenderableDirty = true;
	}
	
	public final void setEntity( Entity entity )
	{
		m_pEntity = entity;
	}
	
	public final void setOrder( int order )
	{
		m_iOrder = order;
	}
	
	// Adds a small random offset so sprites at the same depth don't fight.
	public final void setZ( float z )
	{
		// Adds 0 to 0.099 in steps of 0.001; forceZ sets the depth exactly.
		m_fZ = z + ( 0.001F * s_Random.nextInt(100) );
		
		m_bIsRenderableDirty = true;
	}
	
	/**
	 * Unlike setAnimation, this leaves the frame index, the clock and the changed flag as they
	 * are. Playback therefore carries on from the current frame, and texture data is not
	 * re-uploaded.
	 */
	public final void switchAnimation( Animation animation )
	{
		if ( m_pAnimation != animation )
		{
			if ( animation == null )
				m_bIsVisible = false;
			else
				m_bIsVisible = true;
			
			m_pAnimation = animation;
			
			m_bIsRenderableDirty = true;
		}
	}
}
