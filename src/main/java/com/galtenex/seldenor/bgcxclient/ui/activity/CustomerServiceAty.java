/*
 * Wires three rows of the customer service screen to their actions: a web page, the
 * contact-customer screen and the phone dialer, using the service URL and phone number from
 * NetConfig.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;

import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.ui.ContactCustomerAty;

/**
 * Customer service: the online service page, a message to the service, and the service phone.
 */
public class CustomerServiceAty extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        ((TextView) findViewById(R.id.tv_service_phone)).setText(getString(R.string.service_phone) + " " + NetConfig.phone);
        // The phone row both displays the number and opens the dialer when tapped.
        findViewById(R.id.tv_online_service).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer).setOnClickListener(this);
        findViewById(R.id.tv_service_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_online_service) {
            Intent intent = new Intent(this, AboutAty.class);
            // Type -1 makes AboutAty take its title from the "name" extra and load the "url" extra
            // instead of one of its numbered pages.
            intent.putExtra("type", -1);
            intent.putExtra("name", getString(R.string.online_service));
            intent.putExtra("url", NetConfig.kefu);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_contact_customer) {
            startActivity(new Intent(this, ContactCustomerAty.class));
        } else if (v.getId() == R.id.tv_service_phone) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + NetConfig.phone)));
        }
    }
}
