// Runs the game on the host stand-in from an input script: mvn -q -Pplay test -Dscript=FILE (see README).
package com.vallevo.host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Play
{
	@Test
	public void play() throws Exception
	{
		final Host pHost = new Host(System.out);
		for (String sLine : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/host/default.script"))))
		{
			if (pHost.isFinished()) break;
			System.out.println("> " + sLine);
			pHost.command(sLine);
		}
		System.out.println(pHost.isFinished() ? "activity finished" : "script done");
	}
}
