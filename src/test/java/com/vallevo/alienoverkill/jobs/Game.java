package com.vallevo.alienoverkill.jobs;

import static org.junit.Assert.assertTrue;

import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.controller.IController;
import com.vallevo.host.Host;
import com.vallevo.scene.Entity;
import com.vallevo.scene.Layer;
import com.vallevo.scene.SceneManager;
import com.vallevo.tools.SVector2df;

import java.util.ArrayList;
import java.util.List;

/** Plays the game from the start to where a job begins, as the player gets there. */
final class Game
{
	static Host toMainMenu()
	{
		final Host pHost = new Host(System.out);
		assertTrue(pHost.runUntil("MainMenu", 10000));
		pHost.run(1000);
		return pHost;
	}

	/** Main menu, New Game, the difficulty, the map: the map's loading screen is shown. */
	static Host toMap(String sDifficultyBt, String sMapBt)
	{
		final Host pHost = toMainMenu();
		pHost.tap("PlayBt");
		assertTrue(pHost.runUntil("DifficultySelection", 2000));
		pHost.run(1000);
		pHost.tap(sDifficultyBt);
		assertTrue(pHost.runUntil("MapSelection", 2000));
		pHost.run(1000);
		pHost.tap(sMapBt);
		assertTrue(pHost.runUntil("Ingame", 2000));
		pHost.run(3000);
		return pHost;
	}

	/** The first map on Normal, started with a tap on its loading screen; game time then runs as fast as it can. */
	static Host play()
	{
		final Host pHost = toMap("NormalBt", "LoadingBayBt");
		pHost.tap(400, 240);
		for (int i = 0; i < 200 && !pHost.find("IngameScreenLC").isVisible(); i++) pHost.frame();
		assertTrue(pHost.find("IngameScreenLC").isVisible());
		pHost.m_bRealTime = false;
		return pHost;
	}

	static Entity player()
	{
		return Player.s_Instance.getEntity();
	}

	/** Every entity on the scene's two layers. */
	static List<Entity> entities()
	{
		final List<Entity> pList = new ArrayList<>();
		final IController pPicker = new IController()
		{
			@Override
			public void onEntityPicked(Entity pEntity, float fDistanceSquared)
			{
				pList.add(pEntity);
			}
		};
		for (Layer pLayer : new Layer[] { SceneManager.Singleton().getLayer(), SceneManager.Singleton().getNoCollisionLayer() })
			pLayer.getEntitiesAt(new SVector2df(0, 0), 20000, pPicker);
		return pList;
	}
}
