package net.sytaza.shoutrcomms.shoutids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shout IDs: the SSID that carries a shout, and what is not one. */
@RunWith(RobolectricTestRunner.class)
public class ShoutIdTest
{
	private static int bytes(String s)
	{
		// Counted in UTF-8 bytes because an 802.11 SSID holds at most 32 octets.
		return s.getBytes(StandardCharsets.UTF_8).length;
	}

	@Test
	public void everyFieldComesBackFromTheSsid()
	{
		final String ssid = new FileTransferShoutID("Alice", FileTransferShoutID.TOL_PIN, 1700000123L, 1, 2, 3, 4, 5, 62, 1000).toString();
		assertTrue(bytes(ssid) <= 32);
		assertTrue(GenericShoutID.isShoutID(ssid));
		assertEquals(GenericShoutID.TOS_FILETRANSFER, GenericShoutID.getTOS(ssid));

		final FileTransferShoutID id = new FileTransferShoutID(ssid);
		assertEquals("Alice", id.getUserName());
		assertEquals(FileTransferShoutID.TOL_PIN, id.getTypeOfLock());
		assertEquals(1700000123L, id.getTimeStamp());
		assertEquals(1, id.getCountOfContacts());
		assertEquals(2, id.getCountOfDates());
		assertEquals(3, id.getCountOfFiles());
		assertEquals(4, id.getCountOfImages());
		assertEquals(5, id.getCountOfMessages());
		// Counts of 62 and 1000 must come back as well as the single-digit ones.
		assertEquals(62, id.getCountOfSongs());
		assertEquals(1000, id.getCountOfVideos());
		assertEquals(ssid, id.toString());
	}

	@Test
	public void aLongUserNameIsCutToFitWholeCharacters()
	{
		final String ascii = new FileTransferShoutID("Bartholomew Featherstonehaugh-Smythe", 0, 1L, 70, 80, 90, 100, 110, 120, 130).toString();
		// é is two bytes in UTF-8, so 20 of them make 40 bytes, too many for the SSID.
		final String accents = new FileTransferShoutID("éééééééééééééééééééé", 0, 1L, 0, 0, 0, 0, 0, 0, 0).toString();
		// The ASCII name is cut to fill the SSID to exactly 32 bytes.
		assertEquals(32, bytes(ascii));
		assertTrue(bytes(accents) <= 32);

		final FileTransferShoutID a = new FileTransferShoutID(ascii);
		// The cut keeps a non-empty prefix of the name.
		assertTrue(a.getUserName().length() > 0 && "Bartholomew Featherstonehaugh-Smythe".startsWith(a.getUserName()));
		assertEquals(130, a.getCountOfVideos());
		// Only whole characters remain: no é is split across the 32-byte limit.
		assertTrue(new FileTransferShoutID(accents).getUserName().matches("é+"));
	}

	@Test
	public void theTypeOfShoutTellsTheKindsApart()
	{
		final String selectable = new SelectableFileTransferShoutID("Kiosk", 0, 1L, 0, 0, 4, 0, 0, 0, 0).toString();
		final String quiz = new QuizShoutID("Capitals of Europe", 0).toString();
		assertEquals(GenericShoutID.TOS_SELECTABLEFILETRANSFER, GenericShoutID.getTOS(selectable));
		assertEquals(GenericShoutID.TOS_SELECTABLEFILETRANSFER, new SelectableFileTransferShoutID(selectable).getTOS());
		assertEquals(4, new SelectableFileTransferShoutID(selectable).getCountOfFiles());
		assertEquals(GenericShoutID.TOS_QUIZ, GenericShoutID.getTOS(quiz));
		assertEquals("Capitals of Europe", new QuizShoutID(quiz).getDescription());
	}

	@Test
	public void ordinaryNetworkNamesAreNoShouts()
	{
		final String ssid = new FileTransferShoutID("Alice", 0, 1L, 0, 0, 0, 0, 0, 0, 0).toString();
		// Includes null, the empty string and a shout ID cut to 9 characters; none may be taken
		// for a shout.
		for (String s : new String[] { "", null, "HomeNetwork", "AndroidAP", "~", ssid.substring(0, 9) })
		{
			assertFalse(s, GenericShoutID.isShoutID(s));
			assertEquals(s, -1, GenericShoutID.getTOS(s));
		}
		assertFalse(FileTransferShoutID.isValid("HomeNetwork"));
		// Parsing a name that is no shout ID gives an empty user name and no exception.
		assertEquals("", new FileTransferShoutID("HomeNetwork").getUserName());
	}
}
