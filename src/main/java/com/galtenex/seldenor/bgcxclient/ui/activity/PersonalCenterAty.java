/*
 * Shows the user's profile and verification states and routes taps on them. Each time onResume
 * runs, it refills the avatar, name, gender icon, remark text and three status labels from
 * SPUtils, then calls status to turn the two certify states into authstatus. onClick reads
 * authstatus to choose where the car verification row goes: a first step, a next step with
 * certify_id, or a presenter request. onGetAuthStatusSuccess writes the fetched states back into
 * the saved user, saves the two certify beans and opens ReauthenticationAty.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.seldenor.yueyun.ridesharing.bean.CertificationstatusBean;
import cn.seldenor.yueyun.ridesharing.ui.activity.DriverAuthAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.DriverAuthNextAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.ReauthenticationAty;

import com.bumptech.glide.Glide;
import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.PersonalCenterPresenter;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.common.transformer.GlideCircleTransformer;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.SPUtils;

public class PersonalCenterAty extends BaseActivity<PersonalCenterAty, PersonalCenterPresenter> {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.mycenter_name)
    TextView mycenterName;
    @Bind(R.id.mycenter_remark)
    TextView mycenterRemark;
    @Bind(R.id.edit_profile)
    TextView editProfile;
    @Bind(R.id.mycenter_avator)
    ImageView mycenterAvator;
    @Bind(R.id.regular_members)
    TextView regularMembers;
    @Bind(R.id.realname_authentication_status)
    TextView realnameAuthenticationStatus;
    @Bind(R.id.car_authentication_status)
    TextView carAuthenticationStatus;
    @Bind(R.id.car_payment_status)
    TextView carPaymentStatus;
    UserEntry.DataBean.UserBean user;
    /**
     * The initial values agree with status: certify states of 3 and 3 give authstatus 1.
     */
    int authstatus = 1;
    int certify_one = 3;
    int certify_two = 3;
    int certify_id = 0;
    /**
     * Gender icon drawn at the right end of the name, chosen in onResume.
     */
    Drawable right;
    Intent intent;
    CertificationstatusBean.DataBean.CertifyOneBean beanOne;
    CertificationstatusBean.DataBean.CertifyTwoBean beanTwo;


    /**
     * Only defers to BaseActivity. Unlike MyWalletAty it does not call ButterKnife.bind, so the
     * views must already be bound by the time onResume uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected PersonalCenterPresenter initPresenter() {
        return new PersonalCenterPresenter();
    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Because this runs in onResume rather than onCreate, every return to this screen rereads the
     * saved values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).load(SPUtils.get(this, "avator", "")).transform(new GlideCircleTransformer(this)).into(mycenterAvator);
        mycenterName.setText((String) SPUtils.get(this, "nickname", ""));
        // A gender of 0, which is also the default when nothing is saved, picks the female icon;
        // any other value picks the male icon.
        if ((int) SPUtils.get(this, "gender", 0) == 0) {
            right = getResources().getDrawable(R.mipmap.passenger_sex_female);
        } else {
            right = getResources().getDrawable(R.mipmap.passenger_sex_male);
        }
        mycenterName.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);

        user = (UserEntry.DataBean.UserBean) SPUtils.getBean(this, "user");
        // The certify values are copied into fields before status runs, because onClick later
        // reads authstatus and certify_id.
        certify_one = user.getCertify_one();
        certify_two = user.getCertify_two();
        certify_id = user.getCertify_id();
        status(certify_one, certify_two);

        // Blank fields are filled with placeholder strings on the in-memory user only.
        if (TextUtils.isEmpty(user.getProfession())) {
            user.setProfession(getString(R.string.others));
        }
        if (TextUtils.isEmpty(user.getSignature())) {
            user.setSignature(getString(R.string.write_sign));
        }
        // With no hometown, the placeholder joins decade, profession and hometown on one line with
        // "·"; with a hometown set, it gets a line of its own. Either way, signature and hobby
        // follow on separate lines.
        if (TextUtils.isEmpty(user.getHometown())) {
            user.setHometown(getString(R.string.live));
            mycenterRemark.setText(user.getDecade() + getString(R.string.after) + "·" + user.getProfession() + "·" + user.getHometown() + "\n" + user.getSignature() + "\n" + user.getHobby());
        } else {
            mycenterRemark.setText(user.getDecade() + getString(R.string.after) + "·" + user.getProfession() + "\n" + user.getHometown() + "\n" + user.getSignature() + "\n" + user.getHobby());
        }
        // Autonym values other than 0 and 1 leave the label as the layout set it.
        if (user.getAutonym() == 0) {
            realnameAuthenticationStatus.setText(R.string.unauthorized);
            realnameAuthenticationStatus.setTextColor(Color.parseColor("#fe594c"));
        } else if (user.getAutonym() == 1) {
            realnameAuthenticationStatus.setText(R.string.certified);
            realnameAuthenticationStatus.setTextColor(Color.parseColor("#41b97e"));
        }
        // Unlike autonym, every value other than 0 and 1 falls to the unauthorized label here. The
        // payment status below follows the same three-way split.
        if (user.getOwner_certify() == 0) {
            carAuthenticationStatus.setText(R.string.review);
            carAuthenticationStatus.setTextColor(Color.parseColor("#fe594c"));
        } else if (user.getOwner_certify() == 1) {
            carAuthenticationStatus.setText(R.string.certified);
            carAuthenticationStatus.setTextColor(Color.parseColor("#41b97e"));
        } else {
            carAuthenticationStatus.setText(R.string.unauthorized);
            carAuthenticationStatus.setTextColor(Color.parseColor("#fe594c"));
        }
        if (user.getPay_certification() == 0) {
            carPaymentStatus.setText(R.string.review);
            carPaymentStatus.setTextColor(Color.parseColor("#fe594c"));
        } else if (user.getPay_certification() == 1) {
            carPaymentStatus.setText(R.string.certified);
            carPaymentStatus.setTextColor(Color.parseColor("#41b97e"));
        } else {
            carPaymentStatus.setText(R.string.unauthorized);
            carPaymentStatus.setTextColor(Color.parseColor("#fe594c"));
        }


    }

    /**
     * Maps the two certify states to authstatus. Both 3 gives 1; only the second being 3 gives 2;
     * otherwise a 2 or 0 in either gives 3, and anything else gives 4. For example, (1,3) gives 2,
     * (3,0) gives 3, and (1,1) gives 4.
     */
    private void status(int certify_one, int certify_two) {
        if (certify_one == 3 && certify_two == 3) {
            authstatus = 1;
        } else if (certify_one != 3 && certify_two == 3) {
            authstatus = 2;
        } else {
            // Reached whenever certify_two is not 3, including when certify_one is 3.
            if (certify_one == 2 || certify_two == 2) {
                authstatus = 3;
            } else {
                if (certify_one == 0 || certify_two == 0) {
                    authstatus = 3;
                } else {
                    authstatus = 4;
                }
            }
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_center;
    }

    @OnClick({R.id.iv_back, R.id.edit_profile, R.id.regular_members, R.id.realname_authentication_status, R.id.car_authentication_status})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.edit_profile:
                startActivity(new Intent(this, PersonnalMessageAty.class));
                break;
            case R.id.regular_members:
                intent = new Intent(this, AboutAty.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            case R.id.realname_authentication_status:
                startActivity(new Intent(this, RelanameAuthAty.class));
                break;
            case R.id.car_authentication_status:
                // authstatus comes from the last status call. A value of 4 matches no branch, so
                // the tap does nothing in that case.
                if (authstatus == 1) {
                    intent = new Intent(this, DriverAuthAty.class);
                    intent.putExtra("from", "driverfragment");
                    startActivity(intent);
                } else if (authstatus == 2) {
                    intent = new Intent(this, DriverAuthNextAty.class);
                    intent.putExtra("from", "driverfragment");
                    // certify_id is the value read from the saved user in onResume.
                    intent.putExtra("certify_id", certify_id);
                    startActivity(intent);
                } else if (authstatus == 3) {
                    // Only starts a request on the presenter; no screen opens directly from this
                    // branch.
                    mPresenter.getAuthStatus();
                }

                break;
        }
    }


    /**
     * 获取认证状态
     */
    public void onGetAuthStatusSuccess(CertificationstatusBean.DataBean dataBean) {
        // certify_id is taken from the first certify bean only.
        certify_one = dataBean.getCertify_one().getState();
        certify_two = dataBean.getCertify_two().getState();
        certify_id = dataBean.getCertify_one().getCertify_id();

        // Read again: onResume filled the in-memory user with placeholder texts.
        user = (UserEntry.DataBean.UserBean) SPUtils.getBean(this, "user");
        user.setCertify_one(certify_one);
        user.setCertify_two(certify_two);
        user.setCertify_id(certify_id);
        // Saving the fresh states means the next onResume computes authstatus from them.
        SPUtils.putBean(this, "user", user);

        beanOne = dataBean.getCertify_one();
        beanTwo = dataBean.getCertify_two();

        // Both beans are saved under their own keys before ReauthenticationAty is started.
        SPUtils.putBean(this, "beanOne", beanOne);
        SPUtils.putBean(this, "beanTwo", beanTwo);

        Intent intent = new Intent(this, ReauthenticationAty.class);
        startActivity(intent);


    }
}
