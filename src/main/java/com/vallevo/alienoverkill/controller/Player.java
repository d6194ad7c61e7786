/*
 * Drives the player entity each update and holds its two weapon slots, items and damage and
 * fire-delay modifiers, reporting changes to an optional IPlayerListener. onEntityAttached
 * publishes the controller as s_Instance, binds camera, light and sound listener, and registers
 * for updates. onEntityDetached undoes this and drops weapons and items. update applies momentum,
 * updates and prunes items, fires the selected weapon, walks along the look direction and picks an
 * animation state. A nested SoundController limits overlapping player sounds.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.alienoverkill.item.IItem;
import com.vallevo.alienoverkill.item.weapon.IWeapon;
import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.resources.ResourceManager;
import com.vallevo.resources.SoundResource;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.Light;
import com.vallevo.scene.SceneManager;
import com.vallevo.sound.SoundManager;
import com.vallevo.tools.LinkedList;
import com.vallevo.tools.Native;
import com.vallevo.tools.SColor;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.Vector;

public final class Player extends IController
{
	/**
	 * Backward speed is scaled to 60%.
	 */
	private static final float BACKWARDS_SPEED_MOD = 0.6f;

	private static String[] SOUND_PAIN = { "sound/player_pain01.wav", "sound/player_pain02.wav", "sound/player_pain03.wav" };
	private static String SOUND_DEATH = "sound/player_death.wav";
	private static String SOUND_PICKUP = "sound/pickup.wav";

	/**
	 * Assigned in onEntityAttached and cleared in onEntityDetached; PickUpWeapon reaches the
	 * player through it.
	 */
	public static Player s_Instance = null;

	/**
	 * Tracks one sound stream at a time and treats it as busy for 600 ms after it starts; update
	 * then forgets the id without stopping the stream.
	 */
	protected final class SoundController
	{
		protected SoundManager	m_SoundManager = null;
		protected int			m_iStreamID = 0;
		protected int			m_iEndTime = 0;

		/**
		 * force stops the tracked stream before playing, so pickup and death sounds cut off a pain
		 * sound; play does nothing while a stream is tracked.
		 */
		protected final void force( SoundResource pRes )
		{
			if( !EntityDefinition.isSoundEnabled() )
				return;
			if( m_iStreamID != 0 )
				m_SoundManager.stop( m_iStreamID );

			m_iStreamID = m_SoundManager.play( pRes, 0 );
			m_iEndTime = Core.Singleton().getTimeMS() + 600;
		}

		protected final void play( SoundResource pRes )
		{
			if( !EntityDefinition.isSoundEnabled() )
				return;
			if( m_iStreamID != 0 )
				return;

			m_iStreamID = m_SoundManager.play( pRes, 0 );
			m_iEndTime = Core.Singleton().getTimeMS() + 600;
		}

		protected final void update()
		{
			if( m_iStreamID != 0 )
				if( m_iEndTime < Core.Singleton().getTimeMS() )
				{
					m_iStreamID = 0;
					m_iEndTime = 0;
				}
		}
	}

	private IPlayerListener	m_pEventListener = null;
	private float			m_fSpeed = 0.f;
	private int				m_iAnimationIdle = 0;
	private int				m_iAnimationWalk = 0;
	private int				m_iAnimationAttackStand = 0;
	private int				m_iAnimationAttackWalk = 0;
	private boolean			m_bIsDead = false;
	private IWeapon[]		m_Weapons = new IWeapon[2];
	private int				m_iSelectedWeapon = 0;
	private boolean			m_bShooting = false;
	private float			m_fModDamage = 1.f;
	private float			m_fModFireDelay = 1.f;
	private LinkedList<IItem> m_Items = new LinkedList<IItem>();
	/**
	 * Items queued by removeItem; update removes them after the item loop, so an item can request
	 * removal while m_Items is being walked.
	 */
	private Vector<IItem>	m_ItemsGarbage = new Vector<IItem>( 2 );

	private SoundController m_SoundController = new SoundController();

	public final void addItem( IItem pItem )
	{
		m_SoundController.force( ResourceManager.Singleton().querySound( SOUND_PICKUP ) );
	
		// An item already held is dropped and picked up again instead of being listed twice.
		if( m_Items.contains( pItem ) )
			pItem.onDropped(this);
		else
			m_Items.pushBack( pItem );
		pItem.onPickedUp(this);

		if( m_pEventListener != null )
			m_pEventListener.onPlayerItemPickedUp( pItem.getID(), pItem.getAtlasRegion(), pItem.getEventText() );
	}
	
	/**
	 * Scales and truncates toward zero: modifier 1.5 with damage 7 gives 10.
	 */
	public final int getDamage( float fDamage )
	{
		return (int)(m_fModDamage*fDamage);
	}

	public final int getFireDelay( int iFireDelay )
	{
		return (int)(m_fModFireDelay*iFireDelay);
	}

	public final int getSelectedWeapon()
	{
		return m_iSelectedWeapon;
	}

	public final float getSpeed()
	{
		return m_fSpeed;
	}

	public final IWeapon getWeapon( int iSlot )
	{
		return m_Weapons[iSlot];
	}

	public final boolean isDamageModified()
	{
		return m_fModDamage != 1.f;
	}

	public final boolean isDead()
	{
		return m_bIsDead;
	}

	/**
	 * Modifiers add up: two +0.5 boosts take the factor from 1.0 to 2.0. onEntityDetached resets
	 * both modifiers to 1.
	 */
	public final void modifyDamage( float fModifier )
	{
		m_fModDamage += fModifier;
	}

	public final void modifyFireDelay( float fModifier )
	{
		m_fModFireDelay += fModifier;
	}

	@Override
	public final void onAnimationFinished()
	{
		// Only an animation ending after death matters; it reports onPlayerDeath.
		if( !m_bIsDead )
			return;

		if( m_pEventListener != null )
			m_pEventListener.onPlayerDeath();
	}

	@Override
	public final void onArmorGained()
	{
		Entity pEnt = m_pEntity;
		m_SoundController.force( ResourceManager.Singleton().querySound( SOUND_PICKUP ) );
		if( m_pEventListener != null )
			m_pEventListener.onPlayerHealthGained( pEnt.getHealth(), pEnt.getArmor() );
	}

	@Override
	public final void onDeath( int iDamage, int iDamageType )
	{
		// The guard keeps a second lethal hit from replaying the death sound and events.
		if( !m_bIsDead )
		{
			m_bIsDead = true;
			m_SoundController.force( ResourceManager.Singleton().querySound( SOUND_DEATH ) );
			m_pEntity.setState( 8 );

			if( m_pEventListener != null )
			{
				Entity pEnt = m_pEntity;
				m_pEventListener.onPlayerHealthLost( pEnt.getHealth(), pEnt.getArmor() );
				m_pEventListener.onPlayerDying( iDamageType );
			}
		}
	}

	public final void onDuplicateWeapon()
	{
		if( m_pEventListener != null )
			m_pEventListener.onPlayerDuplicateWeapon();
	}

	@Override
	protected final void onEntityAttached()
	{
		s_Instance = this;

		m_SoundController.m_SoundManager = SoundManager.Singleton();

		SceneManager pSceneManager = SceneManager.Singleton();
		ControllerManager.Singleton().registerForUpdate( this, false );
		pSceneManager.getCamera().setTarget( m_pEntity );
		if( pSceneManager.hasDynamicLighting() )
		{
			Light pLight = m_pEntity.getLight();
			if( pSceneManager.hasConeLight() )
				pLight.setType( Light.TYPE_CONE );
			else
				pLight.setType( Light.TYPE_RADIAL );

			// small light boost
			SColor ambient = pSceneManager.getAmbientColor();
			SColor pColor = pLight.getColor();
			// Each channel becomes 1.5x ambient; ambient red 0.4 gives 0.6.
			pColor.r = ambient.r*1.5f;
			pColor.g = ambient.g*1.5f;
			pColor.b = ambient.b*1.5f;
		}
		SoundManager.Singleton().setListenerPos( m_pEntity.getPos() );

		m_pEntity.setArmor( 0 );

		m_bIsDead = false;
	}

	@Override
	protected final void onEntityDetached()
	{
		super.onEntityDetached();
		SceneManager.Singleton().getCamera().setTarget( null );
		// Clearing the slots calls each held weapon's onDropped at the entity's position before
		// s_Instance and the sound manager are cleared.
		setWeapon( 0, null, false );
		setWeapon( 1, null, false );
		setSelectedWeapon( 0, false );

		if( m_Items.iSize != 0 )
		{
			LinkedList.Node pNode = m_Items.pBegin;
			// The do-while relies on the iSize check, because a non-empty list has a first node.
			do
			{
				((IItem)pNode.pValue).onDropped( this );
				pNode = pNode.pNext;
			} while( pNode != null );
			m_Items.clear();
		}
		
		m_fModDamage = 1.f;
		m_fModFireDelay = 1.f;

		m_SoundController.m_SoundManager = null;
		s_Instance = null;
	}

	public final void onExitLevel()
	{
		if( m_pEventListener != null )
			m_pEventListener.onPlayerExitLevel();
	}

	@Override
	public final void onHealthGained()
	{
		Entity pEnt = m_pEntity;
		m_SoundController.force( ResourceManager.Singleton().querySound( SOUND_PICKUP ) );
		if( m_pEventListener != null )
			m_pEventListener.onPlayerHealthGained( pEnt.getHealth(), pEnt.getArmor() );
	}

	@Override
	public final void onHealthLost( int iAmount )
	{
		Entity pEnt = m_pEntity;

		int iRand = Native.rand( 3 );
		// play rather than force lets a pain sound that is still tracked finish instead of
		// restarting on every hit.
		m_SoundController.play( ResourceManager.Singleton().querySound( SOUND_PAIN[iRand] ) );
		IEnemy.spawnRandomBloodDecal( pEnt.getPos(), pEnt.getRot() );

		if( m_pEventListener != null )
			m_pEventListener.onPlayerHealthLost( pEnt.getHealth(), pEnt.getArmor() );
	}

	public final void removeItem( IItem pItem )
	{
		// The item stays in m_Items until the next pass of update, which may still call its update
		// once more.
		m_ItemsGarbage.add( pItem );
		pItem.onDropped( this );
		if( m_pEventListener != null )
			m_pEventListener.onPlayerItemDropped( pItem.getID() );
	}

	public final void setAnimationAttackStand( int iAnimationAttackStand )
	{
		m_iAnimationAttackStand = iAnimationAttackStand;
	}

	public final void setAnimationAttackWalk( int iAnimationAttackWalk )
	{
		m_iAnimationAttackWalk = iAnimationAttackWalk;
	}

	public final void setAnimationIdle( int iAnimationIdle )
	{
		m_iAnimationIdle = iAnimationIdle;
	}

	public final void setAnimationWalk( int iAnimationWalk )
	{
		m_iAnimationWalk = iAnimationWalk;
	}

	public final void setDefaultWeapons()
	{
		setWeapon( 0, IWeapon.getInstance( "Machinegun" ), false );
		setSelectedWeapon( 0, false );
	}

	public void setListener( IPlayerListener pEventListener )
	{
		m_pEventListener = pEventListener;
	}

	public final void setRot( float fRot )
	{
		if( m_bIsDead )
			return;

		m_pEntity.setRot( fRot );
	}

	public final void setSelectedWeapon( int iSlot, boolean bEvent )
	{
		// Selecting an empty slot still records the index; only a held weapon gets onSelected and
		// the optional sound.
		if( m_Weapons[iSlot] != null )
		{
			if( bEvent )
				m_SoundController.force( ResourceManager.Singleton().querySound( SOUND_PICKUP ) );

			m_Weapons[iSlot].onSelected( this );
		}

		m_iSelectedWeapon = iSlot;
	}

	public final void setShooting( boolean bShooting )
	{
		m_bShooting = bShooting;
	}

	public final void setSpeed( float fSpeed )
	{
		m_fSpeed = fSpeed;
	}

	public final void setWeapon( int iSlot, IWeapon pWeapon, boolean bEvent )
	{
		// The replaced weapon is dropped at the entity's position, and the slot is then selected,
		// so filling slot 1 switches to it.
		IWeapon pOldWeapon = m_Weapons[iSlot];
		if( pOldWeapon != null )
			pOldWeapon.onDropped( m_pEntity.getPos() );
		m_Weapons[iSlot] = pWeapon;

		if( pWeapon != null )
		{
			if( bEvent )
				m_SoundController.force( ResourceManager.Singleton().querySound( SOUND_PICKUP ) );
			pWeapon.onPickedUp();

			if( m_pEventListener != null )
				m_pEventListener.onPlayerWeaponPickedUp( iSlot, pWeapon.getAtlasRegion(), pWeapon.getEventText() );
		}
		setSelectedWeapon( iSlot, bEvent );
	}

	@Override
	protected final void update( float fTimeFactor )
	{
		if( m_pEntity == null )
			return;

		// While applyMomentum returns true, walking input is ignored for this update.
		final boolean bFollowing = applyMomentum( fTimeFactor );

		if( m_Items.iSize != 0 )
		{
			LinkedList.Node pNode = m_Items.pBegin;
			do
			{
				((IItem)pNode.pValue).update( this, fTimeFactor );
				pNode = pNode.pNext;
			} while( pNode != null );
		}

		int iSize = m_ItemsGarbage.size;
		if( iSize != 0 )
		{
			for( int i = 0; i < iSize; ++i )
				m_Items.remove( m_ItemsGarbage.get( i ) );
			m_ItemsGarbage.clear();
		}

		m_SoundController.update();

		// A dead player still updates items and sounds, but no longer fires, moves or changes
		// animation.
		if( m_bIsDead )
			return;

		boolean bIsFiring = false;
		IWeapon pWeapon = m_Weapons[m_iSelectedWeapon];
		if( pWeapon != null )
		{
			if( m_bShooting )
				pWeapon.fire( this );

			bIsFiring = pWeapon.isFiring();
		}

		// A selected weapon whose canMove is false keeps the player in place.
		boolean bMove = (pWeapon != null && !pWeapon.canMove()) ? false : true;
		boolean bIsWalking = false;
		if( bMove && !bFollowing && m_fSpeed != 0.f )
		{
			SVector2df vfLookAt = m_pEntity.getLookAt();
			float fFactor = m_fSpeed * fTimeFactor;
			if( m_fSpeed < 0.f )
				fFactor *= BACKWARDS_SPEED_MOD;
			// Distance is speed times time factor along the look direction. With speed 4, factor 2
			// and look (1,0) the entity moves (8,0); speed -4 gives (-4.8,0).
			m_pEntity.move( vfLookAt.x * fFactor, vfLookAt.y * fFactor );
			bIsWalking = true;
		}
		else
			m_pEntity.getLayer().checkCollision( m_pEntity, null );

		// no changed state when dead
		if( !m_bIsDead )
		{
			// Walking uses switchState and standing uses changeState; the four animation ids come
			// from the setters and default to 0.
			if( bIsWalking )
			{
				if( bIsFiring )
					m_pEntity.switchState( m_iAnimationAttackWalk );
				else
					m_pEntity.switchState( m_iAnimationWalk );
			}
			else
			{
				if( bIsFiring )
					m_pEntity.changeState( m_iAnimationAttackStand );
				else
					m_pEntity.changeState( m_iAnimationIdle );
			}
		}
	}

	public final void wearOffItem( IItem pItem )
	{
		if( m_pEventListener != null )
			m_pEventListener.onPlayerItemWearingOff( pItem.getID() );
	}
}
