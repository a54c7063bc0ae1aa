/*
 * Checks that FrontendArea.hash, with third argument 0, gives a distinct value for every x and y
 * from -1 to 99, recording which point claimed each hash.
 */
package m3.tests;

import java.util.HashMap;

import m3.ClientMain;
import m3.game.FrontendArea;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

public class TestAreaHash {

	public static Logger logger = Logger.getLogger(ClientMain.class);

	@Test
	public void testHash(){
		int limitSquared = 100;
		HashMap<Integer, String> hashes = new HashMap<Integer, String>();
		// Starting at -1 covers a negative coordinate too; the grid holds 101 by 101, or 10201,
		// points.
		for(int x = -1; x < limitSquared; x++)
			for(int y = -1; y < limitSquared; y++)
				checkHash(hashes, x,y);
	}
	
	private void checkHash(HashMap<Integer, String> hashes, int x, int y) {
		int hash = FrontendArea.hash(x, y, 0);
		if(hashes.containsKey(hash))
			Assert.fail("Hash of "+x+", "+y+" ("+hash+") generated already used by: "+hashes.get(hash));
		hashes.put(hash, x+", "+y+", "+0);
	}

	public static void main(String[] args) {
		System.out.println(0);
	}
	
}
