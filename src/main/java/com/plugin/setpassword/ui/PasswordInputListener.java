/*
 * Callback fired when the secure field's text reaches its password length.
 */
package com.plugin.setpassword.ui;

public interface PasswordInputListener {
	public abstract void onComplete();
}
