/*
 * Launches one rocket per call from a point ahead of and beside the player, with the longest
 * cooldown of the weapons here. Unlike the others, its controller gets a base damage, force and
 * radius instead of a damage type. canMove ties the player's movement to the firing window.
 */
package com.vallevo.alienoverkill.item.weapon;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.alienoverkill.controller.Rocket;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

public final class RocketLauncher extends IWeapon {
	private final static String 		UI_REGION_STRING 		= "RocketLauncher";
	private final static String 		UI_PICKUP_EVENT_STRING	= Core.Singleton().queryLocalizedString(R.string.pickup_item_rocketlauncher);
	private final static String			DROP_ENTITY				= "item/rocketlauncher";
	private final static String 		PROJECTILE_ENTITY_2X	= "effect/rocket_2x";
	private final static String 		PROJECTILE_ENTITY  		= "effect/rocket";
	private final static int			PROJECTILE_DAMAGE		= -45;						
	private final static int 			WEAPON_ID				= 5;
	private final static float			PROJECTILE_SPEED		= 120.0f;
	private final static int 			PROJECTILE_LIFETIME 	= 4500;
	private final static int			FIRE_DELAY_MS			= 2000;
	private final static int			FIRE_CONTINUE_MS		= 250;	
	private final static float			PROJECTILE_FORCE		= 700f;
	private final static int			PROJECTILE_RADIUS		= 50;
	private final static int 			ANIMATION_IDLE			= 2;
	private final static int 			ANIMATION_WALK			= 6;
	private final static int 			ANIMATION_ATTACK_STAND	= 15;
	private final static int 			ANIMATION_ATTACK_WALK	= 16;
	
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
	public final boolean canMove() {
		// Movement is refused while isFiring holds, which is 250 ms after each launch; the rest of
		// the 2000 ms cooldown allows movement.
		return !isFiring();
	}
	
	@Override
	public final boolean fire(Player pPlayer) {
		if (!canFire(FIRE_DELAY_MS, FIRE_CONTINUE_MS)) return false;
		
		final EntityManager 	entitymgr 	= EntityManager.Singleton();
		final Entity			pEntity		= pPlayer.getEntity();
		final SVector2df 		entity_pos 	= pEntity.getPos();
		final SVector2df		look_at		= pEntity.getLookAt();
		final float				offset		= 20f;
		// The spawn point is 20 units forward plus 6 units along the perpendicular (-y, x), e.g.
		// from (0, 0) facing (1, 0) gives (20, 6), and facing (0, 1) gives (-6, 20).
		final float				xs			= entity_pos.x + look_at.x * offset - look_at.y * 6.0f;
		final float				ys			= entity_pos.y + look_at.y * offset + look_at.x * 6.0f;
		
		// The _2x rocket is chosen while the player's damage is modified.
		final Entity 			rocket 		= entitymgr.create(pPlayer.isDamageModified() ? PROJECTILE_ENTITY_2X : PROJECTILE_ENTITY, xs, ys);
		final Rocket			controller	= (Rocket)rocket.getController();
	
		controller.setLifeTime(PROJECTILE_LIFETIME);
		// Base damage is the player's getDamage result for -45; force 700 and radius 50 are handed
		// to the Rocket controller unchanged.
		controller.m_fBaseDamage = pPlayer.getDamage(PROJECTILE_DAMAGE);
		controller.m_fBaseForce = PROJECTILE_FORCE;
		controller.m_iRadius = PROJECTILE_RADIUS;
		controller.m_iWeaponID = WEAPON_ID;
		
		// The rocket flies at 120 along the truncated rotation, with no angle offset.
		entitymgr.applyMovement(rocket, (int)pEntity.getRot(), PROJECTILE_SPEED);
		
		return true;
	}
	
	@Override
	public void onDropped(SVector2df entity_pos) {
		final EntityManager 	entitymgr = EntityManager.Singleton();
		entitymgr.create(DROP_ENTITY, entity_pos.x, entity_pos.y);
	}
}
