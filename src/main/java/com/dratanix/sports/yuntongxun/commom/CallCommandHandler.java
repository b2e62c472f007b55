/*
 * Declares access to a command Handler, posting of Runnables, and teardown.
 */
package com.dratanix.sports.yuntongxun.commom;

import android.os.Handler;

public interface CallCommandHandler {
	public Handler getCommandHandler();

	public void postCommand(Runnable runnable);

	public void destroy();
}
