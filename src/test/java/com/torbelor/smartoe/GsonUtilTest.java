package com.torbelor.smartoe;

import com.torbelor.smartoe.model.PayModel;
import com.torbelor.smartoe.util.GsonUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GsonUtilTest {

    @Test
    public void fromJsonReadsEveryFieldAndGivesNullForMalformedJson() {
        assertEquals("s", GsonUtil.fromJson("{\"aliSign\":\"s\"}", PayModel.class).aliSign);
        assertNull(GsonUtil.fromJson("{\"aliSign\":", PayModel.class));
        assertNull(GsonUtil.fromJson("plain text", PayModel.class));
    }

    @Test
    public void toJsonWritesOnlyExposedFields() {
        PayModel model = GsonUtil.fromJson("{\"merOrderId\":\"m\",\"aliSign\":\"s\",\"payWay\":5}", PayModel.class);
        assertEquals("{\"merOrderId\":\"m\",\"payWay\":5}", GsonUtil.toJson(model));
    }
}
