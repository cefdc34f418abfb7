/*
 * Keeps one local list of contacts for the adapter to show and sends every change to
 * EmergencyContactPresenter. The add and delete success callbacks reload the whole list from the
 * server instead of editing it locally. A tap on a row opens a two-item dialog: the first item
 * toggles the contact's checked flag, and the second deletes the contact.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.EmergencyContactAdapter;
import com.galtenex.seldenor.bgcxclient.presenter.EmergencyContactPresenter;

import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.EmergencyContactListBean;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Emergency contacts: lists them, adds one from the name and phone fields, and on a tap on a name
 * switches whether that contact is told of trips, or deletes it.
 */
public class EmergencyContactActivity extends BaseActivity<EmergencyContactActivity, EmergencyContactPresenter>
        implements EmergencyContactAdapter.EmergencyItemonListener {
    /**
     * Final and only ever refilled in place, so this stays the same list object that initView
     * passes to the adapter.
     */
    private final List<EmergencyContactListBean.DataBean.EmergencyContactBean> mContactList = new ArrayList<>();
    private EmergencyContactAdapter mAdapter;
    private EditText etName;
    private EditText etPhone;

    @Override
    protected EmergencyContactPresenter initPresenter() {
        return new EmergencyContactPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_emergency_contact;
    }

    @Override
    protected void initView() {
        super.initView();
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        RecyclerView rvContact = (RecyclerView) findViewById(R.id.rv_contact);
        rvContact.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EmergencyContactAdapter(mContactList);
        mAdapter.setOnItemClick(this);
        rvContact.setAdapter(mAdapter);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input of spaces only counts as empty and shows the
                // toast.
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    ToastSingleUtil.showShort(EmergencyContactActivity.this, getString(R.string.contact_not_empty));
                    return;
                }
                // The presenter takes the phone first, then the name.
                mPresenter.addEmergencyContact(phone, name);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getEmergencyContactList();
    }

    @Override
    public void onItemClick(int position) {
        // contact is final so that the dialog listener, which runs later, still holds the row that
        // was tapped.
        final EmergencyContactListBean.DataBean.EmergencyContactBean contact = mContactList.get(position);
        new AlertDialog.Builder(this)
                .setTitle(contact.getContact_name() + " " + contact.contact_phone)
                .setItems(new String[]{contact.checked == 0 ? "行程中自动通知TA" : "取消自动通知", "删除"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index of the chosen item: 0 is the notify toggle,
                                // and 1, the only other item, deletes.
                                if (which == 0) {
                                    // The new flag is the opposite of the current one: checked 0
                                    // sends 1, and any other value, such as 1, sends 0.
                                    mPresenter.addEmergency(contact.id, contact.checked == 0 ? 1 : 0);
                                } else {
                                    mPresenter.deleteEmergencyContact(contact.id);
                                }
                            }
                        })
                .show();
    }

    public void onGetEmergencyContactListSuccess(List<EmergencyContactListBean.DataBean.EmergencyContactBean> contacts) {
        // Cleared first so a reload replaces the rows instead of appending to them; a null result
        // leaves an empty list on screen.
        mContactList.clear();
        if (contacts != null) {
            mContactList.addAll(contacts);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onAddEmergencyContactSuccess() {
        // The fields are emptied only after the server has accepted the contact, so a failed add
        // keeps what was typed.
        etName.setText("");
        etPhone.setText("");
        mPresenter.getEmergencyContactList();
    }

    public void onDeleteEmergencyContactSuccess() {
        mPresenter.getEmergencyContactList();
    }
}
