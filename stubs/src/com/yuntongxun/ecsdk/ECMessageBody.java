/* Stand-in for the IM SDK: base of the message bodies. */
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
