/*
 * Fires a spread of four pellets per call, all from one point ahead of the player and aimed at
 * fixed angle offsets from the player's rotation. The base class canFire enforces a 1200 ms
 * cooldown, and isFiring stays true for the first 175 ms of it. Each pellet gets its own
 * Projectile controller, set up the same way, and only its heading differs.
 */
package com.vallevo.alienoverkill.item.weapon;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.alienoverkill.controller.Projectile;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

public final class Shotgun extends IWeapon {
	private final static String 		UI_REGION_STRING 		= "Shotgun";
	private final static String 		UI_PICKUP_EVENT_STRING	= Core.Singleton().queryLocalizedString(R.string.pickup_item_shotgun);
	private final static String 		DROP_ENTITY				= "item/shotgun";
	private final static String 		PROJECTILE_ENTITY_2X	= "effect/pellet_2x";
	private final static String 		PROJECTILE_ENTITY  		= "effect/pellet";
	private final static int			PROJECTILE_DAMAGE		= -9;						
	private final static int			PROJECTILE_TYPE			= 8;
	private final static int 			WEAPON_ID				= 2;
	private final static float			PROJECTILE_SPEED		= 130.0f;
	private final static int 			PROJECTILE_LIFETIME 	= 2200;
	private final static int			FIRE_DELAY_MS			= 1200;
	private final static int			FIRE_CONTINUE_MS		= 175;	
	private final static int 			ANIMATION_IDLE			= 0;
	private final static int 			ANIMATION_WALK			= 4;
	private final static int 			ANIMATION_ATTACK_STAND	= 19;
	private final static int 			ANIMATION_ATTACK_WALK	= 20;
	
	@Override
	public final String getAtlasRegion() {
		return UI_REGION_STRING;
	}
	
	@Override
	public final void onSelected(Player pPlayer) {
		pPlayer.setAnimationIdle(ANIMATION_IDLE);
		pPlayer.setAnimationWalk(ANIMATION_WALK);
		pPlayer.setAnimationAttackStand(ANIMATION_ATTACK_STAND);
		pPlayer.setAnimationAttackWalk(ANIMATION_ATTACK_WALK);
	}
	
	@Override
	public final String getEventText() {
		return UI_PICKUP_EVENT_STRING;
	}
	
	@Override
	public final boolean fire(Player pPlayer) {
		if (!canFire(FIRE_DELAY_MS, FIRE_CONTINUE_MS)) return false;
		
		final EntityManager 	entitymgr 	= EntityManager.Singleton();
		final Entity			pEntity		= pPlayer.getEntity();
		final SVector2df 		entity_pos 	= pEntity.getPos();
		final SVector2df		look_at		= pEntity.getLookAt();
		// Every pellet spawns 20 units along the facing vector, e.g. position (50, 50) facing (0,
		// -1) gives (50, 30).
		final float				offset		= 20.0f;
		final float				xs			= entity_pos.x + look_at.x * offset;
		final float				ys			= entity_pos.y + look_at.y * offset;
		final int				base_rot	= (int)pEntity.getRot();
		int						rot			= base_rot;
		// The entity name is picked once, so all four pellets switch to the _2x variant together
		// when the player's damage is modified.
		final String 			entity_name	= pPlayer.isDamageModified() ? PROJECTILE_ENTITY_2X : PROJECTILE_ENTITY;
		final Entity 			pellet1 	= entitymgr.create(entity_name, xs, ys);
		
		final Projectile		controller1	= (Projectile)pellet1.getController();
	
		controller1.setLifeTime(PROJECTILE_LIFETIME);
		// getDamage is called again for each pellet, each time with the same negative base value.
		controller1.m_iDamage = pPlayer.getDamage(PROJECTILE_DAMAGE);
		controller1.m_iDamageType = PROJECTILE_TYPE;
		controller1.m_iWeaponID = WEAPON_ID;
		
		// The first pellet travels exactly along the truncated rotation.
		entitymgr.applyMovement(pellet1, rot, PROJECTILE_SPEED);
		
		// The second pellet is 7 degrees higher and wrapped once, e.g. 355 becomes 362 and then 2.
		rot += 7;
		
		if (rot > 359) {
			rot -= 360;
		}
		
		final Entity 			pellet2 	= entitymgr.create(entity_name, xs, ys);
		
		final Projectile		controller2	= (Projectile)pellet2.getController();
	
		controller2.setLifeTime(PROJECTILE_LIFETIME);
		controller2.m_iDamage = pPlayer.getDamage(PROJECTILE_DAMAGE);
		controller2.m_iDamageType = PROJECTILE_TYPE;
		controller2.m_iWeaponID = WEAPON_ID;
		
		entitymgr.applyMovement(pellet2, rot, PROJECTILE_SPEED);
		
		// The third pellet is 8 degrees lower than the base rotation, not the previous pellet,
		// e.g. base 3 gives -5, which wraps to 355.
		rot = base_rot - 8;
		
		if (rot < 0) {
			rot += 360;
		}
		
		final Entity 			pellet3 	= entitymgr.create(entity_name, xs, ys);
		
		final Projectile		controller3	= (Projectile)pellet3.getController();
	
		controller3.setLifeTime(PROJECTILE_LIFETIME);
		controller3.m_iDamage = pPlayer.getDamage(PROJECTILE_DAMAGE);
		controller3.m_iDamageType = PROJECTILE_TYPE;
		controller3.m_iWeaponID = WEAPON_ID;
		
		entitymgr.applyMovement(pellet3, rot, PROJECTILE_SPEED);
		
		// The fourth pellet is 5 degrees lower than the base, so the spread is uneven: -8, -5, 0
		// and +7.
		rot = base_rot - 5;
		
		if (rot < 0) {
			rot += 360;
		}
		
		final Entity 			pellet4 	= entitymgr.create(entity_name, xs, ys);
		
		final Projectile		controller4	= (Projectile)pellet4.getController();
	
		controller4.setLifeTime(PROJECTILE_LIFETIME);
		controller4.m_iDamage = pPlayer.getDamage(PROJECTILE_DAMAGE);
		controller4.m_iDamageType = PROJECTILE_TYPE;
		controller4.m_iWeaponID = WEAPON_ID;
		
		// All four pellets share speed 130 and a lifetime of 2200; only their angles differ.
		entitymgr.applyMovement(pellet4, rot, PROJECTILE_SPEED);
		
		return true;
	}
	
	@Override
	public void onDropped(SVector2df entity_pos) {
		final EntityManager 	entitymgr = EntityManager.Singleton();
		entitymgr.create(DROP_ENTITY, entity_pos.x, entity_pos.y);
	}
}
