/*
 * Collects the details of an invoice request for an order whose id, price, service type and number
 * come from the launching Intent. The user picks a province, city and area from the bundled
 * province.json, ticks one of three pay options, and can optionally fill extra fields in
 * MoreInfoActivity, which come back through onActivityResult. The submit button hands every field
 * value to a new SubInvoicePresenter. On success the subInvoice callback opens
 * InvoiceDetailsActivity with the entered values and finishes. The price sets the fee: 200 or more
 * means payPrice 0 and a hidden fee label.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.pickerView.OptionsPickerView;
import com.galtenex.seldenor.bgcxclient.presenter.SubInvoicePresenter;
import com.galtenex.seldenor.bgcxclient.presenter.view.SubInvoiceView;
import com.galtenex.seldenor.bgcxclient.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.model.entity.JsonBean;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.GetJsonDataUtil;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

public class SubInvoiceActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SubInvoiceView {
    private EditText companyName;
    private EditText recipientName;
    private TextView invoiceContent;
    private TextView invoiceAmount;
    private EditText phone;
    /**
     * Province names; options2Items and options3Items are parallel lists indexed first by province
     * and then by city, so the three picker positions index all of them together.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private TextView txProvince;
    private TextView txCity;
    private TextView txArea;
    private String serviceType;
    private String orderid;
    private EditText detailedAddress;
    private CheckBox cbWx;
    private CheckBox cbZfb;
    private CheckBox cbFk;
    private EditText email;
    /**
     * These optional fields start as "" so that a submit without visiting MoreInfoActivity still
     * sends empty strings.
     */
    private String taxpayerNumber = ""; //纳税人识别号(非必填)
    private String addressPhone = ""; //地址电话(非必填)
    private String bankAccount = ""; //银行账号(非必填)
    private String remark = ""; //备注(非必填)
    /**
     * 0 until a box is checked; cb_1, cb_2 and cb_3 set it to 1, 2 and 3.
     */
    private int payType = 0;
    /**
     * Starts as the initial_address string and is replaced by the concatenated picker selection.
     */
    private String location = ""; //用来保存省市区
    private String price;
    private String ordernum;
    /**
     * Delivery fee sent with the request, set by the price threshold and the chosen pay option.
     */
    private double payPrice = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subinvoice);
        //获取intent数据，订单id，下单金额
        Intent intent = getIntent();
        location = getString(R.string.initial_address);
        orderid = intent.getStringExtra("orderid");
        // price must be a decimal string: initView and onCheckedChanged parse it with
        // Double.parseDouble, which throws on null or on text that is not a number.
        price = intent.getStringExtra("price");
        serviceType = intent.getStringExtra("serviceType");
        ordernum = intent.getStringExtra("ordernum");
        initTitle();
        initView();
    }

    private void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        LinearLayout ll_showslect = (LinearLayout) findViewById(R.id.ll_showslect);
        LinearLayout ll_moreinfo = (LinearLayout) findViewById(R.id.ll_moreinfo);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_payitem);
        ll_showslect.setOnClickListener(this);
        ll_moreinfo.setOnClickListener(this);
        txProvince = (TextView) findViewById(R.id.tx_province);
        txCity = (TextView) findViewById(R.id.tx_city);
        txArea = (TextView) findViewById(R.id.tx_area);
        cbWx = (CheckBox) findViewById(R.id.cb_1);
        cbZfb = (CheckBox) findViewById(R.id.cb_2);
        cbFk = (CheckBox) findViewById(R.id.cb_3);
        Button btn_sub = (Button) findViewById(R.id.btn_sub);
        TextView tx_pay = (TextView) findViewById(R.id.tx_pay);
        btn_sub.setOnClickListener(this);
        // Example: a price of "150" keeps the fee label and leaves payPrice at 0 until a box is
        // checked; "200" or more hides the label.
        if (Double.parseDouble(price) >= 200) {
            payPrice = 0;
            tx_pay.setVisibility(View.GONE);
        }
        //多选一
        cbFk.setOnCheckedChangeListener(this);
        cbZfb.setOnCheckedChangeListener(this);
        cbWx.setOnCheckedChangeListener(this);
        companyName = (EditText) findViewById(R.id.company_name);
        //发票内容
        invoiceContent = (TextView) findViewById(R.id.invoice_content);
        //发票金额
        invoiceAmount = (TextView) findViewById(R.id.invoice_amount);
        //设置一致
        invoiceAmount.setText(price);
        //收件人
        recipientName = (EditText) findViewById(R.id.recipient_name);
        //收件人电话
        phone = (EditText) findViewById(R.id.phone);
        //详细地址
        detailedAddress = (EditText) findViewById(R.id.detailed_address);

        //收件人电子邮箱
        email = (EditText) findViewById(R.id.email);
    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.invoice_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sub:
                // A new presenter is built on each tap, with this activity as both the context and
                // the SubInvoiceView that receives the result.
                SubInvoicePresenter presenter = new SubInvoicePresenter(this, this);
                presenter.subInvoice(serviceType, orderid, companyName.getText().toString(),
                        invoiceContent.getText().toString(), invoiceAmount.getText().toString(), taxpayerNumber,
                        addressPhone, bankAccount, remark, recipientName.getText().toString(),
                        phone.getText().toString(), location, detailedAddress.getText().toString(),
                        email.getText().toString(), payType, payPrice);
                break;
            case R.id.ll_moreinfo: //点击更多信息
                Intent intent = new Intent(this, MoreInfoActivity.class);
                intent.putExtra("taxpayer_number", taxpayerNumber);
                intent.putExtra("address_phone", addressPhone);
                intent.putExtra("bank_account", bankAccount);
                intent.putExtra("remark", remark);
                // Request code 1 is matched in onActivityResult, which also needs result code 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_showslect: //显示地区选择器
                // The JSON is parsed again on every open; initGsonData clears the lists first so
                // that they do not grow.
                initGsonData();
                showPickerView();
                break;
            default:
                break;
        }
    }

    private void showPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        //用户选择的全称地址
                        location = options1Items.get(options1)
                                + options2Items.get(options1).get(options2)
                                + options3Items.get(options1).get(options2).get(options3);

                        txProvince.setText(options1Items.get(options1));
                        txCity.setText(options2Items.get(options1).get(options2));
                        txArea.setText(options3Items.get(options1).get(options2).get(options3));
                    }
                })

                .setTitleText(getString(R.string.select_city))
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Builds the three parallel lists from province.json. Each province adds one city list to
     * options2Items and one list of area lists to options3Items, so the indices stay aligned.
     */
    private void initGsonData() {
        //重新加载前清空，避免重复添加
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");
        //用Gson 转成实体
        ArrayList<JsonBean> jsonBean = (ArrayList<JsonBean>) JsonUtils.parseJsonToList(JsonData, new TypeToken<List<JsonBean>>() {
        }.getType());
        //思路 数据中的数据并不全，需要判断完善，所以采用各种容器，并用if判断是否有错
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            options1Items.add(jsonBean.get(i).name);//获得该省名字
            ArrayList<String> CityList = new ArrayList<String>();//该省的城市的容器
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<ArrayList<String>>();//该省城市下，所有的地区的容器
            for (int c = 0; c < jsonBean.get(i).city.size(); c++) {//遍历该  省份的  所有市
                String CityName = jsonBean.get(i).city.get(c).name;//获得市名
                CityList.add(CityName);//将当前市添加入该省份容器中
                ArrayList<String> City_AreaList = new ArrayList<String>();//该城市的所有地区的容器
                //如果无地区数据，添加一个空的区，因为picker是三级数据
                if (jsonBean.get(i).city.get(c).area == null || jsonBean.get(i).city.get(c).area.size() == 0) {
                    // A city with null or empty area data gets one "" entry, so the third picker
                    // column always has a position 0 for that city.
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < jsonBean.get(i).city.get(c).area.size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).city.get(c).area.get(d);
                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
            Log.e("---", "options2Items:" + options2Items.size() + "");
            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the earlier values in place. An extra that is missing from a
        // returned Intent is read as null.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            taxpayerNumber = data.getStringExtra("taxpayer_number");
            addressPhone = data.getStringExtra("address_phone");
            bankAccount = data.getStringExtra("bank_account");
            remark = data.getStringExtra("remark");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a box disables it so it cannot be unticked, and unchecks the other two. Those
        // setChecked(false) calls fire this listener again with isChecked false, and that case
        // does nothing.
        switch (buttonView.getId()) {
            case R.id.cb_1:
                if (isChecked) {
                    cbWx.setEnabled(false);
                    cbFk.setEnabled(true);
                    cbZfb.setEnabled(true);
                    cbZfb.setChecked(false);
                    cbFk.setChecked(false);
                    payType = 1;
                    // Example: a price of 150 with cb_1 or cb_2 gives a fee of 8 and with cb_3
                    // gives 10; a price of 250 gives 0 for every box.
                    payPrice = Double.parseDouble(price) >= 200 ? 0 : 8;
                }
                break;
            case R.id.cb_2:
                if (isChecked) {
                    cbZfb.setEnabled(false);
                    cbFk.setEnabled(true);
                    cbWx.setEnabled(true);
                    cbWx.setChecked(false);
                    cbFk.setChecked(false);
                    payType = 2;
                    payPrice = Double.parseDouble(price) >= 200 ? 0 : 8;
                }
                break;
            case R.id.cb_3:
                if (isChecked) {
                    cbFk.setEnabled(false);
                    cbZfb.setEnabled(true);
                    cbWx.setEnabled(true);
                    cbWx.setChecked(false);
                    cbZfb.setChecked(false);
                    payType = 3;
                    payPrice = Double.parseDouble(price) >= 200 ? 0 : 10;
                }
                break;
            default:
                break;
        }
    }

    //开票成功回调
    @Override
    public void subInvoice() {
        ToastSingleUtil.showShort(this, getString(R.string.commit_success));
        // Asks ActivityController to remove the activity registered under this name before the
        // details screen opens.
        ActivityController.removeActivity("ExpressBusInvoiceListActivity");
        Intent intent = new Intent(this, InvoiceDetailsActivity.class);
        //收件地址
        intent.putExtra("location", location);
        intent.putExtra("detailed_address", detailedAddress.getText().toString());
        intent.putExtra("name", recipientName.getText().toString());
        intent.putExtra("phone", phone.getText().toString());
        //开票状态
        intent.putExtra("state", 0);
        //开票详情
        intent.putExtra("company_name", companyName.getText().toString());
        intent.putExtra("invoice_content", invoiceContent.getText().toString());
        intent.putExtra("invoice_amount", invoiceAmount.getText().toString());
        // The submit time in seconds, not milliseconds.
        intent.putExtra("time", System.currentTimeMillis() / 1000);
        intent.putExtra("num", ordernum);

        startActivity(intent);
        // Finishing removes this form from the back stack, so back from the details screen does
        // not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
