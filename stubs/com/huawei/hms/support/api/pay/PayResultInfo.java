/* Stand-in for the HMS SDK's payment result. */
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
}
