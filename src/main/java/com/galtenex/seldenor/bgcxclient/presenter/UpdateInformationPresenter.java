/*
 * Presenter bound to PersonalCenterAty; its one method takes a phone, password and coordinates and
 * returns without sending anything.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.PersonalCenterAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;

public class UpdateInformationPresenter extends BasePresenter<PersonalCenterAty> {

    public void UpdateInformation(String mobile_phone,String password,final double lat,final double lon) {
    }

}
