/*
 * Checks how TYRInitNetBean reads its JSON text. Values of the wrong type are converted where
 * possible and otherwise left at their defaults, and input that is not JSON leaves every field at
 * its default.
 */
package com.fentato.sdk.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TYRInitNetBeanTest {

    @Test
    public void readsWhatItCanAndKeepsDefaultsForMissingOrMistypedKeys() {
        TYRInitNetBean bean = new TYRInitNetBean("{\"login\":\"1\",\"pay\":\"yes\",\"status\":true,"
                + "\"downurl\":5,\"mobileshowtime\":2,\"action\":\"a\",\"title\":\"t\","
                + "\"app_init\":{\"ty_appid\":\"7\",\"agent_app_id\":\"70\"}}");
        assertEquals(1, bean.getLogin());
        // A numeric string is read as a number, so login "1" gives 1. The string "yes" and the
        // boolean in status fall back to 0.
        assertEquals(0, bean.getPay());
        assertEquals(0, bean.getStatus());
        assertEquals("5", bean.getDownurl());
        assertEquals(2, bean.getMobileshowtime());
        // Missing keys read as 0 for numbers and as empty strings for text, both at the top level
        // and inside app_init.
        assertEquals(0, bean.getUsernameshowtime());
        assertEquals(0, bean.getUpdatting());
        assertEquals("a", bean.getAction());
        assertEquals("t", bean.getTitle());
        assertEquals("", bean.getButton());
        assertEquals("7", bean.getParam_tyy().TY_APPID);
        assertEquals("", bean.getParam_tyy().TY_CLIENTKEY);
        assertEquals("", bean.getAgent_id());
        assertEquals("70", bean.getAgent_app_id());

        TYRInitNetBean empty = new TYRInitNetBean("{\"app_init\":\"x\"}");
        // An app_init that is a string rather than an object leaves the parameter holder null,
        // while the other fields still take their defaults.
        assertNull(empty.getParam_tyy());
        assertEquals("", empty.getDownurl());
        assertEquals(0, empty.getLogin());
        assertEquals("", empty.getAgent_app_id());
        // not JSON at all: the defaults
        assertEquals(0, new TYRInitNetBean("<html>").getLogin());
    }
}
