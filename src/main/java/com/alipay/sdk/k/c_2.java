/*
 * Runnable that dismisses the holder's dialog when it is set, handing any exception thrown by
 * dismiss to com.alipay.sdk.j.d.a.
 */
package com.alipay.sdk.k;

/**
 * 关闭持有的对话框
 */
class c_2 implements Runnable {
	final a_2 dialogHolder;

	c_2(a_2 dialogHolder) {
		this.dialogHolder = dialogHolder;
	}

	@Override
	public void run() {
		if (dialogHolder.dialog != null) {
			try {
				dialogHolder.dialog.dismiss();
			} catch (Exception e) {
				com.alipay.sdk.j.d.a(e);
			}
		}
	}
}
