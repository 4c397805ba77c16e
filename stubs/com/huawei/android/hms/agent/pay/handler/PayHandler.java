/* Stand-in for the HMS SDK's payment callback. */
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
	void onResult(int retCode, PayResultInfo payInfo);
}
