/*
 * Fires a single slow, high-damage plasma bolt along the player's heading, gated by canFire with a
 * long cooldown. Selecting the weapon swaps in the plasma animation set. The pickup text is looked
 * up once when the class loads, and dropping spawns the plasma pickup entity.
 */
package com.vallevo.alienoverkill.item.weapon;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.alienoverkill.controller.Projectile;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

public final class Plasma extends IWeapon {
	private final static String 		UI_REGION_STRING 		= "Plasmagun";
	private final static String 		UI_PICKUP_EVENT_STRING	= Core.Singleton().queryLocalizedString(R.string.pickup_item_plasma);
	private final static String			DROP_ENTITY				= "item/plasma";
	private final static String 		PROJECTILE_ENTITY_2X	= "effect/plasma_2x";
	private final static String 		PROJECTILE_ENTITY  		= "effect/plasma";
	private final static int			PROJECTILE_DAMAGE		= -75;						
	private final static int			PROJECTILE_TYPE			= 9;
	private final static int 			WEAPON_ID				= 3;
	private final static float			PROJECTILE_SPEED		= 105.0f;
	private final static int 			PROJECTILE_LIFETIME 	= 4000;
	/**
	 * After a shot, isFiring reports true for 250 ms, then false for the remaining 1350 ms until
	 * canFire accepts another shot at 1600 ms.
	 */
	private final static int			FIRE_DELAY_MS			= 1600;
	private final static int			FIRE_CONTINUE_MS		= 250;	
	private final static int 			ANIMATION_IDLE			= 3;
	private final static int 			ANIMATION_WALK			= 7;
	private final static int 			ANIMATION_ATTACK_STAND	= 17;
	private final static int 			ANIMATION_ATTACK_WALK	= 18;
	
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
		// The bolt starts 20 units along the facing vector from the player's position, e.g. (10,
		// 10) facing (-1, 0) gives (-10, 10).
		final float				offset		= 20.0f;
		
		final float				xs			= entity_pos.x + look_at.x * offset;
		final float				ys			= entity_pos.y + look_at.y * offset;
		
		// While the player's damage is modified, the _2x entity replaces the normal one.
		final Entity 			plasma 		= entitymgr.create(pPlayer.isDamageModified() ? PROJECTILE_ENTITY_2X : PROJECTILE_ENTITY, xs, ys);
		final Projectile		controller	= (Projectile)plasma.getController();
	
		controller.setLifeTime(PROJECTILE_LIFETIME);
		// Damage is the negative base value passed through the player's getDamage; unlike the
		// machinegun, no momentum modifier is set.
		controller.m_iDamage = pPlayer.getDamage(PROJECTILE_DAMAGE);
		controller.m_iDamageType = PROJECTILE_TYPE;
		controller.m_iWeaponID = WEAPON_ID;
		
		// The heading is the player's rotation truncated to whole degrees, with no offset.
		entitymgr.applyMovement(plasma, (int)pEntity.getRot(), PROJECTILE_SPEED);
		
		return true;
	}
	
	@Override
	public void onDropped(SVector2df entity_pos) {
		final EntityManager 	entitymgr = EntityManager.Singleton();
		entitymgr.create(DROP_ENTITY, entity_pos.x, entity_pos.y);
	}
}
