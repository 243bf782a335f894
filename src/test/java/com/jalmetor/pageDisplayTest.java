/*
 * Checks pageDisplay.getCookie against CookieManager. For a name, it returns the text after the
 * first '=' of that cookie, so "_udid=x=y" gives "x=y". It returns null when the URL has no cookie
 * of that name or no cookies at all.
 */
package com.jalmetor;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class pageDisplayTest {
    private static final String URL = "https://example.com/page";

    @Test
    public void getCookieGivesTheTextAfterTheFirstEqualsOfTheNamedCookieOrNull() {
        CookieManager.getInstance().setCookie(URL, "a=1");
        CookieManager.getInstance().setCookie(URL, "_udid=x=y");
        pageDisplay page = new pageDisplay("WebPanel", "OnPage");

        assertEquals("x=y", page.getCookie(URL, "_udid"));
        assertNull(page.getCookie(URL, "_missing"));
        assertNull(page.getCookie("https://other.example.org/", "_udid"));
    }
}
