/*
 * Callback interface for code that reacts to player events. These cover dying and death, health
 * gained or lost, item and weapon pickups, item drops, duplicate weapons, powerups wearing off and
 * leaving the level.
 */
package com.vallevo.alienoverkill.controller;

public interface IPlayerListener {
	public void onPlayerDeath();
	public void onPlayerDuplicateWeapon();
	public void onPlayerDying( int damageType );
	public void onPlayerExitLevel();
	public void onPlayerHealthGained( int amount, int weapon );
	public void onPlayerHealthLost( int amount, int weapon );
	public void onPlayerItemDropped( int instanceID );
	public void onPlayerItemPickedUp( int instanceID, String itemName, String itemType );
	public void onPlayerItemWearingOff( int powerupType );
	public void onPlayerWeaponPickedUp( int instanceID, String weaponName, String weaponType );
}
