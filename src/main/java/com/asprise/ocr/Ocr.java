/*
 * Holds one shared static switch that OcrSupport reads while describing flags.
 */
package com.asprise.ocr;

class Ocr {
    // when set, OcrSupport.describeFlags turns Settings.loopBreak over after each call
    static boolean toggleFlag;
}
