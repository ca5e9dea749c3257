/*
 * Unit tests of JsonUtil. They check that unparsable or null input to parseJsonToBean gives null
 * rather than an exception. They also check that getFieldValue gives a field as text, the empty
 * string for a missing field, and a nested object as JSON that parses back into a bean.
 */
package com.sdk.tysdk.utils;

import com.sdk.tysdk.bean.Loginbean;
import com.sdk.tysdk.bean.TYPayParam;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JsonUtilTest {

    @Test
    public void badInputGivesNullBean() {
        assertNull(JsonUtil.parseJsonToBean("not json", TYPayParam.class));
        assertNull(JsonUtil.parseJsonToBean(null, TYPayParam.class));
    }

    @Test
    public void fieldValuesAsText() {
        String json = "{\"status\":1,\"subaccount\":{\"mem_id\":\"7\",\"nickname\":\"a\"}}";
        assertEquals("1", JsonUtil.getFieldValue(json, "status"));
        assertEquals("", JsonUtil.getFieldValue(json, "absent"));
        Loginbean.Subaccount sub = JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(json, "subaccount"), Loginbean.Subaccount.class);
        assertEquals("7", sub.getMem_id());
        assertEquals("a", sub.getNickname());
    }
}
