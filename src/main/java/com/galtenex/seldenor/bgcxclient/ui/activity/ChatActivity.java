package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;

/**
 * Chat with the driver: shows whom the conversation is with (extras "nickName", "identify" and
 * the conversation "type").
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ((TextView) findViewById(R.id.tv_head_title)).setText(getIntent().getStringExtra("nickName"));
        ((TextView) findViewById(R.id.tv_identify)).setText(getIntent().getStringExtra("identify"));
        Object type = getIntent().getSerializableExtra("type");
        ((TextView) findViewById(R.id.tv_type)).setText(type == null ? "" : type.toString());
    }
}
