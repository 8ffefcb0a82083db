/*
 * Stand-in for the WeChat pay demo's prepay listener (the shop plug-in's pay code, not in the tree):
 * told when the pay request for WeChat is ready or could not be made.
 */
package com.ixvetor.plugin.shop;

import app.share.PayRequest;

public interface PrepayListener {
    void onPrepared(PayRequest payRequest);

    void onFailed();
}
