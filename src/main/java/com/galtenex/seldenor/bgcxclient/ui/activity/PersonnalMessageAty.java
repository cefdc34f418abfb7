/*
 * Pre-fills the form from the user bean stored in preferences and lets CategoryAty replace the
 * profession through request code 1. On save it sends every field to UpdatePresonnalPresenter. The
 * reply arrives in onGetpersonalinformationSuccess, which writes the returned user back both as
 * loose preference keys and as the bean that initView reads, then closes.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.UpdatePresonnalPresenter;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * Edits the profile (nickname, gender, age, profession, hometown, hobby, signature) and saves it;
 * the profession is picked in CategoryAty.
 */
public class PersonnalMessageAty extends BaseActivity<PersonnalMessageAty, UpdatePresonnalPresenter> {
    private EditText etNickname;
    private RadioButton rbMale;
    private EditText etAge;
    private TextView tvProfession;
    private EditText etHometown;
    private EditText etHobby;
    private EditText etSignature;

    @Override
    protected UpdatePresonnalPresenter initPresenter() {
        return new UpdatePresonnalPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personnal_message;
    }

    @Override
    protected void initView() {
        super.initView();
        etNickname = (EditText) findViewById(R.id.et_nickname);
        rbMale = (RadioButton) findViewById(R.id.rb_male);
        RadioButton rbFemale = (RadioButton) findViewById(R.id.rb_female);
        etAge = (EditText) findViewById(R.id.et_age);
        tvProfession = (TextView) findViewById(R.id.tv_profession);
        etHometown = (EditText) findViewById(R.id.et_hometown);
        etHobby = (EditText) findViewById(R.id.et_hobby);
        etSignature = (EditText) findViewById(R.id.et_signature);

        // With no stored user, every field stays empty and neither radio button is checked, so a
        // save then sends gender 0.
        UserEntry.DataBean.UserBean user = (UserEntry.DataBean.UserBean) SPUtils.getBean(this, "user");
        if (user != null) {
            etNickname.setText(user.getNickname());
            // gender 0 is female, as in PersonalCenterAty
            if (user.getGender() == 0) {
                rbFemale.setChecked(true);
            } else {
                // Any non-zero gender, not just 1, checks the male button.
                rbMale.setChecked(true);
            }
            etAge.setText(user.getAge());
            tvProfession.setText(user.getProfession());
            etHometown.setText(user.getHometown());
            etHobby.setText(user.getHobby());
            etSignature.setText(user.getSignature());
        }

        tvProfession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonnalMessageAty.this, CategoryAty.class);
                // The current profession is passed as "oldtitle" so the picker receives what is
                // shown now.
                intent.putExtra("oldtitle", tvProfession.getText().toString());
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender goes out as 1 when male is checked, otherwise 0. The avatar is the stored
                // "avator" value, since nothing on this screen edits it. Profession is sent
                // untrimmed, while the typed fields are trimmed.
                mPresenter.getPersonalinformation(0, etNickname.getText().toString().trim(), rbMale.isChecked() ? 1 : 0,
                        etAge.getText().toString().trim(), etSignature.getText().toString().trim(),
                        tvProfession.getText().toString(), etHometown.getText().toString().trim(),
                        etHobby.getText().toString().trim(), (String) SPUtils.get(PersonnalMessageAty.this, "avator", ""));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data updates the profession. Leaving the picker with Back keeps the
        // old text.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            tvProfession.setText(data.getStringExtra("title"));
        }
    }

    /**
     * Stores the saved user the way the login screens do, then closes.
     */
    public void onGetpersonalinformationSuccess(int type, UserEntry.DataBean data) {
        // A reply without a user still closes the screen but stores nothing.
        if (data != null && data.getUser() != null) {
            UserEntry.DataBean.UserBean user = data.getUser();
            SPUtils.put(this, "nickname", user.getNickname());
            SPUtils.put(this, "gender", user.getGender());
            SPUtils.put(this, "signature", user.getSignature());
            SPUtils.put(this, "hometown", user.getHometown());
            SPUtils.put(this, "age", user.getAge());
            SPUtils.put(this, "hobby", user.getHobby());
            // The bean under "user" is what initView reads next time, so skipping this would
            // reopen the form with the old values.
            SPUtils.putBean(this, "user", user);
        }
        finish();
    }
}
