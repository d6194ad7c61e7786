/*
 * Boots the game activity against a fake GL context and an 800 by 480 surface, then pushes every
 * asset through the game's own loaders: entity definitions, UI atlases, preload lists and all nine
 * maps. setUp() stands the game up before each test; the entity-dependent tests first run two
 * frames through loadEntities(), and every test ends by asserting the activity did not finish,
 * which is how a loader's failure shows.
 */
package com.vallevo.alienoverkill;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.controller.ControllerManager;
import com.vallevo.resources.IResource;
import com.vallevo.resources.PreloadManager;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.SceneManager;
import com.vallevo.tools.Vector;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.atlas.UIAtlas;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The assets, read by the game's own readers inside the game's own activity. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest
{
	private static final Path ASSETS = Paths.get("src/main/assets");
	/**
	 * Texture names handed out by the fake GL start at 1, since 0 means no texture in OpenGL.
	 */
	private static int s_iTextures = 0;

	/** Stands in for the GL context of the game's surface: does nothing, names textures, tells its version. */
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) ->
	{
		if (m.getName().equals("glGetString")) return "OpenGL ES-CM 1.1";
		// glGenTextures(n, names, offset) gets n consecutive names written from offset on.
		if (m.getName().equals("glGenTextures") && a[1] instanceof int[])
			for (int i = 0; i < (Integer) a[0]; i++) ((int[]) a[1])[(Integer) a[2] + i] = ++s_iTextures;
		// Every other call does nothing: int methods return 0, boolean methods false, all others
		// null.
		return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
	});

	private AlienOverkill m_Game;

	@Before
	public void setUp()
	{
		// Gives each media source a 1000 ms length so the shadow player can prepare the game's
		// sounds and music.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Only create() runs; the surface callbacks that the GL thread would make are called by
		// hand with the fake context.
		m_Game = Robolectric.buildActivity(AlienOverkill.class).create().get();
		m_Game.onSurfaceCreated(GL, null);
		m_Game.onSurfaceChanged(GL, 800, 480);
	}

	/** Two frames: CompanyLogo loads its data and registers the controllers; then the entity scan of GameLogo. */
	private void loadEntities()
	{
		m_Game.onDrawFrame(GL);
		m_Game.onDrawFrame(GL);
		assertFalse("finished before the entity scan", m_Game.isFinishing());
		EntityManager.Singleton().enumerateEntities();
	}

	/** Every entity file parses, and every entity name in the code ("dir/name" literals) is defined. */
	@Test
	public void entityDefinitionsParseAndCoverTheCode() throws Exception
	{
		loadEntities();
		final Set<String> names = new TreeSet<>();
		try (Stream<Path> files = Files.walk(ASSETS.resolve("entity")))
		{
			// A definition's name is its path under entity without .xml, so
			// entity/enemy/healer.xml gives enemy/healer.
			files.filter(p -> p.toString().endsWith(".xml")).forEach(p -> names.add(ASSETS.resolve("entity").relativize(p).toString().replaceAll("\\.xml$", "")));
		}
		final Set<String> used = new TreeSet<>();
		// Only a whole quoted word/word literal counts; \w has no dot, so "map/loadingbay.map" is
		// skipped.
		final Pattern literal = Pattern.compile("\"(\\w+/\\w+)\"");
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java")))
		{
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator)
			{
				final Matcher m = literal.matcher(new String(Files.readAllBytes(file), "UTF-8"));
				while (m.find()) used.add(m.group(1));
			}
		}
		// Guards the scan itself: an empty match set would make the coverage check pass vacuously.
		assertTrue(used.contains("zone/spawn"));
		names.addAll(used);
		// Names from files and from code are checked together, each name being its own failure
		// message.
		for (String name : names) assertNotNull(name, EntityManager.Singleton().getDefinition(name));
		assertFalse("an entity file made the game finish", m_Game.isFinishing());
	}

	/** Every UI atlas (with its texture) and every preload list (with each resource) loads. */
	@Test
	public void atlasesAndPreloadListsLoad() throws Exception
	{
		final UIRenderManager ui = UIRenderManager.Singleton();
		final Set<String> atlases = new TreeSet<>();
		atlases.add(m_Game.queryLocalizedString(R.string.ui_instructions_atlas));
		try (Stream<Path> files = Files.list(ASSETS.resolve("ui")))
		{
			// Path.endsWith compares whole name elements, so only a file named exactly preload.xml
			// is left out.
			files.filter(p -> !p.endsWith("preload.xml")).forEach(p -> atlases.add("ui/" + p.getFileName()));
		}
		for (String atlas : atlases)
		{
			ui.loadAtlas(atlas);
			final UIAtlas loaded = ui.queryAtlas(atlas);
			assertTrue(atlas, loaded != null && loaded.getTexture() != null && loaded.getTexture().getWidth() > 0);
		}
		final Set<String> finished = new TreeSet<>();
		final PreloadManager.IPreloadListener listener = new PreloadManager.IPreloadListener()
		{
			public void onBeginPackage(String sFilePath, String sGroup) {}
			public void onBeginPreload(String sName) {}
			public void onFinishedPackage(String sFilePath, String sGroup) { finished.add(sFilePath); }
			public void onFinishedPreload(String sName, IResource res) { assertNotNull(sName, res); }
		};
		for (String list : new String[] { "ui/preload.xml", "sound/preload.xml", "gfx/entity/preload.xml" })
		{
			PreloadManager.Singleton().preloadPackage(list, listener);
			// The package must be reported finished by the time preloadPackage returns.
			assertTrue(list, finished.contains(list));
		}
		assertFalse("an atlas or preloaded resource made the game finish", m_Game.isFinishing());
	}

	/** Each map loads with its player, its spawn points and its exit. */
	@Test
	public void mapsLoadWithPlayerSpawnsAndExit()
	{
		loadEntities();
		final Vector<Entity> spawns = new Vector<Entity>();
		// Maps 0 to 8, loaded one after another into the same scene.
		for (int i = 0; i < 9; i++)
		{
			final String map = MapManager.Singleton().getMap(i).MapFile;
			SceneManager.Singleton().load(map);
			assertNotNull(map + ": player", ControllerManager.Singleton().getFirstInstanceOf(Player.class));
			EntityManager.Singleton().getDefinition("zone/spawn").getAllInstances(spawns);
			assertTrue(map + ": spawn points", spawns.size > 0);
			assertNotNull(map + ": exit", EntityManager.Singleton().getDefinition("zone/exit").getFirstInstance());
			assertFalse(map + " made the game finish", m_Game.isFinishing());
		}
	}
}
