package com.asprise.ocr;

import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

public class OcrSupport {
    private static final String[] _s;

    static {
        // string table, each entry XOR-encoded with a five-value rolling key
        String[] encoded = {
                "\u001fO_",
                "\u0014j\u001etPrN\u0018gS ",
                "d?GwU&",
                "a9GwU&",
                "8j\u001ct\u0012:d\u0007p",
                "8j\u001ct\u0012$n\u0018fU=e",
                "\u0011g\u000bfOr{\u000baTh+",
                "8j\u001ct\u0012 ~\u0004aU?nDcY x\u0003zR",
                "=xD{]?n",
                "\u001dXP5",
                "8j\u001ct\u00121g\u000bfO|{\u000baT",
                "=xDcY x\u0003zR",
                "rj\u001e5",
                "\u0018j\u001ct\u0006r",
                "=xDtN1c",
                "r Zm",
                "!\u007f\u0018|R5[\u000b|N!+\u0007`O&+\u0002zP6+\u000cy]5+\u000b{Xre\u000bxYr{\u000b|N!",
                "~+",
                "1c\u0007zX",
                "d?",
                ">b\u0004`D",
                "8j\u001ct\u0012;dDaQ\"o\u0003g",
                "\u001cdJbN;\u007f\u000bwP7+\tt_:nJsS>o\u000fg\u001c3f\u0005{[h+",
                "\u0007x\u000fgO}X\u0002tN7o",
                "~+",
                "'x\u000fg\u0012:d\u0007p",
                "|q\u0003e",
                "\u0011j\u0004{S&+\tgY3\u007f\u000f5Z=g\u000epNh+",
                "\u0000n\u0019zI h\u000f5R=\u007fJsS'e\u000e/\u001c",
                "\u0017s\u001eg]1\u007f\u000fq\u001c",
                "}i\u0003{\u0013!cJ",
                "|x\u0002",
                "8j\u001ctJ7y",
                "8j\u001ct\u001c\u007f}\u000fgO;d\u00045\u000el-[5@rj\u001d~\u001c\u007fMM7\u001br,EcY x\u0003zR}+\u0011c\u001co+N'\u0007rx\u001fw\u0014}U[I\u0012}'J7\u001e~+\u001c<\u0007rx\u001fw\u0014}P4%\u0011kVD?\u0013~+H7\u0010r}C.\u001c\"y\u0003{Hr}Q5Y*b\u001eh\u001bX",
                "||\u0018|H3i\u0006p\u0011",
                "\u0006c\u0018p]6xJ=",
                "{1J",
                "?j\t",
                "ys"
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 21;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        _s = decoded;
    }

    static String osName = System.getProperty(_s[8]);
    static String osArch = System.getProperty(_s[14]);
    static File cacheDir = null;
    static int javaVersion = Integer.MIN_VALUE;

    public static boolean isMacOs() {
        return osName != null && osName.toLowerCase().startsWith(_s[37]);
    }

    public static boolean isLinux() {
        return osName != null && osName.toLowerCase().startsWith(_s[20]);
    }

    public static boolean is64Bit() {
        return osArch.contains(_s[19]);
    }

    public static boolean is32Bit() {
        return !is64Bit();
    }

    public static String describeFlags(long flags, Object... stringPairs) {
        boolean loopBreak = Settings.loopBreak;
        if (stringPairs.length % 2 != 0) throw new IllegalArgumentException(_s[16]);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stringPairs.length; i += 2)  {
            if ((flags & ((Long)stringPairs[i])) != 0) {
                if (sb.length() > 0) {
                    sb.append(_s[17]);
                }
                sb.append(stringPairs[i + 1]);
            }
            if (loopBreak) break;
        }
        for (int i = 0; i < stringPairs.length; i += 2)  {
            if ((flags & ((Long)stringPairs[i])) != 0) {
                flags -= (Long)stringPairs[i];
            }
            if (loopBreak) break;
        }
        if (flags != 0) {
            sb.append(_s[15]).append(Long.toHexString(flags));
        }
        String ret = sb.toString();
        if (Ocr.toggleFlag) Settings.loopBreak = !loopBreak;
        return ret;
    }

    public static long clearFlagBits(long flags, long... values) {
        boolean loopBreak = Settings.loopBreak;
        for (long bit : values) {
            if ((flags & bit) != 0) {
                flags -= bit;
            }
            if (loopBreak) break;
        }
        return flags;
    }

    public static String getSystemInfo(boolean showAll) {
        boolean loopBreak = Settings.loopBreak;
        StringBuilder sb = new StringBuilder();
        sb.append(_s[9]).append(System.getProperty(_s[8])).append(" ").
            append(System.getProperty(_s[11])).append(" ").
            append(System.getProperty(_s[14])).append("\n");
        sb.append(_s[13]).
                append(OcrSupport.firstNonNull(System.getProperty(_s[7]),
                        System.getProperty(_s[5]))).
                append(" ").append(is64Bit() ? _s[2] : _s[3]).
                        append(_s[12]).
                append(System.getProperty(_s[4])).
                append("\n");
        if (showAll)
            sb.append(_s[6]).
            append(System.getProperty(_s[10]));
        String info = sb.toString();
        if (loopBreak) Ocr.toggleFlag = !Ocr.toggleFlag;
        return info;
    }

    public static String dumpThreads() {
        StringBuilder sb = new StringBuilder();
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        Thread[] arr = threads.toArray(new Thread[threads.size()]);
        sb.append(_s[35]).append(arr.length).append(_s[36]).append(Arrays.toString(arr));
        return sb.toString();
    }

    public static Object firstNonNull(Object... objs) {
        boolean loopBreak = Settings.loopBreak;
        for (Object obj : objs) {
            if (obj != null) {
                return obj;
            }
            if (loopBreak) break;
        }
        return null;
    }

    public static String firstNonBlank(String... strings) {
        for(String str : strings) {
            if (str != null && str.trim().length() > 0) {
                return str;
            }
        }
        return null;
    }

    public static void showFatalError(String message, Throwable e) {
        try {
            JOptionPane.showMessageDialog(null, message, _s[1], JOptionPane.ERROR_MESSAGE);
        } catch (HeadlessException e1) {
            e1.printStackTrace();
        }
        throw new RuntimeException(message, e);
    }

    public static boolean isWritableDir(File dir) {
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File tmp = new File(dir, _s[34] + System.currentTimeMillis() + Settings.randomToken(3));
        try {
            boolean ok = tmp.createNewFile();
            tmp.delete();
            return ok;
        } catch (Throwable t) {
            return false;
        }
    }

    public static File findCacheDir() {
        if (cacheDir != null) {
            return cacheDir;
        }
        File[] tryList = new File[] {
                new File(System.getProperty(_s[25])),
                new File(System.getProperty(_s[21])),
                new File(isMacOs() ? (System.getProperty(_s[25]) != null && System.getProperty(_s[25]).length() > 0 ? System.getProperty(_s[25]).substring(0, 1) : "") + _s[23] : "")
        };
        for (File dir : tryList) {
            if (isWritableDir(dir)) {
                cacheDir = dir;
                return cacheDir;
            }
        }
        StringBuilder sb = new StringBuilder(_s[22]);
        for (int i = 0; i < tryList.length; i++) {
            sb.append(i == 0 ? "" : _s[24]).
                    append(tryList[i].getAbsolutePath());
        }
        OcrSupport.showFatalError(sb.toString(), null);
        return null;
    }

    public static void unzip(File zip, File location) throws IOException {
        location.mkdirs();
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = zin.getNextEntry();
            byte buffer[] = new byte[4096];
            while (entry != null) {
                String fileName = entry.getName();
                File file = new File(location + File.separator + fileName);
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    new File(file.getParent()).mkdirs();
                    try (FileOutputStream fout = new FileOutputStream(file)) {
                        int size;
                        while ((size = zin.read(buffer)) > 0)
                            fout.write(buffer, 0, size);
                    }
                }
                entry = zin.getNextEntry();
            }
            zin.closeEntry();
        }
    }


    public static File extractResource(ClassLoader cl, String resource, File targetDir, boolean flattened) throws IOException {
        int lastPathSepIdx = Math.max(resource.lastIndexOf('/'), resource.lastIndexOf('\\'));
        String actualResourcePath = lastPathSepIdx > 0 ? resource.substring(lastPathSepIdx + 1) : resource;
        targetDir.mkdirs();
        if (!targetDir.exists()) {
            throw new IOException(_s[27] + targetDir.getAbsolutePath());
        }
        File targetFile = new File(targetDir, actualResourcePath);
        boolean isSameContent = false;
        try {
            if (!flattened && targetFile.exists()) {
                String md5ExistingFile = md5Hex(new FileInputStream(targetFile));
                String md5Resource = md5Hex(cl.getResourceAsStream(resource));
                if (md5ExistingFile != null && md5Resource != null && md5ExistingFile.equalsIgnoreCase(md5Resource)) {
                    isSameContent = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!isSameContent) {
            InputStream is = cl.getResourceAsStream(resource);
            if (is == null) {
                throw new IOException(_s[28] + resource);
            }
            try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                byte[] buf = new byte[4096];
                int i = 0;
                while ((i = is.read(buf)) != -1) {
                    fos.write(buf, 0, i);
                }
                System.out.println(_s[29] + targetFile.getAbsolutePath());
            } finally {
                is.close();
            }
        }

        if (resource.endsWith(_s[26])) {
            String dirName = targetFile.getName().substring(0, targetFile.getName().lastIndexOf('.'));
            File dir = new File(targetFile.getAbsoluteFile().getParentFile(), dirName);
            if (dir.exists() && dir.isFile()) {
                dir.delete();
                dir = new File(dir.getAbsolutePath());
                dir.mkdirs();
            }
            unzip(targetFile, dir);
            return dir;
        }
        return targetFile;
    }

    static String md5Hex (InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(_s[0]);
            DigestInputStream mdis = new DigestInputStream(is, md);
            byte[] buf = new byte[8192];
            while (mdis.read(buf) != -1) {}
            mdis.close();
            byte[] messageDigest = md.digest();
            BigInteger number = new BigInteger(1,messageDigest);
            StringBuilder md5 = new StringBuilder( number.toString( 16 ) );
            while ( md5.length() < 32 )
                md5.insert(0, '0');
            return md5.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getFileExtension(String filePath) {
        String ext = "";
        int idx = filePath.lastIndexOf('.');
        if (idx > 0) {
            ext = filePath.substring(idx + 1);
        }

        return ext;
    }

    public static boolean makeExecutable(String path) {
        if (isMacOs()) {
            try {
                new ProcessBuilder(_s[18], _s[38], path).start().waitFor();
                return true;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean deleteRecursively(File dir) {
        boolean loopBreak = Settings.loopBreak;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (null != files) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                        if (loopBreak) files[i].delete();
                    }
                    else {
                        files[i].delete();
                    }
                    if (loopBreak) break;
                }
            }
        }
        return dir.delete();
    }

    public static void downloadFile(URL url, File file) throws IOException {
        try (ReadableByteChannel rbc = Channels.newChannel(url.openStream());
             FileOutputStream fos = new FileOutputStream(file)) {
            fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
        }
    }

    public static int detectJavaVersion() {
        boolean loopBreak = Settings.loopBreak;
        if (javaVersion != Integer.MIN_VALUE) {
            return javaVersion;
        }
        if (!isMacOs()) {
            return -1;
        } else {
            String ver = "";
            File tmpFile = null;
            Process p = null;
            try {
                tmpFile = File.createTempFile(_s[32], _s[31]);
                FileWriter fw = new FileWriter(tmpFile);
                fw.write(_s[33]);
                fw.close();
                p = Runtime.getRuntime().exec(_s[30] + tmpFile.getPath());

                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    ver += line;
                    if (loopBreak) break;
                }
                br.close();
            } catch (IOException e) {
                return -1;
            }
            try { tmpFile.delete(); } catch (Exception e) { }
            int verInt;
            try {
                verInt = Integer.parseInt(ver.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
            return javaVersion = verInt >= 8 && verInt <= 12 ? 1 : 0;
        }
    }
}
