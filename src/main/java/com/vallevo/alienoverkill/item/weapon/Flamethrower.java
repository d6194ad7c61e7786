/*
 * Fires a stream of short-lived flame entities for the player, throttled by the base class canFire
 * timer. Each successful fire call spawns one flame just ahead of the player. It gives the flame a
 * draw depth from a slowly descending counter and a heading nudged by a cycling angle offset, then
 * sets it moving. Both counters persist across shots on this instance. Whenever isFiring finds the
 * burst over, it resets the depth counter, so a new burst starts again from the same depth.
 */
package com.vallevo.alienoverkill.item.weapon;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.controller.Flame;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

public final class Flamethrower extends IWeapon {
	private final static String 		UI_REGION_STRING 		= "Flamethrower";
	private final static String 		UI_PICKUP_EVENT_STRING	= Core.Singleton().queryLocalizedString(R.string.pickup_item_flamethrower);
	private final static String			DROP_ENTITY				= "item/flamethrower";
	private final static String 		PROJECTILE_ENTITY_2X	= "effect/flame_2x";
	private final static String 		PROJECTILE_ENTITY  		= "effect/flame";
	private final static int			PROJECTILE_DAMAGE		= -4;						
	private final static int			PROJECTILE_TYPE			= 10;
	private final static int 			WEAPON_ID				= 4;
	private final static float			PROJECTILE_SPEED		= 90f;
	private final static float			PROJECTILE_SPEED_BONUS 	= 50.0f;
	private final static int 			PROJECTILE_LIFETIME 	= 2000;
	/**
	 * A new flame is allowed 150 ms after the previous one, and isFiring stays true for 200 ms
	 * after each shot, so shots spaced at the minimum delay keep isFiring true throughout.
	 */
	private final static int			FIRE_DELAY_MS			= 150;
	private final static int			FIRE_CONTINUE_MS		= 200;	
	private final static int 			ANIMATION_IDLE			= 1;
	private final static int 			ANIMATION_WALK			= 5;
	private final static int 			ANIMATION_ATTACK_STAND	= 13;
	private final static int 			ANIMATION_ATTACK_WALK	= 14;
	private final static int		    ROTATION_VARIATION		= 6;
	
	// Z order given to the next flame; cycles so successive flames stack
	private float						m_fZFunk				= 1.3f;
	// Angle offset cycling through -6, 0, 6 to spread the flames
	private int							m_iRotFunk				= -ROTATION_VARIATION;
	
	@Override
	public final String getAtlasRegion() {
		return UI_REGION_STRING;
	}
	
	@Override
	public boolean isFiring() {
		// Once the continuation window lapses the burst is over, so the depth counter goes back to
		// its starting value for the next burst.
		if (!super.isFiring()) {
			m_fZFunk = 1.3f;
			return false;
		}
		
		return true;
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
		// The spawn point sits 18 units along the facing vector, e.g. position (100, 50) facing
		// (1, 0) gives (118, 50).
		final float				offset		= 18f;
		final float				xs			= entity_pos.x + look_at.x * offset;
		final float				ys			= entity_pos.y + look_at.y * offset;
		
		// The _2x flame entity is used while the player's damage is modified; the rest of the
		// setup is the same for both.
		final Entity 			flame 		= entitymgr.create(pPlayer.isDamageModified() ? PROJECTILE_ENTITY_2X : PROJECTILE_ENTITY, xs, ys);
		flame.getSprite().forceZ(m_fZFunk);
		
		// Each flame is placed 0.001 lower than the last; once the value falls to 1.1, about 200
		// flames in, it jumps back to 1.3.
		m_fZFunk -= 0.001f;
		if (m_fZFunk <= 1.1f) {
			m_fZFunk = 1.3f;
		}
		
		final Flame	controller = (Flame)flame.getController();
	
		controller.setLifeTime(PROJECTILE_LIFETIME);
		// Damage comes from passing the negative base value through the player's getDamage rather
		// than being stored directly.
		controller.m_iDamage = pPlayer.getDamage(PROJECTILE_DAMAGE);
		controller.m_iDamageType = PROJECTILE_TYPE;
		controller.m_iWeaponID = WEAPON_ID;
		
		// Rotation is truncated to whole degrees before the offset is added, and one correction
		// wraps it back into 0..359, e.g. 3 - 6 = -3 becomes 357 and 358 + 6 = 364 becomes 4.
		int rot = (int)pEntity.getRot();
		rot += m_iRotFunk;
		
		if (rot < 0) {
			rot += 360;
		}
		else if (rot > 359) {
			rot -= 360;
		}
		
		// The step happens after the offset is used, so the first flame from a fresh instance goes
		// out at -6.
		m_iRotFunk += ROTATION_VARIATION;
		
		if (m_iRotFunk > ROTATION_VARIATION) {
			m_iRotFunk = -ROTATION_VARIATION;
		}
		
		// A moving player throws flames at 140 instead of 90, because the bonus is added to the
		// base speed.
		if (pPlayer.getSpeed() > 0.0f) {
			entitymgr.applyMovement(flame, rot, PROJECTILE_SPEED + PROJECTILE_SPEED_BONUS);
		}
		else {
			entitymgr.applyMovement(flame, rot, PROJECTILE_SPEED);
		}
		
		// Flames whose controller reports momentum are also shifted 10 units further along the
		// facing vector right after spawning.
		if (controller.hasMomentum()) {
			flame.move(look_at.x * 10.0f, look_at.y * 10.0f);
		}
		
		return true;
	}
	
	@Override
	public void onDropped(SVector2df entity_pos) {
		final EntityManager 	entitymgr = EntityManager.Singleton();
		entitymgr.create(DROP_ENTITY, entity_pos.x, entity_pos.y);
	}
}
