/*
 * Presenter bound to WebSocketService that adds nothing to BasePresenter.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.service.WebSocketService;

import vellanix.ezcx.net.apublic.base.BasePresenter;

public class SokectObtainOrderPresenter extends BasePresenter<WebSocketService> {
}
