/*
 * Runnable that applies a float-window state change through the host: action 0 clears
 * LdService.initialized, hides the window and reports code 2 with a logout message; action 1 shows
 * it; any other value does nothing.
 */
package com.ld.sdk;

/**
 * 浮动窗口任务
 * <p>浮动球的状态转换
 *
 */
class FloatWindowTask implements Runnable {
    final int action;
    final AccountEventHandler host;

    FloatWindowTask(AccountEventHandler host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 0) {
            //退出登录
            LdService.initialized = false;
            host.owner.showFloatWindow(host.activity, false);
            host.callback.callback(2, null, null, null, "退出登录！");
        } else if (action == 1) {
            //登录
            host.owner.showFloatWindow(host.activity, true);
        }
    }
}
