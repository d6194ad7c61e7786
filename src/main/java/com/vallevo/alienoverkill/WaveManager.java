/*
 * Runs enemy waves: it keeps wave descriptions sorted by difficulty, picks one near a requested
 * difficulty, expands its groups into a queue of entity IDs, and spawns them a few at a time at
 * spawn zones away from the player. The expected order is to create descriptions (init delegates
 * to Waves.init), call enumerateSpawnPoints, then getNextWaveID and spawnWave. After that, each
 * reportKill refills the field up to the wave's concurrent cap. When the live list and the queue
 * are both empty, it reports the wave as complete. Events go to an optional listener, and the
 * static instance set by the constructor is cleared by shutdown.
 */
package com.vallevo.alienoverkill;

import android.util.Log;

import com.vallevo.alienoverkill.controller.Exit;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.LinkedList;
import com.vallevo.tools.Maths;
import com.vallevo.tools.Native;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.Vector;

import java.util.Comparator;

public final class WaveManager {
	public final class WaveDescription {
		protected Vector<WaveGroup> m_Groups;
		protected float m_fDifficulty;
		protected int m_iMaxConcurrentSpawns;
		protected String m_sTitle;

		public WaveDescription(final String title, final float fDifficulty, final int maxConcurrentSpawns) {
			m_Groups = new Vector<WaveGroup>();
			m_fDifficulty = fDifficulty;
			m_iMaxConcurrentSpawns = maxConcurrentSpawns;
			m_sTitle = title;
		}

		public final void addGroup(final String sID, final int iMin, final int iMax) {
			final WaveGroup group = new WaveGroup(sID, iMin, iMax);
			m_Groups.add(group);
		}

		public final String getTitle() {
			return m_sTitle;
		}
	}

	public final class WaveGroup {
		protected String m_sID;
		protected int m_iMax;
		protected int m_iMin;

		public WaveGroup(final String sID, final int iMin, final int iMax) {
			m_sID = sID;
			m_iMin = iMin;
			m_iMax = iMax;
		}
	}

	protected final class WaveComparator implements Comparator<WaveDescription> {
		@Override
		public int compare(final WaveDescription waveDescriptor1, final WaveDescription waveDescriptor2) {
			// Compares difficulties after rounding, so 2.3 and 1.9 both count as 2 and compare
			// equal.
			return Maths.fastRound(waveDescriptor1.m_fDifficulty) - Maths.fastRound(waveDescriptor2.m_fDifficulty);
		}
	}

	private static final float DIFFICULTY_TOLERANCE_MAX = 1.25f;
	private static final float DIFFICULTY_TOLERANCE_MIN = 0.75f;
	private static final int DIFFICULTY_TOLERANCE_OVERFLOW = 10;
	private static final String EFFECT_SPAWN = "effect/spawn";
	private static final String EXIT_ZONE = "zone/exit";
	private static final int MAX_CONCURRENT_SPAWNS = 14;
	/**
	 * Kept squared so it can be checked against distanceSquared directly; the threshold is 300
	 * units.
	 */
	private static final int MIN_DISTANCE_TO_PLAYER_SQ = 300 * 300;
	private static final String ZONE_SPAWN = "zone/spawn";
	private static WaveManager s_Singleton = null;
	private WaveComparator m_WaveComparator;
	private Vector<WaveDescription> m_WaveDescriptions;
	/**
	 * Queue of entity IDs still to spawn in the current wave; spawn() takes them from the front.
	 */
	private LinkedList<String> m_CurrentWaveStack;
	private WaveDescription m_pCurrentWaveDescription;
	private IWaveListener m_pListener;
	private int m_iMaxConcurrentSpawns;
	private Vector<Entity> m_SpawnPoints;
	/**
	 * Scratch list that spawn() fills with usable points and empties again before it returns.
	 */
	private Vector<Entity> m_CurrentSpawnPoints;
	private LinkedList<Entity> m_SpawnedEntities;
	private Exit m_pExit;

	/**
	 * -1 means no wave has been picked yet, so the first pick never retries.
	 */
	private int m_iLastWaveID;

	public WaveManager() {
		m_WaveComparator = new WaveComparator();
		m_WaveDescriptions = new Vector<WaveDescription>();
		m_CurrentWaveStack = new LinkedList<String>();
		m_pCurrentWaveDescription = null;
		m_pListener = null;
		m_iMaxConcurrentSpawns = 0;
		m_SpawnPoints = new Vector<Entity>();
		m_CurrentSpawnPoints = new Vector<Entity>(12);
		m_SpawnedEntities = new LinkedList<Entity>();
		m_pExit = null;
		m_iLastWaveID = -1;
		// Each construction overwrites the static instance, so the last one built wins.
		s_Singleton = this;
	}

	public static WaveManager Singleton() {
		return s_Singleton;
	}

	private final void onCrateDestroyed(final int iValue) {
		if (m_pListener != null) {
			m_pListener.onCrateDestroyed(iValue);
		}
	}

	private final void onGameWon() {
		if (m_pListener != null) {
			m_pListener.onGameWon();
		}
	}

	private final void onKill(final EntityDefinition definition, int iValue, boolean bWave, int iTotal) {
		// A kill worth zero is never reported as a wave kill.
		bWave = iValue == 0 ? false : bWave;
		if (m_pListener != null) {
			m_pListener.onKill(definition, iValue, bWave, iTotal);
		}
	}

	private final void onWaveComplete(final WaveDescription pWaveDesc) {
		if (m_pListener != null) {
			m_pListener.onWaveCompleted(pWaveDesc);
		}
	}

	private final void onWaveStarted(final WaveDescription pWaveDesc, final int iTotal) {
		if (m_pListener != null) {
			m_pListener.onWaveStarted(pWaveDesc, iTotal);
		}
	}

	private final boolean spawn() {
		final Vector<Entity> spawnPoints = m_SpawnPoints;
		final Vector<Entity> currentSpawnPoints = m_CurrentSpawnPoints;
		if (spawnPoints.size == 0) {
			Log.e("WaveManager", "No spawn points available.");
			return false;
		}
		final SVector2df playerPos = Player.s_Instance.getEntity().getPos();
		// Skips points within 300 units of the player and points that are currently intersecting
		// something.
		for (int i = 0; i < spawnPoints.size; ++i) {
			final Entity spawn = spawnPoints.get(i);
			if (playerPos.distanceSquared(spawn.getPos()) < MIN_DISTANCE_TO_PLAYER_SQ) {
				continue;
			}
			if (spawn.isIntersecting()) {
				continue;
			}
			currentSpawnPoints.add(spawn);
		}
		// When no point qualifies, nothing is popped, so the ID stays queued for a later refill.
		if (currentSpawnPoints.size == 0) {
			currentSpawnPoints.erase();
			return false;
		}
		final int iSpawn = Native.rand(currentSpawnPoints.size);
		// Precondition: the queue is not empty; both callers bound their loops by its size.
		final String sID = m_CurrentWaveStack.popFront();
		final SVector2df pos = currentSpawnPoints.get(iSpawn).getPos();
		final Entity entity = EntityManager.Singleton().create(sID, pos.x, pos.y);
		m_SpawnedEntities.pushBack(entity);
		// face the player (radians to degrees)
		final SVector2df targetPos = Player.s_Instance.getEntity().getPos();
		final SVector2df entityPos = entity.getPos();
		final float fAngle = Maths.fastAtan2(targetPos.x - entityPos.x, targetPos.y - entityPos.y) * 57.29578f;
		entity.setRot(fAngle);
		EntityManager.Singleton().create(EFFECT_SPAWN, pos.x, pos.y);
		// Emptied so the next call starts its candidate list from scratch.
		currentSpawnPoints.erase();
		return true;
	}

	/**
	 * Unlike shutdown, this keeps the wave descriptions and the singleton, so a new level only
	 * needs enumerateSpawnPoints again.
	 */
	public final void clear() {
		m_SpawnedEntities.clear();
		m_CurrentWaveStack.clear();
		m_SpawnPoints.erase();
		m_pExit = null;
		m_pCurrentWaveDescription = null;
		m_iLastWaveID = -1;
	}

	public final WaveDescription createWaveDescription(final String sTitle, final float fDifficulty, final int maxConcurrentSpawns) {
		final WaveDescription desc = new WaveDescription(sTitle, fDifficulty, maxConcurrentSpawns);
		m_WaveDescriptions.add(desc);
		return desc;
	}

	public final void enumerateSpawnPoints() {
		final EntityDefinition zoneSpawn = EntityManager.Singleton().getDefinition(ZONE_SPAWN);
		zoneSpawn.getAllInstances(m_SpawnPoints);
		// Ascending order is what lets getNextWaveID treat a scan index as a difficulty range.
		m_WaveDescriptions.sort(m_WaveComparator);
		m_pCurrentWaveDescription = null;
		m_pExit = null;
		final Entity exit = EntityManager.Singleton().getDefinition(EXIT_ZONE).getFirstInstance();
		if (exit != null) {
			m_pExit = (Exit) exit.getController();
		}
	}

	public final int getMaxConcurrentSpawns() {
		return m_iMaxConcurrentSpawns;
	}

	public final int getNextWaveID(final float fDifficulty) {
		final Vector<WaveDescription> waveDescs = m_WaveDescriptions;
		if (waveDescs.size == 0) {
			Log.e("WaveManager", "No Wave Descriptions defined.");
			return 0;
		}
		// Example with fDifficulty 4: the bounds are 3 and 5. With difficulties [1,2,3,4,5,6],
		// iBegin is 2 (the first at or above 3) and iEnd is 4 (the first at or above 5). rand(4)
		// is then clamped up to at least 2, giving index 2 or 3; index 2 absorbs every draw below
		// it.
		final float fMaxDifficulty = fDifficulty * DIFFICULTY_TOLERANCE_MAX;
		final float fMinDifficulty = fDifficulty * DIFFICULTY_TOLERANCE_MIN;
		int iBegin = 0;
		int iEnd = 0;
		int iWaveID = 0;
		boolean bBegin = false;
		boolean bEnd = false;
		for (int i = 0; i < waveDescs.size; ++i) {
			final WaveDescription waveDesc = waveDescs.get(i);
			if (!bBegin && waveDesc.m_fDifficulty >= fMinDifficulty) {
				iBegin = i;
				bBegin = true;
			}
			if (waveDesc.m_fDifficulty >= fMaxDifficulty) {
				iEnd = i;
				bEnd = true;
				break;
			}
		}
		if (!bBegin) {
			// Nothing is easy enough to reach the lower bound, so the range falls back to the last
			// ten descriptions, or to all of them when there are fewer.
			iBegin = Math.max(0, waveDescs.size - DIFFICULTY_TOLERANCE_OVERFLOW);
		}
		if (!bEnd) {
			iEnd = waveDescs.size;
		}
		// iEnd is 0 when the first description already reaches the upper bound, and then ID 0 is
		// returned.
		if (iEnd > 0) {
			iWaveID = Math.max(iBegin, Native.rand(iEnd));
			// Only one retry is made, so the same wave can still repeat.
			if (iWaveID == m_iLastWaveID) { // try again
				iWaveID = Math.max(iBegin, Native.rand(iEnd));
			}
		}
		m_iLastWaveID = iWaveID;
		return iWaveID;
	}

	public final int getSpawnCount() {
		return m_SpawnedEntities.iSize;
	}

	public final Vector<Entity> getSpawnPoints() {
		return m_SpawnPoints;
	}

	public final LinkedList<Entity> getSpawns() {
		return m_SpawnedEntities;
	}

	public final String getWaveTitle(final int iWaveID) {
		return m_WaveDescriptions.get(iWaveID).m_sTitle;
	}

	public final void init() {
		Waves.init();
	}

	public final boolean isExitUnlocked() {
		if (m_pExit != null) {
			return m_pExit.isUnlocked();
		}
		return false;
	}

	public final void reportCrateDestroyed(final int iValue) {
		onCrateDestroyed(iValue);
	}

	public final void reportGameWon() {
		onGameWon();
	}

	public final void reportKill(final Entity entity, final int iValue, final boolean bWave) {
		// Removes the entity first, so it is not counted in the remaining total below.
		m_SpawnedEntities.remove(entity);
		final int remainingSpawns = m_SpawnedEntities.iSize;
		final int remaining = remainingSpawns + m_CurrentWaveStack.iSize;
		onKill(entity.getDefinition(), iValue, bWave, remaining);
		// The remaining total covers both live and still-queued spawns.
		if (remaining == 0) {
			// The null reset makes completion fire once per wave, even if more kills are reported
			// afterwards.
			if (m_pCurrentWaveDescription != null) {
				onWaveComplete(m_pCurrentWaveDescription);
				m_pCurrentWaveDescription = null;
			}
		} else {
			// Example: with a cap of 6, 4 live after removal and 10 queued, min(10, 6 - 4) = 2 new
			// spawns are made. The loop stops at the first failed spawn.
			final int unit = Math.min(m_CurrentWaveStack.iSize, m_iMaxConcurrentSpawns - remainingSpawns);
			for (int i = 0; i < unit; ++i) {
				if (!spawn()) {
					break;
				}
			}
		}
	}

	public final void setListener(final IWaveListener pListener) {
		m_pListener = pListener;
	}

	public final void shutdown() {
		m_SpawnPoints.erase();
		m_CurrentSpawnPoints.erase();
		m_WaveDescriptions.erase();
		m_CurrentWaveStack.clear();
		m_pExit = null;
		// After this, Singleton() returns null until a new instance is constructed.
		s_Singleton = null;
	}

	public final void spawnWave(final int iWaveID) {
		final WaveDescription desc = m_WaveDescriptions.get(iWaveID);
		// A description's own limit is honoured only up to 14 concurrent spawns.
		m_iMaxConcurrentSpawns = Math.min(desc.m_iMaxConcurrentSpawns, MAX_CONCURRENT_SPAWNS);
		final LinkedList<String> waveStack = m_CurrentWaveStack;
		// Any leftovers from an unfinished earlier wave are dropped.
		waveStack.clear();
		for (int i = 0; i < desc.m_Groups.size; ++i) {
			final WaveGroup group = desc.m_Groups.get(i);
			// Example: with min 2 and max 5, the count is 2 + rand(4), which gives 2 to 5 when the
			// draw is taken from 0 to 3, as spawn's index use implies.
			final int iSpawnCount = group.m_iMin + Native.rand(group.m_iMax + 1 - group.m_iMin);
			for (int j = 0; j < iSpawnCount; ++j) {
				waveStack.pushBack(group.m_sID);
			}
		}
		m_pCurrentWaveDescription = desc;
		// The listener receives the full queued total before anything has been spawned.
		onWaveStarted(desc, waveStack.iSize);
		// Only the first batch up to the cap spawns here; reportKill releases the rest as enemies
		// die.
		final int unit = Math.min(waveStack.iSize, m_iMaxConcurrentSpawns);
		for (int i = 0; i < unit; ++i) {
			if (!spawn()) {
				break;
			}
		}
	}

	public final void unlockExit() {
		if (m_pExit != null) {
			m_pExit.setUnlocked(true);
		}
	}

}
