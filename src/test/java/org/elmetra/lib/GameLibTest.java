/*
 * Checks three helpers without the server or any activity: GameCharge routing by type,
 * GameHelper.readVersion on a zip entry, and VersionFile validity and length.
 */
package org.elmetra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.elmetra.net.VersionFile;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLibTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void chargeGoesToTheActionOfItsTypeOnly() {
		// A one-element array lets the anonymous action hand back the object it received.
		final JSONObject[] received = new JSONObject[1];
		GameCharge.getInstance().registAction("T", new ChargeAction() {
			@Override
			public boolean doCharge(JSONObject reqContent) {
				received[0] = reqContent;
				return true;
			}
		});
		// An unregistered type gives false, and so does text that is not JSON, even though "T" is
		// registered.
		assertFalse(GameCharge.doCharge("unknown", "{}"));
		assertFalse(GameCharge.doCharge("T", "not json"));
		assertTrue(GameCharge.doCharge("T", "{\"orderid0\":\"A1\"}"));
		assertEquals("A1", received[0].optString("orderid0"));
	}

	@Test
	public void readVersionIsZeroWithoutTheFileOrTheEntry() throws Exception {
		File pack = folder.newFile("westtravel.dat");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
			zip.putNextEntry(new ZipEntry("assets/ver.dat"));
			// The entry holds " 12\n", so the surrounding whitespace must not stop it from being
			// read as 12.
			zip.write(" 12\n".getBytes("UTF-8"));
		}
		assertEquals(12, GameHelper.readVersion(pack, "assets/ver.dat"));
		assertEquals(0, GameHelper.readVersion(pack, "assets/other.dat"));
		assertEquals(0, GameHelper.readVersion(new File(folder.getRoot(), "none.dat"), "assets/ver.dat"));
	}

	@Test
	public void versionFileIsValidWithAnUrlAndALength() throws Exception {
		assertFalse(new VersionFile(null).isValid());
		assertFalse(new VersionFile(new JSONObject().put("url", "http://127.0.0.1/a")).isValid());
		VersionFile noUrl = new VersionFile(new JSONObject().put("length", 5));
		assertFalse(noUrl.isValid());
		// A VersionFile without a url is invalid and reports length 0, even though its JSON holds
		// 5.
		assertEquals(0, noUrl.getLength());
		assertEquals(5, new VersionFile(new JSONObject().put("url", "http://127.0.0.1/a").put("length", 5)).getLength());
	}
}
