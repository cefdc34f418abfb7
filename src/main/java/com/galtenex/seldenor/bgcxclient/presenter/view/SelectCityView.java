/*
 * Callback receiving a chosen address as separate province, city and county strings.
 */
package com.galtenex.seldenor.bgcxclient.presenter.view;

public interface SelectCityView {

    void getAddress(String address_province, String address_city, String address_county);
}
