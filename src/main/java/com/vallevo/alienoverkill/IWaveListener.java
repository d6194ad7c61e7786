/*
 * Callbacks for wave-driven play: wave start with its number, wave completion, each kill with
 * weapon id, explosion flag and score, destroyed crates and victory.
 */
package com.vallevo.alienoverkill;

import com.vallevo.scene.EntityDefinition;

public interface IWaveListener
{
	public void onWaveStarted(WaveManager.WaveDescription waveData, int currentWave);
	public void onWaveCompleted(WaveManager.WaveDescription waveData);
	public void onKill(EntityDefinition entity, int weaponId, boolean explosion, int score);
	public void onGameWon();
	public void onCrateDestroyed(int crateDefinitionId);
}
