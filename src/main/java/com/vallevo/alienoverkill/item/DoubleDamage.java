/*
 * Timed power-up that raises the player's damage modifier by DAMAGE_MODIFIER on pick-up and lowers
 * it by the same amount on drop, so the two calls must stay paired. IItem runs the 15000 ms timer
 * and has the player remove the item when it ends.
 */
package com.vallevo.alienoverkill.item;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.core.Core;

/**
 * Doubles the player's damage; while it is held the weapons fire their _2x projectiles.
 */
public final class DoubleDamage extends IItem {
	private final static String UI_REGION_STRING		= "DoubleDamage";
	/**
	 * Read during class initialization, so Core.Singleton() must already exist when the class
	 * first loads.
	 */
	private final static String UI_PICKUP_EVENT_STRING	= Core.Singleton().queryLocalizedString(R.string.pickup_item_doubledamage);
	private final static int	ITEM_ID					= 1;
	private final static int	DURATION_MS				= 15000;
	/** Added to the player's damage modifier of 1, giving 2. */
	private final static float	DAMAGE_MODIFIER			= 1.0f;

	public DoubleDamage() {
		super(DURATION_MS);
	}

	@Override
	public final int getID() {
		return ITEM_ID;
	}

	@Override
	public final String getAtlasRegion() {
		return UI_REGION_STRING;
	}

	@Override
	public final String getEventText() {
		return UI_PICKUP_EVENT_STRING;
	}

	@Override
	public final void onPickedUp(Player pPlayer) {
		// The timer is started first, then the effect is applied.
		super.onPickedUp(pPlayer);
		pPlayer.modifyDamage(DAMAGE_MODIFIER);
	}

	@Override
	public final void onDropped(Player pPlayer) {
		// No super call here, because IItem declares onDropped abstract.
		pPlayer.modifyDamage(-DAMAGE_MODIFIER);
	}
}
