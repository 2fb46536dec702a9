/*
 * Checks that writing a PayModel parsed by GsonUtil keeps merOrderId and payWay but drops aliSign.
 */
package com.torbelor.smartoe;

import com.torbelor.smartoe.model.PayModel;
import com.torbelor.smartoe.util.GsonUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GsonUtilTest {

    @Test
    public void toJsonWritesOnlyExposedFields() {
        PayModel model = GsonUtil.fromJson("{\"merOrderId\":\"m\",\"aliSign\":\"s\",\"payWay\":5}", PayModel.class);
        assertEquals("{\"merOrderId\":\"m\",\"payWay\":5}", GsonUtil.toJson(model));
    }
}
