package com.cylanex.sdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoreUtilTest {

    @Test
    public void pageFollowsTheRefreshState() {
        PagingHelper paging = PagingHelper.create();
        assertEquals(1, paging.getCurrentPage(ViewRefreshState.Default));
        assertEquals(2, paging.getCurrentPage(ViewRefreshState.LoadMore));
        assertEquals(3, paging.getCurrentPage(ViewRefreshState.LoadMore));
        assertEquals(1, paging.getCurrentPage(ViewRefreshState.Append));
        assertEquals(2, paging.getCurrentPage(ViewRefreshState.LoadMore));
        assertEquals(1, paging.getCurrentPage(ViewRefreshState.Refresh));
    }

    @Test
    public void timestampsAreSecondsUpToTenDigitsElseMillis() {
        assertEquals(1700000000000L, DateHelper.findDateByTimestamp("1700000000").getTime());
        assertEquals(1700000000123L, DateHelper.findDateByTimestamp("1700000000123").getTime());
        assertNull(DateHelper.findDateByTimestamp("2024-01-01"));
        assertNull(DateHelper.findDateByTimestamp(""));
        assertNull(DateHelper.findDateByTimestamp(null));
        assertEquals("", DateHelper.formatDate(null, "yyyy-MM-dd"));
    }

    @Test
    public void idCardNeedsItsFormatAndCheckDigit() {
        assertTrue(TextHelper.isIdCard("11010519491231002X"));
        assertTrue(TextHelper.isIdCard("11010519491231002x"));
        assertFalse(TextHelper.isIdCard("110105194912310023"));
        assertFalse(TextHelper.isIdCard("110105194913310021"));
        assertFalse(TextHelper.isIdCard("1101051949123100"));
    }

    @Test
    public void passwordAndNameRules() {
        assertTrue(TextHelper.verifyPassword("abc123"));
        assertFalse(TextHelper.verifyPassword("abc12"));
        assertFalse(TextHelper.verifyPassword("abcdefghij0123456789x"));
        assertTrue(TextHelper.isChinese("张三"));
        assertFalse(TextHelper.isChinese("张三a"));
        assertFalse(TextHelper.isChinese(""));
    }

    @Test
    public void unparsableAmountsAreZeroAndTruncate() {
        assertEquals("12.34", BigDecimalHelper.formatAmount(BigDecimalHelper.format("12.349"), 2, java.math.RoundingMode.DOWN));
        assertEquals(0, BigDecimalHelper.format("").intValue());
        assertEquals(0, BigDecimalHelper.format(null).intValue());
    }
}
