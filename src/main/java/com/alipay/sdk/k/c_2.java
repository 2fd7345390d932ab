package com.alipay.sdk.k;

/**
 * 关闭持有的对话框
 */
class c_2 implements Runnable {
	final a_2 a;

	c_2(a_2 dialogHolder) {
		a = dialogHolder;
	}

	@Override
	public void run() {
		if (a.b != null) {
			try {
				a.b.dismiss();
			} catch (Exception e) {
				com.alipay.sdk.j.d.a(e);
			}
		}
	}
}
