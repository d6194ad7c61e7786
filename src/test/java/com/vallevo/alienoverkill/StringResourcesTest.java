/*
 * Scans the main sources for R.string references and checks each against the packaged resources by
 * reflection on the generated R class.
 */
package com.vallevo.alienoverkill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringResourcesTest
{
	/** Every R.string id that the code names resolves, in the packaged resources, to the string of that name. */
	@Test
	public void everyUsedStringIdResolvesToItsName() throws Exception
	{
		final Set<String> names = new TreeSet<>();
		final Pattern use = Pattern.compile( "R\\.string\\.(\\w+)" );
		try( Stream<Path> files = Files.walk( Paths.get( "src/main/java" ) ) )
		{
			// The generated R.java is left out, since it declares every id rather than using it.
			for( Path file : (Iterable<Path>)files.filter( p -> p.toString().endsWith( ".java" ) && !p.endsWith( "R.java" ) )::iterator )
			{
				final Matcher m = use.matcher( new String( Files.readAllBytes( file ), "UTF-8" ) );
				while( m.find() ) names.add( m.group( 1 ) );
			}
		}
		// An empty set would let the loop below pass without checking anything.
		assertFalse( names.isEmpty() );
		final Resources res = RuntimeEnvironment.getApplication().getResources();
		for( String name : names )
		{
			// A name with no field in R.string throws here and fails the test.
			final int id = R.string.class.getField( name ).getInt( null );
			assertEquals( name, res.getResourceEntryName( id ) );
			// The string must hold more than whitespace.
			assertFalse( name, res.getString( id ).trim().isEmpty() );
		}
	}
}
