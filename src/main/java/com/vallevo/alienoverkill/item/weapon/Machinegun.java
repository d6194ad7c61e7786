/*
 * Fires one tracer per call straight along the player's heading, with the cooldown handled by the
 * base class canFire. Selecting the weapon installs its animation set on the player, and dropping
 * it spawns a pickup entity at the given position.
 */
package com.vallevo.alienoverkill.item.weapon;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.alienoverkill.controller.Projectile;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

public class Machinegun extends IWeapon {
	private final static String UI_REGION_STRING 		= "Machinegun";
	private final static String UI_PICKUP_EVENT_STRING	= Core.Singleton().queryLocalizedString(R.string.pickup_item_machinegun);
	private final static String DROP_ENTITY				= "item/machinegun";
	private final static String PROJECTILE_ENTITY_2X	= "effect/tracer_2x";
	private final static String PROJECTILE_ENTITY  		= "effect/tracer";
	private final static int	PROJECTILE_DAMAGE		= -11;						
	private final static int	PROJECTILE_TYPE			= 8;
	private final static int 	WEAPON_ID				= 1;
	private final static float 	PROJECTILE_SPEED		= 160;
	private final static float 	PROJECTILE_MOMENTUM_MOD	= 1.25f;
	private final static int 	PROJECTILE_LIFETIME 	= 3000;
	private final static int	FIRE_DELAY_MS			= 300;
	private final static int 	ANIMATION_IDLE			= 0;
	private final static int 	ANIMATION_WALK			= 4;
	private final static int 	ANIMATION_ATTACK_STAND	= 11;
	private final static int 	ANIMATION_ATTACK_WALK	= 12;
	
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
		// Passing the same 300 ms for both delay and continuation keeps isFiring true exactly
		// until the next shot becomes possible.
		if (!canFire(FIRE_DELAY_MS, FIRE_DELAY_MS)) return false;
		
		final EntityManager 	entitymgr 	= EntityManager.Singleton();
		final Entity			pEntity		= pPlayer.getEntity();
		final SVector2df 		entity_pos 	= pEntity.getPos();
		final SVector2df		look_at		= pEntity.getLookAt();
		// The tracer spawns 20 units ahead along the facing vector, e.g. position (0, 0) facing
		// (0, 1) gives (0, 20).
		final float				offset		= 20.0f;
		final float				xs			= entity_pos.x + look_at.x * offset;
		final float				ys			= entity_pos.y + look_at.y * offset;
		
		// The _2x tracer entity is chosen while the player's damage is modified.
		final Entity 			tracer 		= entitymgr.create(pPlayer.isDamageModified() ? PROJECTILE_ENTITY_2X : PROJECTILE_ENTITY, xs, ys);
		
		final Projectile		controller	= (Projectile)tracer.getController();
	
		controller.setLifeTime(PROJECTILE_LIFETIME);
		// Damage is the negative base value run through the player's getDamage.
		controller.m_iDamage = pPlayer.getDamage(PROJECTILE_DAMAGE);
		controller.m_iDamageType = PROJECTILE_TYPE;
		controller.m_iWeaponID = WEAPON_ID;
		// Of the weapons here, only the machinegun sets a momentum modifier on its controller.
		controller.m_fMomentumModifier = PROJECTILE_MOMENTUM_MOD;
		
		// There is no spread: the rotation, truncated to whole degrees, is used as is, at speed
		// 160.
		entitymgr.applyMovement(tracer, (int)pEntity.getRot(), PROJECTILE_SPEED);
		return true;
	}
	
	@Override
	public void onDropped(SVector2df entity_pos) {
		// The dropped weapon becomes a new item entity at the drop position.
		final EntityManager 	entitymgr = EntityManager.Singleton();
		entitymgr.create(DROP_ENTITY, entity_pos.x, entity_pos.y);
	}
}
