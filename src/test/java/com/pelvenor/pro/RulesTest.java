/*
 * Checks the rules the channel jobs depend on: MoleConfig mapping local item ids to server ids,
 * MoleUtil's HMAC-SHA256 signature and app-name lookup, and PelveNorData's parsing, typed reads
 * and round trip through DataToString. Each test stands alone and reads the test config directly.
 */
package com.pelvenor.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.pelvenor.pro.utils.MoleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: item id mapping, the signature, the app name, PelveNorData parsing. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void itemIdMapsThroughGoodsElseStaysLocal() {
        // An id listed in the configured goods maps to its server id; an id with no entry, such as
        // gem_1, comes back unchanged.
        assertEquals("com.sample.game.gold_60", MoleConfig.inst().getItemServerID("gold_60"));
        assertEquals("gem_1", MoleConfig.inst().getItemServerID("gem_1"));
    }

    @Test
    public void signatureIsLowerCaseHexHmacSha256() {
        // A fixed message and key with a known digest: the result must be 64 lowercase hex
        // characters, two per byte of the 32-byte MAC.
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                MoleUtil.HmacSHA256("The quick brown fox jumps over the lazy dog", "key"));
    }

    @Test
    public void appNameReadsAPlainTextLabel() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets a plain nonLocalizedLabel on the package's applicationInfo, so getAppName can
        // return it without a string resource.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.nonLocalizedLabel = "Sample Game";
        assertEquals("Sample Game", MoleUtil.getAppName(app));
    }

    @Test
    public void pelveNorDataParsesAndReadsBack() {
        PelveNorData d = new PelveNorData();
        d.StringToData("{\"n\":\"12\",\"s\":\"x\",\"arr\":[\"p\",3]}");
        // The string "12" reads as int 12; in the array the number 3 reads back as "3"; a key
        // holding a non-array gives an empty array, and a missing key gives 0.
        assertEquals(12, d.GetInt("n"));
        assertArrayEquals(new String[]{"p", "3"}, d.GetStringArray("arr"));
        assertArrayEquals(new String[0], d.GetStringArray("s"));
        assertEquals(0, d.GetInt("missing"));
        // The parsed JSON had no "missing" key, yet HasKey reports true after the GetInt call
        // above.
        assertTrue(d.HasKey("missing"));
        d.SetBool("b", true);
        assertTrue(d.GetBool("b"));
        PelveNorData back = new PelveNorData();
        back.StringToData(d.DataToString());
        assertEquals("x", back.GetData("s"));
        // Text that is not JSON leaves none of the keys loaded earlier.
        back.StringToData("not json");
        assertFalse(back.HasKey("s"));
    }
}
