package it.obvario.ondanews;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void monthsAreZeroBasedAndRequestPartsHaveTwoDigits() {
        assertEquals("Gennaio", Utils.getMonthString(0));
        assertEquals("Dicembre", Utils.getMonthString(11));
        assertEquals("01", Utils.getMonthStringForRequest(0));
        assertEquals("12", Utils.getMonthStringForRequest(11));
        assertEquals("05", Utils.getDayStringForRequest(5));
        assertEquals("31", Utils.getDayStringForRequest(31));
    }
}
