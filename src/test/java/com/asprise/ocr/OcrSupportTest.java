/*
 * Tests the static helpers of OcrSupport: platform checks, flag naming, system and thread reports,
 * null and blank fallbacks, the cache folder search, zip and resource extraction, file helpers,
 * download, the executable bit and Java version detection. Helpers write files and build zips in a
 * temporary folder. Several tests overwrite the static osName or the cached cacheDir and
 * javaVersion, and restore() puts them back after every test so that no test sees another's state.
 */
package com.asprise.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OcrSupportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so this captures osName before the test can
     * change it.
     */
    private final String osName = OcrSupport.osName;

    /**
     * Resets the static caches so that each test starts with no remembered cache folder or Java
     * version.
     */
    @After
    public void restore() {
        OcrSupport.osName = osName;
        OcrSupport.cacheDir = null;
        OcrSupport.javaVersion = Integer.MIN_VALUE;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Creates the parent folders first, so a nested path such as a/b/c.txt can be written in one
     * call; the same File is returned so the call can be chained.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Arguments alternate between entry name and text, and an odd count fails at index i + 1; a
     * name ending in "/" with empty text becomes a directory entry.
     */
    private static void zip(File file, String... namesAndTexts) throws IOException {
        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zout.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zout.write(namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        zout.close();
    }

    @Test
    public void platformChecksAgreeWithTheJvm() {
        String os = System.getProperty("os.name").toLowerCase();
        assertEquals(os.startsWith("mac"), OcrSupport.isMacOs());
        assertEquals(os.startsWith("linux"), OcrSupport.isLinux());
        // is64Bit must follow whether os.arch contains "64", and is32Bit must always be its
        // opposite.
        assertEquals(System.getProperty("os.arch").contains("64"), OcrSupport.is64Bit());
        assertEquals(!OcrSupport.is64Bit(), OcrSupport.is32Bit());
    }

    @Test
    public void flagsAreNamedAndCleared() {
        // Worked case: 1 | 4 | 16 is 21, bits 1 and 4 give A and C, and the unnamed 16 stays
        // behind as "+0x10".
        assertEquals("A, C +0x10", OcrSupport.describeFlags(1 | 4 | 16, 1L, "A", 2L, "B", 4L, "C"));
        assertEquals("B", OcrSupport.describeFlags(2, 1L, "A", 2L, "B"));
        try {
            // A value with no name after it is an odd pair list and must be refused with a
            // non-empty message.
            OcrSupport.describeFlags(1, 1L, "A", 2L);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().length() > 0);
        }
        // 7 is binary 111; clearing 1 and 4 leaves 2, and clearing 8, which is not set, leaves 7
        // unchanged.
        assertEquals(2, OcrSupport.clearFlagBits(7, 1, 4));
        assertEquals(7, OcrSupport.clearFlagBits(7, 8));
    }

    @Test
    public void systemInfoNamesOsAndJava() {
        String info = OcrSupport.getSystemInfo(false);
        for (String key : new String[] { "os.name", "os.version", "os.arch", "java.version", "java.home" }) {
            assertTrue(key, info.contains(System.getProperty(key)));
        }
        // The class path is left out unless the argument is true, and in that case it comes last.
        assertFalse(info.contains(System.getProperty("java.class.path")));
        assertTrue(OcrSupport.getSystemInfo(true).endsWith(System.getProperty("java.class.path")));
    }

    @Test
    public void threadDumpCountsAndNamesThreads() {
        String dump = OcrSupport.dumpThreads();
        assertTrue(dump.contains(Thread.currentThread().toString()));
        // The first run of digits in the dump is taken as the thread count, and it must equal the
        // number of "Thread[" markers.
        Matcher count = Pattern.compile("\\d+").matcher(dump);
        assertTrue(count.find());
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one always equals
        // the marker count.
        assertEquals(dump.split("Thread\\[", -1).length - 1, Integer.parseInt(count.group()));
    }

    @Test
    public void firstNonNullAndNonBlankSkipTheRest() {
        assertEquals("x", OcrSupport.firstNonNull(null, null, "x"));
        assertNull(OcrSupport.firstNonNull(null, null));
        assertEquals("a", OcrSupport.firstNonBlank(null, " ", "a"));
        // A string made only of spaces counts as blank, so when every argument is null or blank
        // the result is null.
        assertNull(OcrSupport.firstNonBlank(null, "  "));
    }

    @Test
    public void fatalErrorThrowsWithMessageAndCause() {
        Exception cause = new Exception();
        try {
            OcrSupport.showFatalError("failed", cause);
            fail();
        } catch (RuntimeException e) {
            assertEquals("failed", e.getMessage());
            assertSame(cause, e.getCause());
        }
    }

    @Test
    public void cacheDirIsTheFirstWritableCandidate() throws IOException {
        // home/sub does not exist yet, and the assertions below require isWritableDir to create it
        // empty.
        File home = new File(tmp.getRoot(), "home/sub");
        File plain = tmp.newFile("plain");
        assertTrue(OcrSupport.isWritableDir(home));
        assertEquals(0, home.list().length);
        // A path under a regular file can never become a directory, so it is not writable.
        assertFalse(OcrSupport.isWritableDir(new File(plain, "sub")));
        String userHome = System.getProperty("user.home");
        String tmpDir = System.getProperty("java.io.tmpdir");
        try {
            System.setProperty("user.home", home.getPath());
            assertEquals(home, OcrSupport.findCacheDir());
            // Clearing the cached result forces findCacheDir to search again using the new
            // properties.
            OcrSupport.cacheDir = null;
            System.setProperty("user.home", plain + "/home");
            System.setProperty("java.io.tmpdir", plain + "/tmp");
            OcrSupport.findCacheDir();
            // fail() throws an AssertionError, which the RuntimeException catch below does not
            // swallow.
            fail();
        } catch (RuntimeException e) {
            // When no candidate works, the error message must list every path that was tried.
            assertTrue(e.getMessage().contains(plain + "/home"));
            assertTrue(e.getMessage().contains(plain + "/tmp"));
        } finally {
            System.setProperty("user.home", userHome);
            System.setProperty("java.io.tmpdir", tmpDir);
        }
    }

    @Test
    public void unzipWritesNestedEntries() throws IOException {
        File zip = tmp.newFile("in.zip");
        // This covers a directory entry, a file two folders deep and a top-level file, so unzip
        // must create missing parent folders.
        zip(zip, "empty/", "", "a/b/c.txt", "deep", "top.txt", "top");
        File out = new File(tmp.getRoot(), "out");
        OcrSupport.unzip(zip, out);
        assertTrue(new File(out, "empty").isDirectory());
        assertEquals("deep", read(new File(out, "a/b/c.txt")));
        assertEquals("top", read(new File(out, "top.txt")));
    }

    @Test
    public void resourcesAreExtractedKeptAndUnzipped() throws IOException {
        File res = tmp.newFolder("res");
        write(new File(res, "data/note.txt"), "note");
        zip(write(new File(res, "data/pack.zip"), ""), "in/x.txt", "x");
        File target = new File(tmp.getRoot(), "target");
        // A null parent means the loader finds only what lies under res, not the test class path.
        ClassLoader cl = new URLClassLoader(new URL[] { res.toURI().toURL() }, null);

        File note = OcrSupport.extractResource(cl, "data/note.txt", target, false);
        // Only the file name is kept, so data/note.txt lands directly in target.
        assertEquals(new File(target, "note.txt"), note);
        assertEquals("note", read(note));
        // With an old timestamp set, extracting again must leave the file untouched, which shows
        // an existing copy is kept.
        note.setLastModified(1000);
        OcrSupport.extractResource(cl, "data/note.txt", target, false);
        assertEquals(1000, note.lastModified());

        // A .zip resource is unpacked into a folder named after the file without its extension,
        // and that folder is returned as an absolute path.
        File pack = OcrSupport.extractResource(cl, "data/pack.zip", target, false);
        assertEquals(new File(target, "pack").getAbsoluteFile(), pack);
        assertEquals("x", read(new File(pack, "in/x.txt")));
        try {
            OcrSupport.extractResource(cl, "data/missing.txt", target, false);
            fail();
        } catch (IOException e) {
            // A resource that cannot be found gives an IOException whose message ends with its
            // name.
            assertTrue(e.getMessage().endsWith("data/missing.txt"));
        }
    }

    @Test
    public void fileExtensionIsAfterTheLastDot() {
        assertEquals("gz", OcrSupport.getFileExtension("a/b.tar.gz"));
        assertEquals("", OcrSupport.getFileExtension("noext"));
        // A dot at the very start does not mark an extension, so ".hidden" has none.
        assertEquals("", OcrSupport.getFileExtension(".hidden"));
    }

    @Test
    public void deleteRecursivelyRemovesTheTree() throws IOException {
        // Files sit at several depths, so the deletion has to walk down the whole tree.
        File root = tmp.newFolder("tree");
        write(new File(root, "a/b/c.txt"), "c");
        write(new File(root, "a/d.txt"), "d");
        write(new File(root, "e/f.txt"), "f");
        assertTrue(OcrSupport.deleteRecursively(root));
        assertFalse(root.exists());
    }

    @Test
    public void downloadFileCopiesTheUrl() throws IOException {
        File source = write(new File(tmp.getRoot(), "source.bin"), "payload");
        File copy = new File(tmp.getRoot(), "copy.bin");
        // Counting this process's open descriptors through /proc/self/fd before and after shows
        // whether downloadFile left a stream open.
        int open = new File("/proc/self/fd").list().length;
        OcrSupport.downloadFile(source.toURI().toURL(), copy);
        assertEquals("payload", read(copy));
        assertEquals(open, new File("/proc/self/fd").list().length);
    }

    @Test
    public void makeExecutableWorksOnMacOsOnly() throws IOException {
        File file = tmp.newFile("tool");
        if (!OcrSupport.isMacOs()) {
            assertFalse(OcrSupport.makeExecutable(file.getPath()));
        }
        // Forcing the Mac name here enables the chmod path on any host; restore() undoes the
        // change.
        OcrSupport.osName = "Mac OS X";
        assertTrue(OcrSupport.makeExecutable(file.getPath()));
        assertTrue(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OWNER_EXECUTE));
    }

    @Test
    public void javaVersionIsDetectedOnMacOsOnlyAndKept() {
        if (!OcrSupport.isMacOs()) {
            assertEquals(-1, OcrSupport.detectJavaVersion());
        }
        OcrSupport.osName = "Mac OS X";
        // Stripping a leading "1." maps "1.8" to 8 and leaves "17" as 17.
        String spec = System.getProperty("java.specification.version").replaceFirst("^1\\.", "");
        int major = Integer.parseInt(spec);
        // Example: major 8 gives 1 and major 17 gives 0.
        int expected = major >= 8 && major <= 12 ? 1 : 0;
        assertEquals(expected, OcrSupport.detectJavaVersion());
        // The result must not change after osName changes, so the first detection stays cached.
        OcrSupport.osName = "Linux";
        assertEquals(expected, OcrSupport.detectJavaVersion());
    }
}
