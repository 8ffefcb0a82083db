/*
 * Carries a single loginState flag, posted on login or logout.
 */
package net.ixvetor.app.bean;

/**
 * 登录/退出登录时经 EventBus 发出的事件
 */
public class LoginActionEvent {
	public boolean loginState;

	public LoginActionEvent(boolean loginState) {
		this.loginState = loginState;
	}
}
