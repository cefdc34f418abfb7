/*
 * Lets the user pick one category from a fixed list of fourteen string resources and sends the
 * choice back to the calling screen. initData builds the list, shows it in rvOrder, and preselects
 * the entry whose title equals the "oldtitle" extra. Tapping an unselected entry selects only that
 * entry, returns its title as the "title" extra with RESULT_OK, and finishes. Tapping the selected
 * entry clears the selection, no result is sent, and the screen stays open.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.seldenor.yueyun.ridesharing.bean.EvaluateBean;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.decoration.DividerItemDecoration;
import vellanix.ezcx.net.apublic.common.listener.OnRecyclerItemClickListener;

public class CategoryAty extends BaseActivity {
    @Bind(R.id.rv_order)
    RecyclerView rvOrder;
    /**
     * The adapter renders evaluateBeen directly, so selection flags are changed on the beans
     * themselves and then announced with notifyDataSetChanged.
     */
    private CategoryAdapter mAdapter;
    List<EvaluateBean> evaluateBeen = new ArrayList<>();
    /**
     * This holds the title of the selected entry. It stays "" until a selection is made, and a
     * non-empty value is what triggers returning a result.
     */
    String title = "";
    String oldtitle = "";

    /**
     * This screen has no presenter, and all of its data is built locally in initData.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * This reads rvOrder, so it needs the view binding from onCreate to be in place.
     */
    @Override
    protected void initData() {
        super.initData();
        // getStringExtra returns null when the caller sets no "oldtitle", and the equals call in
        // the preselect loop needs it to be non-null.
        oldtitle = getIntent().getStringExtra("oldtitle");
        Log.i("qjb", "initData:oldtitle== " + oldtitle);
        // The order of the adds below is the order shown on screen.
        EvaluateBean evaluateBeen1 = new EvaluateBean();
        evaluateBeen1.setTitle(getString(R.string.software));
        evaluateBeen1.setOnclick(false);
        evaluateBeen.add(evaluateBeen1);

        EvaluateBean evaluateBeen2 = new EvaluateBean();
        evaluateBeen2.setTitle(getString(R.string.hardware));
        evaluateBeen2.setOnclick(false);
        evaluateBeen.add(evaluateBeen2);

        EvaluateBean evaluateBeen3 = new EvaluateBean();
        evaluateBeen3.setTitle(getString(R.string.building));
        evaluateBeen3.setOnclick(false);
        evaluateBeen.add(evaluateBeen3);

        EvaluateBean evaluateBeen4 = new EvaluateBean();
        evaluateBeen4.setTitle(getString(R.string.media));
        evaluateBeen4.setOnclick(false);
        evaluateBeen.add(evaluateBeen4);

        EvaluateBean evaluateBeen5 = new EvaluateBean();
        evaluateBeen5.setTitle(getString(R.string.financial));
        evaluateBeen5.setOnclick(false);
        evaluateBeen.add(evaluateBeen5);

        EvaluateBean evaluateBeen6 = new EvaluateBean();
        evaluateBeen6.setTitle(getString(R.string.consumption));
        evaluateBeen6.setOnclick(false);
        evaluateBeen.add(evaluateBeen6);

        EvaluateBean evaluateBeen7 = new EvaluateBean();
        evaluateBeen7.setTitle(getString(R.string.car));
        evaluateBeen7.setOnclick(false);
        evaluateBeen.add(evaluateBeen7);

        EvaluateBean evaluateBeen8 = new EvaluateBean();
        evaluateBeen8.setTitle(getString(R.string.education));
        evaluateBeen8.setOnclick(false);
        evaluateBeen.add(evaluateBeen8);

        EvaluateBean evaluateBeen9 = new EvaluateBean();
        evaluateBeen9.setTitle(getString(R.string.logistics));
        evaluateBeen9.setOnclick(false);
        evaluateBeen.add(evaluateBeen9);

        EvaluateBean evaluateBeen10 = new EvaluateBean();
        evaluateBeen10.setTitle(getString(R.string.medical));
        evaluateBeen1.setOnclick(false);
        evaluateBeen.add(evaluateBeen10);

        EvaluateBean evaluateBeen11 = new EvaluateBean();
        evaluateBeen11.setTitle(getString(R.string.chemical));
        evaluateBeen11.setOnclick(false);
        evaluateBeen.add(evaluateBeen11);

        EvaluateBean evaluateBeen12 = new EvaluateBean();
        evaluateBeen12.setTitle(getString(R.string.government));
        evaluateBeen12.setOnclick(false);
        evaluateBeen.add(evaluateBeen12);

        EvaluateBean evaluateBeen13 = new EvaluateBean();
        evaluateBeen13.setTitle(getString(R.string.services));
        evaluateBeen13.setOnclick(false);
        evaluateBeen.add(evaluateBeen13);

        EvaluateBean evaluateBeen14 = new EvaluateBean();
        evaluateBeen14.setTitle(getString(R.string.others));
        evaluateBeen14.setOnclick(false);
        evaluateBeen.add(evaluateBeen14);


        rvOrder.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        rvOrder.addItemDecoration(new DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL_LIST));
        mAdapter = new CategoryAdapter(getBaseContext(), evaluateBeen, R.layout.item_usercenter_category);
        rvOrder.setAdapter(mAdapter);
        rvOrder.addOnItemTouchListener(new OnRecyclerItemClickListener(rvOrder) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // This is a single-select toggle. For example, if entry 3 is selected, tapping 5
                // clears all and leaves only 5 selected, while tapping 3 again leaves none
                // selected.
                if (!evaluateBeen.get(holder.getLayoutPosition()).isOnclick()) {
                    for (int i = 0; i < evaluateBeen.size(); i++) {
                        evaluateBeen.get(i).setOnclick(false);
                    }
                    evaluateBeen.get(holder.getLayoutPosition()).setOnclick(true);
                } else {
                    for (int i = 0; i < evaluateBeen.size(); i++) {
                        evaluateBeen.get(i).setOnclick(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // This picks up the title of the selected entry; when none is selected, title
                // keeps its earlier value.
                for (int i = 0; i < evaluateBeen.size(); i++) {
                    if (evaluateBeen.get(i).isOnclick()) {
                        title = evaluateBeen.get(i).getTitle();
                    }
                }
                // A result goes back only when a title is set, so a tap that clears the selection
                // keeps the screen open.
                if (!TextUtils.isEmpty(title)) {
                    Intent intent = new Intent();
                    intent.putExtra("title", title);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
            }
        });
        // Every entry whose title equals oldtitle is marked selected, and if none match, all
        // entries stay unselected.
        if (evaluateBeen.size() > 0) {
            for (int i = 0; i < evaluateBeen.size(); i++) {
                String itemTitle = evaluateBeen.get(i).getTitle();
                if (oldtitle.equals(itemTitle)) {
                    evaluateBeen.get(i).setOnclick(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
