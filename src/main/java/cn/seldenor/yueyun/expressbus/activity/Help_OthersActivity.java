/*
 * Collects the name and phone of the person a ride is booked for and returns them to the calling
 * screen. onCreate binds the two fields, the inform switch and the confirm button. onClick checks
 * the input and, once both fields are filled, puts the result extras and closes the screen.
 */
package cn.seldenor.yueyun.expressbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.seldenor.yueyun.expressbus.R;

import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * 帮人叫车: takes the rider's name and phone number and whether to text the rider the trip;
 * returns them as RESULT_OK extras name, phone_number, is_inform (1/0).
 */
public class Help_OthersActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edName;
    private EditText edPhone;
    private CompoundButton swInform;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_others);
        edName = (EditText) findViewById(R.id.ed_name);
        edPhone = (EditText) findViewById(R.id.ed_phone);
        swInform = (CompoundButton) findViewById(R.id.sw_inform);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String name = edName.getText().toString().trim();
            String phone = edPhone.getText().toString().trim();
            // Input is trimmed first, so a field holding only spaces counts as empty; the screen
            // stays open and shows a toast.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                ToastSingleUtil.showShort(this, getString(R.string.please_input_name_and_phone));
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("phone_number", phone);
            // The switch is sent as an int, e.g. checked gives 1 and unchecked gives 0.
            intent.putExtra("is_inform", swInform.isChecked() ? 1 : 0);
            // The caller only receives these extras if it started this screen for a result.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
