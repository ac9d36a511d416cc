/*
 * Checks helpers of Common: getFriendlyError, which maps known exception messages to codes from
 * E100 to E202 and passes other messages through, and setInputFiles, makeJobFile and
 * getMetadataValueByName, which build job files carrying metadata and read it back.
 */
package com.misadex.elevate.integration;

import static org.junit.jupiter.api.Assertions.*;

import com.misadex.elevate.client.ArrayOfJobFile;
import com.misadex.elevate.client.ArrayOfMetadataItem;

import java.io.File;

import org.junit.jupiter.api.Test;

class CommonTest
{
	@Test
	void getFriendlyErrorGivesCodes()
	{
		String[][] cases = {
			{ "connect: Connection timed out", "E105" },
			{ "Server returned HTTP response code: 400 for URL: http://localhost/token", "E100" },
			{ "PKIX path building failed: unable to find valid certification path to requested target", "E102" },
			{ "Failed to access the WSDL at: http://localhost/JobManagement?wsdl", "E103" },
			{ "Folder does not exist in Repository 'Default'", "E200" },
			{ "User does not have access permissions for repository 'Default'", "E201" },
			{ "A workflow must first be assigned to the repository", "E202" },
			{ "Something else", "Something else" } };
		// Only the prefix is asserted, so a code may be followed by more text; the original
		// message is the assertion label, naming the case that fails.
		for (String[] errorCase : cases)
		{
			assertTrue(Common.getFriendlyError(new Exception(errorCase[0])).startsWith(errorCase[1]), errorCase[0]);
		}
	}

	@Test
	void jobFilesCarryMetadataThatCanBeLookedUp()
	{
		ArrayOfJobFile files = Common.setInputFiles(new File[] { new File("in/report.docx"), new File("src") });
		assertEquals(2, files.getJobFile().size());
		// Stored paths are absolute, and a folder such as src is accepted like a file.
		assertEquals(new File("src").getAbsolutePath(), files.getJobFile().get(1).getPath());
		ArrayOfMetadataItem metadata = files.getJobFile().get(0).getMetadata();
		// The key differs in case from OriginalFileName used in the other test, so this expects a
		// case-insensitive name match; the value is the file name without its folder.
		assertEquals("report.docx", Common.getMetadataValueByName(metadata, "originalFILENAME", null));
		assertEquals("none", Common.getMetadataValueByName(metadata, "Author", "none"));
		// assertSame shows makeJobFile keeps the given metadata object itself, not a copy.
		assertSame(metadata, Common.makeJobFile(new File("other.txt"), metadata).getMetadata());
	}
}
