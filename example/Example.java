/*
 * Writes system details, a decoded flag set and the cache folder to standard output through a
 * LoggerAdapter.
 */
import com.asprise.ocr.LoggerAdapter;
import com.asprise.ocr.OcrSupport;

public class Example {
    public static void main(String[] args) {
        LoggerAdapter log = new LoggerAdapter(System.out);
        log.info(OcrSupport.getSystemInfo(false), null);
        // Here 5 | 16 is 21, so bits 1 and 4 get names and 16 is left unnamed.
        log.info(OcrSupport.describeFlags(5 | 16, 1L, "GRAY", 2L, "COLOR", 4L, "DESKEW"), null);
        log.info("Cache folder: " + OcrSupport.findCacheDir(), null);
    }
}
