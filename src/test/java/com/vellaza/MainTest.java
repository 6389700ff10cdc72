/*
 * Checks Main end to end by building input trees in a temporary folder, running Main.main with the
 * arguments a user would pass, and comparing the output bytes. The write helper produces the
 * inputs, either encrypted with the same DES key derivation DesUtil.decryptDES uses or left plain.
 * assertText reads the results back. Each test covers one argument shape: a folder tree, the type
 * "1" filter, a single file with different targets, and missing arguments or sources.
 */
package com.vellaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * runs Main as a user starts it, on files encrypted here with DES under "KEY_HERE"
 */
public class MainTest {

	/**
	 * TemporaryFolder gives each test a fresh root and deletes it afterwards, so outputs from one
	 * test never satisfy another.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * write text to path, DES-encrypted when encrypt is true
	 */
	private File write(String path, String text, boolean encrypt) throws Exception {
		File file = new File(temp.getRoot(), path);
		// Creates nested parents such as in/sub before Files.write, which does not create them.
		file.getParentFile().mkdirs();
		byte[] bytes = text.getBytes("UTF-8");
		if (encrypt) {
			Cipher cipher = Cipher.getInstance("DES");
			// Default DES transformation and the first eight key bytes, matching the decryption
			// side so the round trip restores the text.
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("KEY_HERE".getBytes())));
			bytes = cipher.doFinal(bytes);
		}
		Files.write(file.toPath(), bytes);
		return file;
	}

	private void assertText(String expected, String path) throws Exception {
		// Comparing raw bytes catches encoding damage, such as the Chinese text in b.html, that a
		// string comparison after decoding could hide.
		assertArrayEquals(expected.getBytes("UTF-8"), Files.readAllBytes(new File(temp.getRoot(), path).toPath()));
	}

	@Test
	public void decryptsWholeFolderTree() throws Exception {
		write("in/a.txt", "first file", true);
		write("in/sub/b.html", "<p>解密</p>", true);
		Main.main(new String[] {temp.getRoot() + "/in", temp.getRoot() + "/out"});
		assertText("first file", "out/a.txt");
		assertText("<p>解密</p>", "out/sub/b.html");
	}

	@Test
	public void typeOneDecryptsWebFilesAndCopiesTheRest() throws Exception {
		write("in/page.html", "<html>eight by</html>", true);
		File plain = write("in/notes.txt", "plain stays plain", false);
		write("in/run.s", "ends in a fragment", false);
		write("in/js", "has no extension", false);
		// With type "1", only page.html is expected to be decrypted; the plain .txt, .s and
		// extensionless files must come out unchanged.
		Main.main(new String[] {temp.getRoot() + "/in", temp.getRoot() + "/out", "1"});
		assertText("<html>eight by</html>", "out/page.html");
		assertText("plain stays plain", "out/notes.txt");
		assertText("ends in a fragment", "out/run.s");
		assertText("has no extension", "out/js");
		Main.main(new String[] {plain.getPath(), temp.getRoot() + "/single", "1"});
		assertText("plain stays plain", "single/notes.txt");
	}

	@Test
	public void decryptsOneFileIntoFolderOrNamedFile() throws Exception {
		File encrypted = write("in/style.css", "body { color: red; }", true);
		// A target with no extension is treated as a folder, while plain.css names the output file
		// itself.
		Main.main(new String[] {encrypted.getPath(), temp.getRoot() + "/folder"});
		assertText("body { color: red; }", "folder/style.css");
		Main.main(new String[] {encrypted.getPath(), temp.getRoot() + "/named/plain.css"});
		assertText("body { color: red; }", "named/plain.css");
		// A dot in a parent folder name or in an existing folder must not make the target count as
		// a file.
		Main.main(new String[] {encrypted.getPath(), temp.getRoot() + "/v1.0/folder"});
		assertText("body { color: red; }", "v1.0/folder/style.css");
		Main.main(new String[] {encrypted.getPath(), temp.newFolder("site.v2").getPath()});
		assertText("body { color: red; }", "site.v2/style.css");
	}

	@Test
	public void reportsMissingArgumentsAndSourceWritingNothing() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Main.main(new String[] {temp.getRoot() + "/in"});
			Main.main(new String[] {temp.getRoot() + "/missing", temp.getRoot() + "/out"});
		} finally {
			System.setOut(stdout);
		}
		// Strips carriage returns so the expected text also matches where println ends lines with
		// \r\n.
		assertEquals("参数缺失\n源文件夹或文件不存在！\n", printed.toString("UTF-8").replace("\r", ""));
		assertFalse(new File(temp.getRoot(), "out").exists());
	}
}
